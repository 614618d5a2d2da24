/*
 * Runs ParameterWebAction's setParameters job on a sales report set the way a request would, and
 * checks where submitted names and values land and what response comes back. Each test opens the
 * set, which adds extra parameters to its first two reports, and then passes name/value pairs
 * through run. When the target is the current report, the values are applied or queued; otherwise
 * the response describes a run of another report.
 */
package jet.web.dhtml;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.Test;

import example.ViewerExample;
import jet.JDException;
import jet.formula.ParamDesc;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class ParameterWebActionTest
{
	/**
	 * Submitted as the value of a multi-value parameter, this marker leaves the parameter holding
	 * an empty array.
	 */
	static final String ALL = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

	/**
	 * A fresh report set per test instance, since open adds parameters to it.
	 */
	JetRptReportSet set = ViewerExample.salesReportSet();
	DHTMLRptSet rs;

	// Sales: Region (from the example), Cities (multiple), Day (date shown MM/dd/yyyy), Year; Orders: Status
	DHTMLRptSet open(String session) throws Exception
	{
		// Report 0 (Sales) gets the extra parameters; report 1 gets Status.
		JetRptReport sales = (JetRptReport) set.getChildren().get(0);
		ParamDesc cities = new ParamDesc("Cities", Types.VARCHAR);
		cities.setMultipleValue(true);
		ParamDesc day = new ParamDesc("Day", Types.DATE);
		day.setFormat("MM/dd/yyyy");
		sales.parameters.addAll(Arrays.asList(cities, day, new ParamDesc("Year", Types.INTEGER)));
		((JetRptReport) set.getChildren().get(1)).parameters.add(new ParamDesc("Status", Types.VARCHAR));
		return rs = TestKit.open(session, set);
	}

	ParamDesc param(int report, String name)
	{
		// Matches names with exact case; returns null when no parameter has that name.
		for (ParamDesc pd : ((JetRptReport) set.getChildren().get(report)).parameters)
			if (pd.getName().equals(name))
				return pd;
		return null;
	}

	Object value(int report, String name)
	{
		// Returns the held object, or null while the parameter has no value.
		return param(report, name).getValue() == null ? null : param(report, name).getValue().getObject();
	}

	// as the dispatcher runs it: init(), then doAction; nameValues are name, value pairs
	Hashtable run(CusBatchSetParameterAction act, String... nameValues) throws JDException
	{
		// Each pair becomes a table of name and value entries typed 12, the java.sql.Types code
		// for VARCHAR; integer division drops a trailing name that has no value.
		Object[] params = new Object[nameValues.length / 2];
		for (int i = 0; i < params.length; i++)
		{
			Hashtable h = new Hashtable();
			h.put("name", new DHTMLWebAction.AtomicParamInfo(nameValues[2 * i], 12));
			h.put("value", new DHTMLWebAction.AtomicParamInfo(nameValues[2 * i + 1], 12));
			params[i] = h;
		}
		ParameterWebAction a = new ParameterWebAction();
		// init runs before doAction, as the dispatcher does.
		a.init();
		return a.doAction("setParameters", new DHTMLWebAction.WebActionInfo(act, params), rs.getSessionId(), rs.getRptSetId(), "Sales");
	}

	Hashtable self(String... nameValues) throws JDException
	{
		// An action with no handler or report and the flag true, used here to set parameters of
		// the current report.
		return run(new CusBatchSetParameterAction(null, null, true), nameValues);
	}

	@Test
	public void appliesToTheCurrentReport() throws Exception
	{
		open("i6-self");
		// Names match case-insensitively, values arrive escaped, and ^ separates the values of a
		// multiple parameter.
		Hashtable resp = self("region", DHTMLUtil.escape("North West"), "Cities", "Paris^Rome");
		assertEquals("North West", value(0, "Region"));
		assertArrayEquals(new Object[] {"Paris", "Rome"}, (Object[]) value(0, "Cities"));
		// Applying to the current report asks the page to refresh these panels.
		assertEquals("|report||mainmenu||linkpath||commontoolbar||dsotree||toctree|", resp.get("refreshDIVs"));
		assertEquals("actionjsp/refresh.jsp", resp.get("targeturi"));
		// %u00E9 and %E9 are both decoded, while %+1%-1 stays as typed.
		self("Cities", ALL, "Region", "%u00E9t%E9 %+1%-1");
		assertEquals(0, ((Object[]) value(0, "Cities")).length);
		assertEquals("\u00e9t\u00e9 %+1%-1", value(0, "Region"));
	}

	@Test
	public void changedParametersComeBackAsDisplayValues() throws Exception
	{
		open("i6-display").getParametersInfo(Locale.US, 0);
		DHTMLRptSheet sheet = rs.getDHTMLRptSheet("Sales");
		sheet.setOnCacheAction(true);
		// While caching is on, the action is queued with display values: the date in the
		// parameter's MM/dd/yyyy format and multiple values joined by commas, under upper-case
		// names.
		self("Day", "2024-03-05", "Cities", "Paris^Rome", "Status", "a^b");
		// The first queued action is an array whose second element is the name/value table.
		Hashtable queued = (Hashtable) ((Object[]) ((java.util.Vector) sheet.getCacheActionParameter().get("actions")).get(0))[1];
		assertEquals("03/05/2024", queued.get("DAY"));
		assertEquals("Paris,Rome", queued.get("CITIES"));
		// not a parameter of this report: the listener does not see it, the value stays as submitted
		assertArrayEquals(new String[] {"a", "b"}, (String[]) queued.get("STATUS"));
	}

	@Test
	public void cachedActionsRunAsOne() throws Exception
	{
		open("i6-cache");
		DHTMLRptSheet sheet = rs.getDHTMLRptSheet("Sales");
		sheet.setOnCacheAction(true);
		// A queued action returns an empty response and leaves the parameter unchanged; once
		// caching is off, the next call also runs the queued action and empties the queue.
		assertTrue(self("Status", "Open").isEmpty());
		assertNull(value(1, "Status"));
		sheet.setOnCacheAction(false);
		assertEquals("actionjsp/refresh.jsp", self("Region", "South").get("targeturi"));
		assertEquals("Open", value(1, "Status"));
		assertEquals("South", value(0, "Region"));
		assertFalse(sheet.have_cache_actions());
	}

	@Test(expected = JDException.class)
	public void engineErrorEndsInJDException() throws Exception
	{
		open("i6-error");
		// A non-integer value for the INTEGER parameter must surface as a JDException.
		self("Year", "abc");
	}

	@Test
	public void appliesToAnotherReport() throws Exception
	{
		open("i6-other");
		// Naming a report switches to running it. The path is taken under the catalog's folder
		// demo, target blank becomes _blank and opens a new window, the handler name comes from
		// the action, and parameters go under upper-case names into param_properties.
		Hashtable resp = run(new CusBatchSetParameterAction("onRun", "Orders", false), "report", DHTMLUtil.escape("Orders 2.cls"),
			"target", "blank", "Region", "West");
		assertEquals("actionjsp/webaction_runreport.jsp", resp.get("targeturi"));
		assertEquals("demo/Sales.cat", resp.get("jrs.catalog"));
		assertEquals("demo/Orders 2.cls", resp.get("jrs.report"));
		assertEquals("_blank", resp.get("target"));
		assertEquals("true", resp.get("isOpenNew"));
		assertEquals("onRun", resp.get("actionHandler"));
		assertEquals("West", ((Hashtable) resp.get("param_properties")).get("REGION"));
		// target and isOpenNew are also stored on the set, and the current report's Region stays
		// East.
		assertEquals("_blank", rs.attributes.get("target"));
		assertEquals("true", rs.attributes.get("isOpenNew"));
		assertEquals("East", value(0, "Region"));
	}

	@Test
	public void targetsAndReportPaths() throws Exception
	{
		open("i6-paths");
		// Each row holds the submitted target, the resulting target and isOpenNew: self maps to
		// _self with no new window, PARENT in upper case is accepted as _parent, and other names
		// pass through unchanged.
		String[][] targets = {{"self", "_self", "false"}, {"PARENT", "_parent", "true"}, {"top", "_top", "true"}, {"win1", "win1", "true"}};
		for (String[] t : targets)
		{
			Hashtable resp = run(new CusBatchSetParameterAction(null, null, false), "report", "sub/Orders.cls", "target", t[0]);
			assertEquals(t[1], resp.get("target"));
			assertEquals(t[2], resp.get("isOpenNew"));
			assertEquals(t[2], rs.attributes.get("isOpenNew"));
			assertEquals("demo/sub/Orders.cls", resp.get("jrs.report"));
			assertFalse(resp.containsKey("actionHandler"));
		}
		// Parent-directory segments (also with spaces or an encoded backslash), absolute paths and
		// drive prefixes are all refused, with an IllegalArgumentException wrapped in a
		// JDException.
		for (String bad : new String[] {"../x.cls", "a/ .. /x.cls", "..%5Cx.cls", "/x.cls", "C:x.cls"})
			try
			{
				run(new CusBatchSetParameterAction(null, null, false), "report", bad, "target", "self");
				fail(bad);
			}
			catch (JDException e)
			{
				assertTrue(e.getCause() instanceof IllegalArgumentException);
			}
	}
}
