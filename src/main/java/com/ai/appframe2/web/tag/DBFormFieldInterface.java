package com.ai.appframe2.web.tag;

/**
 * A field's place on a form: edit type, visibility, size and tab order.
 */
public interface DBFormFieldInterface {
  public String getColEditType();
  public boolean isVisible();
  public boolean isEditable();
  public String getListDataSourceName();
  public String getTabindex();
  public String getWidth();
  public String getHeight();
}
