// Stand-in for the page renderer: writes a run page as nested HTML elements, asking the runtime
// info for ids, classes, link tags, images and the sort and filter icons; marks an evaluation copy.
package com.jinfonet.webreport.service.builder.export;

import jet.JDException;
import jet.datastream.DSArea;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.util.Propertiable;

public class PageExporter
{
	public static String export(DSPage page, RuntimeInfo info)
	{
		info.putDSObject(page);
		info.putDSTemplate((JetRptObject) page.getTemplate());
		StringBuffer b = new StringBuffer(4096);
		Object grid = info.get("gridImage");
		b.append("<div style=\"position:relative");
		if (grid != null)
			b.append(";background-image:url(").append(ExportHelper.escape(grid.toString())).append(')');
		b.append('"');
		write(b, page, info);
		// an evaluation copy carries a visible mark over the page
		if (Boolean.TRUE.equals(info.get("isEval")))
			b.insert(b.length() - "</div>".length(), "<div class=\"jet_eval\" style=\"position:absolute;left:0;top:0;z-index:200;"
				+ "color:#FF0000;font:bold 24px sans-serif;opacity:0.6;pointer-events:none\">Evaluation copy</div>");
		return b.toString();
	}

	private static void open(StringBuffer b, JRObjectResult o, RuntimeInfo info)
	{
		b.append(" dsid=\"").append(info.getDSId(o)).append("\" class=\"").append(ExportHelper.escape(info.getCssName(o))).append("\">");
	}

	// a container's (or other object's) attributes, content and closing tag, after its "<div"
	private static void write(StringBuffer b, JRObjectResult o, RuntimeInfo info)
	{
		open(b, o, info);
		if (o.getTemplate() instanceof JetRptMap)
			areas(b, (DSContainer) o, info);
		else if (o instanceof DSContainer)
			for (Object c : ((DSContainer) o).getChildren())
			{
				int start = b.length();
				if (c instanceof DSField)
					field(b, (DSField) c, info);
				else if (c instanceof DSPicture)
				{
					info.buildPictureHeaderTag(b, (DSPicture) c);
					picture(b, (DSPicture) c, info);
				}
				else if (c instanceof JRObjectResult)
				{
					b.append("<div");
					write(b, (JRObjectResult) c, info);
					continue;
				}
				else
					continue;
				b.append(b.indexOf("<a", start) == start ? "</a>" : "</div>");
			}
		b.append("</div>");
	}

	private static void field(StringBuffer b, DSField f, RuntimeInfo info)
	{
		info.buildRenderHeaderTag(b, f);
		open(b, f, info);
		b.append(ExportHelper.escape(f.getText()));
		JetRptObject t = (JetRptObject) f.getTemplate();
		Object sort = t.getProperty("SortColumn"), filter = t.getProperty("FilterColumn");
		if (sort == null && filter == null)
			return;
		info.setBorderWidthArray(new int[] { 0, 0, 0, 0 });
		int w = num(t, "Width"), h = num(t, "Height");
		if (sort != null)
			b.append(info.buildSortableImg(f, sort.toString(), w, h, filter != null));
		if (filter != null)
			b.append(info.buildFilterableImg(f, filter.toString(), 0, 0, w, h));
	}

	private static void picture(StringBuffer b, DSPicture p, RuntimeInfo info)
	{
		open(b, p, info);
		if (p.getImage() == null)
			return;
		String id = info.getDSId(p);
		try
		{
			b.append("<img src=\"").append(ExportHelper.escape(info.buildDynamicSrc(p.getImage()))).append('"');
		}
		catch (JDException e)
		{
			throw new IllegalStateException(e);
		}
		if (p.getChildren().isEmpty())
		{
			b.append(" border=\"0\">");
			return;
		}
		b.append(" border=\"0\" usemap=\"#m").append(id).append("\">");
		areas(b, p, info);
	}

	// the image map of a picture's or a map's areas
	private static void areas(StringBuffer b, DSContainer p, RuntimeInfo info)
	{
		b.append("<map name=\"m").append(info.getDSId(p)).append("\">");
		RenderBuffer rb = new RenderBuffer(256);
		for (Object c : p.getChildren())
			if (c instanceof DSArea)
			{
				DSArea a = (DSArea) c;
				info.buildAreaHeaderTag(rb, a);
				rb.appendE("dsid", info.getDSId(a));
				Propertiable coords = a.getPropertyByName("Coords");
				if (coords != null && coords.getObject() != null)
					rb.appendE("coords", coords.getObject());
				rb.append(">");
			}
		b.append(rb).append("</map>");
	}

	private static int num(JetRptObject t, String name)
	{
		Object v = t.getProperty(name);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}
}
