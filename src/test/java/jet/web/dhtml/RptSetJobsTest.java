/*
 * Covers the life of a DHTMLRptSet on the shared DHTMLService. That includes opening with a temp
 * folder and a register entry, adding and removing sheets, timeouts, parameter queries, and
 * feature and menu switches. It also covers version checks, undo stacks, business-view detection,
 * the delayed close task and RSD naming. Tests that change service settings restore them in
 * finally, because all tests share the one service instance.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

import example.ViewerExample;
import jet.JDException;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.webreport.ParametersInfo;

public class RptSetJobsTest
{
	static final DHTMLService SVC = DHTMLService.getInstance();

	static DHTMLRptSet open(String s) throws Exception
	{
		return TestKit.open(s, ViewerExample.salesReportSet());
	}

	/**
	 * Non-null while the register still knows the report set id.
	 */
	static Object alive(String r)
	{
		return SVC.getRegister().getRunTimeReportInfoByReportSetId(r);
	}

	@Test
	public void openAddRemoveAndDestroy() throws Exception
	{
		DHTMLRptSet set = open("i3-life");
		String r = set.getRptSetId();
		DHTMLRptSheet sales = SVC.getDHTMLRptSheet("i3-life", r, "Sales");
		// Sheets live as files in one folder per set.
		File folder = new File(sales.getPath()).getParentFile();
		assertTrue(folder.isDirectory());
		assertNotNull(alive(r));
		set.reportTimeOut = 9;
		set.encoding = "UTF-8";
		set.setUsedToolbar("nav", true);
		DHTMLRptSheet x = set.addDHTMLRptSheet("X");
		// Adding a name that already exists returns the same sheet.
		assertSame(x, set.addDHTMLRptSheet("X"));
		// A new sheet takes the set's timeout and encoding as they are when the sheet is made, and
		// here the US/en locale.
		assertEquals(9, x.reportTimeOut);
		assertEquals("UTF-8", x.encoding);
		assertEquals("US", x.country);
		assertEquals("en", x.language);
		// A toolbar enabled after the sheet exists is not passed on to it, so the sheet keeps only
		// nav.
		set.setUsedToolbar("print", true);
		assertEquals(Arrays.asList("nav"), Arrays.asList(x.getUsedToolbars().keySet().toArray()));
		set.removeRptSheet("X");
		assertNull(set.getDHTMLRptSheet("X"));
		// Removing a sheet also deletes its file.
		assertFalse(new File(x.getPath()).exists());
		// destroy unregisters the set, empties its sheets and deletes its folder.
		set.destroy();
		assertNull(alive(r));
		assertTrue(set.getDhtmlRptSheets().isEmpty());
		assertFalse(folder.exists());
		// A second destroy leaves a newly added register entry in place; killReportSet removes it
		// so that later tests see a clean register.
		SVC.getRegister().addAliveReportSet(r);
		set.destroy();
		assertNotNull(alive(r));
		SVC.getRegister().killReportSet(r, 2);
	}

	@Test
	public void folderThatCannotBeMadeGives910006() throws Exception
	{
		File file = File.createTempFile("i3-f", null);
		Properties st = SVC.getSettings();
		String old = st.getProperty("dhtml.temp.path");
		// Pointing the temp path at an ordinary file makes folder creation fail, which open
		// reports as code 910006.
		st.setProperty("dhtml.temp.path", file.getPath());
		try
		{
			open("i3-life");
			fail();
		}
		catch (JDException e)
		{
			assertEquals(910006, e.getCode());
		}
		finally
		{
			st.setProperty("dhtml.temp.path", old);
			file.delete();
		}
	}

	@Test
	public void timedOutSetDropsItsSheets() throws Exception
	{
		DHTMLRptSet set = open("i3-time");
		assertFalse(set.isTimeout());
		// With a timeout of 1 and a 2.1 s sleep, the set times out and reports no active sheets;
		// updateTimer restarts the clock.
		set.reportSetTimeOut = 1;
		assertEquals(2, set.getActiveRptSheetNumber());
		Thread.sleep(2100);
		assertTrue(set.isTimeout());
		assertEquals(0, set.getActiveRptSheetNumber());
		set.updateTimer();
		assertFalse(set.isTimeout());
		set.destroy();
	}

	@Test
	public void parameters() throws Exception
	{
		JetRptReportSet t = ViewerExample.salesReportSet();
		ParamDesc region = ((JetRptReport) t.getChildren().get(0)).parameters.get(0);
		// Region becomes a multi-value, select-only parameter with two values; Year gets a
		// grouping format, a value list, and the required and referred-by flags.
		region.setMultipleValue(true);
		region.setOnlySelect(true);
		region.setValue(new DbValue(Types.VARCHAR, new Object[] { "East", "West" }));
		ParamDesc year = new ParamDesc("Year", Types.INTEGER);
		year.setFormat("#,##0");
		year.setRequired(true);
		year.setReferedBy(true);
		year.setValueList(Arrays.asList(new DbValue(Types.INTEGER, 2023L), new DbValue(Types.INTEGER, 2024L)));
		year.setValue(new DbValue(Types.INTEGER, 2024L));
		((JetRptReport) t.getChildren().get(0)).parameters.add(year);
		DHTMLRptSet set = TestKit.open("i3-par", t);
		// Parameter names stay empty until getParametersInfo has been called for the set.
		assertEquals(0, SVC.getParameterNames("i3-par", set.getRptSetId()).length);
		ParametersInfo info = set.getParametersInfo(Locale.US, 0);
		String[] names = SVC.getParameterNames("i3-par", set.getRptSetId());
		Arrays.sort(names);
		assertArrayEquals(new String[] { "Region", "Year" }, names);
		assertArrayEquals(names, info.getNames());
		// Values are formatted for the locale: #,##0 gives 2,024 for US and 2.024 for Germany.
		// Multiple values are joined with ^, and lookups by name ignore case.
		assertEquals("2,024", info.getParameter("year").getValue());
		assertEquals("East^West", info.getParameter("Region").getValue());
		assertArrayEquals(new String[] { "East", "West" }, set.getParameterDefaultValues("Region", Locale.US));
		assertEquals("2.024", set.getParameterDefaultValue("Year", Locale.GERMANY, 0));
		assertEquals("Choose a region", set.getParameterPrompt("Region"));
		assertEquals("Year", set.getParameterPrompt("Year"));
		assertEquals("VARCHAR", set.getParameterType("Region"));
		assertEquals("INTEGER", set.getParameterType("Year"));
		assertEquals("", set.getParameterFormat("Region"));
		assertEquals("#,##0", set.getParameterFormat("Year"));
		assertTrue(set.getParameterIsRequired("Year") && set.getParameterIsReferedBy("Year") && set.getParameterIsOnlySelect("Region"));
		assertFalse(set.getParameterIsRequired("Region") || set.getParameterIsReferedBy("Region") || set.getParameterIsOnlySelect("Year"));
		// Each pair is the display value, then the real value.
		assertArrayEquals(new String[][] { { "2,023", "2023" }, { "2,024", "2024" } }, set.getParameterDisplayAndRealValues("Year", Locale.US));

		// the set's own descriptions win; names keep their list order
		set.paramDescs = Arrays.asList(new ParamDesc("B", Types.DATE), new ParamDesc("A", Types.BIT));
		// getParametersInfo sorts its names, while getParameterNames returns the list order; Year
		// is no longer described, so its type is null.
		assertArrayEquals(new String[] { "A", "B" }, set.getParametersInfo(Locale.US, 0).getNames());
		assertArrayEquals(new String[] { "B", "A" }, set.getParameterNames());
		assertEquals("DATE", set.getParameterType("B"));
		assertNull(set.getParameterType("Year"));
		set.destroy();
	}

	@Test
	public void settings() throws Exception
	{
		DHTMLRptSet set = open("i3-set");
		String s = "i3-set", r = set.getRptSetId();
		// filterOptionEnable starts at 15; after it is cleared, setFeatures with these three menu
		// settings leaves 5.
		assertEquals(15, set.filterOptionEnable);
		set.filterOptionEnable = 0;
		Properties p = new Properties();
		p.setProperty("dhtml.report.filter_menu_all", "");
		p.setProperty("dhtml.report.filter_menu_topn", "false");
		p.setProperty("dhtml.report.filter_menu_more", "no");
		set.setFeatures(p);
		assertEquals(5, set.filterOptionEnable);

		DHTMLConfig c = SVC.getDHTMLConfig();
		// The config reads the set's switches by session and set id, so changes made on the set
		// show there.
		assertTrue(c.isFeatureEnabled(s, r, "feature_goto") && !set.isFeatureEnabled("feature_preview"));
		assertTrue(set.setFeatureEnabled("feature_goto", false));
		assertFalse(c.isFeatureEnabled(s, r, "feature_goto"));
		assertFalse(set.setFeatureEnabled("feature_new", true));
		assertTrue(set.isFeatureEnabled("feature_new"));
		assertTrue(set.setComponentVisible("component_TOCTree", false));
		assertFalse(c.isComponentVisible(s, r, "component_TOCTree"));
		assertTrue(set.isContextMenuItemVisible("menu_Sort"));
		assertTrue(set.setContextMenuItemVisible("menu_Sort", false));
		// An unknown menu item reads as not visible.
		assertFalse(set.isContextMenuItemVisible("menu_Sort") || set.isContextMenuItemVisible("menu_none"));

		set.setToolbarItems(Arrays.asList(new Vector(Arrays.asList("print"))));
		assertEquals("print", set.getToolbarItems(0).get(0));
		// Toolbar rows are indexed by position; one past the end gives null.
		assertNull(set.getToolbarItems(1));
		set.destroy();
	}

	@Test
	public void oldReportVersionIsBefore82() throws Exception
	{
		DHTMLRptSet set = open("i3-ver");
		JetRptReportSet t = new JetRptReportSet("V");
		// Versions before 8.2 count as old: 7.5 and 8.1 are, 8.2 is not.
		t.major.set(7);
		t.minor.set(5);
		assertTrue(set.isOldRptVersion(t));
		t.major.set(8);
		t.minor.set(1);
		assertTrue(set.isOldRptVersion(t));
		t.minor.set(2);
		assertFalse(set.isOldRptVersion(t));
		set.destroy();
	}

	@Test
	public void undoAndSaveAs() throws Exception
	{
		DHTMLRptSet set = open("i3-undo");
		assertTrue(set.getSaved());
		// Pushing an undo entry clears redo and marks the set unsaved.
		set.setRedoStack(new DHTMLUndoResult(1, null));
		set.setUndoStack(new DHTMLUndoResult(2, null));
		assertFalse(set.getSaved());
		assertTrue(set.undoRedoStack.redo.isEmpty());
		assertEquals(1, set.undoRedoStack.undo.size());
		set.setRedoStack(new DHTMLUndoResult(1, null));
		// Save As sets the path, catalog and set name, marks the set saved and no longer new, and
		// empties both stacks.
		set.setPathAfterSaveAs("/rpt/b.cls", "b.cat", "b.cls");
		assertEquals("/rpt/b.cls", set.getRptSetFullPath());
		assertEquals("b.cat", set.getCatalogName());
		assertEquals("b.cls", set.getReportSetName());
		assertTrue(set.getSaved() && !set.isNewReport());
		assertTrue(set.undoRedoStack.undo.isEmpty() && set.undoRedoStack.redo.isEmpty());
		set.destroy();
	}

	@Test
	public void businessView() throws Exception
	{
		JetRptReportSet t = ViewerExample.salesReportSet();
		DHTMLRptSet set = TestKit.open("i3-bv", t);
		assertFalse(set.hasBusinessView(SVC.ds));
		JetRptObject table = (JetRptObject) ((JetRptReport) t.getChildren().get(0)).getChildren().get(0);
		// The business-logic flag set after opening is not seen by the set already open, only by
		// one opened afterwards.
		table.setProperty("isBaseOnBusinessLogic", Boolean.TRUE);
		assertFalse(set.hasBusinessView(SVC.ds));
		DHTMLRptSet other = TestKit.open("i3-bv", t);
		assertTrue(other.hasBusinessView(SVC.ds));
		other.destroy();

		String r = set.getRptSetId();
		// The id overload reads the catalog: a data source with an empty view list does not count,
		// one listing SalesView does, and an unknown id gives false.
		t.catalog.put("db1", new String[0]);
		assertFalse(set.hasBusinessView(r));
		t.catalog.put("db2", new String[] { "SalesView" });
		assertTrue(set.hasBusinessView(r));
		assertFalse(set.hasBusinessView("i3-none"));
		set.destroy();
	}

	@Test
	public void closeTask() throws Exception
	{
		String s = "i3-close", key = "dhtml.close.report.task.timeout";
		DHTMLRptSet kept = open(s), closed = open(s);
		File folder = new File(closed.getDHTMLRptSheet("Sales").getPath()).getParentFile();
		Properties st = SVC.getSettings();
		String old = st.getProperty(key);
		try
		{
			// With the timeout setting at 1, cancelling kept's task keeps it alive, while closed's
			// task deletes its folder and drops it from the service and the register.
			st.setProperty(key, "1");
			kept.startCloseReportTask(null, s);
			kept.cancelCloseReportTask();
			Thread.sleep(20);
			closed.startCloseReportTask(null, s);
			// Polls up to 50 times, 100 ms apart, for the background close to finish.
			for (int i = 0; i < 50 && folder.exists(); i++)
				Thread.sleep(100);
			assertFalse(folder.exists());
			assertNull(SVC.getDHTMLRptSet(s, closed.getRptSetId()));
			assertNull(alive(closed.getRptSetId()));
			assertSame(kept, SVC.getDHTMLRptSet(s, kept.getRptSetId()));
			// A non-numeric value and a missing setting both make startCloseReportTask throw
			// NumberFormatException.
			for (String v : new String[] { "soon", null })
			{
				if (v == null)
					st.remove(key);
				else
					st.setProperty(key, v);
				try
				{
					kept.startCloseReportTask(null, s);
					fail();
				}
				catch (NumberFormatException e)
				{
				}
			}
		}
		finally
		{
			st.setProperty(key, old);
			kept.destroy();
		}
	}

	@Test
	public void rsdNameAndDetailSet() throws Exception
	{
		Hashtable p = new Hashtable();
		p.put("jrs.resource_path", "a");
		p.put("jrs.file", "b.cls");
		// getReportSetName joins jrs.resource_path and jrs.file with one slash, also when the path
		// already ends in one. It reads the table on each call, so removing the path later makes
		// the name null.
		DHTMLRptSet rsd = SVC.openReportSet("i3-rsd", Locale.FRANCE, p, ViewerExample.salesReportSet());
		assertEquals("a/b.cls", rsd.getReportSetName());
		p.put("jrs.resource_path", "a/");
		assertEquals("a/b.cls", rsd.getReportSetName());
		rsd.encoding = "UTF-8";
		rsd.enableNLS = true;
		rsd.setBROWSER_TYPE(2);
		DHTMLRptSet detail = open("i3-rsd");
		// initDetailRptSet copies the set name, the locale from FRANCE, the encoding, the NLS flag
		// and the browser type onto the detail set.
		rsd.initDetailRptSet(detail);
		assertEquals("a/b.cls", detail.getReportSetName());
		assertEquals("FR", detail.country);
		assertEquals("fr", detail.language);
		assertEquals("UTF-8", detail.encoding);
		assertTrue(detail.enableNLS);
		assertEquals(2, detail.getBROWSER_TYPE());
		p.remove("jrs.resource_path");
		assertNull(rsd.getReportSetName());
		rsd.destroy();
		detail.destroy();
	}
}
