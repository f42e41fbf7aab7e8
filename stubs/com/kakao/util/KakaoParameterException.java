/*
 * Stand-in for the Kakao SDK v1 (com.kakao.util): the checked exception of KakaoLink's calls.
 * The stand-in has no parameter it refuses, so it never throws one.
 */
package com.kakao.util;

public class KakaoParameterException extends Exception {
}
