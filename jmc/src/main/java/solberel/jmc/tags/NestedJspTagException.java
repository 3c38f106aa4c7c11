/*
 * Wraps another throwable in a JspTagException, keeping it for retrieval through getRootCause; a
 * null cause is stored as given.
 */
package solberel.jmc.tags;

import javax.servlet.jsp.JspTagException;

public class NestedJspTagException extends JspTagException
{
	private Throwable rootCause;
	
	public NestedJspTagException(Throwable t)
	{
		super();
		rootCause = t;
	}
	
	public NestedJspTagException(String msg, Throwable t)
	{
		super(msg);
		rootCause = t;
	}
	
	public Throwable getRootCause()
	{
		return rootCause;
	}
}
