/*
 * Shared by the ad SDK stand-ins: the plain "AD" placeholder that their banner and native ad
 * views show in place of an ad.
 */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdPlaceholder extends FrameLayout {

    public AdPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(label(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
