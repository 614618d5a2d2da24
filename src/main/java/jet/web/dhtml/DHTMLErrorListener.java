package jet.web.dhtml;

import java.util.Vector;

// The errors collected while a report set runs.
public class DHTMLErrorListener
{
	private final Vector errors = new Vector();

	public void addError(Throwable t)
	{
		errors.add(t);
	}

	public Vector getErrors()
	{
		return errors;
	}

	public void clearErrors()
	{
		errors.clear();
	}
}
