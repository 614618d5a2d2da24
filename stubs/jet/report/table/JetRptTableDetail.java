// Stand-in for the report engine's template: a table's detail row.
package jet.report.table;

import jet.report.JetRptDataContainer;

public class JetRptTableDetail extends JetRptDataContainer
{
	public JetRptTableDetail(String instName)
	{
		super(instName);
	}
}
