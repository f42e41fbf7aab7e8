/*
 * Stand-in for the MoPub SDK (com.mopub.common.privacy): a listener of consent changes. The
 * stand-in's consent never changes, so it has nothing to report.
 */
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
}
