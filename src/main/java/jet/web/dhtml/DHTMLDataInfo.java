package jet.web.dhtml;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jet.connect.DbValue;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;

// Facts about the data of a report's components, for the condition format editor.
public class DHTMLDataInfo
{
	private static DesignService ds()
	{
		return DHTMLService.getInstance().ds;
	}

	// Rows {condition format column, display name} of the component's columns; null when none.
	public String[][] getColNamesForConditionFormat(String rptSetId, String rptId, String subKey, String instName) throws JRScheduleException
	{
		DisplayName[] names = ds().getColNamesForConditionFormat(rptSetId, rptId, subKey, instName);
		if (names == null)
			return null;
		String[][] rows = new String[names.length][];
		for (int i = 0; i < names.length; i++)
			rows[i] = new String[] { DisplayNames.getConditionFormatColumn(names[i]), names[i].getDisplayName() };
		return rows;
	}

	// The Format of the DB field bound to that column (in the component, else in the report); "" when none.
	public String getDisplayPattern(String sessionId, String rptSetId, String rptId, String subKey, String instName,
			String column, boolean isBL, Locale locale)
	{
		JetRptDBField f = findField(ds().findComponent(rptSetId, rptId, subKey, instName), column);
		if (f == null)
			f = findField(ds().getReport(rptSetId, rptId, subKey), column);
		Object fmt = f == null ? null : f.getProperty("Format");
		return fmt == null ? "" : fmt.toString();
	}

	public String getInputPattern(String sessionId, String rptSetId, String rptId, String subKey, String instName,
			String column, boolean isBL, Locale locale)
	{
		return getDisplayPattern(sessionId, rptSetId, rptId, subKey, instName, column, isBL, locale);
	}

	private static JetRptDBField findField(JetRptObject o, String column)
	{
		if (o instanceof JetRptDBField && column != null && column.equalsIgnoreCase(((JetRptDBField) o).getColumnName()))
			return (JetRptDBField) o;
		if (o instanceof JetRptDataContainer)
			for (Object c : ((JetRptDataContainer) o).getChildren())
			{
				JetRptDBField f = findField((JetRptObject) c, column);
				if (f != null)
					return f;
			}
		return null;
	}

	// The real value formatted by the format, as a value of the column's SQL type; the real
	// value itself when the column is unknown or the value does not parse.
	public String getDisplayValueByReal(String sessionId, String rptSetId, String rptId, String subKey, String comp,
			String column, String format, String realValue, Locale locale, boolean isBL)
	{
		try
		{
			DisplayName[] names = ds().getColNamesForConditionFormat(rptSetId, rptId, subKey, comp);
			for (int i = 0; names != null && i < names.length; i++)
				if (DisplayNames.getConditionFormatColumn(names[i]).equals(column))
					return format(DbValue.parse(names[i].getSqlType(), realValue).getObject(), format, locale);
		}
		catch (Exception e)
		{
		}
		return realValue;
	}

	private static String format(Object v, String fmt, Locale locale)
	{
		if (locale == null)
			locale = Locale.getDefault();
		if (v == null)
			return "";
		if (fmt != null && fmt.length() > 0)
		{
			if (v instanceof Date)
				return new SimpleDateFormat(fmt, locale).format((Date) v);
			if (v instanceof Number)
				return new DecimalFormat(fmt, DecimalFormatSymbols.getInstance(locale)).format(v);
		}
		return v.toString();
	}
}
