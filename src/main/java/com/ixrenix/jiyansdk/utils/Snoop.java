/*
 * Both methods join title and value with ": " into one line under the caller's tag. e prints the
 * exception's toString, not its stack trace.
 */
package com.ixrenix.jiyansdk.utils;

import android.util.Log;

/**
 * Log lines of the helpers' requests and answers.
 */
public class Snoop {

    public static void i(String tag, String title, Object value) {
        Log.i(tag, title + ": " + value);
    }

    public static void e(String tag, String title, Exception exception) {
        Log.e(tag, title + ": " + exception);
    }

}
