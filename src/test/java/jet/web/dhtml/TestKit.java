/*
 * Opens and exports report sets through the DHTMLService singleton: open registers a set under a
 * session with the US locale and fixed catalog and report run properties, and export writes one
 * named report as UTF-8 text.
 */
package jet.web.dhtml;

import java.util.Hashtable;
import java.util.Locale;

import jet.reportset.JetRptReportSet;

/** Opens report sets as the servlet layer does, for the tests. */
final class TestKit
{
	static DHTMLRptSet open(String sessionId, JetRptReportSet set) throws Exception
	{
		Hashtable runProps = new Hashtable();
		runProps.put("jrs.catalog", "demo/Sales.cat");
		runProps.put("jrs.report", "demo/Sales.cls");
		return DHTMLService.getInstance().openReportSet(sessionId, Locale.US, runProps, set);
	}

	static String export(DHTMLRptSet set, String rptName) throws Exception
	{
		String s = set.getSessionId(), r = set.getRptSetId();
		return new String(DHTMLService.getInstance().getDHTMLWriter(s, r).exportReport(s, r, rptName), "UTF-8");
	}
}
