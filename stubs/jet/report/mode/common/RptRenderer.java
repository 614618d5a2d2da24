// Stand-in for the report engine's object renderer: the web action events it supports, each with
// its handler.
package jet.report.mode.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class RptRenderer
{
	private final Map<String, String> handlers = new LinkedHashMap<String, String>();

	public RptRenderer addEvent(String event, String handler)
	{
		handlers.put(event, handler);
		return this;
	}

	public Vector getSupportEvents()
	{
		return new Vector(handlers.keySet());
	}

	public String getEventHandler(String event)
	{
		return handlers.get(event);
	}
}
