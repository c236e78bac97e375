/*
 * Builds the Apache ECS HTML elements that render one database form field, choosing the widget
 * from an edit-type string. getElementByType matches the type case-insensitively and calls one
 * build method. Each builder first calls buildOuterSpan, which puts the shared attributes on an
 * outer Span: form key, field name, id, state, old and current value and text, column metadata and
 * list source. The builder then reads the display text back from the span's "T" attribute to fill
 * an inner widget, and appends that widget. Button widths and labels come from a static
 * configuration map that is loaded on first use and shared by every call. Two separate public
 * helpers turn configured lengths into integers and read a field's raw value from a data object.
 */
package com.ai.appframe2.web.tag;

import com.ai.appframe2.common.AIConfigManager;
import com.ai.appframe2.common.AIDataBase;
import com.ai.appframe2.common.DataType;
import com.ai.appframe2.common.Util;
import com.ai.appframe2.set.EditType;
import com.ai.appframe2.set.FieldTypeDB;
import com.ai.appframe2.set.GenFieldTypeSetImpl;

import java.util.HashMap;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TextArea;

/**
 * 本类用于构造生成DBForm的所有Html表现对象
 * 
 */
public class DBFormElementFactory{
  /**
   * Used when an edit type matches no builder and when a width or height string fails to parse.
   */
  private static transient Log log = LogFactory.getLog(DBFormElementFactory.class);
  
  
  //数据库表字段对应的各种编辑类型
  //文本框
  public static final String DBEDIT                = "DBEdit";
  //下拉列表框
  public static final String DBLISTBOX             = "DBListBox";
  //文本显示框
  public static final String DBLABLE               = "DBLable";
  //日期输入框
  public static final String DBDATE                = "DBDate";
  //日期时间输入框
  public static final String DBDATETIME            = "DBDateTime";
  //口令输入框
  public static final String DBPASSWORD            = "DBPassword";
  //多行文本框
  public static final String DBTEXTAREA            = "DBTextArea";
  //复选框
  public static final String DBCHECKBOX            = "DBCheckBox";
  //数据库超链接
  public static final String DBLINK                = "DBLink";
  //弹出式窗口编辑
  public static final String DBOPENWIN             = "DBOpenWin";   
  //文本显示
  public static final String DBSPAN                = "DBSpan";
  //文件
  public static final String DBFILE                 = "DBFile";
  //HTML未编辑类
  public static final String DBHtml                 = "DBHtml";

  /**
   * Filled lazily by getFieldConfigInfo on its first call and returned unchanged after that, so
   * every builder and getFieldLength reads the same map.
   */
  public static HashMap  fieldConfigInfoMap = null;
    
  /**
   * Appended to an edit-type name to form a config key in getFieldLength, e.g. "DBEdit" +
   * WIDTH_TYPE gives "DBEdit_WIDTH".
   */
  public static final String WIDTH_TYPE = "_WIDTH";
  public static final String HEIGHT_TYPE = "_HEIGHT";

  /**
   * getFieldLength uses these when neither the tag nor the config gives a parsable length: width
   * 100, height 20.
   */
  public static final int    DBFORM_DEFAULT_WIDTH =100;
  public static final int    DBFORM_DEFAULT_HEIGHT =20;
  public static final String DBFORM_DEFAULT_AREA_HEIGHT ="50";
  /**
   * Starting button width for buildOpenWin and buildFile when the config has no width key.
   */
  public static final int    DBFORM_DBOPENWIN_BUTION_DEFAULT_WIDTH = 30;  
  public static final int    DBFORM_DBFILE_BUTION_DEFAULT_WIDTH = 30;
  /**
   * Starting button width for buildDBDate. It is also the fallback in all three button builders
   * when a configured width is not a number.
   */
  public static final int    DBFORM_IN_BUTTON_DEFAULT_WIDTH = 20;

  /**
   * buildOuterSpan compares the incoming state against these. Only NN and O can receive a default
   * value, and NN is then rewritten to N.
   */
  public static final String NN_STATE = "NN";
  public static final String N_STATE  = "N";
  public static final String O_STATE  = "O";
  public static final String U_STATE  = "U";
  
  public static final String MASK_STRING = "***";

  
  /**
  * 取得SQL编码类型的默认值
  **/
  private static String getDefaultFieldVal(FieldTypeDB pFieldTypeDB){
    // An empty result tells buildOuterSpan that no default applies. Otherwise the default id is
    // turned into its stored-value string through the field type set, and then passed through
    // Util.checkAndTransStr.
    if(pFieldTypeDB.getDefaultId()==null||StringUtils.isBlank(pFieldTypeDB.getDefaultId()))
        return "";
    else {
      return Util.checkAndTransStr(GenFieldTypeSetImpl.transFieldTypeValueToString(pFieldTypeDB.getDefaultId(),pFieldTypeDB));
    }
  }
  
  /**
  * 取得DataType的默认值
  **/
  private static String getDefaultFieldText(FieldTypeDB pFieldTypeDB){
    // Display-text counterpart of getDefaultFieldVal. It converts the field type's default value
    // with the "String" data type.
    if(pFieldTypeDB.getDefaultValue()==null|| StringUtils.isBlank(pFieldTypeDB.getDefaultValue()))
        return "";
    else
        return Util.checkAndTransStr(DataType.transferToString(pFieldTypeDB.getDefaultValue(),"String"));
    
  }
  
  
  /**
  * 取得UI，Span的ID
  **/
  private static String getUIId(String pFormId,String fieldName){
      // Example: form "f1" and field "NAME" give "FormRowSet_f1_NAME". buildOuterSpan uses this as
      // both the id and the name of the outer span.
      return "FormRowSet_"+pFormId+"_"+fieldName;
  }
  

  
  /**
   * The match ignores case, so "dbedit" also selects buildDBEdit. DBDate and DBDateTime share
   * buildDBDate, but they pass editType on so that each reads its own button config keys. A null
   * editType throws NullPointerException at the first comparison.
   */
  public static Span getElementByType(String pFormId,FieldTypeDB pFieldTypeDB,DBFormFieldInterface pFormField,String pSts,
                                      String pVal,String pDisValue,String editType)
                                       throws Exception{
    Span outSpan =null;

   if(editType.equalsIgnoreCase(DBEDIT))
        outSpan=buildDBEdit(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);

    //复选框
    else if(editType.equalsIgnoreCase(DBCHECKBOX))
        outSpan=buildDBCheckBox(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);

  //下拉列表框
    else if(editType.equalsIgnoreCase(DBLISTBOX))
        outSpan=buildDBListBox(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);

    //弹出式窗口编辑型
    else if(editType.equalsIgnoreCase(DBOPENWIN))
        outSpan=buildOpenWin(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    else if(editType.equalsIgnoreCase(DBFILE))
        outSpan=buildFile(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    //多行文本框
    else if(editType.equalsIgnoreCase(DBTEXTAREA))
        outSpan=buildDBTextArea(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    else if(editType.equalsIgnoreCase(DBDATE))
        outSpan = buildDBDate( pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField,editType);
    else if(editType.equalsIgnoreCase(DBDATETIME))
        outSpan = buildDBDate( pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField,editType);
    else if(editType.equalsIgnoreCase(DBPASSWORD))
        outSpan = buildDBPassword( pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    //文本显示型
    else if(editType.equalsIgnoreCase(DBLABLE))
        outSpan=buildDBLable(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    //文本显示型
    else if(editType.equalsIgnoreCase(DBSPAN))
        outSpan=buildDBSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    //链接型
    else if(editType.equalsIgnoreCase(DBLINK))
        outSpan=buildDBLink(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    else if(editType.equalsIgnoreCase(DBHtml))
      outSpan=buildDBHtml(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);

    
    else {
        // An unknown type is both logged and thrown, so callers never get a null span back for a
        // bad type.
        log.error("edittype no matched. edittype="+editType);
        throw (new Exception("edittype no matched. edittype="+editType)); 
    }
    
      return outSpan;
  }

  //构造最外面的Span
  private static Span buildOuterSpan(String pFormId,FieldTypeDB pFieldTypeDB,String pSts,
            String pVal,String pDisValue,DBFormFieldInterface pFormField) throws Exception{
        // Every builder starts from this span. Its "T" attribute is the text that the builder
        // later copies into the inner widget.
        Span outSpan=new Span();
        // Turns off ECS attribute filtering on the outer span only. Inner widgets keep their own
        // default setting.
        outSpan.setAttributeFilterState(false);
      
        //DBFormPages隐含属性
        outSpan.addAttribute("DBFormPK",pFormId);
        outSpan.addAttribute("FieldName",pFieldTypeDB.getName());
      
        // The EditType attribute is chosen in this order: the form field's column edit type if it
        // is non-empty, then the field type's default edit type name, then DBEdit. It is set
        // independently of the editType used for dispatch.
        String editTypeName =pFormField.getColEditType();
        if(editTypeName !=null && !editTypeName.equals(""))
            outSpan.addAttribute("EditType",editTypeName);
        else 
            if(pFieldTypeDB.getDefaultEditType()!=null)
                outSpan.addAttribute("EditType",pFieldTypeDB.getDefaultEditType().getName());
            else 
                //缺省为文本框输入
                outSpan.addAttribute("EditType",DBEDIT);

        // The same string is used for id and name so that client scripts can find the span either
        // way.
        String uiId =getUIId(pFormId,pFieldTypeDB.getName());
            outSpan.addAttribute("id",uiId);
            outSpan.addAttribute("name",uiId);
        
            // The style is either empty or "display:none". The span is still emitted when the
            // field is hidden, so its value attributes stay in the page.
            String styleStr="";
            //如果visivle=false则实际上需要 加一个style,display：none；
            if(!pFormField.isVisible() || !pFieldTypeDB.isFormVisible())
                styleStr +="display:none";
            outSpan.setStyle(styleStr);
            
            
            //Span对象中的属性isEditable需要设成字符串的true/false，便于后续的比较
            if(pFormField.isEditable())
                outSpan.addAttribute("IsEditable","true");
            else 
                outSpan.addAttribute("IsEditable","false");
              
           //标记该字段的一次性初始化尚未完成
           outSpan.addAttribute("isFieldInital","false");
              
           //生成通用的JS事件
           outSpan.addAttribute("onfocusin","FormRowSet_Span_OnFocusIn(this)");
           // These focus handlers sit on the outer span, so they cover whichever inner widget the
           // builder appends.
           outSpan.addAttribute("onfocusout","FormRowSet_Span_OnFocusOut(this)");
              
           //初始化值
           if((pSts.equals(NN_STATE) ||pSts.equals(O_STATE))  
                    && StringUtils.isBlank(pVal) && !StringUtils.isBlank(getDefaultFieldVal(pFieldTypeDB))){
                        
                // Reached only when the state is NN or O, the incoming value is blank, and a
                // default id exists. Example: state NN, pVal "", default id "1" with text "Yes"
                // gives OldI="", OldT="", I="1", T="Yes", Sts="N". With state O, OldI/I become "1"
                // and OldT/T become "Yes", and Sts stays O.
                String defaultVal  =getDefaultFieldVal(pFieldTypeDB);
                String defaultText =getDefaultFieldText(pFieldTypeDB);
                        
                //如果是NN状态,OldI和OldT为空,I和T为缺省值,Sts改为N;
                //如果是O状态,OldI/OldT和I/T都为缺省值,Sts不变;
               String newSts = pSts;
               // Only NN changes state. Empty old values make the default count as a change from
               // nothing, while O records the default as its original value too.
               if(pSts.equals(NN_STATE)){
                    newSts =N_STATE;
                    outSpan.addAttribute("OldI","");
                    outSpan.addAttribute("OldT","");
               }
               else {
                    outSpan.addAttribute("OldI",defaultVal);
                    outSpan.addAttribute("OldT",defaultText);
               }
                        
               outSpan.addAttribute("I",defaultVal);
               outSpan.addAttribute("T",defaultText);
               outSpan.addAttribute("Sts",newSts);
            }
              
            else{//无缺省值
                // Used when a non-blank pVal is given, when no default exists, or for any other
                // state such as N or U. Value and text are copied unchanged into both the old and
                // current attributes.
                outSpan.addAttribute("Sts",pSts);
                outSpan.addAttribute("OldI",pVal);
                outSpan.addAttribute("OldT",pDisValue);
                outSpan.addAttribute("I",pVal);
                outSpan.addAttribute("T",pDisValue);
            }
       
                   //列属性增加
            outSpan.addAttribute("tt",String.valueOf(pFieldTypeDB.getTitle()));
            // Column metadata from the field type's data type: "da" is its name, "ml" the maximum
            // length and "dec" the decimal count. String.valueOf turns a null title or name into
            // "null".
            outSpan.addAttribute("da",String.valueOf(pFieldTypeDB.getDataType().getName()));
            outSpan.addAttribute("ml",String.valueOf(pFieldTypeDB.getDataType().getMaxLength()));
            outSpan.addAttribute("dec",String.valueOf(pFieldTypeDB.getDataType().getDecimal()));
            // Nullability becomes "Y" or "N".
            outSpan.addAttribute("isn",pFieldTypeDB.getIsNull()?"Y":"N");
        
            //列属性列表框增加
            if(pFieldTypeDB.getListDataSource()!=null){
                // Added only when the field type has a list data source. "ls" comes from the form
                // field, so it is "null" if the form field names none.
                outSpan.addAttribute("ls",String.valueOf(pFormField.getListDataSourceName()));
                outSpan.addAttribute("lsf",pFieldTypeDB.getListDataSource().getName());
                outSpan.addAttribute("lsdis",String.valueOf(pFieldTypeDB.getListDataSource().getDisAttrName()));
                // The link-op name is read here as a flag: only a value equal to "true", ignoring
                // case, adds listOptionEditable. buildOpenWin and buildFile pass the same value to
                // their click scripts instead.
                String listOptionEditable =pFieldTypeDB.getLinkOpName();
                if ((null != listOptionEditable) && ("true".equalsIgnoreCase(listOptionEditable)))
                {
                  outSpan.addAttribute("listOptionEditable","true");
                }
            }
          return outSpan;
  }
  

  /**
  *
  * <P>Caution : </P>
  * <P>Description: 复选框 DBCheckBox </P>
  **/
  public static Span buildDBCheckBox(String pFormId,
                      FieldTypeDB pFieldTypeDB,
                      String pSts,
                      String pVal,
                      String pDisValue,
                      DBFormFieldInterface pFormField) throws Exception{
    //选中和未选中时对应的值
    EditType defaultEditType = pFieldTypeDB.getDefaultEditType();
    // Both values come from the field type's default edit type. Without one they are null, and the
    // CV/UCV attributes below become empty strings.
    String checkVal = defaultEditType==null?null:defaultEditType.getCheckValue();
    String unCheckVal =defaultEditType==null?null:defaultEditType.getUnCheckValue();

    Span outSpan = buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    Input checkBox = new Input();
    checkBox.setType("checkbox");
    checkBox.setClass("dbform_checkbox_style");
    checkBox.addAttribute("CV",checkVal==null?"":checkVal);
    checkBox.addAttribute("UCV",unCheckVal==null?"":unCheckVal);
    checkBox.setOnClick("FormRowSet_Field_DBCheckBox_OnClick(this)");
    // The box is checked when the span's current value equals the check value, ignoring case.
    // Because "I" comes from the outer span, a default filled in for NN/O counts. A null checkVal
    // never matches, so the box stays unchecked.
    if (outSpan.getAttribute("I").equalsIgnoreCase(checkVal))
      checkBox.setChecked(true);
    
    // A non-editable checkbox is disabled, whereas text builders make their input read-only
    // instead.
    if(pFormField.isEditable()==false )
      checkBox.setDisabled(true);
    
    // A tabindex is set only when the form field gives a non-blank one. The same rule recurs in
    // the other editable builders.
    if(StringUtils.isNotBlank(pFormField.getTabindex()))
      checkBox.setTabindex(pFormField.getTabindex());
    outSpan.addElement(checkBox);
    return outSpan;
  }
  
  
  
  /**
  *
  * <P>Caution : </P>
  * <P>Description: 文本编辑 DBEdit </P>
  **/
  public static Span buildDBEdit(String pFormId,
                                  FieldTypeDB pFieldTypeDB,
                                  String pSts,
                                  String pVal,
                                  String pDisValue,
                                  DBFormFieldInterface pFormField) throws Exception{

    // The outer span is built first because the input's value and title are read from its "T"
    // attribute.
    Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);                                      
     
     Input textInput=new Input();
     textInput.setType("text");
     // Limits typing to the data type's maximum length, the same number written to the span's "ml"
     // attribute.
     textInput.setMaxlength(pFieldTypeDB.getDataType().getMaxLength());//根据类型设置最大值
     // Value and title both use the display text, which may be the default text filled in by
     // buildOuterSpan.
     textInput.setValue(outSpan.getAttribute("T"));
     textInput.setTitle(outSpan.getAttribute("T"));
   
      
      // Numeric and postcode types get "ime-mode:disabled" in their style. For example "Double"
      // gets it and "String" does not. The match ignores case.
      String dataType = pFieldTypeDB.getDataType().getName();
       //如果是数值类型则禁止输入法
      if("Integer".equalsIgnoreCase(dataType) 
            ||"Long".equalsIgnoreCase(dataType) 
            ||"Short".equalsIgnoreCase(dataType)
            ||"int".equalsIgnoreCase(dataType)
            ||"PostCode".equalsIgnoreCase(dataType)
            ||"Float".equalsIgnoreCase(dataType)
            ||"Double".equalsIgnoreCase(dataType))
      {
      // Width and height are inserted as the form field's strings, without units being added here.
      textInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;ime-mode:disabled;");
      }
      else {
      textInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;");
      }
      
      // Editability changes only the read-only flag and the CSS class. The input and its handlers
      // are emitted in both cases.
      if (pFormField.isEditable() ){
          textInput.setReadOnly(false);
          textInput.setClass("dbform_inputfield_style");
      }
      else {
          textInput.setReadOnly(true);
          textInput.setClass("dbform_disable_style");
      }
      // Key and paste handlers are the same in buildDBEdit, buildDBPassword and buildDBTextArea,
      // so all free-text fields share client-side handling.
      textInput.setOnKeyDown("FormRowSet_AllField_OnKeyDown(this)"); 
      textInput.setOnKeyUp("FormRowSet_AllField_OnKeyUp(this)"); 
      textInput.setOnKeyPress("FormRowSet_AllField_OnKeyPress(this)"); 
      
      textInput.addAttribute("onbeforepaste","FormRowSet_AllField_OnBeforePaste(this)"); 
      if(StringUtils.isNotBlank(pFormField.getTabindex()))
        textInput.setTabindex(pFormField.getTabindex());
      
      outSpan.addElement(textInput);
      return outSpan;
  }

  
  /**
  *
  * <P>Caution : </P>
  * <P>Description: 文本显示 DBLable </P>
  **/
  public static Span buildDBLable(String pFormId,
                                  FieldTypeDB pFieldTypeDB,
                                  String pSts,
                                  String pVal,
                                  String pDisValue,
                                  DBFormFieldInterface pFormField) throws Exception{    

    // Builds a read-only text input in the label style. No key handlers or tabindex are added.
    Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    
    // Overrides the "IsEditable" value set by buildOuterSpan, so a label is never editable even if
    // the form field says it is.
    outSpan.addAttribute("IsEditable","false");
     
    Input textInput=new Input();
    textInput.setType("text");
    textInput.setValue(outSpan.getAttribute("T"));
    textInput.setTitle(outSpan.getAttribute("T"));
    textInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;");
    textInput.setReadOnly(true);
    textInput.setClass("dbform_lable_style");
    textInput.addAttribute("onfocusin","FormRowSet_All_CancelBubble");
    textInput.addAttribute("onfocusout","FormRowSet_All_CancelBubble");
    


      outSpan.addElement(textInput);
      return outSpan;
  }

  public static Span buildDBSpan(String pFormId,
                                FieldTypeDB pFieldTypeDB,
                                String pSts,
                                String pVal,
                                String pDisValue,
                                DBFormFieldInterface pFormField) throws Exception{
  // Shows the text in an inner span rather than an input, so it wraps instead of scrolling.
  Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
  
  outSpan.addAttribute("IsEditable","false");
     
  Span span=new Span();
  // The body text is HTML-escaped, so a value like "a<b" shows literally. The title attribute gets
  // the unescaped text.
  span.setTagText(StringEscapeUtils.escapeHtml(outSpan.getAttribute("T")));
  span.setTitle(outSpan.getAttribute("T"));
  String widthStyleStr = "width:"+pFormField.getWidth()+";";
  // break-all lets long unbroken strings wrap inside the given width.
  span.setStyle(widthStyleStr+"height:"+pFormField.getHeight()+";word-wrap:break-word;word-break:break-all;display:inline;");
  span.setClass("dbform_dbspan_style");    
  
  span.addAttribute("onfocusin","FormRowSet_All_CancelBubble");
  span.addAttribute("onfocusout","FormRowSet_All_CancelBubble");
                
  outSpan.addElement(span);
  return outSpan;
  }
    
  /**
  *
  * <P>Caution : </P>
  * <P>Description: 下拉列表框 DBLISTBOX </P>
  **/
  public static Span buildDBListBox(String pFormId,
                                    FieldTypeDB pFieldTypeDB,
                                    String pSts,
                                    String pVal,
                                    String pDisValue,
                                    DBFormFieldInterface pFormField) throws Exception{    
    Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    // The list-box style class goes on the outer span, not only on the inner input.
    outSpan.setClass("dbform_listbox_span_style");
      
    Input textInput=new Input();
    textInput.setType("text");
    textInput.setValue(outSpan.getAttribute("T"));
    textInput.setTitle(outSpan.getAttribute("T"));
    textInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;");
    // The text box is always read-only. Editability only picks between the two CSS classes below.
    textInput.setReadOnly(true);
    textInput.addAttribute("onfocusout","FormRowSet_All_CancelBubble()");
      
    if (pFormField.isEditable() == false)
            textInput.setClass("dbform_listbox_input_disable_style");
    else
            textInput.setClass("dbform_listbox_input_style");
    if(StringUtils.isNotBlank(pFormField.getTabindex()))
      textInput.setTabindex(pFormField.getTabindex());
    outSpan.addElement(textInput);
      return outSpan;

  }

    /**
    *
    * <P>Caution : </P>
    * <P>Description: 弹出式窗口编辑 DBOPENWIN </P>
    **/
    public static Span buildOpenWin(String pFormId,
                                      FieldTypeDB pFieldTypeDB,
                                      String pSts,
                                      String pVal,
                                      String pDisValue,
                                      DBFormFieldInterface pFormField) throws Exception{
      // Lays out a read-only text input followed by a button, and splits the field width between
      // them.
      Span outSpan = buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);

      //首先取得 BtnWidth配置
      String widthKey = "DBOpenWin_BTN_WIDTH";
      // Config keys for the button. Absent keys keep width 30 and label "..".
      String valKey = "DBOpenWin_BTN_VALUE";
      int btnWidth = DBFORM_DBOPENWIN_BUTION_DEFAULT_WIDTH;
      String btnVal = "..";
      HashMap infoMap = getFieldConfigInfo();
      // A width that is present but not a number falls back to DBFORM_IN_BUTTON_DEFAULT_WIDTH
      // (20), not to the 30 used when the key is absent.
      if (infoMap.containsKey(widthKey)==true){
        try{
          btnWidth =Integer.parseInt((String)infoMap.get(widthKey));
        }
        catch(Exception ex){
          btnWidth =DBFORM_IN_BUTTON_DEFAULT_WIDTH;
        }
      }
      
      // A label key that is present but blank gives an empty button label rather than "..".
      if (infoMap.containsKey(valKey)==true){
        if (StringUtils.isNotBlank((String)infoMap.get(valKey)))
          btnVal =(String)infoMap.get(valKey);
        else 
          btnVal ="";
      }
      // The input takes what is left after the button. Example: field width "150" and button 30
      // give 120, while "20" gives -10, clamped to 0. A width that is not an integer string, such
      // as "150px", throws NumberFormatException out of this method.
      int textInputWidth = Integer.parseInt(pFormField.getWidth()) -btnWidth;
      if(textInputWidth <0)
        textInputWidth =0;
        
        //创建编辑框
        Input textInput=new Input();
        textInput.setType("TEXT");
        textInput.setValue(outSpan.getAttribute("T"));
        textInput.setClass("dbform_dbopenwin_editor_style");
        textInput.setReadOnly(true);
        //这里的宽度需要减去按钮的宽度
        textInput.setStyle("width:"+textInputWidth+";height:"+pFormField.getHeight()+";display:inline;");
        //创建按钮        
        Button htmlBtn=new Button();
        htmlBtn.setClass("dbform_dbopenwind_btn_style");
        htmlBtn.setTagText(btnVal);
        htmlBtn.setStyle("width:"+btnWidth+";height:"+pFormField.getHeight()+";display:inline;");
        // The link-op name is embedded between single quotes as the script's second argument. Null
        // becomes an empty string.
        String para =pFieldTypeDB.getLinkOpName()==null?"":pFieldTypeDB.getLinkOpName();
        htmlBtn.setOnClick("FormRowSet_Field_DBOpenWin_BtnClick(this,'"+para+"')");
        
        
        // Non-editable fields swap the input's class (it is already read-only) and disable the
        // button.
        if (pFormField.isEditable() == false){
            textInput.setClass("dbform_disable_style");
            htmlBtn.setDisabled(true);
        }
        
        // The input and the button share one tabindex when one is given.
        if(StringUtils.isNotBlank(pFormField.getTabindex())){
          textInput.setTabindex(pFormField.getTabindex());
          htmlBtn.setTabIndex(pFormField.getTabindex());
        }
        outSpan.addElement(textInput);
        outSpan.addElement(htmlBtn);
        return outSpan;
    }
    
    /**
    *
    * <P>Caution : </P>
    * <P>Description: 文件 DBFILE </P>
    **/
    public static Span buildFile(String pFormId,
                                      FieldTypeDB pFieldTypeDB,
                                      String pSts,
                                      String pVal,
                                      String pDisValue,
                                      DBFormFieldInterface pFormField) throws Exception{
    
    // A blank display value falls back to the raw value. If both are null, lastIndexOf below
    // throws NullPointerException.
    if(pDisValue==null||pDisValue.equals(""))
      pDisValue =pVal;
      
    //去掉显示值中最后一对括号及其中的内容
    int index1 = pDisValue.lastIndexOf("(");
    // Removes the last parenthesised part. Example: "report.doc(20KB)" gives index1=10 and
    // index2=15, so the result is "report.doc". Because index1 must be above 0, a value starting
    // with "(" such as "(x)" is left unchanged.
    int index2 = pDisValue.lastIndexOf(")");
    if(index1>0 && index2>0 && index2>index1){
      pDisValue = pDisValue.substring(0,index1)+pDisValue.substring(index2+1,pDisValue.length());
    }
    
    String para =pFieldTypeDB.getLinkOpName()==null?"":pFieldTypeDB.getLinkOpName();

    // The stripped display value is passed on, so "T" and "OldT" on the span hold it too.
    Span outSpan = buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
    //连接框
    A link = new A();
    link.setClass("dbform_dblink_style");      
    link.setHref("#");
    // The click passes the link-op name; buildDBLink passes the form id and field name instead.
    link.setOnClick("FormRowSet_Field_OnDBFileClick(this,'"+para+"')");
    
    String widthStyleStr = "width:"+pFormField.getWidth()+";";
    
    link.setStyle(widthStyleStr+"word-wrap:break-word");
    // The link text is HTML-escaped.
    link.setTagText(StringEscapeUtils.escapeHtml(pDisValue));
    outSpan.addElement(link);
      
    //首先取得 BtnWidth配置
    String widthKey = "DBFile_BTN_WIDTH";
    String valKey = "DBFile_BTN_VALUE";
    // The width and label rules match buildOpenWin: 30 by default, 20 if the configured width is
    // not a number, and an empty label if the configured one is blank.
    int btnWidth = DBFORM_DBOPENWIN_BUTION_DEFAULT_WIDTH;
    String btnVal = "..";
    HashMap infoMap = getFieldConfigInfo();
    if (infoMap.containsKey(widthKey)==true){
      try{
        btnWidth =Integer.parseInt((String)infoMap.get(widthKey));
      }
      catch(Exception ex){
        btnWidth =DBFORM_IN_BUTTON_DEFAULT_WIDTH;
      }
    }
    
    if (infoMap.containsKey(valKey)==true){
      if (StringUtils.isNotBlank((String)infoMap.get(valKey)))
        btnVal =(String)infoMap.get(valKey);
      else 
        btnVal ="";
    }
    Button htmlBtn=new Button();
    htmlBtn.setClass("dbform_dbfile_btn_style");
    htmlBtn.setTagText(btnVal);
    // When the field is not editable the button is hidden with display:none rather than disabled.
    // The link stays usable either way.
    if(pFormField.isEditable())
      htmlBtn.setStyle("width:"+btnWidth+";height:"+pFormField.getHeight()+";display:inline;");
    else 
      htmlBtn.setStyle("width:"+btnWidth+";height:"+pFormField.getHeight()+";display:none;");
    htmlBtn.setOnClick("FormRowSet_Field_DBFile_BtnClick(this,'"+para+"')");
    outSpan.addElement(htmlBtn);
    return outSpan;
}
    /**
    *
    * <P>Caution : </P>
    * <P>Description: 口令编辑 DBPASSWORD </P>
    **/
    public static Span buildDBPassword(String pFormId,
                                      FieldTypeDB pFieldTypeDB,
                                      String pSts,
                                      String pVal,
                                      String pDisValue,
                                      DBFormFieldInterface pFormField) throws Exception{

    
      // Same flow as buildDBEdit but with a password input, no max length, no title and no IME
      // rule.
      Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
     
     Input passwordInput=new Input();
     passwordInput.setType("password");
     // The input's value is the span's display text "T", not "I".
     passwordInput.setValue(outSpan.getAttribute("T"));
     passwordInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;");
      if (pFormField.isEditable()){
          passwordInput.setReadOnly(false);
          passwordInput.setClass("dbform_password_style");
      }
      else {
          passwordInput.setReadOnly(true);
          passwordInput.setClass("dbform_disable_style");
      }
        passwordInput.setOnKeyDown("FormRowSet_AllField_OnKeyDown(this)"); 
        passwordInput.setOnKeyUp("FormRowSet_AllField_OnKeyUp(this)"); 
        passwordInput.setOnKeyPress("FormRowSet_AllField_OnKeyPress(this)"); 
        passwordInput.addAttribute("onbeforepaste","FormRowSet_AllField_OnBeforePaste(this)");
        if(StringUtils.isNotBlank(pFormField.getTabindex()))
          passwordInput.setTabindex(pFormField.getTabindex());

        outSpan.addElement(passwordInput);
        return outSpan;
    }
  /**
   *
   * <P>Caution : </P>
   * <P>Description: 文本编辑 DBTextArea </P>
   **/
   public static Span buildDBTextArea(String pFormId,
                                     FieldTypeDB pFieldTypeDB,
                                     String pSts,
                                     String pVal,
                                     String pDisValue,
                                     DBFormFieldInterface pFormField) throws Exception{
     // The outer span is built first; its "T" text becomes the textarea body below, with each "@~"
     // shown as a line break and the result HTML-escaped.
     Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
      //创建编辑框：textArea
      TextArea textAreaInput=new TextArea();
      // Scrollbars appear in both directions only when the content overflows.
      textAreaInput.setStyle("width:"+pFormField.getWidth()+";height:"+pFormField.getHeight()+";display:inline;OVERFLOW-Y: auto; OVERFLOW-X: auto");
      if (pFormField.isEditable() == false){
          textAreaInput.setReadOnly(true);
          textAreaInput.setClass("dbform_disable_style");
      }
      else {
          textAreaInput.setReadOnly(false);
          textAreaInput.setClass("dbform_textarea_style");
      }
      
      //值中的@~转换为换行
      if(outSpan.getAttribute("T").indexOf("@~")>=0)
          textAreaInput.setTagText(StringEscapeUtils.escapeHtml(StringUtils.replace(outSpan.getAttribute("T"),"@~","\n")));
      else 
          textAreaInput.setTagText(StringEscapeUtils.escapeHtml(outSpan.getAttribute("T")));
        // Handlers run after the body text is set. They are the same as in buildDBEdit.
        textAreaInput.setOnKeyDown("FormRowSet_AllField_OnKeyDown(this)"); 
        textAreaInput.setOnKeyUp("FormRowSet_AllField_OnKeyUp(this)"); 
        textAreaInput.setOnKeyPress("FormRowSet_AllField_OnKeyPress(this)"); 
        textAreaInput.addAttribute("onbeforepaste","FormRowSet_AllField_OnBeforePaste(this)");
        if(StringUtils.isNotBlank(pFormField.getTabindex()))
          textAreaInput.setTabindex(pFormField.getTabindex());
        outSpan.addElement(textAreaInput);
        return outSpan;
    }
    
     /**
     *
     * <P>Caution : </P>
     * <P>Description: 日期编辑 DBDate </P>
     **/
    public static Span buildDBDate(String pFormId,
                                 FieldTypeDB pFieldTypeDB,
                                 String pSts,
                                 String pVal,
                                 String pDisValue,
                                 DBFormFieldInterface pFormField,
                                 String pEditType) throws Exception{        

        // Config keys are built from the edit type as passed, so "DBDate" reads "DBDate_BTN_WIDTH"
        // while "dbdate" (accepted by the dispatcher) reads "dbdate_BTN_WIDTH".
        Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
        String widthKey = pEditType + "_BTN_WIDTH";
        String valKey = pEditType + "_BTN_VALUE";
        // The date button starts at 20, and an unparsable configured width also falls back to 20.
        int btnWidth = DBFORM_IN_BUTTON_DEFAULT_WIDTH;
        String btnVal = "..";
        HashMap infoMap = getFieldConfigInfo();
        if (infoMap.containsKey(widthKey)==true){
          try{
            btnWidth =Integer.parseInt((String)infoMap.get(widthKey));
          }
          catch(Exception ex){
            btnWidth =DBFORM_IN_BUTTON_DEFAULT_WIDTH;
          }
        }
        
        if (infoMap.containsKey(valKey)==true){
          if (StringUtils.isNotBlank((String)infoMap.get(valKey)))
            btnVal =(String)infoMap.get(valKey);
          else 
            btnVal ="";
        }
        
        //创建编辑框：inputText
        Input textInput=new Input();
        textInput.setType("text");
        textInput.setValue(outSpan.getAttribute("T"));
        // The input width is the field width minus the button width, floored at 0. Example: "120"
        // with button 20 gives 100. The field width must be an integer string.
        textInput.setStyle("width:"+(Integer.parseInt(pFormField.getWidth()) - btnWidth >=0 ?(Integer.parseInt(pFormField.getWidth()) - btnWidth):0)+";height:"+pFormField.getHeight()+";display:inline;");
        textInput.setClass("dbform_dbdate_input_style");
        //创建按钮：inputbutton
        Button btnInput=new Button();
        btnInput.setStyle("width:"+btnWidth+";height:"+pFormField.getHeight()+";display:inline");
        btnInput.setClass("dbform_dbdate_btn_style");
        btnInput.setOnClick("FormRowSet_Field_DBDate_Btn_OnClick(this)");
        btnInput.setTagText(btnVal);
        
        
        // Both branches set the class, read-only flag and button state explicitly, so the result
        // depends only on editability.
        if (pFormField.isEditable() == false){
            textInput.setClass("dbform_disable_style");
            textInput.setReadOnly(true);
            btnInput.setDisabled(true);
        }
        else {
            textInput.setClass("dbform_dbdate_input_style");
            textInput.setReadOnly(false);
            btnInput.setDisabled(false);
        }
        if(StringUtils.isNotBlank(pFormField.getTabindex())){
          textInput.setTabindex(pFormField.getTabindex());
          btnInput.setTabIndex(pFormField.getTabindex());
        }
        
        outSpan.addElement(textInput);
        outSpan.addElement(btnInput);
        return outSpan;
    }
    
    /**
    *
    * <P>Caution : </P>
    * <P>Description: 链接型 DBLink </P>
    **/
    public static Span buildDBLink(String pFormId,
                                      FieldTypeDB pFieldTypeDB,
                                      String pSts,
                                      String pVal,
                                      String pDisValue,
                                      DBFormFieldInterface pFormField) throws Exception{

      // The link is display-only: "IsEditable" is forced to "false", and no tabindex or key
      // handlers are added.
      Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
      outSpan.addAttribute("IsEditable","false");
      
      //连接框
        A link = new A();
        link.setClass("dbform_dblink_style");      
        link.setHref("#");
        
        // The click script gets the form id and field name, not the value, leaving the client to
        // look up what to open.
        link.setOnClick("FormRowSet_Field_OnDBLinkClick('"+pFormId+"','"+pFieldTypeDB.getName()+"')");
        
        String widthStyleStr = "width:"+pFormField.getWidth()+";";
        
        link.setStyle(widthStyleStr+"word-wrap:break-word");
       
        // The link text is the escaped display text.
        link.setTagText(StringEscapeUtils.escapeHtml(outSpan.getAttribute("T")));
        
        outSpan.addElement(link);
        return outSpan;
    }
    
   /**
   *
   * <P>Caution : </P>
   * <P>Description: HTML类型DBHtml </P>
   **/
   public static Span buildDBHtml(String pFormId,
                                  FieldTypeDB pFieldTypeDB,
                                  String pSts,
                                  String pVal,
                                  String pDisValue,
                                  DBFormFieldInterface pFormField)throws Exception{

     // "IsEditable" is forced to "false", as for the other display-only builders.
     Span outSpan=buildOuterSpan(pFormId,pFieldTypeDB,pSts,pVal,pDisValue,pFormField);
     outSpan.addAttribute("IsEditable","false");
     
     Span span=new Span();
     span.setTagText(outSpan.getAttribute("T"));
     String widthStyleStr = "width:"+pFormField.getWidth()+";";
     // This builder wraps at word boundaries only; buildDBSpan also breaks inside words.
     span.setStyle(widthStyleStr+"height:"+pFormField.getHeight()+";word-wrap:break-word;display:inline;");
     span.setClass("dbform_dbhtml_style");
     
     span.addAttribute("onfocusin","FormRowSet_All_CancelBubble");
     span.addAttribute("onfocusout","FormRowSet_All_CancelBubble");

     outSpan.addElement(span);
     return outSpan;
   }

  
  /*取得 DBFormConfig配置信息*/
  private static HashMap getFieldConfigInfo() throws Exception{
    // The first call loads the "DBFormDefaultConfigInfo" items and keeps them in
    // fieldConfigInfoMap. Later calls return the same map. Exceptions from the config manager
    // reach the calling builder.
    if (fieldConfigInfoMap == null){
      fieldConfigInfoMap = AIConfigManager.getConfigItemsByKind("DBFormDefaultConfigInfo");
    }
    return fieldConfigInfoMap;
  } 

    
  /*检查定义的length是否正常,并将20px，30px，50px等转换为int型
   * @param pLengthStr:加工前的长度
   * @param type:加工的类型：WIDTH_TYPE,HEIGHT_TYPE
   **/
  
  public static int getFieldLength(String pEditType,String pLengthStr,String type) throws Exception{
      //默认宽度100，高度20
      String reLengthStr =String.valueOf(DBFORM_DEFAULT_WIDTH);
      // Starts with the width key and default. Any type other than HEIGHT_TYPE is treated as width
      // here.
      String lengthPk    =pEditType+WIDTH_TYPE;
    
      // HEIGHT_TYPE switches both the config key (e.g. "DBEdit_HEIGHT") and the default (20).
      if(type.equals(HEIGHT_TYPE)){
        lengthPk    =pEditType+HEIGHT_TYPE;
        reLengthStr =String.valueOf(DBFORM_DEFAULT_HEIGHT);
      }
      //能取得config配置的对应长度则使用config配置长度
      if(getFieldConfigInfo().containsKey(lengthPk)==true)
          reLengthStr =(String)getFieldConfigInfo().get(lengthPk);
                
      //如果该区域已经定义long值，则使用XML中定义的值
      if(pLengthStr!=null && !StringUtils.isBlank(pLengthStr)){
          reLengthStr=pLengthStr;
          // Lengths are chosen in this order: the tag value, then the config value, then the
          // built-in default. "px" is removed regardless of case, e.g. "30PX" becomes "30". A
          // config value is parsed as it stands.
          if(reLengthStr.toLowerCase().indexOf("px")>=0)
              reLengthStr =StringUtils.replace(reLengthStr.toLowerCase(),"px","");
      }
            
      //String标准化处理,将xml中定义的20px，30px，50px等转为int值
      int reInt =0;
      try {
          // A value that does not parse, e.g. "50%", is logged and replaced by 100 only when type
          // equals WIDTH_TYPE. Every other type gets 20.
          reInt =Integer.parseInt(reLengthStr);
          
      } catch(Exception ex){
          //这里防止不正常而产生的异常,但如果不正常还是应该更正
          log.error("getFieldLength时进行Integer.parseInt转换出错."
                          +"类型:"+type+",检查tag中width/height属性是否数字,ex:"+ex.getMessage());
          if(type.equals(WIDTH_TYPE))
              reInt =DBFORM_DEFAULT_WIDTH;
          else 
              reInt =DBFORM_DEFAULT_HEIGHT;
      }
      return reInt;
  }
 
  
 /**
  *从AIDataBase中获取对应字段的值 
  */
  public static String getFormElementValue(FieldTypeDB pFieldTypeDB,AIDataBase dcInterface) throws Exception{
      // The value is looked up first under the BO attribute name in upper case (e.g. "userName"
      // becomes "USERNAME"), then under the field name as given. The first non-null hit is
      // converted to a string through the field type set. A null data object, or no value under
      // either key, gives "".
      if(dcInterface != null && dcInterface.get(pFieldTypeDB.getBOAttrName().toUpperCase()) != null){
        return GenFieldTypeSetImpl.transFieldTypeValueToString(dcInterface.get(pFieldTypeDB.getBOAttrName().toUpperCase()),pFieldTypeDB);
      } else if(dcInterface != null && dcInterface.get(pFieldTypeDB.getName()) != null){
        return GenFieldTypeSetImpl.transFieldTypeValueToString(dcInterface.get(pFieldTypeDB.getName()),pFieldTypeDB);
      }
      return "";
  }

}
