package solberel.jmc.ui;

import java.util.StringTokenizer;

/**
 * Provides methods to help validate user input.
 */

public final class InputValidator {

  /**
   * Answers if a String is a recognizable number.
   * A number is recognized by any number parseable
   * by the java.lang.Float class.
   * @param data The data to check.
   */
  public static boolean isNumber(String data){
    try{
      // trim() makes surrounding whitespace acceptable; a null argument throws
      // NullPointerException rather than returning false.
      Float.parseFloat(data.trim());
    }catch(NumberFormatException e){
      return false;
    }
    return true;
  }

  /**
   * Answers if a String is a recognizable integer.
   * An integer is recognized by any number parseable
   * by the java.lang.Integer class.
   * @param data The String data to check.
   */
  public static boolean isInteger(String data){
    try{
      Integer.parseInt(data.trim());
    }catch(NumberFormatException e){
      return false;
    }
    return true;
  }

  /**
   * Two nulls match each other; a null never matches a non-null.
   */
  public static boolean matches(Object obj1, Object obj2){
    if ((obj1 == null) && (obj2 == null))
      return true;
    if ((obj1 != null) && (obj2 != null) &&
        obj1.equals(obj2))
      return true;

    return false;
  }

  public static boolean containsCharsFrom(String s, String charStr)
  {
    // An empty charStr always gives false.
    for (int i = 0; i < charStr.length(); i++)
      if (s.indexOf(charStr.charAt(i)) != -1)
        return true;
    return false;
  }

    public static boolean isValidPort(int port)
    {
	return port >= 0 && port <= 65535;
    }

    // accepts four dot-separated octets, each 0-255 or "*"
    public static boolean isDottedQuadIP(String strIP)
    {
	int numTokens = 0, octetValue = 0;
	// The tokenizer skips empty fields, so "1..2.3.4" counts four tokens and is accepted, as are
	// leading or trailing dots.
	StringTokenizer st = new StringTokenizer(strIP,".");

	while(st.hasMoreTokens())
	{
	    // Stops at a fifth token before parsing it.
	    if(numTokens >= 4)
		return false;

	    numTokens++;

	    String token = st.nextToken();

	    try
	    {
		if(!token.equals("*"))
		{
		    // parseInt accepts a leading sign, so "+1" and "-0" pass the range check.
		    octetValue = Integer.parseInt(token);
		    if( !(octetValue >= 0 && octetValue <= 255) )
			return false;
		}
	    }
	    catch(NumberFormatException e)
	    {
		return false;
	    }
	}

	// Fewer than four tokens are rejected here, for example "1.2.3".
	if(numTokens != 4)
	    return false;

	return true;
    }
}
