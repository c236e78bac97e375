package com.ai.appframe2.util.locale;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages from the bundle i18n/appframe; a missing key gives the key.
 */
public class AppframeLocaleFactory {
  public static String getResource(String key, String[] params) {
    try {
      return MessageFormat.format(ResourceBundle.getBundle("i18n.appframe").getString(key), (Object[]) params);
    } catch (MissingResourceException ex) {
      return key;
    }
  }
}
