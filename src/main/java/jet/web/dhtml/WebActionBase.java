/*
 * Common state of web actions; init must run before service or actLogic is read, since both stay
 * null until then.
 */
package jet.web.dhtml;

public abstract class WebActionBase
{
	protected DHTMLService service;
	protected WebActLogic actLogic;

	public void init()
	{
		service = DHTMLService.getInstance();
		actLogic = new WebActLogic();
	}
}
