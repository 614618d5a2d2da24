/*
 * Drives FieldConditionFormatEditor through the event steps the dispatcher sends (edit, add,
 * selectvalues, cancel and ok) and checks the columns it lists, the grouping tree and the SQL
 * condition text it builds. open builds a two-level report set with a detail table, exports it to
 * find the field's dsid, and hands the editor the event map a request would carry. step wraps a
 * flat key/value list into an Event and returns the scene's response table.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.fieldConditionFormat.FieldConditionFormatEditor;
import jet.web.dhtml.scene.filter.Resource;

public class FieldConditionFormatEditorTest
{
	// A sub-report's table with the columns Region, Day and Qty (the last two in view "Sales");
	// the editor opens on the field Qty1 (Format 00000) as the dispatcher would. Qty's column is
	// keyed by its condition-format string when one is given.
	private static FieldConditionFormatEditor open(String sid) throws Exception
	{
		// Without a condition-format string, Qty's column keeps its plain name Qty.
		return open(sid, null);
	}

	private static FieldConditionFormatEditor open(String sid, String qtyCFStr) throws Exception
	{
		DisplayName region = new DisplayName("Region", "Region", Types.VARCHAR);
		DisplayName day = new DisplayName("Day", "Order Day", Types.DATE);
		DisplayName qty = new DisplayName("Qty", "Quantity", Types.INTEGER);
		day.setNode("Sales");
		qty.setNode("Sales");
		qty.setCFStr(qtyCFStr);
		// The repeated 42 checks that value lists drop duplicates.
		qty.setValues(Arrays.asList("42", "7", "42"));
		DisplayName[] cols = {region, day, qty};
		JetRptReportSet set = new JetRptReportSet("CF");
		JetRptReport sub = set.add(new JetRptReport("Main")).add(new JetRptReport("Sub1"));
		JetRptNewTable table = sub.add(new JetRptNewTable("Table1"));
		table.setProperty("getColNamesForConditionFormat", cols);
		JetRptTableDetail detail = table.add(new JetRptTableDetail("Detail1"));
		detail.add(new JetRptDBField("Region1", "Region", "East"));
		// The table and the field both answer getColNamesForConditionFormat with the same columns;
		// Format 00000 is what display values are padded with.
		detail.add(new JetRptDBField("Qty1", "Qty", "00042")).setProperty("Format", "00000").setProperty("getColNamesForConditionFormat", cols);
		DHTMLRptSet rs = TestKit.open(sid, set);
		// Finds the dsid of the exported element whose text is the formatted 00042; the editor
		// needs it to locate the field.
		Matcher m = Pattern.compile("dsid=\"([^\"]+)\"[^>]*>00042<").matcher(TestKit.export(rs, "Main"));
		assertTrue(m.find());
		DHTMLService s = DHTMLService.getInstance();
		Map p = new HashMap();
		p.put("session", s.getDHTMLSession(sid));
		p.put("rptset", rs);
		p.put("rptsheet", s.getDHTMLRptSheet(sid, rs.getRptSetId(), "Main"));
		p.put("inst_name", "Qty1");
		p.put("dsid", m.group(1));
		p.put("datasetcomp", "Table1");
		p.put("mappingName", "Qty");
		return new FieldConditionFormatEditor(new UISceneContainer(sid), new Event(p));
	}

	private static Hashtable step(UIScene scene, String... kv) throws Exception
	{
		Map p = new HashMap();
		// kv is read in pairs, name then value.
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return scene.process(new Event(p));
	}

	@Test
	public void openListsColumnsWithCurrentFieldFirstAndGroupsViews() throws Exception
	{
		FieldConditionFormatEditor ed = open("i7-open", "Sales.Qty");
		String[][] c = ed.getColumnList();
		// The current field comes first, labelled Current Field, keyed by its CF string, with type
		// 4 (INTEGER) and the field's format; the other columns follow with their own type code
		// and format, Day with yyyy-MM-dd and Region with none.
		assertArrayEquals(new String[] {"Sales.Qty", "Current Field", "4", "00000"}, c[0]);
		assertArrayEquals(new String[] {"Day", "Order Day", "91", "yyyy-MM-dd"}, c[1]);
		assertArrayEquals(new String[] {"Region", "Region", "12", ""}, c[2]);
		assertFalse(ed.isBasicMode());
		// Columns with a view node go under one folder per view; Region has none and stays at top
		// level, and the current field leads its folder.
		List top = ed.getColumnTree().getChildren();
		assertEquals(2, top.size());
		assertEquals("Region", ((Resource) top.get(0)).getId());
		Resource view = (Resource) top.get(1);
		assertEquals("Sales", view.getId());
		assertEquals("Sales.Qty", ((Resource) view.getChildren().get(0)).getId());
		assertEquals(2, view.getChildren().size());
		// Of the four operators offered for this column, only two are kept, the second being code
		// 9.
		String[][] ops = ed.filterOperates(new String[][] {{"3", "in"}, {"4", "="}, {"9", "!="}, {"10", "like"}});
		assertEquals(2, ops.length);
		assertEquals("9", ops[1][0]);
		Properties settings = DHTMLService.getInstance().getSettings();
		// ui_mode 1 makes newly opened editors use basic mode; the shared setting is put back to 0
		// in finally so that other tests see the usual mode.
		settings.setProperty("dhtml.filter.ui_mode", "1");
		try
		{
			assertTrue(open("i7-basic").isBasicMode());
		}
		finally
		{
			settings.setProperty("dhtml.filter.ui_mode", "0");
		}
	}

	@Test
	public void editAddOkGivesTheSqlStatement() throws Exception
	{
		FieldConditionFormatEditor ed = open("i7-ok");
		// edit answers with the editing page.
		assertEquals("scene/cffilter/ui/edit.jsp", step(ed, "type", "edit").get("targeturi"));
		step(ed, "type", "add", "column", "Region", "operator", "4", "value", "O'Hara");
		// logic "or" joins this condition to the one before it; the third condition, given no
		// logic, is joined with and.
		Hashtable r = step(ed, "type", "add", "column", "Qty", "operator", "5", "value", "7", "logic", "or");
		assertEquals(2, ((Vector) ((Hashtable) r.get("editor")).get("conditions")).size());
		step(ed, "type", "add", "column", "Day", "operator", "8", "value", "2024-02-29");
		// Operators 4, 5 and 8 come out as =, > and <=. String and date values are quoted, with
		// the inner apostrophe doubled (O''Hara), while the number 7 stays bare.
		assertEquals("Region = 'O''Hara' or Qty > 7 and Day <= '2024-02-29'", step(ed, "type", "ok").get("sqlStatement"));
	}

	@Test
	public void cancelBringsBackTheSnapshot() throws Exception
	{
		FieldConditionFormatEditor ed = open("i7-cancel");
		// edit takes a snapshot of the conditions and cancel restores it; here the snapshot was
		// empty, so ok yields an empty statement.
		step(ed, "type", "edit");
		step(ed, "type", "add", "column", "Region", "operator", "4", "value", "East");
		step(ed, "type", "cancel");
		assertEquals("", step(ed, "type", "ok").get("sqlStatement"));
		step(ed, "type", "add", "column", "Region", "operator", "4", "value", "East");
		// This snapshot already holds Region = 'East', so cancelling drops only the Qty condition
		// added after it.
		step(ed, "type", "edit");
		step(ed, "type", "add", "column", "Qty", "operator", "5", "value", "7");
		assertEquals("scene/cffilter/action/on_cancel.jsp", step(ed, "type", "cancel").get("targeturi"));
		assertEquals("Region = 'East'", step(ed, "type", "ok").get("sqlStatement"));
	}

	@Test
	public void okWithAnIncompleteConditionGivesTheError() throws Exception
	{
		FieldConditionFormatEditor ed = open("i7-incomplete");
		// No value is given, so ok returns no statement and an error naming condition 1.
		step(ed, "type", "add", "column", "Qty", "operator", "5");
		Hashtable r = step(ed, "type", "ok");
		assertNull(r.get("sqlStatement"));
		assertEquals("Condition 1 is incomplete: choose a column, an operator and a value.", r.get("error"));
	}

	@Test
	public void selectValuesListsTheColumnsValuesAndSetsThePickedOne() throws Exception
	{
		FieldConditionFormatEditor ed = open("i7-values");
		step(ed, "type", "add", "column", "Qty", "operator", "4");
		// selectvalues on condition 0 opens a child scene listing the column's distinct values as
		// real/display pairs, the display form using the field's Format. Picking 7 there and
		// pressing ok sets the condition's value.
		Hashtable r = step(ed, "type", "selectvalues", "index", "0");
		Vector rows = (Vector) r.get("values");
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] {"42", "00042"}, (String[]) rows.get(0));
		assertArrayEquals(new String[] {"7", "00007"}, (String[]) rows.get(1));
		step(ed.getContainer().getScene((String) r.get("sceneid")), "type", "ok", "value", "7");
		assertEquals("Qty = 7", step(ed, "type", "ok").get("sqlStatement"));
	}

	@Test
	public void realValueIsFormattedWithTheFieldsFormat() throws Exception
	{
		// A real value comes back with its display form, 42 padded to 00042.
		assertArrayEquals(new String[] {"42", "00042"}, open("i7-real").getRealAndDisplayValueByRealValue("Qty", "42"));
	}
}
