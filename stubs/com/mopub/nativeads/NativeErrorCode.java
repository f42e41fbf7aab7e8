/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads): the error codes of a failed native ad. The
 * stand-in's ads never fail, so it names none.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
}
