package jet.webreport.service;

import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.DesignService;

public class DataKit
{
	// true when some component of the set is based on business logic
	public static Boolean hasBusinessLogic(DesignService ds, String rptSetId)
	{
		for (Object o : ds.getReportSet(rptSetId).getChildren())
			if (o instanceof JetRptReport && containsBusinessLogic(ds, rptSetId, ((JetRptReport) o).getInstName(), null, (JetRptReport) o))
				return Boolean.TRUE;
		return Boolean.FALSE;
	}

	private static boolean containsBusinessLogic(DesignService ds, String r, String rpt, String subKey, JetRptDataContainer c)
	{
		for (Object o : c.getChildren())
		{
			JetRptObject t = (JetRptObject) o;
			if (t instanceof JetRptReport)
			{
				if (containsBusinessLogic(ds, r, rpt, t.getInstName(), (JetRptReport) t))
					return true;
				continue;
			}
			try
			{
				if (ds.isBaseOnBusinessLogic(r, rpt, subKey, t.getInstName()))
					return true;
			}
			catch (Exception e)
			{
			}
			if (t instanceof JetRptDataContainer && containsBusinessLogic(ds, r, rpt, subKey, (JetRptDataContainer) t))
				return true;
		}
		return false;
	}

	// the report, or its sub-report of that key
	public static JetRptReport getJetRptReport(DesignService ds, String rptSetId, String rptId, String subKey)
	{
		return ds.getReport(rptSetId, rptId, subKey);
	}

	// the DB field of that column (ignoring case) in the dataset component when found, else in the whole report
	public static JetRptDBField getJetRptDBField(DesignService ds, String rptSetId, String rptId, String subKey, String dataset, JetRptReport report,
			String column, boolean isBL)
	{
		if (report == null)
			report = getJetRptReport(ds, rptSetId, rptId, subKey);
		if (report == null || column == null)
			return null;
		JetRptObject root = dataset == null ? null : find(report, dataset, null);
		return (JetRptDBField) find(root == null ? report : root, null, column);
	}

	// the first object (sub-reports skipped) with that inst name, or with col set: the DB field of that column
	private static JetRptObject find(JetRptObject o, String name, String col)
	{
		if (col == null ? name.equals(o.getInstName()) : o instanceof JetRptDBField && col.equalsIgnoreCase(((JetRptDBField) o).getColumnName()))
			return o;
		if (o instanceof JetRptDataContainer)
			for (Object c : ((JetRptDataContainer) o).getChildren())
				if (!(c instanceof JetRptReport))
				{
					JetRptObject f = find((JetRptObject) c, name, col);
					if (f != null)
						return f;
				}
		return null;
	}
}
