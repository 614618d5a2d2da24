// Stand-in for the report engine's template: a page header panel.
package jet.report;

public class JetRptSectionPageHeader extends JetRptDataContainer
{
	public JetRptSectionPageHeader(String instName)
	{
		super(instName);
	}
}
