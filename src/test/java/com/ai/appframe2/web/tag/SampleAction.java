package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.DataContainerInterface;
import com.ai.appframe2.complex.center.CenterFactory;
import com.ai.appframe2.complex.center.CenterInfo;

import javax.servlet.http.HttpServletRequest;

/**
 * An action that ActionDataModel invokes: as many rows as the parameter rows asks for, each
 * answering ROW with its 1-based number; it records the centre it runs under.
 */
public class SampleAction {
  public static CenterInfo center;

  public DataContainerInterface[] rows(HttpServletRequest request) {
    center = CenterFactory.getCenterInfo();
    if (request.getParameter("fail") != null)
      throw new IllegalStateException("action failed");
    DataContainerInterface[] rows = new DataContainerInterface[Integer.parseInt(request.getParameter("rows"))];
    for (int i = 0; i < rows.length; i++) {
      final Integer number = i + 1;
      rows[i] = name -> "ROW".equals(name) ? number : null;
    }
    return rows;
  }
}
