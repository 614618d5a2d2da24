// Stand-in for the report engine's column description: its SQL type (java.sql.Types).
package jet.connect;

public class ColDesc
{
	private final int sqlType;

	public ColDesc(int sqlType)
	{
		this.sqlType = sqlType;
	}

	public int getSqlType()
	{
		return sqlType;
	}
}
