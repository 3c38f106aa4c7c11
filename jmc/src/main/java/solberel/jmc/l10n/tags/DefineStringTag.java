package solberel.jmc.l10n.tags;

import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.util.RB;
import solberel.jmc.util.StringUtils;

/**
 * This tag must be used in conjunction with a DefineTag.
 *
 * The id attribute of this tag becomes the key of a localized
 * string declared in this tag's body. This localized string
 * is in turn collected by the ancestor tag DefineTag.
 */
public class DefineStringTag extends BodyTagSupport 
{

  /**
   * Sets the key of this string table entry.
   */
  public void setId(String id) {

    super.setId(id);
  }

  /**
   * Must run inside a DefineTag, otherwise an IllegalStateException is thrown.
   */
  public int doEndTag() 
  {

    DefineTag def = 
      (DefineTag)TagSupport.findAncestorWithClass(this, DefineTag.class);
    if (def == null)
      throw new IllegalStateException
        (RB.getString(this, "DefineStringTag.missingDefineTag"));

    // Converts special character sequences \n and \" to respective special characters.
    // An empty element gets no body content from the container: its body is empty.
    String content = (bodyContent == null) ? "" : bodyContent.getString();
    // \n is replaced before \" and each is replaced once, so a body text of \\n still becomes a
    // backslash followed by a newline.
    content = StringUtils.substitute(content, "\\n", "\n");
    content = StringUtils.substitute(content, "\\\"", "\"");

    // A repeated id overwrites the earlier entry in the DefineTag map.
    def.defineString(id, content);

    return EVAL_PAGE;
  }
}
