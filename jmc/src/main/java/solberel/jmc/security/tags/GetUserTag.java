package solberel.jmc.security.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class GetUserTag extends BodyTagSupport
{
	//set the id of the variable
	public void setId(String id)
	{
		super.setId(id);
	}
	
	//do tag processing now
	public int doStartTag() throws JspException
	{
		// With no id attribute the user name is printed into the page; otherwise it is stored as a
		// page-scope attribute under that id and nothing is written.
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		String user = request.getRemoteUser();
		if(id == null)
		{
			try
			{
				// An unauthenticated visitor has no user name, so nothing is printed.
				pageContext.getOut().print((user == null) ? "" : user);
			}
			catch(IOException e)
			{
				throw new JspTagException("getUser: " + e.getMessage());
			}
		}
		else
			pageContext.setAttribute(id, user);
		// The tag body is never evaluated.
		return SKIP_BODY;
	}
}
