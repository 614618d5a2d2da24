// Stand-in for the report engine's result object: one object of a run page, made from its
// template. A property is looked up on the result first, then on its template.
package jet.datastream;

import java.util.HashMap;
import java.util.Map;

import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.util.Propertiable;

public class JRObjectResult
{
	private final JRObjectTemplate template;
	private JRObjectResult parent;
	private final Map<String, Propertiable> props = new HashMap<String, Propertiable>();
	private int linkCondition = -1;

	public JRObjectResult(JRObjectTemplate template)
	{
		this.template = template;
	}

	public JRObjectTemplate getTemplate()
	{
		return template;
	}

	public JRObjectResult getParent()
	{
		return parent;
	}

	void setParent(JRObjectResult parent)
	{
		this.parent = parent;
	}

	public Propertiable getPropertyByName(String name)
	{
		Propertiable p = props.get(name);
		if (p == null && template instanceof JetRptObject)
			p = ((JetRptObject) template).getPropertyByName(name);
		return p;
	}

	public void setProperty(String name, Propertiable value)
	{
		props.put(name, value);
	}

	public int getLinkCondition()
	{
		return linkCondition;
	}

	public void setLinkCondition(int linkCondition)
	{
		this.linkCondition = linkCondition;
	}

	public DSSection getSection()
	{
		JRObjectResult p = parent;
		while (p != null && !(p instanceof DSSection))
			p = p.parent;
		return (DSSection) p;
	}

	public int getObjectType()
	{
		return template instanceof JetRptObject ? ((JetRptObject) template).getObjectType() : 0;
	}
}
