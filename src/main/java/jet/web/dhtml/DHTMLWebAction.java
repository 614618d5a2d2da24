package jet.web.dhtml;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.report.mode.common.RptRenderer;

// The web actions (event -> handler) of the report objects a page shows.
public class DHTMLWebAction
{
	private String namespace;
	private String portletActionPath;
	private String prefix = "";

	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}

	public void setPortletActionPath(String portletActionPath)
	{
		this.portletActionPath = portletActionPath;
	}

	// In a portlet (an action path set) the handlers' script functions carry the portlet's namespace.
	public void init()
	{
		prefix = portletActionPath != null && namespace != null ? namespace : "";
	}

	// One row {event, handler} per event the renderer supports and handles.
	public String[][] buildActionList(RptRenderer renderer, String actionPoolFilePath)
	{
		Vector events = renderer.getSupportEvents();
		List rows = new ArrayList();
		for(int i = 0; events != null && i < events.size(); i++)
		{
			String event = (String)events.get(i);
			String handler = renderer.getEventHandler(event);
			if(handler != null)
				rows.add(new String[]{event, prefix + handler});
		}
		return (String[][])rows.toArray(new String[0][]);
	}

	public static class WebActionInfo
	{
		private final Object action;
		private final Object[] actParams;

		public WebActionInfo(Object action, Object[] actParams)
		{
			this.action = action;
			this.actParams = actParams;
		}

		public Object getAction()
		{
			return action;
		}

		// each a Hashtable of AtomicParamInfo by name ("name", "value")
		public Object[] getActParams()
		{
			return actParams;
		}
	}

	public static class AtomicParamInfo
	{
		private final Object value;
		private final int paramType;

		public AtomicParamInfo(Object value, int paramType)
		{
			this.value = value;
			this.paramType = paramType;
		}

		public Object getValue()
		{
			return value;
		}

		public int getParamType()
		{
			return paramType;
		}
	}
}
