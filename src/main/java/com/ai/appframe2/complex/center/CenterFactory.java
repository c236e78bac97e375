/*
 * Keeps one CenterInfo per thread in a ThreadLocal: setting builds it from a type and value,
 * clearing removes the entry, and reads give null until the thread sets one.
 */
package com.ai.appframe2.complex.center;

/**
 * Keeps the current thread's centre; an empty setting gives null.
 */
public class CenterFactory {
  private static final ThreadLocal CenterInfoTL = new ThreadLocal();

  public static void setCenterInfoByTypeAndValue(String type, String value) {
    CenterInfoTL.set(new CenterInfo(type, value));
  }

  public static void setCenterInfoEmpty() {
    CenterInfoTL.remove();
  }

  public static boolean isSetCenterInfo() {
    return CenterInfoTL.get() != null;
  }

  public static CenterInfo getCenterInfo() {
    return (CenterInfo) CenterInfoTL.get();
  }
}
