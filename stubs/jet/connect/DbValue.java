// Stand-in for the report engine's typed value: a SQL type (java.sql.Types) and its value
// (String, Long, Double, Boolean, java.util.Date or null; an Object[] for a multiple value).
package jet.connect;

import java.sql.Types;
import java.text.*;
import java.util.Date;
import java.util.Locale;

public class DbValue
{
	private final int sqlType;
	private final Object value;

	public DbValue(int sqlType, Object value)
	{
		this.sqlType = sqlType;
		this.value = value;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public Object getObject()
	{
		return value;
	}

	// the text form that parse reads
	public String toString()
	{
		return format(null, Locale.ROOT);
	}

	// formatted with the pattern (SimpleDateFormat or DecimalFormat), or the text form when none;
	// a multiple value joined with ","
	public String format(String pattern, Locale l)
	{
		if (value instanceof Object[])
		{
			StringBuilder b = new StringBuilder();
			Object[] a = (Object[]) value;
			for (int i = 0; i < a.length; i++)
				b.append(i > 0 ? "," : "").append(new DbValue(sqlType, a[i]).format(pattern, l));
			return b.toString();
		}
		Format f = value instanceof Date || value instanceof Number ? format(sqlType, pattern, l) : null;
		return value == null ? "" : f == null ? value.toString() : f.format(value);
	}

	private static Format format(int t, String p, Locale l)
	{
		boolean none = p == null || p.length() == 0;
		String d = t == Types.DATE ? "yyyy-MM-dd" : t == Types.TIMESTAMP ? "yyyy-MM-dd HH:mm:ss" : t == Types.TIME ? "HH:mm:ss" : null;
		if (d != null)
		{
			SimpleDateFormat f = new SimpleDateFormat(none ? d : p, l);
			f.setLenient(false);
			return f;
		}
		return none || kind(t) < 1 ? null : new DecimalFormat(p, DecimalFormatSymbols.getInstance(l));
	}

	// 1 whole number, 2 decimal number, -1 boolean, 0 other
	private static int kind(int t)
	{
		switch (t)
		{
			case Types.BIGINT: case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT:
				return 1;
			case Types.DECIMAL: case Types.NUMERIC: case Types.DOUBLE: case Types.FLOAT: case Types.REAL:
				return 2;
			case Types.BIT: case Types.BOOLEAN:
				return -1;
		}
		return 0;
	}

	public static DbValue parse(int sqlType, String text) throws ParseException
	{
		return parse(sqlType, text, null);
	}

	// reads the text form, or the pattern's when given; blank text is a null value but for text types
	public static DbValue parse(int t, String s, String pattern) throws ParseException
	{
		Format f = format(t, pattern, Locale.getDefault());
		int k = kind(t);
		Object v = s;
		try
		{
			if (s == null || s.trim().length() == 0 && (f != null || k != 0))
				v = null;
			else if (k == -1)
			{
				if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))
					throw new ParseException(s, 0);
				v = Boolean.valueOf(s);
			}
			else if (f != null)
			{
				ParsePosition pp = new ParsePosition(0);
				v = f.parseObject(s, pp);
				if (v == null || pp.getIndex() < s.length())
					throw new ParseException(s, pp.getIndex());
			}
			else if (k > 0)
				v = k == 1 ? (Object) Long.valueOf(s.trim()) : Double.valueOf(s.trim());
		}
		catch (NumberFormatException e)
		{
			throw new ParseException(s, 0);
		}
		if (v instanceof Number)
			v = k == 1 ? (Object) ((Number) v).longValue() : ((Number) v).doubleValue();
		return new DbValue(t, v);
	}
}
