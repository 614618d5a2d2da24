/*
 * Builds a report set in memory, opens it through the DHTML service under a fixed session id, and
 * writes two files: an HTML viewer page and the CSS the writer publishes for the report. The page
 * is made from the writer's header, connect frame and report browser. The order matters.
 * openReportSet must register the set before getDHTMLWriter and publishCss can look it up by
 * session id and report set id. salesReportSet supplies a grouped table, a field that links to
 * another report, a picture drawn in memory and one parameter.
 */
package example;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.report.JetLink;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptPicture;
import jet.report.table.JetRptNewTable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLWriter;

/**
 * Plays the servlet layer: builds a small report set in the engine stand-in, opens it and writes
 * the viewer page (no-frame mode) and the report's CSS into the folder given as the argument.
 */
public class ViewerExample
{
	public static void main(String[] args) throws Exception
	{
		// With no argument the files go to target/example, relative to the working directory.
		// mkdirs only returns false when the folder already exists, so the run goes on.
		File dir = new File(args.length > 0 ? args[0] : "target/example");
		dir.mkdirs();

		JetRptReportSet set = salesReportSet();
		// openReportSet takes jrs.catalog as the catalog name. Because jrs.file is absent, it
		// takes jrs.report as the report set name.
		Hashtable runProps = new Hashtable();
		runProps.put("jrs.catalog", "demo/Sales.cat");
		runProps.put("jrs.report", "demo/Sales.cls");
		DHTMLService service = DHTMLService.getInstance();
		String sessionId = "session1";
		DHTMLRptSet rptSet = service.openReportSet(sessionId, Locale.US, runProps, set);
		DHTMLWriter writer = service.getDHTMLWriter(sessionId, rptSet.getRptSetId());

		File html = new File(dir, "viewer.html");
		Writer out = new OutputStreamWriter(new FileOutputStream(html), "UTF-8");
		out.write("<html><head>");
		// true asks for script tags around the header's script part. The null last argument means
		// no skin CSS.
		out.write(writer.writeHeader("Sales", true, new String[] {"dhtml.js"}, new String[] {"dhtml.css"}, null));
		out.write("</head><body>");
		out.write(writer.getConnectFrame("Sales"));
		// The report browser sits at left 0 and top 0, fills the page and is displayed, with no
		// background or position given.
		out.write(writer.getReportBrowser("Sales", 0, 0, "100%", "100%", true, null, null));
		out.write("</body></html>");
		out.close();

		File css = new File(dir, "report.css");
		FileOutputStream cssOut = new FileOutputStream(css);
		// publishCss returns bytes, which are written to the file as they are.
		cssOut.write(writer.publishCss(sessionId, rptSet.getRptSetId(), "Sales"));
		cssOut.close();

		System.out.println(html.getPath());
		System.out.println(css.getPath());
	}

	/** The example's report set: the report Sales, linked to Orders, with one String parameter. */
	public static JetRptReportSet salesReportSet()
	{
		JetRptReportSet set = new JetRptReportSet("Sales");
		// set.add returns the report it added, so the later calls build on it. Orders gets no
		// content here; it is only the target of Customer1's link.
		JetRptReport report = set.add(new JetRptReport("Sales"));
		set.add(new JetRptReport("Orders"));
		JetRptNewTable table = report.add(new JetRptNewTable("Table1"));
		JetRptGroupHeaderPanel header = table.add(new JetRptGroupHeaderPanel("GroupHeader1"));
		// setProperty returns the object, which lets the calls chain.
		header.setProperty("GroupBy", "Region").setProperty("GroupValue", "East");
		header.add(new JetRptDBField("Region1", "Region", "East")).setProperty("Foreground", "#000080");
		header.add(new JetRptDBField("Customer1", "Customer", "Acme Corp"))
			.setLinkProperty(new JetLink("Orders", null, "blank")).setProperty("FontSize", "12pt");
		// A 16 by 16 orange square, drawn in memory, is the logo image. dispose releases the
		// graphics context once drawing is done.
		BufferedImage logo = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = logo.createGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		report.add(new JetRptPicture("Logo", logo));
		ParamDesc region = new ParamDesc("Region", Types.VARCHAR);
		region.setPrompt("Choose a region");
		// The parameter offers East and West as choices, and its value is set to East.
		region.setValueList(Arrays.asList(new DbValue(Types.VARCHAR, "East"), new DbValue(Types.VARCHAR, "West")));
		region.setValue(new DbValue(Types.VARCHAR, "East"));
		report.parameters.add(region);

		return set;
	}
}
