/*
 * Tests the frame tags' HTML: each test gets its own request, response and page under one mock
 * application started once by AppframeContextListener, so the tags' templates load from the
 * classpath and the script-once mark is kept per test.
 */
package com.ai.appframe2.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.appframe2.web.AppframeContextListener;

import javax.servlet.ServletContextEvent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class FrameTagsTest {
  private static MockServletContext context = new MockServletContext();
  private MockHttpServletRequest request = new MockHttpServletRequest(context);
  private MockHttpServletResponse response = new MockHttpServletResponse();
  private MockPageContext page = new MockPageContext(context, request, response);
  {
    // JSHelper builds the script path from the request's context path, so the request needs it
    // too, not only the context.
    request.setContextPath("/app");
  }

  @BeforeClass
  public static void startApplication() {
    context.setContextPath("/app");
    new AppframeContextListener().contextInitialized(new ServletContextEvent(context));
  }

  //what the tags write around a body, in this test's request
  private String render(BodyTagSupport... tags) throws Exception {
    // Each tag must include its body and go on with the page; they run in order on the same page,
    // so output accumulates.
    for (BodyTagSupport tag : tags) {
      tag.setPageContext(page);
      assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
      page.getOut().print("BODY");
      assertEquals(Tag.EVAL_PAGE, tag.doEndTag());
    }
    // Flushing moves the page's buffered output into the response.
    page.getOut().flush();
    return response.getContentAsString();
  }

  @Test
  public void contractFrameIsACollapsibleBox() throws Exception {
    AIContractFrameTag tag = new AIContractFrameTag();
    tag.setId("contract");
    tag.setTitle("Contract");
    tag.setWidth("600");
    tag.setHeight("150");
    tag.setContenttype("form");
    String html = render(tag);
    // The script path joins the context path /app with js/ and the tag's script name.
    assertTrue(html.contains("src=\"/app/js/AIContractFrame_Tag_Js.js\""));
    assertTrue(html.contains("<div id=\"contract\" class=\"aiframe\" style=\"width='600'\">"));
    assertTrue(html.contains("onclick=\"AIContractFrame_toggle('contract')\">-</a> Contract</div>"));
    // Content type form becomes the content block's class, aiframe_form.
    assertTrue(html.contains("<div id=\"contract_content\" class=\"aiframe_form\" style=\"height='150'\">"));
    // The body closes the content block and then the frame.
    assertTrue(html.contains("BODY</div>\n</div>"));
  }

  @Test
  public void contentFrameStartsClosedOnlyWhileItMayCollapse() throws Exception {
    AIContentFrameNewTag closed = new AIContentFrameNewTag();
    closed.setId("closed");
    closed.setTitle("Closed");
    closed.setFrameclosed("true");
    AIContentFrameNewTag fixed = new AIContentFrameNewTag();
    fixed.setId("fixed");
    fixed.setAllowcontract("false");
    fixed.setFrameclosed("true");
    String html = render(closed, fixed);
    assertTrue(html.contains("onclick=\"AIContentFrame_toggle('closed')\">+</a> Closed</div>"));
    // A closed frame shows + instead of - and hides its content.
    assertTrue(html.contains("<div id=\"closed_content\" class=\"aiframe_table\" style=\";display='none'\">"));
    // With allowcontract false there is no toggle, and frameclosed is ignored: the content is
    // shown.
    assertFalse(html.contains("AIContentFrame_toggle('fixed')"));
    assertTrue(html.contains("<div id=\"fixed_content\" class=\"aiframe_table\" >"));
  }

  @Test
  public void contentTagStylesItsBlockAndSharesTheFramesScript() throws Exception {
    AIContentFrameNewTag frame = new AIContentFrameNewTag();
    frame.setId("frame");
    AIContentTagNew content = new AIContentTagNew();
    content.setId("lines");
    content.setHeight("80");
    content.setContenttype("form");
    content.setFrameclosed("TRUE");
    String html = render(frame, content);
    // Counts occurrences: the frame's script appears once, though both tags use it, because they
    // share the request.
    assertEquals(1, html.split("AIContentFrameNew_Tag_Js.js").length - 1);
    // The content tag writes a call to AIContentTag_apply after its body; frameclosed TRUE in
    // capitals still hides it.
    assertTrue(html.contains("BODY</div>\n<script type=\"text/javascript\">"
        + "AIContentTag_apply('lines', true, true, \"style=height='80';display='none'\")</script>"));
  }
}
