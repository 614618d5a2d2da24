package jet.web.dhtml.scene;

import java.util.Hashtable;

// A page-level dialog kept on the server; results name the page to show ("targeturi") and what it shows.
public abstract class UIScene
{
	private final UISceneContainer container;
	private final String id;

	public UIScene(UISceneContainer container)
	{
		this.container = container;
		id = container.register(this);
	}

	public String getId()
	{
		return id;
	}

	public UISceneContainer getContainer()
	{
		return container;
	}

	public abstract Hashtable process(Event event) throws Exception;

	public abstract Hashtable getResult();
}
