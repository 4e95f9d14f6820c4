/*
 * Finds this process's name by matching its pid against ActivityManager's process list, and falls
 * back to the package name.
 */
package com.bramelio.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {

  /**
   * The name of the process this code runs in, or the package name when the system lists no such
   * process.
   */
  public static String getCurrentProcessName(Context context) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes =
        am == null ? null : am.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        // Matching by pid means that in a second process such as "app:push" the result is that
        // name rather than the package name.
        if (info.pid == Process.myPid()) {
          return info.processName;
        }
      }
    }
    return context.getPackageName();
  }
}
