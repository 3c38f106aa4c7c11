package solberel.jmc.security.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class UserLogoutTag extends TagSupport
{
	//invalidate the current session and start a new one
	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// The old session is invalidated before a fresh one is requested, so the page continues
		// with a new, empty session.
		pageContext.getSession().invalidate();
		request.getSession();
		return SKIP_BODY;
	}
}
