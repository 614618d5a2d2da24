// Stand-in for the report engine's template: a group footer panel.
package jet.report;

public class JetRptGroupFooterPanel extends JetRptDataContainer
{
	public JetRptGroupFooterPanel(String instName)
	{
		super(instName);
	}
}
