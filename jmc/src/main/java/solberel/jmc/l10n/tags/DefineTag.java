package solberel.jmc.l10n.tags;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag serves as the unique parent of a set of mandatory DefineStringTags.
 */
public class DefineTag extends TagSupport
{

  // At this time, we simply support mapping of String keys to String values.
  private Map map = new HashMap();
  
  public DefineTag () {
  }

  /**
   * Adds a key/value entry to the string table.
   */
  public void defineString (String key, String str) {

    map.put(key, str);
  }

  /**
   * The body runs unbuffered so the nested DefineStringTags can add their entries before doEndTag.
   */
  public int doStartTag() {
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() {

    // Publishes the table under the key that InitTag reads back after its include.
    pageContext.getRequest().setAttribute(InitTag.TABLE_EXCHANGE_KEY, map);

    return EVAL_PAGE;
  }
}
