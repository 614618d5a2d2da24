package jet.web.dhtml;

import java.util.Hashtable;

// The report sets alive in this service, each with its runtime info.
public class DHTMLRegister
{
	private final Hashtable alive = new Hashtable();

	public void addAliveReportSet(String id)
	{
		if (!alive.containsKey(id))
			alive.put(id, new RunTimeReportInfo());
	}

	// reason: why the set dies (2: destroyed)
	public void killReportSet(String id, int reason)
	{
		alive.remove(id);
	}

	public RunTimeReportInfo getRunTimeReportInfoByReportSetId(String id)
	{
		return (RunTimeReportInfo) alive.get(id);
	}
}
