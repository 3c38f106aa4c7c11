package solberel.jmc.l10n.tags;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspWriter;

import solberel.util.RB;

/**
 * Use this tag to indicate which values of a String tag should be modified.
 * The body will contain the new value to use but can have a string tag
 * embedded inside it. This tag must be located inside a strTag.
 */
public class LocalizableStringParameterTag extends BodyTagSupportEx 
{
  // Reference to the parent localizableStringTag.
  private LocalizableStringTag str_tag;

  // Reference to the defineStringTag if it exists, rather than a string tag.
  private DefineStringTag defstr_tag;

  public LocalizableStringParameterTag () {
  }

  public void setId(String str) {

    super.setId(str);
  }

  public int doStartTagEx() throws IOException, ServletException 
  {
    // Obtain a reference to the enclosing localizableStringTag.
    str_tag = (LocalizableStringTag)findAncestorWithClass(this, LocalizableStringTag.class);

    // Obtain a reference to the defineStringTag if it exists
    defstr_tag = (DefineStringTag)findAncestorWithClass(this, DefineStringTag.class);

    // Must be nested in exactly one of LocalizableStringTag or DefineStringTag.
    if (str_tag == null && defstr_tag == null) 
      throw new IllegalStateException
        (RB.getString(this, "LocalizableStringParameterTag.missingStrTag"));

    // Debug check for that tag being inside both tags at the same time.
    if (str_tag != null && defstr_tag != null) 
      throw new IllegalStateException
        (RB.getString(this, "LocalizableStringParameterTag.inBothStrandDefineStrTag"));

    return EVAL_BODY_BUFFERED;
  }

  public int doEndTagEx() throws IOException 
  {
    // An empty element gets no body content from the container: its body is empty.
    String strContent = (bodyContent == null) ? "" : bodyContent.getString();
    if (strContent != null) 
      {
        // Inside a DefineStringTag only a placeholder is allowed, so a non-empty body is rejected.
        if (strContent.length() > 0 && defstr_tag != null) 
          {
            throw new IllegalStateException
              (RB.getString(this, "LocalizableStringParameterTag.shouldNotHaveBody",
                            bodyContent.getString()));
          }

        // Provide tag with String value, if it exists.
        if (str_tag != null) 
          str_tag.setParameterValue(this.id, strContent);

        // Construct special identifying string to support a cleaner substitution.
        // Write this to the output.
        // The body is already popped, so this is the enclosing tag's writer.
        JspWriter writer = pageContext.getOut();
        
        // Writes a placeholder into the parent's body. LocalizableStringTag later matches this
        // exact text, so the two formats must stay identical.
        writer.write("<l10n:strParam id=\"" + this.id + "\"/>");
      }

    return EVAL_PAGE;
  }
}
