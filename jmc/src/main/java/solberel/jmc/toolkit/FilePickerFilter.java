package solberel.jmc.toolkit;

/**
* A class that defines a <code>FilePicker</code> filter.
*/
public class FilePickerFilter
{
	private String _display = null;
	private String _pattern = null;
	
	public FilePickerFilter()
	{
	}
	
	public FilePickerFilter(String display, String pattern)
	{
		_display = display;
		_pattern = pattern;
	}
	
	/**
	 * @param display The display to set
	 */
	public void setDisplay(String display) {
		_display = display;
	}
	
	/**
	 * @return Returns the display.
	 */
	public String getDisplay() {
		return _display;
	}

	/**
	 * @param pattern The pattern to set
	 */
	public void setPattern(String pattern) {
		_pattern = pattern;
	}
	
	/**
	 * @return Returns the pattern.
	 */
	public String getPattern() {
		return _pattern;
	}
}
