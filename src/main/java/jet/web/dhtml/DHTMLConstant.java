/*
 * Holds a string constant shared by the viewer classes.
 */
package jet.web.dhtml;

public class DHTMLConstant
{
	public static final String URI_ORDER = "order";
}
