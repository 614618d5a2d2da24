// Stand-in for the report engine's catalog access: data sources and their business views.
package jet.api;

import java.util.Map;

public class CatalogAPI
{
	private final Map<String, String[]> catalog;

	public CatalogAPI(Map<String, String[]> catalog)
	{
		this.catalog = catalog;
	}

	public String[] getDataSources()
	{
		return catalog.keySet().toArray(new String[0]);
	}

	public String[] getBLViewHandles(String ds)
	{
		String[] v = catalog.get(ds);
		return v == null ? new String[0] : v;
	}
}
