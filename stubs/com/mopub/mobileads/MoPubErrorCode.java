/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): the error codes of a failed ad. The
 * stand-in's ads never fail, so it names none.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
