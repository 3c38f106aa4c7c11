/*
 * Base class for body tags whose subclasses override doStartTagEx and doEndTagEx, which may throw
 * IOException or ServletException. doStartTag and doEndTag call these hooks and rethrow either
 * exception as a JspException whose message is looked up from a resource key and includes the
 * cause's message.
 */
package solberel.jmc.l10n.tags;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import solberel.util.RB;

public class BodyTagSupportEx extends BodyTagSupport {

  public int doStartTag() throws JspException {

    try {
      return doStartTagEx();
    } catch (IOException ioe) {
      throw new JspException(RB.getString(this, "BodyTagSupportEx.IOException",
                                          ioe.getMessage()));
    } catch (ServletException se) {
      throw new JspException(RB.getString(this, "BodyTagSupportEx.ServletException", se.getMessage()));
    }
  }
  
  public int doStartTagEx() throws IOException, ServletException {
    
    // By default the body is buffered, so a subclass can read bodyContent in its end step.
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    
    try {
      return doEndTagEx();
    } catch (IOException ioe) {
      throw new JspException(RB.getString(this, "BodyTagSupportEx.IOException",
                                          ioe.getMessage()));
    } catch (ServletException se) {
      throw new JspException(RB.getString(this, "BodyTagSupportEx.ServletException", se.getMessage()));
    }
  }
  
  public int doEndTagEx() throws IOException, ServletException {
    
    // By default the rest of the page is evaluated.
    return EVAL_PAGE;
  }
}
