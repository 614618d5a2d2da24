package jet.web.dhtml.scene;

import java.util.Map;

// A user's request to a scene.
public class Event
{
	private final Map params;

	public Event(Map params)
	{
		this.params = params;
	}

	public Object getParameter(String name)
	{
		return params.get(name);
	}
}
