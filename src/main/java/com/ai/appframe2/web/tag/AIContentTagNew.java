/*
 * Wraps JSP body content between two Velocity templates, starting from an empty context and doing
 * all attribute handling at the end. doStartTag registers the same script key as the content frame
 * tag and includes the body. doEndTag builds isForm, frameId, isFrameClosed and contentStyle for
 * the closing template. id comes from the field inherited from TagSupport.
 */
package com.ai.appframe2.web.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * 包含内容的Tag, 支持 表单 或者 列表 的类型格式
 */
public class AIContentTagNew extends BodyTagSupport {

  private String contenttype = null;
  private String height = null;
  private static Template start_template = null;
  private static Template end_template = null;
  /**
   * An empty default leaves the content shown; only "true", trimmed and case ignored, hides it.
   */
  private String frameclosed = "";
  static {
    try {
      // Loaded once per class load and shared; a failure makes class initialisation fail.
      start_template = Velocity.getTemplate("template/stractframe/contentframenewtag_start.vm", "GBK");
      end_template = Velocity.getTemplate("template/stractframe/contentframenewtag_end.vm", "GBK");
    } catch (Throwable ex) {
      throw new RuntimeException(ex);
    }
  }


  public int doStartTag() throws JspException{
  		HttpServletRequest httpRequest=(HttpServletRequest)pageContext.getRequest();
      JSHelper.processJS(pageContext, httpRequest, "AIContentFrameNew_Tag_Js");
    VelocityContext context = new VelocityContext();
    try {
      // No attribute reaches the start template, so its output is the same for every tag.
      start_template.merge(context,pageContext.getOut());
      return this.EVAL_BODY_INCLUDE;
    }catch(Throwable ex) {
      ex.printStackTrace();
      throw new JspException(ex.getMessage());
    }
  }

  public int doEndTag() throws JspException{
    VelocityContext context = new VelocityContext();
    // A missing or "table" type, trimmed and case ignored, gives the list layout.
    if(contenttype!=null && !contenttype.trim().equalsIgnoreCase("table"))
       context.put("isForm",Boolean.TRUE);
    else
       context.put("isForm",Boolean.FALSE);
    context.put("frameId",this.getId());
    String contentStyle = "";
    if(getHeight()!=null && !this.getHeight().equals(""))
      contentStyle = "height='"+this.getHeight()+"'";
		//是否隐藏内容模块
    boolean isFrameClosed = false;
    // No permission check applies here; frameclosed "true" with height 200 yields
    // style="height='200';display='none'".
    if(getFrameclosed()!=null && this.getFrameclosed().trim().equalsIgnoreCase("true")){
    	contentStyle = contentStyle +";display='none'";
    	isFrameClosed = true;
    }
    context.put("isFrameClosed",new Boolean(isFrameClosed));
    if(!contentStyle.equals(""))
       contentStyle = "style=\""+contentStyle+"\"";
    context.put("contentStyle",contentStyle);
    try {
      end_template.merge(context,pageContext.getOut());
      // EVAL_PAGE lets the rest of the page run.
      return this.EVAL_PAGE;
    }catch(Throwable ex) {
      ex.printStackTrace();
      throw new JspException(ex.getMessage());
    }
  }

//getter and setter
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
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getFrameclosed() {
		return frameclosed;
	}
	public void setFrameclosed(String frameclosed) {
		this.frameclosed = frameclosed;
	}

}
