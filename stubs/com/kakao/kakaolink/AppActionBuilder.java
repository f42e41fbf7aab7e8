/*
 * Stand-in for KakaoLink, Kakao SDK v1 (com.kakao.kakaolink): builds the app actions of a link.
 */
package com.kakao.kakaolink;

public class AppActionBuilder {

    public enum DEVICE_TYPE { PHONE }

    public AppActionBuilder addActionInfo(AppActionInfo actionInfo) {
        return this;
    }

    public AppAction build() {
        return new AppAction();
    }
}
