package jet.web.dhtml.scene.bcfilter;

import java.sql.Types;

public class BCFilterScene
{
	// The input format of a column of that SQL type: dates, times, timestamps and numbers; "" for text and others.
	public static String getDefaultInputFormat(int sqlType)
	{
		switch(sqlType)
		{
		case Types.DATE: return "yyyy-MM-dd";
		case Types.TIME: return "HH:mm:ss";
		case Types.TIMESTAMP: return "yyyy-MM-dd HH:mm:ss";
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: return "#";
		case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return "#.##########";
		default: return "";
		}
	}
}
