// Stand-in for the report engine's container template: its children in order.
package jet.report;

import java.util.Vector;

public class JetRptDataContainer extends JetRptObject
{
	private final Vector children = new Vector();

	public JetRptDataContainer(String instName)
	{
		super(instName);
	}

	public Vector getChildren()
	{
		return children;
	}

	public <T extends JetRptObject> T add(T child)
	{
		child.setParent(this);
		children.add(child);
		return child;
	}
}
