package solberel.jmc.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds form parameter data, mapping each parameter name to an array of values.
 */
public class FormData 
{
	/**
	 * Maps each parameter name to a String array; values are stored as passed and never copied.
	 */
	private Map paramData = new HashMap();
	
	/**
	 * Get the parameter names.
	 */
	public String[] getParameters(){
	  return (String[])(paramData.keySet().toArray(new String[0]));
	}
	
	/**
	 * Get the data for a parameter as a comma delimited list.
	 */
	public String get(String name)
	{
		String[] values = getValues(name);
		if(values==null)
			return null;
		return toCommaDelimitedList(values);
	}
	
	/**
	 * Unlike get, an unknown name gives the empty string rather than null.
	 */
	public String getAsList(String name){
		String[] values = getValues(name);
	  return toCommaDelimitedList(values);
	}
	
	public Boolean getBoolean(String name)
	{
		String value = get(name);
		// A missing parameter gives FALSE; only a value equal to "true" in any case gives TRUE,
		// and several values joined with commas never do.
		return new Boolean(value);
	}
	
	public Integer getInteger(String name) throws NumberFormatException
	{
		String value = get(name);
		if(value==null)
			return null;
		// Several values are joined with commas first, so they fail to parse and throw
		// NumberFormatException.
		return new Integer(value);
	}
	
	public String getAsDelimitedList(String name, char delimiter)
	{
		String[] values = getValues(name);
		return toDelimitedList(values, delimiter);
	}

	/**
	 * Converts an array of values into a comma delimited list.
	 */
	private String toCommaDelimitedList(String[] values)
	{
		return toDelimitedList(values, ',');
	}
	
	private String toDelimitedList(String[] values, char delimiter)
	{
		// Both null and empty arrays give the empty string; for example {"a","b"} with ';' gives
		// "a;b".
		if((values==null)||(values.length==0))
			return "";
		if(values.length==1)
			return values[0];
		else if(values.length>1){
			StringBuffer valueBuff = new StringBuffer(values[0]);
			for(int i=1; i<values.length; i++)
			{
				valueBuff.append(delimiter);
				valueBuff.append(values[i]);
			}		
			return valueBuff.toString();
		}
		return "";
	}
	
	public String[] getValueArray(String name)
	{
		String[] values = getValues(name);
		if(values==null){
			values = new String[0];
		}
		return values;
	}
	
	/**
	 * Get the values of a parameter.
	 */
	public String[] getValues(String name){
	  return (String[])paramData.get(name);
	}
	
	/**
	 * Get a single value of a parameter.
	 */
	public String getValue(String name, int i){
		String[] values = getValues(name);
		// Throws NullPointerException for an unknown name, or an index exception when i is out of
		// range.
		return values[i];
	}
	
	/**
	 * Get the number of values of a parameter.
	 */
	public int getNumValues(String name){
	  String[] values = getValues(name);
	  return values == null ? 0 : values.length;
	}
	
	/**
	 * Set the data for a parameter.
	 */
	public void setValues(String name, String[] values){
	  paramData.put(name,values);
	}
	
	public String toString()
	{
		StringBuffer sbuff = new StringBuffer("{");
		for(Iterator it=paramData.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry)it.next();
			sbuff.append(entry.getKey());
			String values[] = (String[])entry.getValue();
			sbuff.append("=[");
			// Assumes every stored array is non-null; a null stored through setValues fails here.
			for(int i=0; i<values.length; i++)
			{
				if(i!=0)
					sbuff.append(',');
				sbuff.append(values[i]);
			}
			sbuff.append(']');
			if(it.hasNext())
				sbuff.append(',');
		}
		sbuff.append("}");
		return sbuff.toString();
	}
}
