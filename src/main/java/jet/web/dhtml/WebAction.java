/*
 * Describes one web action call: an action name and its info, run against a session, report set
 * and sheet, which returns a Hashtable or throws JDException.
 */
package jet.web.dhtml;

import java.util.Hashtable;

import jet.JDException;

public interface WebAction
{
	Hashtable doAction(String actionName, DHTMLWebAction.WebActionInfo wai, String sessionID, String rptSetID, String rptSheetID)
		throws JDException;
}
