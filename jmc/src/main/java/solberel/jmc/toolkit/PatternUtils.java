package solberel.jmc.toolkit;

/**
 * Provides some miscellaneous helper methods for pattern management.
 */
public class PatternUtils
{
	/**
	 * Only the first '*' is treated as a wildcard; for example "a*b*c" matches strings starting
	 * with "a" and ending with "b*c".
	 */
	public static boolean matchPattern(String str, String pattern)
	{
	//separate the pattern into prefix and suffix strings
		int index = pattern.indexOf("*");
		if(index == -1)		//no wildcard exists, so string must identically equal the pattern
			return str.equals(pattern);
		else
		{
			String startsWith = pattern.substring(0, index);
			String endsWith;
			if(index == pattern.length()-1)
				endsWith = null;
			else
				endsWith = pattern.substring(index+1);
			// Prefix and suffix may overlap, so "ab" matches the pattern "ab*b".
			if(str.startsWith(startsWith)) //match first part of pattern
			{
				if(endsWith == null)
					return true;
				else
					if (str.endsWith(endsWith)) //match last part of pattern
						return true;
			}
		}
		return false;
	}	
}
