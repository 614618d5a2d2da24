// Stand-in for the report engine's boolean property.
package jet.controls;

import jet.util.Propertiable;

public class JetBoolean implements Propertiable
{
	private final boolean value;

	public JetBoolean(boolean value)
	{
		this.value = value;
	}

	public boolean booleanValue()
	{
		return value;
	}

	public Object getObject()
	{
		return Boolean.valueOf(value);
	}
}
