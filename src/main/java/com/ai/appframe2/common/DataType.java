/*
 * Holds a field type's name, maximum length and decimal places, fixed when built, and turns a
 * value into text by a type name.
 */
package com.ai.appframe2.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A field's data type, and values written as text for a type.
 */
public class DataType {
  private String name;
  private int maxLength;
  private int decimal;

  public DataType(String name, int maxLength, int decimal) {
    this.name = name;
    this.maxLength = maxLength;
    this.decimal = decimal;
  }

  public String getName() {
    return name;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public int getDecimal() {
    return decimal;
  }

  /**
   * Null gives empty text; a Date typed Date or DateTime, in any letter case, gets its fixed
   * pattern; all else, other-typed Dates too, uses toString.
   */
  public static String transferToString(Object value, String type) {
    if (value == null)
      return "";
    if (value instanceof Date && "Date".equalsIgnoreCase(type))
      return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
    if (value instanceof Date && "DateTime".equalsIgnoreCase(type))
      return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
    return value.toString();
  }
}
