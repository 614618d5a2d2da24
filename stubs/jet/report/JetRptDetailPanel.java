// Stand-in for the report engine's template: a detail panel.
package jet.report;

public class JetRptDetailPanel extends JetRptDataContainer
{
	public JetRptDetailPanel(String instName)
	{
		super(instName);
	}
}
