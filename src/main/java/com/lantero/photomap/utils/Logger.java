package com.lantero.photomap.utils;

import android.util.Log;

/**
 * Debug logging to logcat.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
