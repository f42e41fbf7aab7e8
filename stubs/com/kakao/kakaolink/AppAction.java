/*
 * Stand-in for KakaoLink, Kakao SDK v1 (com.kakao.kakaolink): the app actions of a link. A
 * message sent as plain text carries none, so it holds nothing.
 */
package com.kakao.kakaolink;

public class AppAction {

    AppAction() {
    }
}
