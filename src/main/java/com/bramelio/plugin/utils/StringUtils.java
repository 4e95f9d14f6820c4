/*
 * Holds the blank test that decides whether a result's error code counts as set.
 */
package com.bramelio.plugin.utils;

public class StringUtils {

  /**
   * True for null, "" and white space only.
   */
  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }
}
