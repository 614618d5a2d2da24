// Stand-in for the report engine's exception: an error code with its arguments, or a cause.
package jet;

public class JDException extends Exception
{
	private int code;

	public JDException(int code, Object[] args)
	{
		super(code + (args == null ? "" : java.util.Arrays.toString(args)));
		this.code = code;
	}

	public JDException(Throwable cause)
	{
		super(cause);
	}

	public int getCode()
	{
		return code;
	}
}
