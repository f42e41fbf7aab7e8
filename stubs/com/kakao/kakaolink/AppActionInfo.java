/*
 * Stand-in for KakaoLink, Kakao SDK v1 (com.kakao.kakaolink): one platform's app action. A
 * message sent as plain text carries none, so it holds nothing.
 */
package com.kakao.kakaolink;

public class AppActionInfo {

    AppActionInfo() {
    }
}
