/*
 * Keeps one session's scenes in a table keyed by ids that the container hands out. Each UIScene
 * registers itself from its constructor.
 */
package jet.web.dhtml.scene;

import java.util.Hashtable;

// The scenes of one user session, by id.
public class UISceneContainer
{
	private final String sessionId;
	private final Hashtable scenes = new Hashtable();
	private int lastId;

	public UISceneContainer(String sessionId)
	{
		this.sessionId = sessionId;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public UIScene getScene(String id)
	{
		return (UIScene)scenes.get(id);
	}

	/**
	 * Synchronized, so that two scenes registering at once never get the same id; ids count up
	 * from 1 in each container and are not reused.
	 */
	synchronized String register(UIScene scene)
	{
		String id = String.valueOf(++lastId);
		scenes.put(id, scene);
		return id;
	}
}
