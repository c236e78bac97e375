/*
 * Returns an empty string for null and any other string unchanged.
 */
package com.ai.appframe2.common;

public class Util {
  public static String checkAndTransStr(String str) {
    return str == null ? "" : str;
  }
}
