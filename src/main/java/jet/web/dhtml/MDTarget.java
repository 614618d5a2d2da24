package jet.web.dhtml;

import java.util.Vector;

// The result objects a drill (multi-dimensional) action marks in a sheet.
public class MDTarget
{
	private final Vector targets = new Vector();

	public Vector getTargets()
	{
		return targets;
	}
}
