// Stand-in for the report engine's template: a table.
package jet.report.table;

import jet.report.JetRptDataContainer;

public class JetRptNewTable extends JetRptDataContainer
{
	public JetRptNewTable(String instName)
	{
		super(instName);
	}
}
