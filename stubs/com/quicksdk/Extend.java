/* Stand-in for the host game framework's Extend (outside code): hands a plug-in call to the host, here by logging it and keeping the last one. */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend instance = new Extend();

    private int lastPluginType = -1;
    private Object[] lastPluginArgs;

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int type, Object... args) {
        Log.i("QuickSDK", "callPlugin " + type + " " + Arrays.toString(args));
        lastPluginType = type;
        lastPluginArgs = args;
    }

    public int getLastPluginType() {
        return lastPluginType;
    }

    public Object[] getLastPluginArgs() {
        return lastPluginArgs;
    }
}
