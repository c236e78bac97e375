/*
 * A form's data model: initialised from the request and a DBGFInterface, then asked for the form's
 * data, its initial IDs as strings, and to save the posted containers.
 */
package com.ai.appframe2.common;

import com.ai.appframe2.web.DataContainerList;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public interface DBFormDataModelInterface {
  public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception;
  public Object getFormData() throws Exception;
  public String[] getMultiInitIDData() throws Exception;
  public void save(ServletRequest request, ServletResponse response, DataContainerList[] containerList) throws Exception;
}
