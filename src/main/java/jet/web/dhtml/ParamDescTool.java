package jet.web.dhtml;

import java.sql.JDBCType;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;

// What the parameter page shows of a parameter description.
public class ParamDescTool
{
	// A copy in the order a user sees: by prompt, compared as the locale sorts text.
	public static List getSortParameters(List params, Locale locale)
	{
		List sorted = params == null ? new ArrayList() : new ArrayList(params);
		final Collator c = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return c.compare(getPrompt((ParamDesc) a), getPrompt((ParamDesc) b));
			}
		});
		return sorted;
	}

	// The display texts of the current value (one a value of a multiple value).
	public static String[] getDispalyValues(ParamDesc pd, Locale locale)
	{
		if (pd == null || pd.getValue() == null)
			return new String[0];
		if (!pd.isMultipleValue())
			return new String[] { pd.getDisplayValue(pd.getValue(), locale) };
		fArray a = fArray.getInstance(pd.getColDesc().getSqlType(), pd.getColDesc());
		a.set(pd.getValue());
		String[] r = new String[a.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = pd.getDisplayValue(a.get(i), locale);
		return r;
	}

	// The current value as the form shows it; the values of a multiple value joined by '^'.
	public static String getValue(ParamDesc pd, Locale locale, long timezoneOffset)
	{
		if (pd == null)
			return null;
		String[] v = getDispalyValues(pd, locale);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < v.length; i++)
			sb.append(i > 0 ? "^" : "").append(v[i]);
		return sb.toString();
	}

	public static String getFormat(ParamDesc pd)
	{
		return pd == null || pd.getFormat() == null ? "" : pd.getFormat();
	}

	// The name of its SQL type, e.g. VARCHAR, INTEGER, DATE.
	public static String getType(ParamDesc pd)
	{
		if (pd == null)
			return null;
		try
		{
			return JDBCType.valueOf(pd.getColDesc().getSqlType()).getName();
		}
		catch (IllegalArgumentException e)
		{
			return JDBCType.OTHER.getName();
		}
	}

	// The prompt, or the name when it has none.
	public static String getPrompt(ParamDesc pd)
	{
		if (pd == null)
			return null;
		String p = pd.getPrompt();
		return p == null || p.length() == 0 ? pd.getName() : p;
	}

	public static boolean getIsRequired(ParamDesc pd)
	{
		return pd != null && pd.isRequired();
	}

	public static boolean getIsReferedBy(ParamDesc pd)
	{
		return pd != null && pd.isReferedBy();
	}

	public static boolean getIsOnlySelect(ParamDesc pd)
	{
		return pd != null && pd.isOnlySelect();
	}

	// {display, real} rows of its value list.
	public static String[][] getDisplayAndRealValues(ParamDesc pd, Locale locale)
	{
		List list = pd == null ? null : pd.getValueList();
		int n = list == null ? 0 : list.size();
		String[][] r = new String[n][];
		for (int i = 0; i < n; i++)
		{
			DbValue v = (DbValue) list.get(i);
			r[i] = new String[] { pd.getDisplayValue(v, locale), v.toString() };
		}
		return r;
	}
}
