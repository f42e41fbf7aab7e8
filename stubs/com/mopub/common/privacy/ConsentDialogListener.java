/*
 * Stand-in for the MoPub SDK (com.mopub.common.privacy): the outcome of loading the consent
 * dialog.
 */
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {

    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode);
}
