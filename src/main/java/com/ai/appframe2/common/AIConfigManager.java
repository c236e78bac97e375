/*
 * Returns the entries of config/<kind>.properties, found by this class's loader, as a new map; a
 * missing resource gives an empty map, and the stream is closed even when loading fails.
 */
package com.ai.appframe2.common;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Reads the configuration items of one kind from the resource config/&lt;kind&gt;.properties.
 */
public class AIConfigManager {
  public static HashMap getConfigItemsByKind(String kind) throws Exception {
    Properties items = new Properties();
    InputStream is = AIConfigManager.class.getClassLoader().getResourceAsStream("config/" + kind + ".properties");
    if (is != null) {
      try {
        items.load(is);
      } finally {
        is.close();
      }
    }
    return new HashMap(items);
  }
}
