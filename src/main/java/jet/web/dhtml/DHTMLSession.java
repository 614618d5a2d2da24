/*
 * Keeps one session's locale, fixed at creation and defaulting to the JVM's, and its open report
 * sets by report set id. DHTMLService adds and removes the sets. A null id finds nothing.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Locale;

// One user session: its browser locale and its open report sets.
public class DHTMLSession
{
	private final String sessionId;
	private final Locale locale;
	private final Hashtable rptSets = new Hashtable();

	public DHTMLSession(String sessionId, Locale locale)
	{
		this.sessionId = sessionId;
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public Locale getBrowserLocale()
	{
		return locale;
	}

	public DHTMLRptSet getDHTMLRptSet(String id)
	{
		return id == null ? null : (DHTMLRptSet) rptSets.get(id);
	}

	public void addDHTMLRptSet(DHTMLRptSet set)
	{
		// A set added under an id already present replaces the earlier entry.
		rptSets.put(set.getRptSetId(), set);
	}

	public DHTMLRptSet removeDHTMLRptSet(String id)
	{
		return (DHTMLRptSet) rptSets.remove(id);
	}
}
