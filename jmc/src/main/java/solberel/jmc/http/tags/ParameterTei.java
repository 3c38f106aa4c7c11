/*
 * Tells the JSP translator which page variables a parameter tag defines: one String for each of
 * the id and urlEncodedId attributes that is set, both in scope from the tag's start onward.
 */
package solberel.jmc.http.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ParameterTei extends TagExtraInfo {

  public VariableInfo [] getVariableInfo(TagData data) {
 
    List infos = new ArrayList();

    if (data.getAttribute("urlEncodedId") != null)
      infos.add(new VariableInfo(data.getAttributeString("urlEncodedId"),
                                 "java.lang.String",
                                 true,
                                 VariableInfo.AT_BEGIN));

    if (data.getAttribute("id") != null)
      infos.add(new VariableInfo(data.getAttributeString("id"),
                                 "java.lang.String",
                                 true,
                                 VariableInfo.AT_BEGIN));
          
    // If neither attribute is set, the list stays empty and a zero-length array is returned.
    return (VariableInfo[])infos.toArray(new VariableInfo[0]);
  }
}
