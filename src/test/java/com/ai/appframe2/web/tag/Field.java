/*
 * Test double that is both a field's definition and its place on a form; public fields let each
 * test change the name, BO attribute, type, editability, defaults and checked value, while the
 * rest is fixed.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.DataType;
import com.ai.appframe2.set.EditType;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.ListDataSource;

/**
 * A form field as the form's caller hands it in: its definition and its place on the form.
 */
public class Field implements FieldTypeDB, DBFormFieldInterface {
  public String name = "NAME";
  /**
   * DBFormElementFactoryTest stores this attribute's value under CUSTNAME.
   */
  public String boAttrName = "custName";
  public DataType dataType = new DataType("String", 40, 0);
  public boolean editable = true;
  public String defaultId;
  public String defaultValue;
  /**
   * Read by the edit type at each call; its unchecked value is always N.
   */
  public String checkValue = "Y";

  public String getName() { return name; }
  public String getTitle() { return "Name"; }
  public String getBOAttrName() { return boAttrName; }
  public DataType getDataType() { return dataType; }
  public boolean getIsNull() { return true; }
  public boolean isFormVisible() { return true; }
  public String getDefaultId() { return defaultId; }
  public String getDefaultValue() { return defaultValue; }
  public String getLinkOpName() { return null; }
  public ListDataSource getListDataSource() { return null; }

  public EditType getDefaultEditType() {
    // A new edit type per call, named DBEdit, so changes to checkValue show at once.
    return new EditType() {
      public String getName() { return "DBEdit"; }
      public String getCheckValue() { return checkValue; }
      public String getUnCheckValue() { return "N"; }
    };
  }

  public String getColEditType() { return null; }
  public boolean isVisible() { return true; }
  public boolean isEditable() { return editable; }
  public String getListDataSourceName() { return null; }
  public String getTabindex() { return "3"; }
  public String getWidth() { return "120"; }
  public String getHeight() { return "20"; }
}
