/*
 * Hands out the shared DHTMLService as its client interface.
 */
package jet.web.dhtml;

public class DHTMLServiceFactory
{
	public static DHTMLClientService getDHTMLClientService()
	{
		return DHTMLService.getInstance();
	}
}
