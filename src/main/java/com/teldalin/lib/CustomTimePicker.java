package com.teldalin.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

/** The alarm screen's time picker (layout alarmset); it keeps the touches it gets inside the screen's ScrollView. */
public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks the parent not to take the touch stream at gesture start; returning false keeps this
     * class from consuming the event.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        // Asking once at ACTION_DOWN is enough: the parent keeps the request for the rest of that
        // gesture and clears it when the gesture ends.
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent p = getParent();
            // A picker that is not attached has no parent yet.
            if (p != null)
                p.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }
}
