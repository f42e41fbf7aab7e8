/*
 * Declares the two request kinds, POST and POSTMULTI, that callers can choose between.
 */
package com.teldalin.HttpHelp;

public interface IRequestMethod {
    enum METHOD { POST, POSTMULTI }
}
