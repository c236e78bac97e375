/*
 * Renders a value as text by the name of the field's data type.
 */
package com.ai.appframe2.set;

import com.ai.appframe2.common.DataType;

public class GenFieldTypeSetImpl {
  public static String transFieldTypeValueToString(Object value, FieldTypeDB fieldType) {
    return DataType.transferToString(value, fieldType.getDataType().getName());
  }
}
