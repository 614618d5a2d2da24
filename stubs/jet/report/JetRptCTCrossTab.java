// Stand-in for the report engine's template: a cross tab.
package jet.report;

public class JetRptCTCrossTab extends JetRptDataContainer
{
	public JetRptCTCrossTab(String instName)
	{
		super(instName);
	}
}
