// Stand-in for the report engine's container result: its child results in order.
package jet.datastream;

import java.util.Vector;

import jet.report.JRObjectTemplate;

public class DSContainer extends JRObjectResult
{
	private final Vector children = new Vector();

	public DSContainer(JRObjectTemplate template)
	{
		super(template);
	}

	public Vector getChildren()
	{
		return children;
	}

	public <T extends JRObjectResult> T add(T child)
	{
		child.setParent(this);
		children.add(child);
		return child;
	}
}
