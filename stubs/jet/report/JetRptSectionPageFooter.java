// Stand-in for the report engine's template: a page footer panel.
package jet.report;

public class JetRptSectionPageFooter extends JetRptDataContainer
{
	public JetRptSectionPageFooter(String instName)
	{
		super(instName);
	}
}
