/*
 * A Worker that closes one report set through DHTMLService once its delay passes.
 */
package jet.web.dhtml.task;

import com.jinfonet.util.JDLog;

import jet.web.dhtml.DHTMLService;

// Closes a report set when its delay has passed.
public class CloseReport extends Worker
{
	private final String rptSetId;

	public CloseReport(long delayMs, String propSource, String rptSetId)
	{
		this.rptSetId = rptSetId;
		// Scheduling starts in the constructor, so the worker can be found by id as soon as it is
		// built.
		start(delayMs);
	}

	protected void run()
	{
		try
		{
			DHTMLService.getInstance().closeReportSet(rptSetId);
		}
		catch (RuntimeException e)
		{
			// The error is logged, not rethrown, because an uncaught exception would end the
			// shared Timer thread and every later task with it.
			JDLog.error(2, e);
		}
	}
}
