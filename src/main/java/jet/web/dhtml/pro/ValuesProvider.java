package jet.web.dhtml.pro;

import java.util.List;
import java.util.Map;

public interface ValuesProvider
{
	// adds up to size Values from position pos to the list; returns the fetch status flags
	long getValues(List values, int pos, int size);

	Map getValidResourceTree();
}
