// Stand-in for the report engine's parameter description: name, SQL type, value, and what the
// parameter form shows (prompt, format, required, refered by, only select, value list).
package jet.formula;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jet.connect.ColDesc;
import jet.connect.DbValue;

public class ParamDesc
{
	public String name;
	private final ColDesc colDesc;
	private DbValue value;
	private boolean multiple, required, referedBy, onlySelect;
	private String prompt, format;
	private List<DbValue> valueList = new ArrayList<DbValue>();

	public ParamDesc(String name, int sqlType)
	{
		this.name = name;
		colDesc = new ColDesc(sqlType);
	}

	public String getName()
	{
		return name;
	}

	public ColDesc getColDesc()
	{
		return colDesc;
	}

	public DbValue getValue()
	{
		return value;
	}

	public void setValue(DbValue value)
	{
		this.value = value;
	}

	// a value from text: a String[] (or, for a multiple value parameter, comma separated text) is
	// a multiple value; each read as the text form, else with the format
	public DbValue parse(Object v) throws ParseException
	{
		if (v instanceof String && multiple)
			v = ((String) v).length() == 0 ? new String[0] : ((String) v).split(",");
		if (!(v instanceof String[]))
			return parseSingle((String) v);
		Object[] o = new Object[((String[]) v).length];
		for (int i = 0; i < o.length; i++)
			o[i] = parseSingle(((String[]) v)[i]).getObject();
		return new DbValue(colDesc.getSqlType(), o);
	}

	private DbValue parseSingle(String s) throws ParseException
	{
		try
		{
			return DbValue.parse(colDesc.getSqlType(), s);
		}
		catch (ParseException e)
		{
			if (format == null)
				throw e;
			return DbValue.parse(colDesc.getSqlType(), s, format);
		}
	}

	public String getDisplayValue(DbValue v, Locale l)
	{
		return v == null ? "" : v.format(format, l);
	}

	public String getMultiDisplayValue(fArray a, Locale l)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.size(); i++)
			b.append(i > 0 ? "," : "").append(getDisplayValue(a.get(i), l));
		return b.toString();
	}

	public boolean isMultipleValue()
	{
		return multiple;
	}

	public void setMultipleValue(boolean multiple)
	{
		this.multiple = multiple;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public boolean isRequired()
	{
		return required;
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isReferedBy()
	{
		return referedBy;
	}

	public void setReferedBy(boolean referedBy)
	{
		this.referedBy = referedBy;
	}

	public boolean isOnlySelect()
	{
		return onlySelect;
	}

	public void setOnlySelect(boolean onlySelect)
	{
		this.onlySelect = onlySelect;
	}

	public List<DbValue> getValueList()
	{
		return valueList;
	}

	public void setValueList(List<DbValue> valueList)
	{
		this.valueList = valueList;
	}
}
