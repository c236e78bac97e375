/*
 * Tests ActionDataModel with SampleAction as its action: init runs the action on the request under
 * the centre that the request's CenterType and CenterValue name, as parameters or attributes, and
 * no centre is left on the thread afterwards, even when the action throws.
 */
package com.ai.appframe2.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ai.appframe2.common.AIException;
import com.ai.appframe2.common.DataStructInterface;
import com.ai.appframe2.complex.center.CenterFactory;

import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ActionDataModelTest {

  /**
   * Names SampleAction.rows as the action and inits the model, which runs the action there and
   * then.
   */
  private static ActionDataModel model(MockHttpServletRequest request) throws Exception {
    ActionDataModel model = new ActionDataModel();
    model.setParametersName(SampleAction.class.getName() + ".rows");
    model.setConditionName("sampleUI");
    model.init(request, null);
    return model;
  }

  private static MockHttpServletRequest request(int rows) {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setParameter("rows", String.valueOf(rows));
    return request;
  }

  //the ROW numbers of the rows
  private static String rows(Object data) {
    StringBuilder sb = new StringBuilder();
    for (DataStructInterface row : (DataStructInterface[]) data)
      sb.append(row.get("ROW"));
    return sb.toString();
  }

  @Test
  public void rowsComeFromTheActionUnderTheRequestsCentre() throws Exception {
    MockHttpServletRequest request = request(3);
    request.setParameter("CenterType", "REGION");
    request.setParameter("CenterValue", "B");
    ActionDataModel model = model(request);

    // The action saw the centre from the parameters, and init removed it from the thread
    // afterwards.
    assertEquals("B", SampleAction.center.getRegion());
    assertFalse(CenterFactory.isSetCenterInfo());
    assertEquals(3, model.count());
    assertEquals("123", rows(model.getGridData(-1, -1)));
    // Form and tree data are the very array the full grid returns.
    assertSame(model.getGridData(-1, -1), model.getFormData());
    assertSame(model.getFormData(), model.getTreeData());
  }

  @Test
  public void theCentreComesFromAttributesAndIsClearedWhenTheActionThrows() throws Exception {
    MockHttpServletRequest request = request(1);
    request.setAttribute("CenterType", "REGION");
    request.setAttribute("CenterValue", "C");
    request.setParameter("fail", "yes");
    try {
      model(request);
      fail();
    } catch (InvocationTargetException ex) {
      // Reflection wraps the action's exception; its cause is the action's own.
      assertEquals("action failed", ex.getCause().getMessage());
    }
    assertEquals("C", SampleAction.center.getRegion());
    assertFalse(CenterFactory.isSetCenterInfo());

    // A request naming no centre runs the action with none, even if the thread had one set.
    CenterFactory.setCenterInfoByTypeAndValue("REGION", "D");
    model(request(1));
    assertEquals(null, SampleAction.center);
  }

  @Test
  public void gridDataPagesFromOneInclusive() throws Exception {
    ActionDataModel model = model(request(5));
    // A bound of -1 leaves that side open: of 5 rows, up to 2 gives 12 and from 3 gives 345.
    assertEquals("12", rows(model.getGridData(-1, 2)));
    assertEquals("345", rows(model.getGridData(3, -1)));
    assertEquals("234", rows(model.getGridData(2, 4)));
    // An end past the count stops at row 5, and a start of 0 reads as 1.
    assertEquals("45", rows(model.getGridData(4, 9)));
    assertEquals("12", rows(model.getGridData(0, 2)));
  }

  @Test
  public void theUnsupportedMethodsThrow() throws Exception {
    try {
      new ActionDataModel().getConditionObject();
      fail();
    } catch (AIException ex) {
      assertEquals("The method OBDDataModel.getConditionObject() is not implemented.", ex.getMessage());
    }
  }
}
