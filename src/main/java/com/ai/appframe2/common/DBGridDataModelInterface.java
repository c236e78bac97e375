/*
 * A grid's data model: initialised from the request, then asked for its row count, the rows
 * between two indexes, and to save the posted containers.
 */
package com.ai.appframe2.common;

import com.ai.appframe2.web.DataContainerList;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface DBGridDataModelInterface {
  public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception;
  public int count() throws Exception;
  public Object getGridData(int startRowIndex, int endRowIndex) throws Exception;
  public void save(ServletRequest request, ServletResponse response, DataContainerList[] containerList) throws Exception;
}
