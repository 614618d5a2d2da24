// Stand-in for the report engine's value array: the values of a multiple value.
package jet.formula;

import java.util.ArrayList;
import java.util.List;

import jet.connect.ColDesc;
import jet.connect.DbValue;

public class fArray
{
	private final int sqlType;
	private final List<DbValue> values = new ArrayList<DbValue>();

	private fArray(int sqlType)
	{
		this.sqlType = sqlType;
	}

	public static fArray getInstance(int sqlType, ColDesc col)
	{
		return new fArray(sqlType);
	}

	// takes the values of a multiple value (a single value as one)
	public void set(DbValue v)
	{
		values.clear();
		Object o = v == null ? null : v.getObject();
		for (Object e : o instanceof Object[] ? (Object[]) o : o == null ? new Object[0] : new Object[] { o })
			values.add(new DbValue(sqlType, e));
	}

	public int size()
	{
		return values.size();
	}

	public DbValue get(int i)
	{
		return values.get(i);
	}
}
