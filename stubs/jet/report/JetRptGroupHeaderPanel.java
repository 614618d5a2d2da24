// Stand-in for the report engine's template: a group header panel (GroupBy, GroupValue, RootGroup).
package jet.report;

public class JetRptGroupHeaderPanel extends JetRptDataContainer
{
	public JetRptGroupHeaderPanel(String instName)
	{
		super(instName);
	}
}
