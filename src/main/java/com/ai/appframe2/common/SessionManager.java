package com.ai.appframe2.common;

/**
 * Holds the web application's context path, recorded when the application starts.
 */
public class SessionManager {
  private static String contextName = "";

  public static String getContextName() {
    return contextName;
  }

  public static void setContextName(String name) {
    contextName = name;
  }
}
