package com.ai.appframe2.set;

/**
 * A field's default edit type; a check box's checked and unchecked values.
 */
public interface EditType {
  public String getName();
  public String getCheckValue();
  public String getUnCheckValue();
}
