// Stand-in for the report engine's template object: a parent, a link and named properties.
// Unknown property names give null; Boolean values are held as JetBoolean.
package jet.report;

import java.util.HashMap;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.util.Propertiable;

public class JetRptObject extends JRObjectTemplate
{
	private JetRptObject parent;
	private JetLink link;
	private final Map props = new HashMap();

	public JetRptObject(String instName)
	{
		setInstName(instName);
		setProperty("DetailReport", null);
		setProperty("SameEncode", Boolean.FALSE);
		setProperty("ExternalCSSClassValue", null);
	}

	public JetRptObject getParent()
	{
		return parent;
	}

	void setParent(JetRptObject parent)
	{
		this.parent = parent;
	}

	public Propertiable getPropertyByName(String name)
	{
		return (Propertiable) props.get(name);
	}

	public JetRptObject setProperty(String name, final Object value)
	{
		props.put(name, value instanceof Boolean ? new JetBoolean(((Boolean) value).booleanValue()) : new Propertiable()
		{
			public Object getObject()
			{
				return value;
			}
		});
		return this;
	}

	public Object getProperty(String name)
	{
		Propertiable p = getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public int getObjectType()
	{
		return 0;
	}

	public JetLink getLinkProperty()
	{
		return link;
	}

	public JetRptObject setLinkProperty(JetLink link)
	{
		this.link = link;
		return this;
	}
}
