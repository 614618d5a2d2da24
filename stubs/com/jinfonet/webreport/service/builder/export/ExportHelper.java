// Stand-in for the page renderer's helpers.
package com.jinfonet.webreport.service.builder.export;

import jet.datastream.DSSection;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;

public class ExportHelper
{
	public static boolean notEmpty(String s)
	{
		return s != null && s.trim().length() > 0;
	}

	public static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// " key=\"value\"" with the value HTML-escaped
	public static String wrapKeyValuePair(String key, String value, String sep)
	{
		return " " + key + sep + "\"" + escape(value) + "\"";
	}

	public static boolean hasGroup(DSSection sec)
	{
		JRObjectTemplate t = sec == null ? null : sec.getTemplate();
		return t instanceof JetRptGroupHeaderPanel || t instanceof JetRptGroupFooterPanel;
	}

	public static boolean isRootGroup(DSSection sec)
	{
		return hasGroup(sec) && Boolean.TRUE.equals(((JetRptObject) sec.getTemplate()).getProperty("RootGroup"));
	}
}
