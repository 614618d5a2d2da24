// Stand-in for the report engine's link property: to a report (by name) or to a URL, with the
// target window's short name (self, blank, parent, top), or null for none.
package jet.report;

public class JetLink
{
	private final String report;
	private final String url;
	private final String target;

	public JetLink(String report, String url, String target)
	{
		this.report = report;
		this.url = url;
		this.target = target;
	}

	public boolean linkReport()
	{
		return report != null;
	}

	public String getReport()
	{
		return report;
	}

	public String getURL()
	{
		return url;
	}

	public String getTarget()
	{
		return target;
	}
}
