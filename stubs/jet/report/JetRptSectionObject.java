// Stand-in for the report engine's template: a banded section object.
package jet.report;

public class JetRptSectionObject extends JetRptDataContainer
{
	public JetRptSectionObject(String instName)
	{
		super(instName);
	}
}
