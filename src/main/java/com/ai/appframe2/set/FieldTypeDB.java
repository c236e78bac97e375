package com.ai.appframe2.set;

import com.ai.appframe2.common.DataType;

/**
 * A form field's definition, handed in by the form's caller.
 */
public interface FieldTypeDB {
  public String getName();
  public String getTitle();
  public String getBOAttrName();
  public DataType getDataType();
  public boolean getIsNull();
  public boolean isFormVisible();
  public String getDefaultId();
  public String getDefaultValue();
  public String getLinkOpName();
  public EditType getDefaultEditType();
  public ListDataSource getListDataSource();
}
