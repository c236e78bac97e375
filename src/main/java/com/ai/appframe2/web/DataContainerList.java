/*
 * Type passed as an array to the data models' save methods; no members.
 */
package com.ai.appframe2.web;

public class DataContainerList {
}
