package jet.web.dhtml;

import java.util.Vector;

import jet.datastream.JRObjectResult;

// The state of the last find in a sheet: what was asked, the object found and all matches.
public class DHTMLFind
{
	private SearchInfo sInfo;
	private JRObjectResult targetObj;
	private Vector targets = new Vector();

	public SearchInfo getSInfo()
	{
		return sInfo;
	}

	public JRObjectResult getTargetObj()
	{
		return targetObj;
	}

	public Vector getTargets()
	{
		return targets;
	}
}
