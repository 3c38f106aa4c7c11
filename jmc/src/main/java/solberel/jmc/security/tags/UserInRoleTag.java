package solberel.jmc.security.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class UserInRoleTag extends BodyTagSupport
{
	private String role;
	
	//set the role which is being checked for
	public void setRole(String role)
	{
		this.role = role;
	}
	
	//do tag processing now
	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		// The body is shown only when the request's user holds the given role; a null role is
		// passed through to the container unchanged.
		if(request.isUserInRole(role))
			return EVAL_BODY_INCLUDE;
		else
			return SKIP_BODY;
	}
}
