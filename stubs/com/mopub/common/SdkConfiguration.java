/*
 * Stand-in for the MoPub SDK (com.mopub.common): the settings MoPub.initializeSdk takes.
 */
package com.mopub.common;

public class SdkConfiguration {

    private SdkConfiguration() {
    }

    public static class Builder {

        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
