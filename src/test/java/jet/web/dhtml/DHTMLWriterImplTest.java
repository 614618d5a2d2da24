/*
 * Exercises DHTMLWriter output for the header, connect frame, report browser, export, CSS, table
 * of contents and data trees. Each test opens its own sales report set through TestKit and checks
 * fragments of the HTML, XML or bytes returned. Several tests set isNoFrame to false partway
 * through to compare the frameless and framed variants.
 */
package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;
import java.util.Arrays;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.report.JetRptField;
import jet.rptengine.JCommunicator;
import jet.rptservice.design.DisplayName;

import org.junit.Test;

import example.ViewerExample;

// The viewer page jobs of DHTMLWriterImpl, as the server calls them.
public class DHTMLWriterImplTest
{
	/**
	 * One shared service; tests keep apart by using a distinct session id each.
	 */
	static final DHTMLService SVC = DHTMLService.getInstance();

	static DHTMLWriter writer(DHTMLRptSet set)
	{
		// The writer is looked up afresh on each call, so changes made to the set, such as
		// isNoFrame, are seen on the next call.
		return SVC.getDHTMLWriter(set.getSessionId(), set.getRptSetId());
	}

	@Test
	public void writeHeader() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-h<1>", ViewerExample.salesReportSet());
		String r = set.getRptSetId();
		// The skin, the hidden user-info bar, the refresh interval and the locked sheet each show
		// up in the header script or links checked below.
		set.setSkinName("blue");
		set.setComponentVisible("component_UserInfoBar", false);
		set.autoRefreshInterval = 30;
		SVC.getDHTMLRptSheet(set.getSessionId(), r, "Sales").setLocked(true);
		String h = writer(set).writeHeader("Sales", true, new String[] { "a.js" }, new String[] { "a.css" }, null);
		assertTrue(h.contains("<script language=\"javascript\">\r\nvar DHTMLConstant =\r\n{\r\n\tDHTMLJSPPATH : \"/dhtml/jsp/\",\r\n"
				+ "\tDHTMLIMGPATH : \"/dhtml/skin/blue/images/\",\r\n\tDHTMLCSSPATH : \"/dhtml/css/\",\r\n\tDHTMLJSPATH : \"/dhtml/js/\",\r\n"
				+ "\tDHTMLURL:\"/dhtml?sessionid=i4-h\\u003c1\\u003e&rptsetid=" + r + "&rptname=Sales\""));
		assertTrue(h.contains("UserInfoBar : false,\r\n\tMainMenu : true,"));
		assertTrue(h.contains("isScreenLocked = true;") && h.contains("autoRefreshInterval = 30;"));
		assertTrue(h.contains("<link href=\"/dhtml/css/a.css\" rel=\"stylesheet\""));
		assertTrue(h.contains("<link href=\"/dhtml/skin/blue/skin.css\" id=\"jro_SkinCss\""));
		assertTrue(h.contains("<script language=\"javascript\" src=\"/dhtml/js/a.js\"></script>"));
		set.isNoFrame = false;
		// With frames, the header carries no script blocks at all, not even the DHTMLConstant one.
		assertFalse(writer(set).writeHeader("Sales", true, null, null, null).contains("<script"));
	}

	@Test
	public void getConnectFrame() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-c", ViewerExample.salesReportSet());
		String f = writer(set).getConnectFrame("Sales");
		// Frameless mode writes a plain div and no form.
		assertTrue(f.contains("<div name=\"jro_connect\" id=\"jro_connect\"") && !f.contains("<form"));
		set.isNoFrame = false;
		// A quote in the report name must come out as &quot; in the hidden input's value.
		f = writer(set).getConnectFrame("a\"b");
		assertTrue(f.contains("<form action=\"/dhtml\" method=\"POST\" target=\"jro_connect\""));
		assertTrue(f.contains("name=\"rptsetid\" id=\"jro_rptsetid\" value=\"" + set.getRptSetId() + "\""));
		assertTrue(f.contains("name=\"rptname\" id=\"jro_rptname\" value=\"a&quot;b\""));
		assertTrue(f.contains("<iframe name=\"jro_connect\""));
	}

	@Test
	public void getReportBrowser() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-b", ViewerExample.salesReportSet());
		String b = writer(set).getReportBrowser("Sales", 0, 0, "100%", "100%", true, null, null);
		assertTrue(b.contains("id=\"jro_div_report\" onContextmenu=\"showShortcutMenu(event,11);return false;\">"));
		assertTrue(b.contains("<DIV id=dragBarV") && b.contains(">Acme Corp</a>"));
		String lower = b.toLowerCase();
		// Splitting with -1 keeps trailing empties, so equal piece counts mean equal numbers of
		// opening and closing div tags, compared case-insensitively.
		assertEquals(lower.split("<div", -1).length, lower.split("</div>", -1).length);
		set.setFeatureEnabled("feature_PopupMenu", false);
		b = writer(set).getReportBrowser("Sales", 0, 0, "100%", "100%", true, null, null);
		// With the popup menu feature off, the context-menu handler only cancels the event.
		assertTrue(b.contains("onContextmenu=\"return false;\">"));
		set.isNoFrame = false;
		b = writer(set).getReportBrowser("a&b", 0, 0, "100%", "100%", true, null, null);
		// In framed mode the name goes URL-encoded into the frame src (& becomes %26) and the drag
		// bars are left out.
		assertTrue(b.contains("rpt_frame.jsp?sessionid=i4-b&rptsetid=" + set.getRptSetId() + "&rptname=a%26b\"") && !b.contains("dragBar"));
	}

	@Test
	public void exportReport() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-e", ViewerExample.salesReportSet());
		String r = set.getRptSetId();
		// Adds a second page with its own field and makes it current; the export must then hold
		// that page's text and not East from the first page.
		JCommunicator c = (JCommunicator) SVC.ds.getCommunicator(r, "Sales");
		DSPage page = new DSPage(SVC.ds.getReport(r, "Sales", null));
		page.add(new DSField(new JetRptField("F2", "x"), "Page two"));
		c.addPage(page);
		c.setCurrentPage(1);
		String html = TestKit.export(set, "Sales");
		assertTrue(html.contains("dsid=\"s" + r + "_d") && html.contains(">Page two</div>") && !html.contains("East"));
		// The output ends with the evaluation notice as its last div.
		assertTrue(html.endsWith(">Evaluation copy</div></div>"));
		// A sheet added without a loaded report exports as an empty byte array.
		set.addDHTMLRptSheet("Nope");
		assertEquals(0, writer(set).exportReport("i4-e", r, "Nope").length);
	}

	@Test
	public void publishCss() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-s", ViewerExample.salesReportSet());
		String s = set.getSessionId(), r = set.getRptSetId();
		TestKit.export(set, "Sales");
		String css = new String(writer(set).publishCss(s, r, "Sales"), "UTF-8");
		assertTrue(css.contains("{color:#000080;}") && css.contains("{font-size:12pt;}"));
		// A font face of over 210 KB of spaces between a and b: with browser type 1 the CSS stays
		// longer than the gap, while type 0 collapses the run to one space and stays under 200
		// characters.
		char[] gap = new char[210 * 1024];
		Arrays.fill(gap, ' ');
		SVC.ds.findComponent(r, "Sales", null, "Region1").setProperty("FontFace", "a" + new String(gap) + "b");
		TestKit.export(set, "Sales");
		DHTMLRptSheet sheet = SVC.getDHTMLRptSheet(s, r, "Sales");
		sheet.setBrowserType(1);
		assertTrue(writer(set).publishCss(s, r, "Sales").length > gap.length);
		sheet.setBrowserType(0);
		css = new String(writer(set).publishCss(s, r, "Sales"), "UTF-8");
		assertTrue(css.length() < 200 && css.contains("font-family:a b}"));
		// An unknown report name gives an empty array.
		assertEquals(0, writer(set).publishCss(s, r, "Nope").length);
	}

	@Test
	public void buildTOC() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-t", ViewerExample.salesReportSet());
		String r = set.getRptSetId();
		DHTMLWriter w = writer(set);
		// The TOC XML carries a delayed-load URL whose query separators are escaped as &amp;, and
		// one node per group header labelled with group name and value.
		String toc = new String(w.buildTOC("i4-t", r, "Sales", null, null, null, null, 1), "UTF-8");
		assertTrue(toc.contains("delay.url=\"/dhtml/jsp/builddso.jsp?type=10&amp;sessionid=i4-t&amp;rptsetid=" + r + "&amp;rptname=Sales&amp;time="));
		assertTrue(toc.contains("<node text=\"Region: East\" group=\"Region\" page=\"1\"/>"));
		set.setFeatureEnabled("feature_showgroupbyname", false);
		// With group names hidden, the label is the value alone; the filter "region" matches
		// Region regardless of case, while Customer matches no header.
		assertTrue(new String(w.buildTOC("i4-t", r, "Sales", "region", null, null, null, 1), "UTF-8").contains("<node text=\"East\""));
		assertFalse(new String(w.buildTOC("i4-t", r, "Sales", "Customer", null, null, null, 1), "UTF-8").contains("<node"));
	}

	@Test
	public void dataTrees() throws Exception
	{
		DHTMLRptSet set = TestKit.open("i4-d", ViewerExample.salesReportSet());
		String r = set.getRptSetId();
		// Total is marked as a business-logic column of view Orders, so it lands in an Orders
		// folder, while Region stays at the root labelled Area. Types 12 and 3 are the
		// java.sql.Types codes of VARCHAR and DECIMAL.
		DisplayName total = new DisplayName("Total", "Total", Types.DECIMAL);
		total.setBl("Orders.Total");
		total.setNode("Orders");
		SVC.ds.findComponent(r, "Sales", null, "Table1").setProperty("getColNamesForConditionFormat",
				new DisplayName[] { new DisplayName("Region", "Area", Types.VARCHAR), total });
		String col = "<node text=\"Area\" name=\"Region\" type=\"12\"/>"
				+ "<node text=\"Orders\" folder=\"true\"><node text=\"Total\" name=\"Total\" type=\"3\"/></node>";
		DHTMLWriter w = writer(set);
		// The two calls differ in their other arguments and yield opposite detail.hide and
		// handle.hide values, while the column nodes stay the same.
		String x = new String(w.writeBusinessCubeTree(r, "Sales", "Table1", null, false, null, null), "UTF-8");
		assertTrue(x.contains(col) && x.contains("detail.hide=\"1\" handle.hide=\"0\""));
		x = new String(w.writeBusinessCubeTree(r, "Orders", "Table1", "Sales", true, null, "false"), "UTF-8");
		assertTrue(x.contains(col) && x.contains("detail.hide=\"0\" handle.hide=\"1\""));
		// The component-tree writers return the same column nodes, whether looked up by report
		// name or by instance name.
		assertTrue(w.writeDSTreeofComponent("i4-d", r, "Sales", "Table1").contains(col));
		assertTrue(w.writeDSTreeofComponentByInstanceName("i4-d", r, "Sales", "Table1").contains(col));
	}
}
