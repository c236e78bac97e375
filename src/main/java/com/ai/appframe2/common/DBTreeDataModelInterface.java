/*
 * A tree's data model: initialised from the request, then asked for its tree data.
 */
package com.ai.appframe2.common;

import javax.servlet.ServletRequest;

public interface DBTreeDataModelInterface {
  public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception;
  public Object getTreeData() throws Exception;
}
