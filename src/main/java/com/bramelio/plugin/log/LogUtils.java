/*
 * Writes info lines to the platform log under one fixed tag, so all of the plug-in's output can be
 * filtered together.
 */
package com.bramelio.plugin.log;

import android.util.Log;

public class LogUtils {

  private static final String TAG = "bramelio";

  public static void i(String msg) {
    Log.i(TAG, msg);
  }
}
