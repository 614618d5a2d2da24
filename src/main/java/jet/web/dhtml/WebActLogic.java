package jet.web.dhtml;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;

public class WebActLogic
{
	// the messages in the report set's language, or the default locale's when it has none
	public static MsgFactory getMsgFactory(String sessionId, String rptSetId, DHTMLClientService service)
	{
		DHTMLRptSet set = ((DHTMLService)service).getDHTMLRptSet(sessionId, rptSetId);
		Locale locale = set == null || set.language == null ? Locale.getDefault()
			: new Locale(set.language, set.country == null ? "" : set.country);
		return new MsgFactory(locale);
	}

	// keeps the parameters of a web action that runs a report for the run-report page
	public void doParamWebAction(Hashtable jspParams, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
	{
		synchronized(rptSet)
		{
			if(rptSet.attributes == null)
				rptSet.attributes = new HashMap();
			rptSet.attributes.putAll(jspParams);
		}
	}
}
