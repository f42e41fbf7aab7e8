/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the settings of a Cauly ad. The placeholder ads
 * ignore them, so it keeps none.
 */
package com.fsn.cauly;

public class CaulyAdInfo {

    public enum Direction { CENTER }

    CaulyAdInfo() {
    }
}
