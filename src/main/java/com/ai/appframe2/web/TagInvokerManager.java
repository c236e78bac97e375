/*
 * The shared instance runs a tag's action by reflection, on a new instance of its class, with the
 * given argument types and values.
 */
package com.ai.appframe2.web;

import java.lang.reflect.Method;

/**
 * Invokes a tag's action, named package.Class.method, on a new instance of its class.
 */
public class TagInvokerManager {
  private static TagInvokerManager instance = new TagInvokerManager();

  public static TagInvokerManager getInstance() {
    return instance;
  }

  public Object invoke(String expression, String action, String uiId, Object obj, Class[] types, Object[] args,
                       boolean isStatic) throws Exception {
    // Splits at the last dot into class and method; with no dot, substring throws.
    int index = action.lastIndexOf('.');
    Class clazz = Class.forName(action.substring(0, index), true, Thread.currentThread().getContextClassLoader());
    Method method = clazz.getMethod(action.substring(index + 1), types);
    return method.invoke(clazz.newInstance(), args);
  }
}
