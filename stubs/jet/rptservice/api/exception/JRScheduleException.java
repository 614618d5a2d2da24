// Stand-in for the report engine's design service exception.
package jet.rptservice.api.exception;

public class JRScheduleException extends Exception
{
	public JRScheduleException(String msg)
	{
		super(msg);
	}
}
