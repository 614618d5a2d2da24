// Stand-in for the design service's action result: error code 0 ok, 1 error, with its exception.
package jet.rptservice.design;

public class ReportRst
{
	private final int code;
	private final Exception e;

	public ReportRst(int code, Exception e)
	{
		this.code = code;
		this.e = e;
	}

	public int getErrorCode()
	{
		return code;
	}

	public Exception getException()
	{
		return e;
	}
}
