/* Stand-in for the host game framework's error collector (outside code): the report is logged. */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable t, ExNode node) {
        Log.e("QuickSDK", "error at " + node, t);
    }
}
