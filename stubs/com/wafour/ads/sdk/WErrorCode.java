/*
 * Stand-in for the Wafour ad SDK (com.wafour.ads.sdk): the error codes of a failed banner. The
 * stand-in's banners never fail, so it names none.
 */
package com.wafour.ads.sdk;

public enum WErrorCode {
}
