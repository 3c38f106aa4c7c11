package solberel.jmc.l10n.tags;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import solberel.util.RB;

/**
 * strTag gives access to a localized text string.
 */
public class LocalizableStringTag extends BodyTagSupportEx
{
  private Map paramValues;

  private InitTag initTag;

  private String key;

  public LocalizableStringTag () {
  }

  /**
   * Causes the string of this tag to be stored in a PageContext
   * variable.
   */
  public void setId(String str) {

    super.setId(str);
  }

  /**
   * Use the given key as a reference for the localized string.
   */
  public void setKey(String str) {

    key = str;
  }

  public int doStartTagEx() throws IOException, ServletException {
      
    // Get tagSupport object from the initTag inside which this tag occurs.
    // Delay call until doStartTagEx as it is illegal to make it in ctor or setId.
    initTag = 
      (InitTag)findAncestorWithClass(this, InitTag.class);

    if (initTag == null) 
      throw new IllegalStateException
        (RB.getString(this, "LocalizableStringTag.missingInitTag"));
    
    // A fresh map on each start tag stops parameters from an earlier use of a pooled handler from
    // carrying over.
    paramValues = new HashMap();

    return EVAL_BODY_BUFFERED;
  }
  
  /**
   * Writes the localized version of the string to the PageContext variable
   * specified by the id attribute, or to the output if there is no id.
   */
  public int doEndTagEx() throws IOException {
    
    String str;

    if (!initTag.localeIsDefault()) {
      
      String keyToUse = (key != null) ? key : this.id;
      
      // Fall back to the body content when no localized string is defined.
      str = initTag.getString(keyToUse);
      // Clearing the body keeps the buffered default text from also reaching the enclosing writer.
      if (str == null) {
        str = bodyContent.getString();
        bodyContent.clearBody();
      }

    } else {

      str = bodyContent.getString();
      bodyContent.clearBody();
    }

    if (!paramValues.isEmpty()) {
      
      StringBuffer sbuff = new StringBuffer(str);
      List paramList = new ArrayList(paramValues.keySet());
      List paramValueList = new ArrayList();
      Iterator it = paramList.iterator();
      
      while (it.hasNext()) {
        
        String param = (String) it.next();
        
        String matchStr = "<l10n:strParam id=\"" + param + "\"/>";
        
        // Only the first occurrence of each placeholder is replaced, and the index follows
        // iteration order. For example, two found parameters become {0} and {1} with values in the
        // same order.
        int index = sbuff.toString().indexOf(matchStr);
        
        if (index != -1) {
          
          String value = (String) paramValues.get(param);
          
          sbuff.replace(index, 
                        index + matchStr.length(), 
                        "{" + Integer.toString(paramValueList.size()) + "}");
          
          paramValueList.add(value);
        }
      }

      // Escape any quotes in the string that would interfere with the MessageFormat.
      StringBuffer strBuf = new StringBuffer();
      // Quotes are doubled after the {n} markers are inserted. Any braces left in the text still
      // reach MessageFormat as pattern syntax.
      for (int i = 0; i < sbuff.length(); i++)
        {
          switch ( sbuff.charAt(i) )
            {
              // Instead of stripping the quote out, it is replaced by two single-quotes.
              // MessageFormat turns them back into one.
            case '\'' :
              strBuf.append("''");
              break;

            default :
              strBuf.append(sbuff.charAt(i));
            }
        }

      MessageFormat format = new MessageFormat(strBuf.toString());

      str = format.format(paramValueList.toArray());
    }

    // Trimming follows the debug wrapping, so only surrounding whitespace outside the markers is
    // removed.
    str = createDebugString(str).trim();

    // Without an id the text goes to the output; with one it becomes a page attribute.
    if (id == null)
      pageContext.getOut().print(str);
    else
      pageContext.setAttribute(id, str);

    return EVAL_PAGE;
  }

  /**
   * Called by nested LocalizableStringParameterTags during the body, so it runs after doStartTagEx
   * has created the map.
   */
  void setParameterValue(String id, String value) {

    paramValues.put(id, value);
  }

  /**
   * Creates the proper debugging version of the localized string, if necessary.
   */
  private String createDebugString(String str) 
  {
    String debug_string = str;

    if (initTag.isDebug())
      {
        if (initTag.isDebugColor()) 
          debug_string = 
            "<font color='000066' style='background-color:ddeeff;'>" + 
            "<b>**</b> " + str + "</font>";
        else
          debug_string =  "{*-" + str + "-*}";
      }

    return debug_string;
  }  
}
