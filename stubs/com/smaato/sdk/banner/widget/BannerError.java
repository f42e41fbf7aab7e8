/*
 * Stand-in for the Smaato SDK (com.smaato.sdk.banner.widget): the errors of a failed banner. The
 * stand-in's banners never fail, so it names none.
 */
package com.smaato.sdk.banner.widget;

public enum BannerError {
}
