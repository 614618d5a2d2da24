/*
 * A Value in a filter's value list: the real value and the type are fixed, and the display text
 * can be replaced.
 */
package jet.web.dhtml.scene.filter;

import jet.web.dhtml.pro.Value;

public class FilterValue implements Value
{
	private final String value;
	private final String type;
	private String display;

	/**
	 * The display comes first in the arguments, then the real value.
	 */
	public FilterValue(String display, String value, String type)
	{
		this.display = display;
		this.value = value;
		this.type = type;
	}

	public String get()
	{
		return value;
	}

	public String getDisplay()
	{
		return display;
	}

	public void setDisplay(String display)
	{
		this.display = display;
	}

	// e.g. "constant"
	public String getType()
	{
		return type;
	}
}
