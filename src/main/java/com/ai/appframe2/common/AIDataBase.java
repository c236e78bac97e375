package com.ai.appframe2.common;

/**
 * A data row, read by attribute name.
 */
public interface AIDataBase {
  public Object get(String name);
}
