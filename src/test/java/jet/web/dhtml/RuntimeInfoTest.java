/*
 * Checks that exporting a report set to DHTML writes HTML whose ids, classes, link, drill, sort
 * and filter tags, image files and grid images agree with what ExportRuntimeInfo answers
 * afterwards. Each test first builds report R with report(), beside a second report named Other.
 * It then calls export, which opens the set once through TestKit.open and keeps it in set. Later
 * exports in the same test reuse that set, along with any feature or grid change made to it.
 * info() and ds() read the runtime info of sheet R, so they only work after an export.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;
import java.util.regex.*;

import javax.imageio.ImageIO;

import org.junit.Test;

import jet.datastream.*;
import jet.formula.ParamDesc;
import jet.report.*;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.table.*;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;

public class RuntimeInfoTest
{
	/**
	 * A 4 by 4 image shared by every picture the tests add; the checks only need a picture to have
	 * an image to write.
	 */
	private static final BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
	/**
	 * Opened by the first export and then reused, so settings changed on it apply to every later
	 * export in the same test.
	 */
	private DHTMLRptSet set;
	private JetRptReport rpt;

	/**
	 * Adds R and a second report, Other, to a new set named after the test, so links and detail
	 * reports have a target outside R.
	 */
	private JetRptReport report(String name)
	{
		JetRptReportSet rs = new JetRptReportSet(name);
		rpt = rs.add(new JetRptReport("R"));
		rs.add(new JetRptReport("Other"));
		return rpt;
	}

	/**
	 * report() must have run first, since the set is opened from rpt's parent; a null params map
	 * exports without portlet settings.
	 */
	private String export(String sid, Map params) throws Exception
	{
		// Only the first call opens the set, so its sid is the one the set is registered under.
		if (set == null)
			set = TestKit.open(sid, (JetRptReportSet) rpt.getParent());
		return new String(DHTMLService.getInstance().getDHTMLWriter(sid, set.getRptSetId())
			.exportReport(sid, set.getRptSetId(), "R", params), "UTF-8");
	}

	/**
	 * The sheet's runtime info is filled by export, so calling this first fails on a null set.
	 */
	private ExportRuntimeInfo info()
	{
		return set.getDHTMLRptSheet("R").getRuntimeInfo();
	}

	// the text of the object written just after the given start tag
	private static void tag(String html, String start, String text)
	{
		// The start text, any further attributes up to '>', then exactly the given text and '<';
		// for example "<div noWrap" and "self" match <div noWrap dsid="…" class="…">self<, and an
		// empty text needs the next tag, such as <img, right after '>'.
		assertTrue(html, Pattern.compile(Pattern.quote(start) + "[^>]*>" + Pattern.quote(text) + "<").matcher(html).find());
	}

	private static void has(String html, String s)
	{
		assertTrue(html, html.contains(s));
	}

	@Test
	public void eachObjectAndTemplateHasItsOwnIdAndClass() throws Exception
	{
		JetRptDetailPanel d = report("ids").add(new JetRptDetailPanel("D"));
		d.add(new JetRptField("A", "a"));
		JetRptField b = d.add(new JetRptField("B", "b"));
		b.setProperty("ExternalCSSClassValue", "mine");
		String html = export("i5-ids", null);
		ExportRuntimeInfo info = info();
		// Each object's opening writes its dsid and then its class, so one match is one written
		// object.
		Matcher m = Pattern.compile("dsid=\"([^\"]+)\" class=\"([^\"]+)\"").matcher(html);
		Set ids = new HashSet();
		while (m.find())
		{
			JRObjectResult o = info.getDSObject(m.group(1));
			assertEquals(m.group(1), info.getDSId(o));
			// The add fails on a repeated id, so each written object must carry its own id.
			assertTrue(ids.add(m.group(1)));
			JetRptObject t = (JetRptObject) o.getTemplate();
			// The class is the template's id, except for B, whose external CSS class replaces it.
			assertEquals(t == b ? "mine" : info.getDSTemplateID(t), m.group(2));
			assertSame(t, info.getDSTemplate(info.getDSTemplateID(t)));
		}
		// Four distinct ids are expected from the page and the objects added to this report.
		assertEquals(4, ids.size());
	}

	@Test
	public void linksAndDrillWriteTheirTags() throws Exception
	{
		JetRptGroupHeaderPanel g = report("links").add(new JetRptSectionObject("S")).add(new JetRptGroupHeaderPanel("G"));
		g.add(new JetRptDBField("Sum", "Amount", "sum")).setSummary(true);
		g.add(new JetRptPicture("PG", img)).setProperty("GotoDetail", true);
		JetRptMap gm = g.add(new JetRptMap("GM"));
		gm.setProperty("GroupBy", "Region").setProperty("GotoDetail", true);
		gm.add(new JetRptArea("A0", null));
		JetRptDetailPanel d = rpt.add(new JetRptDetailPanel("D"));
		d.add(new JetRptField("U", "u")).setLinkProperty(new JetLink(null, "www.example.com", null));
		d.add(new JetRptField("O", "o")).setLinkProperty(new JetLink("Other", null, null));
		d.add(new JetRptField("Self", "self")).setLinkProperty(new JetLink("R", null, null));
		d.add(new JetRptField("Det", "det")).setProperty("DetailReport", "Other");
		d.add(new JetRptField("Dr", "dr")).setProperty("DrillDownColumns", "Region");
		d.add(new JetRptPicture("PU", img)).setLinkProperty(new JetLink(null, "https://p.example.com", "blank"));
		d.add(new JetRptPicture("PO", img)).setLinkProperty(new JetLink("Other", null, null));
		JetRptMap m = d.add(new JetRptMap("M"));
		m.add(new JetRptArea("AU", null)).setLinkProperty(new JetLink(null, "www.area.com", null));
		m.add(new JetRptArea("AO", null)).setLinkProperty(new JetLink("Other", null, null));
		m.add(new JetRptArea("AD", null)).setProperty("DetailReport", "Other");
		String html = export("i5-links", null);
		// Goto-detail on the group header's summary field, picture and map area all write this
		// same anchor.
		String go = "href=\"#\" onclick=\"openDrilltodetail(event,104,'self');\"";
		tag(html, "<a noWrap " + go, "sum");
		// The picture has no text, so the tag is followed straight by its <img.
		tag(html, "<a noWrap " + go, "");
		has(html, "<area " + go + " dsid=");
		tag(html, "<a noWrap target=\"_self\" href=\"http://www.example.com\"", "u");
		tag(html, "<a noWrap onclick=\"openLinkReport(event);\" href=\"#\"", "o");
		// A link back to R itself writes no anchor, only the plain div.
		tag(html, "<div noWrap", "self");
		tag(html, "<a noWrap onclick=\"openDetailReport(event,false,'self');\" href=\"#\"", "det");
		tag(html, "<a noWrap href=\"#\" onclick=\"openDrilldown(event,44);\"", "dr");
		// A URL with a scheme is kept, and the target "blank" is written as _blank.
		tag(html, "<a noWrap href=\"https://p.example.com\" target=\"_blank\"", "");
		tag(html, "<a noWrap onclick=\"openLinkReport(event);\" href=\"#\"", "");
		has(html, "<area href=\"http://www.area.com\" target=\"_self\" dsid=");
		has(html, "<area onclick=\"openLinkReport(event);\" href=\"#\" dsid=");
		has(html, "<area onclick=\"openDetailReport(event,false,'self');\" href=\"#\" dsid=");

		// As a portlet, links post to the action URL or call the named function instead of the
		// plain scripts.
		Map p = new HashMap();
		p.put("jrd.param.portlet", "true");
		p.put("jrd.param.actionurl", "/act?a=1");
		p.put("jrd.param.function", "fn");
		p.put("jrd.param.namespace", "ns_");
		html = export("i5-links", p);
		// Field O's link carries its dsid, which must lead back to O in the runtime info.
		Matcher o = Pattern.compile("<a noWrap href=\"/act\\?a=1&amp;jrd.param.linktype=1&amp;dsid=([^&]+)&amp;_time=\\d+\"[^>]*>o<").matcher(html);
		assertTrue(o.find());
		assertEquals("O", info().getDSObject(o.group(1)).getTemplate().getInstName());
		has(html, "onclick=\"fn('/act?a=1&jrd.param.linktype=2&dsid=");
		has(html, "onclick=\"fn('/act?a=1&jrd.param.linktype=0&dsid=");
		has(html, "onclick=\"ns_DrillToAction('/act?a=1&jrd.param.linktype=4&dsid=");

		// The reused set now has drilling turned off, so the drill field is written without its
		// anchor.
		set.htEnableFeatures.put("feature_Drill", false);
		tag(export("i5-links", null), "<div noWrap", "dr");
	}

	@Test
	public void sortAndFilterIconsFollowTheComponent() throws Exception
	{
		// Column A is sorted ascending and B descending, and only A has an active filter.
		JetRptNewTable t = report("sort").add(new JetRptNewTable("T"));
		Map sort = new HashMap();
		sort.put("A", true);
		sort.put("B", false);
		t.setProperty("SortColumns", sort).setProperty("FilterColumns", Arrays.asList("A"));
		JetRptTableDetail d = t.add(new JetRptTableDetail("TD"));
		d.add(new JetRptField("FA", "fa")).setProperty("SortColumn", "A").setProperty("FilterColumn", "A");
		d.add(new JetRptField("FB", "fb")).setProperty("SortColumn", "B").setProperty("FilterColumn", "B");
		// Column C is in neither map, so its icon shows unsorted with order 0.
		d.add(new JetRptField("FC", "fc")).setProperty("SortColumn", "C");
		// A field outside the table gets no icons, even with both column properties.
		rpt.add(new JetRptDetailPanel("D")).add(new JetRptField("Out", "out")).setProperty("SortColumn", "A").setProperty("FilterColumn", "A");
		String html = export("i5-sort", null), act = "onclick=\"_submitAct([['op','96'],['inst_name','T'],['order','";
		String img = "cursor:pointer;\" src=\"/dhtml/skin/" + set.getSkinName() + "/images/", f = "onclick=\"fieldFilterable(this, [['op','95'],['inst_name','T'],['col','";
		// A field that also filters has its sort icon at left:-34px, while FC, which only sorts,
		// has it at left:-16px; the order is 1 for ascending, 2 for descending and 0 for unsorted.
		has(html, ">fa<img style=\"position:absolute; left:-34px; top:-8px; " + img + "sort_asc.gif\" alt=\"Ascending\" " + act + "1'],['col','A'],");
		has(html, "filter_on.gif\" alt=\"Active\" " + f + "A'],");
		has(html, "sort_desc.gif\" alt=\"Descending\" " + act + "2'],['col','B'],");
		has(html, "filter_off.gif\" alt=\"Inactive\" " + f + "B'],");
		has(html, ">fc<img style=\"position:absolute; left:-16px; top:-8px; " + img + "sort_none.gif\" alt=\"Click to Sort\" " + act + "0'],['col','C'],");
		has(html, ">out</div>");
	}

	@Test
	public void imagesGoToTheSheetFolder() throws Exception
	{
		report("img").add(new JetRptPicture("P", img));
		String html = export("i5-img", null);
		// Image files are written under the sheet's own path, which the src names are relative to.
		File dir = new File(set.getDHTMLRptSheet("R").getPath());
		Matcher m = Pattern.compile("<img src=\"/dhtml/([^?]+\\.jpg)\\?op=19&amp;").matcher(html);
		assertTrue(html, m.find() && new File(dir, m.group(1)).length() > 0);
		Map p = new HashMap();
		p.put("jrd.param.portlet", "true");
		p.put("jrd.param.getfileurl", "/get");
		// With a get-file URL, the src asks that URL for the file, with the session id as channel.
		m = Pattern.compile("<img src=\"/get\\?fileName=([^&]+)&amp;channel_id=i5-img\"").matcher(export("i5-img", p));
		assertTrue(m.find() && new File(dir, m.group(1)).length() > 0);
		set.setShowGrids(true);
		String g = grid(dir, ".gif", Color.DARK_GRAY);
		// Unchanged grid settings give the same file name again.
		assertEquals(g, grid(dir, ".gif", Color.DARK_GRAY));
		set.setGridColor(Color.RED);
		// The first argument is read before g is reassigned, so the old name is compared with the
		// grid of the new color.
		assertNotEquals(g, g = grid(dir, ".gif", Color.RED));
		set.getDHTMLRptSheet("R").setBrowserType(1);
		set.setGridSize(5);
		// With browser type 1 and size 5 the grid becomes a .png file with a new name.
		assertNotEquals(g, grid(dir, ".png", Color.RED));
	}

	// the grid image of a new export: its type, size and color
	private String grid(File dir, String type, Color c) throws Exception
	{
		// Exports with the set's own session id, since the set is already open.
		String html = export(set.getSessionId(), null);
		Matcher m = Pattern.compile("background-image:url\\(/dhtml/([^?]+)\\?").matcher(html);
		assertTrue(html, m.find() && m.group(1).endsWith(type));
		BufferedImage b = ImageIO.read(new File(dir, m.group(1)));
		assertEquals(set.getGridSize(), b.getWidth());
		// The grid's top-left pixel must have the grid color, and its width must equal the grid
		// size.
		assertEquals(c.getRGB(), b.getRGB(0, 0));
		return m.group(1);
	}

	@Test
	public void componentFactsComeFromTheDesignService() throws Exception
	{
		report("facts").parameters.add(new ParamDesc("P", 12));
		rpt.setProperty("canBack", true).setProperty("Title", "Facts");
		JetRptNewTable t = rpt.add(new JetRptNewTable("T"));
		// These properties give the answers the runtime info passes on for table T.
		t.setProperty("canConvertToRC", true).setProperty("getUsableRCNameForComp", "RC").setProperty("isMainBandedObject", true)
			.setProperty("getDirectUsedBlNames", Arrays.asList("b1", "b2")).setProperty("getFilterCtrlCurrValues", new String[] {"x"});
		JetRptField f = t.add(new JetRptField("F", "f"));
		f.setProperty("DrillUpColumns", "Y").setJetRptMode(new JetRptMode(new RptRenderer().addEvent("onclick", "go()")));
		JetRptCTCrossTab ct = rpt.add(new JetRptCTCrossTab("CT"));
		ct.setProperty("canConvertToChart", true);
		JetRptObject c1 = rpt.add(new JetRptChartPlatform("C1")).setProperty("XGroupIndex", 0), c2 = rpt.add(new JetRptChartPlatform("C2"));
		JetRptReport sub = rpt.add(new JetRptReport("Sub"));
		sub.parameters.add(new ParamDesc("SP", 12));
		sub.setProperty("canForward", true);
		JetRptField sf = sub.add(new JetRptField("SF", "sf"));
		export("i5-facts", null);
		ExportRuntimeInfo info = info();
		assertEquals("Facts", info.getReportPropertyInfo("Title"));
		// The table gives five entries led by its RC name, and the crosstab gives six entries with
		// an empty name.
		assertEquals(" convert=\"['RC','false','true','false','true']\" ", info.buildConvertInfo(ds(t), "T"));
		assertEquals(" convert=\"['','false','false','false','false','true']\" ", info.buildConvertInfo(ds(ct), "CT"));
		assertEquals("['b1','b2']", info.getDCBLNames(ds(f), "T"));
		// Back comes from R's property and so holds for F, while forward comes from Sub's and so
		// holds only for SF.
		assertTrue(info.canBack(ds(f)) && !info.canForward(ds(f)) && !info.canBack(ds(sf)) && info.canForward(ds(sf)));
		assertEquals(Arrays.asList("x"), info.getFilterCtrlCurValues(ds(f), "T"));
		// The filter values are given only for the name T, not for F.
		assertEquals(0, info.getFilterCtrlCurValues(ds(f), "F").size());
		DSFilterControl fc = new DSFilterControl(f);
		assertFalse(info.isValueReady(fc));
		((JCommunicator) info.getCommunicator()).setValueListReady(fc);
		assertTrue(info.isValueReady(fc));
		assertEquals("SP", info.getParamFormEnv(ds(sf), null).getAllParameters()[0].name);
		// A null report name gives the parameters of R alone, without Sub's SP.
		assertEquals(Collections.singleton("P"), info.getParamDesc(null).keySet());
		assertTrue(info.getParamDesc("Sub").containsKey("SP"));
		assertTrue(info.isCanDrillUp(f) && !info.isCanDrillUp(t));
		// Chart C1 has an X group index and gives 110, while C2 has none and gives 0.
		assertEquals(110, info.enableToDetail((DSChartPlatform) ds(c1)));
		assertEquals(0, info.enableToDetail((DSChartPlatform) ds(c2)));
		// The renderer's events come back as name and script pairs.
		assertArrayEquals(new String[][] {{"onclick", "go()"}}, info.buildActionList(f.getJetRptMode().getCurrentRender(), "pool"));
	}

	private JRObjectResult ds(JetRptObject t)
	{
		// A linear search of the object map for the result made from template t; it returns null
		// when no such result was written.
		for (Object o : info().getObjMap().keySet())
			if (o instanceof JRObjectResult && ((JRObjectResult) o).getTemplate() == t)
				return (JRObjectResult) o;
		return null;
	}
}
