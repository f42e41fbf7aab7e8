/*
 * Stand-in for the MoPub SDK's consent manager (com.mopub.common.privacy): no consent dialog is
 * needed or shown. Loading the dialog is reported done on the main thread, showing it shows
 * nothing (false), and consent never changes, so subscribers are never called.
 */
package com.mopub.common.privacy;

import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(final ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentDialogLoaded();
            }
        });
    }

    public boolean showConsentDialog() {
        return false;
    }

    public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
    }
}
