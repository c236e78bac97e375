package com.ai.appframe2.set;

/**
 * The list a field's values are chosen from.
 */
public interface ListDataSource {
  public String getName();
  public String getDisAttrName();
}
