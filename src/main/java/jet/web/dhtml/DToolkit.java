package jet.web.dhtml;

import java.io.File;

import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;

public class DToolkit
{
	// Deletes a file, or a folder with all it holds.
	public static boolean deleteFile(String path)
	{
		return path != null && delete(new File(path));
	}

	private static boolean delete(File f)
	{
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		return f.delete();
	}

	// The setting of that key (the same for every session).
	public static String getPreferenceValue(String sessionId, String key)
	{
		return DHTMLService.getInstance().getSettings().getProperty(key);
	}

	// The inst name of the sub-report template that holds the object; null in the main report.
	public static String getSubReportKey(DHTMLRptSheet sheet, JRObjectResult obj)
	{
		if (obj == null || !(obj.getTemplate() instanceof JetRptObject))
			return null;
		JetRptObject p = ((JetRptObject) obj.getTemplate()).getParent();
		while (p != null && !(p instanceof JetRptReport))
			p = p.getParent();
		if (p == null)
			return null;
		for (JetRptObject q = p.getParent(); q != null; q = q.getParent())
			if (q instanceof JetRptReport)
				return p.getInstName();
		return null;
	}

	// The same, for the object of that id in the sheet's last export.
	public static String getSubReportKey(DHTMLRptSheet sheet, String dsId)
	{
		if (sheet == null || dsId == null || sheet.getRuntimeInfo() == null)
			return null;
		return getSubReportKey(sheet, sheet.getRuntimeInfo().getDSObject(dsId));
	}
}
