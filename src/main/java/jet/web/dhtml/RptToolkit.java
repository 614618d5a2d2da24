package jet.web.dhtml;

import java.util.Collection;
import java.util.Map;

import jet.datastream.JRObjectResult;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;

public class RptToolkit
{
	// The link of the object's template; a root area that uses the default takes its based area's.
	private static JetLink link(JRObjectResult obj)
	{
		if (obj == null || !(obj.getTemplate() instanceof JetRptObject))
			return null;
		JetRptObject t = (JetRptObject) obj.getTemplate();
		if (t instanceof JetRptArea && t.getObjectType() == 41 && Boolean.TRUE.equals(t.getProperty("UseDefault")))
			return ((JetRptArea) t).getBasedArea().getLinkProperty();
		return t.getLinkProperty();
	}

	public static boolean hasLink(JRObjectResult obj)
	{
		return link(obj) != null;
	}

	// The link's target window as a short name: self, blank, parent or top.
	public static String getLinkTarget(JRObjectResult obj, boolean popup)
	{
		JetLink l = link(obj);
		String t = l == null ? null : l.getTarget();
		if (t == null || t.length() == 0)
			return popup ? "blank" : "self";
		return t.startsWith("_") ? t.substring(1) : t;
	}

	public static String getGoToDetailTarget(JRObjectResult obj, boolean popup)
	{
		return popup ? "blank" : "self";
	}

	// The link opens this same report.
	public static boolean isLinkSelf(DHTMLRptSet set, JetLink link, String rptName)
	{
		return link != null && link.linkReport() && link.getReport().equals(rptName);
	}

	// The nearest ancestor whose class name ends with one of the kinds.
	public static JetRptObject getCrosstabLevelComponentBySubObject(JetRptObject obj, String[] kinds)
	{
		for (JetRptObject p = obj == null ? null : obj.getParent(); p != null; p = p.getParent())
			for (int i = 0; i < kinds.length; i++)
				if (p.getClass().getName().endsWith(kinds[i]))
					return p;
		return null;
	}

	public static boolean isHDS(JetRptObject obj)
	{
		return Boolean.TRUE.equals(obj.getProperty("HDS"));
	}

	// The nearest enclosing group header or footer panel.
	public static JetRptObject getGroupByAreaLink(JetRptObject obj)
	{
		for (JetRptObject p = obj == null ? null : obj.getParent(); p != null; p = p.getParent())
			if (p instanceof JetRptGroupHeaderPanel || p instanceof JetRptGroupFooterPanel)
				return p;
		return null;
	}

	private static Object componentProperty(DesignService ds, String r, String rptName, String subKey, String instName, String prop)
	{
		JetRptObject c = ds.findComponent(r, rptName, subKey, instName);
		return c == null ? null : c.getProperty(prop);
	}

	// The column is filtered in the component, so its filter can be cleared.
	public static boolean checkCanFilterClear(DesignService ds, String s, String r, String rptName, String subKey, String instName, String col)
	{
		Object cols = componentProperty(ds, r, rptName, subKey, instName, "FilterColumns");
		return cols instanceof Collection && ((Collection) cols).contains(col);
	}

	// 0 ascending, 1 descending, 2 unsorted.
	public static int getSortColState(DesignService ds, String s, String r, String rptName, String subKey, String instName, String col)
	{
		Object cols = componentProperty(ds, r, rptName, subKey, instName, "SortColumns");
		Object asc = cols instanceof Map ? ((Map) cols).get(col) : null;
		return asc == null ? 2 : Boolean.TRUE.equals(asc) ? 0 : 1;
	}

	// The id of the dataset the component uses (its Dataset property), or null.
	public static String getDatasetIdByComName(DesignService ds, String r, String rptName, String subKey, String instName)
	{
		Object d = componentProperty(ds, r, rptName, subKey, instName, "Dataset");
		return d == null ? null : d.toString();
	}
}
