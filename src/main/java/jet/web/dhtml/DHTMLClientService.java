/*
 * A client-facing view of the service that exposes only its data info.
 */
package jet.web.dhtml;

public interface DHTMLClientService
{
	DHTMLDataInfo getDHTMLDataInfo();
}
