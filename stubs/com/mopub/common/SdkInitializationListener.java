/*
 * Stand-in for the MoPub SDK (com.mopub.common): called when MoPub.initializeSdk is done.
 */
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
