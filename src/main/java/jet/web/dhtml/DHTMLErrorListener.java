package jet.web.dhtml;

import java.util.Vector;

// The errors collected while a report set runs.
public class DHTMLErrorListener
{
	private final Vector errors = new Vector();

	public void clearErrors()
	{
		errors.clear();
	}
}
