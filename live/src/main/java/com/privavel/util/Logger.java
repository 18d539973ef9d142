/*
 * Sends the program's messages to the Android log under the tag "privavel". There is one shared
 * instance, reached through either getter. The log, info and logInfo methods write at info level,
 * and debug writes at debug level.
 */
package com.privavel.util;

import android.util.Log;

/** The program's log, under one tag */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    private static final String TAG = "privavel";

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void debug(String message) {
        Log.d(TAG, message);
    }

    public void logInfo(String message) {
        Log.i(TAG, message);
    }
}
