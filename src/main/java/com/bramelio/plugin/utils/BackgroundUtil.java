/*
 * Two independent checks that both read ActivityManager: one looks only at the front task, the
 * other scans the running processes for foreground importance. Nothing is cached, so each call
 * asks the system again.
 */
package com.bramelio.plugin.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Tells whether another app, by its package name, is in the foreground.
 */
public class BackgroundUtil {

  /**
   * True when the top activity of the front task belongs to the package.
   */
  public static boolean getRunningTask(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Only one task is requested, the front one, so the result is false whenever another app's
    // task is on top. An empty or null list also gives false.
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
        && packageName.equals(tasks.get(0).topActivity.getPackageName());
  }

  /**
   * True when a process of the package runs with foreground importance.
   */
  public static boolean getRunningAppProcesses(Context context, String packageName) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
    if (processes != null) {
      for (ActivityManager.RunningAppProcessInfo info : processes) {
        // The process name must equal the package name exactly, so a process named "pkg:remote"
        // does not match "pkg".
        if (packageName.equals(info.processName)
            && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          return true;
        }
      }
    }
    return false;
  }
}
