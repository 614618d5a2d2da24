package jet.web.dhtml;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

// The module's messages (Messages.properties) for one locale.
public class MsgFactory
{
	private final ResourceBundle bundle;

	public MsgFactory(Locale locale)
	{
		bundle = ResourceBundle.getBundle("jet.web.dhtml.Messages", locale);
	}

	// the id itself when there is no such message
	public String getMessage(String id)
	{
		try
		{
			return bundle.getString(id);
		}
		catch(MissingResourceException e)
		{
			return id;
		}
	}
}
