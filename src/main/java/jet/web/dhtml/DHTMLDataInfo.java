package jet.web.dhtml;

import java.util.Locale;

import jet.connect.DbValue;
import jet.report.JetRptDBField;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.webreport.service.DataKit;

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

	// The Format of the DB field bound to that column; "" when none.
	public String getDisplayPattern(String sessionId, String rptSetId, String rptId, String subKey, String instName,
			String column, boolean isBL, Locale locale)
	{
		JetRptDBField f = DataKit.getJetRptDBField(ds(), rptSetId, rptId, subKey, instName, null, column, isBL);
		Object fmt = f == null ? null : f.getProperty("Format");
		return fmt == null ? "" : fmt.toString();
	}

	public String getInputPattern(String sessionId, String rptSetId, String rptId, String subKey, String instName,
			String column, boolean isBL, Locale locale)
	{
		return getDisplayPattern(sessionId, rptSetId, rptId, subKey, instName, column, isBL, locale);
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
					return DbValue.parse(names[i].getSqlType(), realValue).format(format, locale == null ? Locale.getDefault() : locale);
		}
		catch (Exception e)
		{
		}
		return realValue;
	}
}
