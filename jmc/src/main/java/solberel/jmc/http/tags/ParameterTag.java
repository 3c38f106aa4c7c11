package solberel.jmc.http.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import solberel.util.GeneralizedURLEncoder;

/**
 * This tag provides an easy way to access a request parameter and
 * place it in a PageContext variable available throughout the JSP page.
 */
public class ParameterTag extends TagSupport {
  
  private String urlEncodedId;
  private String name;
  private String defaultValue;

  public ParameterTag () {
  }

  public void setId (String id) {
    super.setId(id);
  }

  /**
   * Stores a URL-encoded version of the parameter value
   */
  public void setUrlEncodedId (String id) {
    this.urlEncodedId = id;
  }

  /**
   * Sets the HTTP request parameter to retrieve.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Optional default value to use if the HTTP request parameter does not exist.
   */
  public void setDefault (String value) {
    this.defaultValue = value;
  }

  /**
   * Looks up the parameter named by name, or by id when no name is set, and mirrors the result
   * into page attributes.
   */
  public int doStartTag() throws JspException {
    
    String value;
    if (name != null) {
      value = pageContext.getRequest().getParameter(name);
    } else {
      value = pageContext.getRequest().getParameter(id);
    }

    // An absent parameter falls back to the default; an empty-string parameter is kept as is and
    // does not.
    if (value == null)
      value = defaultValue;

    if (value != null) {

      pageContext.setAttribute(id, value);
      
      if (urlEncodedId != null)
        pageContext.setAttribute(urlEncodedId, 
                                 GeneralizedURLEncoder.encode(value));
    }
    else {

      // Removing the attributes when there is no value keeps a value left from an earlier use of
      // the tag from leaking into this one.
      pageContext.removeAttribute(id);

      if (urlEncodedId != null)
        pageContext.removeAttribute(urlEncodedId);
    }

    return SKIP_BODY;
  }

  /**
   * Resets only this class's fields; id is left to the superclass.
   */
  public void release () {
    
    this.name = null;
    this.urlEncodedId = null;
    this.defaultValue = null;
  }
}
