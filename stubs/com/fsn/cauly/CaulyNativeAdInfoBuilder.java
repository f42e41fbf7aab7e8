/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): builds the settings of a Cauly native ad (the
 * layout and view ids it would fill; the placeholder uses none of them).
 */
package com.fsn.cauly;

public class CaulyNativeAdInfoBuilder {

    public CaulyNativeAdInfoBuilder(String appCode) {
    }

    public CaulyNativeAdInfoBuilder layoutID(int layoutId) {
        return this;
    }

    public CaulyNativeAdInfoBuilder iconImageID(int iconImageId) {
        return this;
    }

    public CaulyNativeAdInfoBuilder titleID(int titleId) {
        return this;
    }

    public CaulyNativeAdInfoBuilder subtitleID(int subtitleId) {
        return this;
    }

    public CaulyNativeAdInfoBuilder sponsorPosition(int sponsorId, CaulyAdInfo.Direction direction) {
        return this;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo();
    }
}
