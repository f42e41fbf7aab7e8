/*
 * Stand-in for the AdMixer SDK's logger (com.admixer.common): the stand-in logs nothing, so the
 * level is taken and not used.
 */
package com.admixer.common;

public class Logger {

    public enum LogLevel { Verbose }

    public static void setLogLevel(LogLevel level) {
    }
}
