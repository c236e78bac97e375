/*
 * Prints a script tag for js/<key>.js under the request's context path, at most once per key per
 * request, marking each key in a request attribute.
 */
package com.ai.appframe2.web.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Writes the script tag of a tag's script, js/&lt;key&gt;.js, once per request.
 */
public class JSHelper {
  public static void processJS(PageContext pageContext, HttpServletRequest request, String key) throws JspException {
    String attr = JSHelper.class.getName() + "." + key;
    if (request.getAttribute(attr) != null)
      return;
    // Marked before writing, so a failed write is not retried in this request.
    request.setAttribute(attr, Boolean.TRUE);
    try {
      pageContext.getOut().println("<script type=\"text/javascript\" src=\"" + request.getContextPath() + "/js/" + key + ".js\"></script>");
    } catch (IOException ex) {
      throw new JspException(ex.getMessage());
    }
  }
}
