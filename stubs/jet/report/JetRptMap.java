// Stand-in for the report engine's template: a map, whose areas are its children.
package jet.report;

public class JetRptMap extends JetRptDataContainer
{
	public JetRptMap(String instName)
	{
		super(instName);
	}
}
