/*
 * Describes a localized string tag to the JSP translator. It declares a String variable named by
 * id, available after the tag ends, and rejects a tag that sets neither id nor key.
 */
package solberel.jmc.l10n.tags;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LocalizableStringTei extends TagExtraInfo {

  public VariableInfo [] getVariableInfo(TagData data) {
 
    List infos = new ArrayList();

    // AT_END matches the tag storing its result under id only in its end step; without id, no
    // variable is declared.
    if (data.getAttribute("id") != null)
      infos.add(new VariableInfo(data.getAttributeString("id"),
                                 "java.lang.String",
                                 true,
                                 VariableInfo.AT_END));
          
    return (VariableInfo[])infos.toArray(new VariableInfo[0]);
  }

  public boolean isValid (TagData data) {

    boolean is_valid = true;

    // The id and key values cannot both be null.
    String id = data.getAttributeString("id");
    String key = data.getAttributeString("key");

    if (id == null && key == null)
      is_valid = false;

    return is_valid;
  }
}
