/*
 * Renders a titled, collapsible frame around JSP body content using the contractFrame start and
 * end Velocity templates. doStartTag registers the "AIContractFrame_Tag_Js" script, derives
 * layout, width, permission and collapsed state from the attributes, and includes the body
 * unchanged. doEndTag merges the closing template with id, title, raw width and context name. The
 * two templates are static and shared, and attribute state lives in the instance fields.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.SessionManager;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * 带包框的框内内容的Tag
 */

public class AIContractFrameTag extends BodyTagSupport {

  private String id = null;
  private String width = null;
  private String title = null;
  private String height = null;
  private String contenttype = null;
  /**
   * An empty default keeps collapsing allowed; only "false", case ignored, disables it.
   */
  private String allowcontract = "";
  /**
   * Hides the content only when it equals "true" after trimming and collapsing is allowed.
   */
  private String frameclosed = ""; 
  /**
   * Loaded once per class load in GBK; any load error is rethrown, failing class initialisation.
   */
  private static Template start_template = null;
  private static Template end_template = null;
  static {
    try {
      start_template = Velocity.getTemplate("template/stractframe/contractFrame_start.vm", "GBK");
      end_template = Velocity.getTemplate("template/stractframe/contractFrame_end.vm", "GBK");
    } catch (Throwable ex) {
      throw new RuntimeException(ex);
    }
  }


  public int doStartTag() throws JspException{
HttpServletRequest httpRequest=(HttpServletRequest)pageContext.getRequest();
      JSHelper.processJS(pageContext, httpRequest, "AIContractFrame_Tag_Js");
    VelocityContext context = new VelocityContext();
    // isForm is false both for a null type and for "table", trimmed and case ignored.
    if(contenttype!=null && !contenttype.trim().equalsIgnoreCase("table"))
       context.put("isForm",Boolean.TRUE);
    else
       context.put("isForm",Boolean.FALSE);
    context.put("frameId",this.getId());
    context.put("frameTitle",this.getTitle());
    // Width 80% becomes style="width='80%'"; an empty or null width puts no frameWidth key.
    if(getWidth()!=null && !this.getWidth().equals(""))
      context.put("frameWidth","style=\"width='"+this.getWidth()+"'\"");
    //判断是否有布框的权限
    boolean isAllowStract = true;
    if(this.getAllowcontract()!=null && this.getAllowcontract().equalsIgnoreCase("false"))
      isAllowStract = false;
    context.put("isAllowStract",new Boolean(isAllowStract));
    String contentStyle = "";
    if(getHeight()!=null && !this.getHeight().equals(""))
      contentStyle = "height='"+this.getHeight()+"'";
    //是否隐藏内容模块
    boolean isFrameClosed = false;
    // With allowcontract "false", a frameclosed value of "true" is ignored and the content stays
    // visible.
    if(isAllowStract && this.getFrameclosed()!=null && this.getFrameclosed().trim().equalsIgnoreCase("true")){
    	contentStyle = contentStyle +";display='none'";
    	isFrameClosed = true;
    }
    context.put("isFrameClosed",new Boolean(isFrameClosed));
    // Height 120 and open gives style="height='120'"; neither height nor closed gives an empty
    // string.
    if(!contentStyle.equals(""))
       contentStyle = "style=\""+contentStyle+"\"";
    context.put("contentStyle",contentStyle);
    
    context.put("ContextName",SessionManager.getContextName());
    try {
      start_template.merge(context,pageContext.getOut());
      // The body is written directly into the output between the templates.
      return this.EVAL_BODY_INCLUDE;
    }catch(Throwable ex) {
      ex.printStackTrace();
      // The JspException carries only the original message, not the cause.
      throw new JspException(ex.getMessage());
    }
  }

  public int doEndTag() throws JspException{
    VelocityContext context = new VelocityContext();
    if(contenttype!=null && !contenttype.trim().equalsIgnoreCase("table"))
       context.put("isForm",Boolean.TRUE);
    else
       context.put("isForm",Boolean.FALSE);
    context.put("frameId",this.getId());
    context.put("frameTitle",this.getTitle());
    // Here the width is passed raw, not wrapped in a style attribute as in doStartTag.
    context.put("frameWidth",this.getWidth());
    context.put("ContextName",SessionManager.getContextName());
    try {
      end_template.merge(context,pageContext.getOut());
      return this.EVAL_PAGE;
    }catch(Throwable ex) {
      ex.printStackTrace();
      throw new JspException(ex.getMessage());
    }
  }

//getter and setter
  public String getWidth() {
    return width;
  }
  public void setWidth(String width) {
    this.width = width;
  }
  public String getTitle() {
    return title;
  }
  public void setTitle(String title) {
    this.title = title;
  }
  public String getContenttype() {
    return contenttype;
  }
  public void setContenttype(String contenttype) {
    this.contenttype = contenttype;
  }
  public String getId() {
    return id;
  }
  public void setId(String id) {
    this.id = id;
  }
	public String getAllowcontract() {
		return allowcontract;
	}
	public void setAllowcontract(String allowcontract) {
		this.allowcontract = allowcontract;
	}
	public String getFrameclosed() {
		return frameclosed;
	}
	public void setFrameclosed(String frameclosed) {
		this.frameclosed = frameclosed;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}

}
