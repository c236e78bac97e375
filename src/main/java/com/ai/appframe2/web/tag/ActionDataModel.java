/*
 * Supplies grid, form and tree data by running a named action with the current request and keeping
 * the returned array of data structures. The setters store the action name and a UI id before
 * init. init sets the center context from CenterType and CenterValue, invokes the action through
 * TagInvokerManager and clears that context afterwards, and the getters then read the stored
 * array. Condition-object init, getConditionObject and save are not supported and always throw an
 * AIException with a localized message.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DBFormDataModelInterface;
import com.ai.appframe2.common.DBGFInterface;
import com.ai.appframe2.common.DBGridDataModelInterface;
import com.ai.appframe2.common.DBTreeDataModelInterface;
import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.common.DataStructInterface;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.util.locale.AppframeLocaleFactory;
import com.ai.appframe2.web.DataContainerList;
import com.ai.appframe2.web.TagInvokerManager;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActionDataModel implements DBGridDataModelInterface,DBFormDataModelInterface,DBTreeDataModelInterface,ConditionAndParameterModel {
  private transient static Log log = LogFactory.getLog(ActionDataModel.class);

  private String m_uiId;
  private String m_action;
  /**
   * Parameter types for the invoked method: a single HttpServletRequest argument.
   */
  private static Class[] m_ps = {HttpServletRequest.class};
  /**
   * Result of the last init; null until init runs.
   */
  DataStructInterface[] m_dcs;

  public void init(ServletRequest request, DBGFInterface gfInterface) throws Exception {
    String type = request.getParameter("CenterType");
	String value = request.getParameter("CenterValue");
	// Request attributes are a fallback, used only when a parameter is blank and both attributes
	// are present.
	if(StringUtils.isBlank(type) || StringUtils.isBlank(value)){
		Object typeObj = request.getAttribute("CenterType");
		Object valueObj = request.getAttribute("CenterValue");
		if(typeObj!=null && valueObj!=null){
		   type = (String)typeObj;
		   value= (String)valueObj;
		}
	}
	// A blank type or value clears the center info rather than leaving an earlier setting in
	// place.
	if(StringUtils.isBlank(type) || StringUtils.isBlank(value))
		CenterFactory.setCenterInfoEmpty();
	else
		CenterFactory.setCenterInfoByTypeAndValue(type, value);
    try{
    	// The request is the only argument passed; a null result becomes an empty array, so count
    	// returns 0.
    	Object obj = TagInvokerManager.getInstance().invoke("", m_action, m_uiId, null, m_ps, new Object[]{request}, false);
    	if(obj!=null)
    		m_dcs = (DataStructInterface[])obj;
    	else
    		m_dcs = new DataContainerInterface[0];
    }finally{
        //finally在解析表达式和执行方法过程中可能返回，可能跑出
    	//java.lang.ClassCastException: com.ai.appframe2.web.DataContainerList
    	//因此需要在finally释放CenterInfoTL
    	if(CenterFactory.isSetCenterInfo()){
    	    CenterFactory.setCenterInfoEmpty();
    	}
    }
    
  
  }

  public int count() throws Exception {
    return m_dcs.length;
  }

  public Object getGridData(int startRowIndex, int endRowIndex) throws Exception {
    DataStructInterface[] result;
    // A value of -1 on either side leaves that side unbounded; both -1 returns the stored array
    // itself.
    if(startRowIndex==-1 && endRowIndex==-1){
    	result = m_dcs;
    }else if(startRowIndex==-1){
    	// Start -1 with end 3 gives the first three rows.
    	result = new DataContainerInterface[endRowIndex];
    	System.arraycopy(m_dcs, 0, result, 0, endRowIndex);
    }else if(endRowIndex==-1){
    	// End -1 with start 3 over 10 rows gives 8 rows, from the third to the last.
    	result = new DataContainerInterface[m_dcs.length-startRowIndex+1];
    	System.arraycopy(m_dcs,startRowIndex-1,result,0,m_dcs.length-startRowIndex+1);
    }else{
	    if(endRowIndex>m_dcs.length)
	    	endRowIndex = m_dcs.length;
	    if(startRowIndex<1)
	    	startRowIndex = 1;
	    // Both bounds are inclusive and 1-based after capping end at the length and raising start
	    // to 1; start 2, end 5 gives 4 rows from position 1.
	    result = new DataContainerInterface[endRowIndex-startRowIndex+1];
	    System.arraycopy(m_dcs,startRowIndex-1,result,0,endRowIndex-startRowIndex+1);
    }
    return result;
  }
  public Object getFormData() throws Exception {
    // Form and tree views get the same array as the grid, with no copy.
    return m_dcs;
  }

  public Object getTreeData() throws Exception {
    return m_dcs;
  }
  public String[] getMultiInitIDData() throws Exception {
    // Always empty, so no ids are preselected.
    return new String[]{};
  }



  public void init(Object conditionObj,DBGFInterface dbGFInterface) throws Exception{
    String tmpLog = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl",new String[]{"OBDDataModel.init(Object conditionObj,DBGFInterface dbGFInterface)"});
    throw new AIException(tmpLog);
  }
  public Object getConditionObject() throws Exception{
    String tmpLog = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl",new String[]{"OBDDataModel.getConditionObject()"});
    throw new AIException(tmpLog);
  }
  public void save(ServletRequest request,ServletResponse response,DataContainerList[] containerList) throws Exception {
    String tmpLog = AppframeLocaleFactory.getResource("com.ai.frame.method_not_impl",new String[]{"OBDDataModel.save(ServletRequest request,ServletResponse response,DataContainerList[] containerList)"});
    throw new AIException(tmpLog);
  }

  /**
   * Stores the UI id passed to the action call.
   */
  public void setConditionName(String uiId) {
    this.m_uiId = uiId;
    
  }

  /**
   * Stores the name of the action that init invokes.
   */
  public void setParametersName(String action) {
    this.m_action = action;
    
  }

}
