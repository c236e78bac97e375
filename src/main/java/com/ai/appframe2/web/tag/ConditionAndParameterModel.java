/*
 * A model given a condition name and a parameters name, then initialised with a condition object
 * that it can hand back.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.DBGFInterface;

public interface ConditionAndParameterModel {
  public void init(Object conditionObj, DBGFInterface dbGFInterface) throws Exception;
  public Object getConditionObject() throws Exception;
  public void setConditionName(String uiId);
  public void setParametersName(String action);
}
