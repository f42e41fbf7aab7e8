/*
 * Stand-in for KakaoLink, Kakao SDK v1 (com.kakao.kakaolink): builds one platform's app action.
 */
package com.kakao.kakaolink;

/**
 * Unlike KakaoLink, the setters here keep no parameters, so build() gives an empty action info.
 */
public class AppActionInfoBuilder {

    private AppActionInfoBuilder() {
    }

    public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
        return new AppActionInfoBuilder();
    }

    public static AppActionInfoBuilder createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE deviceType) {
        return new AppActionInfoBuilder();
    }

    public AppActionInfoBuilder setExecuteParam(String executeParam) {
        return this;
    }

    public AppActionInfoBuilder setMarketParam(String marketParam) {
        return this;
    }

    public AppActionInfo build() {
        return new AppActionInfo();
    }
}
