/*
 * Declares to the JSP translator the scripting variable a tag introduces: one String named by the
 * tag's id attribute.
 */
package solberel.jmc.security.tags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetUserTei extends TagExtraInfo
{
	public GetUserTei()
	{
	}
	
	public VariableInfo[] getVariableInfo(TagData data)
	{
		// Without an id attribute no variable is declared; AT_BEGIN makes it visible from the
		// start tag onward.
		if(data.getAttribute("id") == null)
			return new VariableInfo[0];
		else
		{
			VariableInfo idInfo = null;
			idInfo = new VariableInfo
			(
				data.getAttributeString("id"),	//id
				"java.lang.String",						//class
				true,												//is variable declared
				VariableInfo.AT_BEGIN							//scope
			);
			VariableInfo[] infos = {idInfo};
			return infos;
		}
	}
}
