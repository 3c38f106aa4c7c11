package solberel.jmc.toolkit;

/**
 * Provides common constants and helper methods for file picker tags.
 */
public class FilePickerTag
{
	/**
	 * The int codes and the String names below describe the same three picker kinds; they are
	 * separate constants with no conversion between them.
	 */
	public static final int DIRECTORY_PICKER = 0;
	public static final int FILE_PICKER = 1;
	public static final int PATH_PICKER = 2;
	
	public static final String DIRECTORY = "directory";
	public static final String FILE 		 = "file";
	public static final String PATH 		 = "path";
	
	// doubles each backslash, collapsing runs of backslashes into a single escaped one
	public static String escapePath(String absPath){
		StringBuffer buf = new StringBuffer();
    boolean afterSlash = false;
    for (int i = 0; i < absPath.length(); i++)
    {
			char oneChar = absPath.charAt(i);
			// For example a\\\b becomes a\\b: the first backslash of a run is written doubled and
			// the rest of the run is dropped.
			if ((oneChar == '\\') && (afterSlash == false))
				{
					afterSlash = true;
					buf.append('\\');
					buf.append('\\');
				}else if ((oneChar == '\\') && (afterSlash == true))		{
				}else{
					buf.append(oneChar);
					afterSlash = false;
				}
		}
		return buf.toString();
	}
}
