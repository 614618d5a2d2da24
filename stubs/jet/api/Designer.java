// Stand-in for the report engine's designer of an opened report set.
package jet.api;

import jet.reportset.JetRptReportSet;

public class Designer
{
	private final JetRptReportSet set;

	public Designer(JetRptReportSet set)
	{
		this.set = set;
	}

	public CatalogAPI getCatalogAPI()
	{
		return new CatalogAPI(set.catalog);
	}
}
