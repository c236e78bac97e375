/*
 * A data structure is a row read by attribute name, adding nothing.
 */
package com.ai.appframe2.common;

public interface DataStructInterface extends AIDataBase {
}
