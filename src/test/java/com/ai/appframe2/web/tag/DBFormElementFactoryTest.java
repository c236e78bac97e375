/*
 * Tests DBFormElementFactory with the Field double: the HTML each edit type builds, with its row
 * status, current and old value and text, how blank values take the field's defaults, field sizes,
 * and how a field's value is read from a row.
 */
package com.ai.appframe2.web.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.appframe2.common.DataType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DBFormElementFactoryTest {

  private static String html(Field field, String sts, String val, String text, String editType) throws Exception {
    // The same Field serves as definition and as layout; the form is F1.
    return DBFormElementFactory.getElementByType("F1", field, field, sts, val, text, editType).toString();
  }

  @Test
  public void buildsTheFieldOfEachEditType() throws Exception {
    Field field = new Field();
    String edit = html(field, "U", "v1", "Text 1", "DBEdit");
    assertTrue(edit.contains("id='FormRowSet_F1_NAME'"));
    assertTrue(edit.contains("Sts='U'") && edit.contains("I='v1'") && edit.contains("T='Text 1'"));
    assertTrue(edit.contains("OldI='v1'") && edit.contains("OldT='Text 1'"));
    assertTrue(edit.contains("value='Text 1'") && edit.contains("dbform_inputfield_style"));

    field.editable = false;
    String readOnly = html(field, "U", "v1", "Text 1", "DBEdit");
    assertTrue(readOnly.contains("IsEditable='false'") && readOnly.contains(" readonly ") && readOnly.contains("dbform_disable_style"));

    // Checked only when the value matches the edit type's check value, Y here.
    assertTrue(html(field, "U", "Y", "Yes", "DBCheckBox").contains(" checked"));
    assertFalse(html(field, "U", "N", "No", "DBCheckBox").contains(" checked"));
    // The edit type is matched in any letter case, and @~ in the text becomes a newline.
    String area = html(field, "U", "a", "line 1@~line 2", "dbtextarea");
    assertTrue(area.contains("line 1\nline 2"));
    // A date field is fixed at width 100, disabled, and has a .. button.
    String date = html(field, "U", "2026-01-02", "2026-01-02", "DBDate");
    assertTrue(date.contains("style='width:100;") && date.contains(" disabled ") && date.contains(">..</button>"));
  }

  @Test
  public void blankValuesTakeTheDefaultInTheNewAndOriginalStates() throws Exception {
    Field field = new Field();
    field.defaultId = "D1";
    field.defaultValue = "Default text";
    // Status NN writes N and fills value and text from the defaults, leaving the old ones empty.
    String added = html(field, "NN", "", "", "DBEdit");
    assertTrue(added.contains("Sts='N'") && added.contains("I='D1'") && added.contains("T='Default text'"));
    assertTrue(added.contains("OldI=''") && added.contains("OldT=''"));

    // Status O puts the defaults in the old value and text instead.
    String original = html(field, "O", "", "", "DBEdit");
    assertTrue(original.contains("Sts='O'") && original.contains("OldI='D1'") && original.contains("OldT='Default text'"));

    String updated = html(field, "U", "", "", "DBEdit");
    assertTrue(updated.contains("Sts='U'") && updated.contains("I=''"));
  }

  @Test
  public void anUnknownEditTypeThrows() throws Exception {
    try {
      html(new Field(), "U", "", "", "DBSlider");
      fail();
    } catch (Exception ex) {
      assertEquals("edittype no matched. edittype=DBSlider", ex.getMessage());
    }
  }

  @Test
  public void fieldLengthsComeFromTheTagElseTheConfigurationElseTheDefault() throws Exception {
    // With a null or empty height, a text area gets 50 and an edit 20; width 30px gives 30, and
    // wide gives 100.
    assertEquals(50, DBFormElementFactory.getFieldLength("DBTextArea", null, DBFormElementFactory.HEIGHT_TYPE));
    assertEquals(20, DBFormElementFactory.getFieldLength("DBEdit", "", DBFormElementFactory.HEIGHT_TYPE));
    assertEquals(30, DBFormElementFactory.getFieldLength("DBEdit", "30px", DBFormElementFactory.WIDTH_TYPE));
    assertEquals(100, DBFormElementFactory.getFieldLength("DBEdit", "wide", DBFormElementFactory.WIDTH_TYPE));
  }

  @Test
  public void theValueIsReadByBOAttributeElseByFieldName() throws Exception {
    Field field = new Field();
    field.dataType = new DataType("Date", 10, 0);
    final Map<String, Object> row = new HashMap<String, Object>();
    row.put("NAME", new GregorianCalendar(2026, Calendar.MARCH, 4).getTime());
    // The Date type formats the date as yyyy-MM-dd.
    assertEquals("2026-03-04", DBFormElementFactory.getFormElementValue(field, row::get));

    field.name = "Name";
    // Renaming the field to Name moves the value under that exact key, which is still found.
    row.put("Name", row.remove("NAME"));
    assertEquals("2026-03-04", DBFormElementFactory.getFormElementValue(field, row::get));

    // Once the row has CUSTNAME, the upper-cased BO attribute name, that value wins over the field
    // name.
    row.put("CUSTNAME", "by attribute");
    assertEquals("by attribute", DBFormElementFactory.getFormElementValue(field, row::get));
    // No row gives empty text.
    assertEquals("", DBFormElementFactory.getFormElementValue(field, null));
  }
}
