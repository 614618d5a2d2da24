/*
 * Holds one filter condition in package fields that Editor reads directly. Only value and display
 * change after construction, through setValue.
 */
package jet.web.dhtml.scene.filter;

import java.util.Hashtable;

// One condition of an Editor: column, operator id (0: none), value; joined to the one before by and/or.
public class Condition
{
	// SQL symbols of the operator ids 4 to 9
	static final String[] OPS = {"=", ">", ">=", "<", "<=", "!="};

	final String column;
	final int operator;
	final String inputFormat;
	final boolean and;
	String value;
	String display;

	Condition(String column, int operator, String value, String display, String inputFormat, boolean and)
	{
		this.column = column;
		this.operator = operator;
		this.value = value;
		this.display = display;
		this.inputFormat = inputFormat;
		this.and = and;
	}

	public String getColumn()
	{
		return column;
	}

	public String getColumnInputFormat()
	{
		return inputFormat;
	}

	/**
	 * The operator id as decimal text, e.g. 6 gives "6".
	 */
	public String get_operate_typeStr()
	{
		return String.valueOf(operator);
	}

	public void setValue(String value, String display)
	{
		this.value = value;
		this.display = display;
	}

	/**
	 * Complete needs a column, a non-zero operator and a non-empty value; e.g. column AGE,
	 * operator 5 and value "" is incomplete.
	 */
	boolean isComplete()
	{
		return column != null && operator != 0 && value != null && value.length() > 0;
	}

	/**
	 * Nulls become "" so every key is present, and the and flag is written as "and" or "or".
	 */
	Hashtable toHashtable()
	{
		Hashtable h = new Hashtable();
		h.put("column", column == null ? "" : column);
		h.put("operator", get_operate_typeStr());
		h.put("value", value == null ? "" : value);
		h.put("display", display == null ? "" : display);
		h.put("logic", and ? "and" : "or");
		return h;
	}
}
