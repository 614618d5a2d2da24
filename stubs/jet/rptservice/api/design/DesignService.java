// Stand-in for the report engine's design service: holds the opened report sets in memory; each
// report runs into one JCommunicator with one page built from the report's template tree.
// Component facts are read from the template property named after the method.
package jet.rptservice.api.design;

import java.text.ParseException;
import java.util.*;

import jet.api.Designer;
import jet.connect.DbValue;
import jet.datastream.*;
import jet.formula.ParamDesc;
import jet.report.*;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.ReportRst;
import jet.util.ExtParameterChangedListener;

/**
 * Keeps opened report sets in memory under ids counted up from 1, and on opening builds, for every
 * report of the set, one JCommunicator whose single page mirrors that report's template tree, with
 * each template kind mapped to a DS result type and URL links that do not point to a report
 * registered with the communicator. Later calls find a report, sub-report or component by instance
 * name through a depth-first search of template children, and answer component questions by
 * reading the template property named after the question. Parameter changes through
 * changeParameterValues, doAction code 123 or the returned listener parse the value and set it on
 * every parameter of that name, in any case, found in the set's template tree. doAction with 125
 * runs queued actions in order and stops at the first nonzero error code; any other code except
 * 123 gives an error result.
 */
public class DesignService
{
	private final Map<String, JetRptReportSet> sets = new Hashtable<String, JetRptReportSet>();
	private final Map<String, Map<String, JCommunicator>> comms = new Hashtable<String, Map<String, JCommunicator>>();
	private int lastId;

	public synchronized String openReportSet(JetRptReportSet set)
	{
		String id = String.valueOf(++lastId);
		Map<String, JCommunicator> m = new LinkedHashMap<String, JCommunicator>();
		for (Object o : set.getChildren())
		{
			JetRptReport rpt = (JetRptReport) o;
			JCommunicator c = new JCommunicator();
			c.addPage(build(c, new DSPage(rpt), rpt));
			m.put(rpt.getInstName(), c);
		}
		sets.put(id, set);
		comms.put(id, m);
		return id;
	}

	private static <T extends DSContainer> T build(JCommunicator c, T to, JetRptDataContainer from)
	{
		for (Object o : from.getChildren())
		{
			JetRptObject t = (JetRptObject) o;
			JRObjectResult r;
			if (t instanceof JetRptReport)
				r = new DSContainer(t);
			else if (t instanceof JetRptSectionPageHeader || t instanceof JetRptSectionPageFooter || t instanceof JetRptDetailPanel
				|| t instanceof JetRptGroupHeaderPanel || t instanceof JetRptGroupFooterPanel || t instanceof JetRptTableDetail)
				r = new DSSection(t);
			else if (t instanceof JetRptCTCrossTab)
				r = new DSCrossTab(t);
			else if (t instanceof JetRptChartPlatform)
				r = new DSChartPlatform(t, index(t, "XGroupIndex"), index(t, "ZGroupIndex"));
			else if (t instanceof JetRptDataContainer)
				r = new DSContainer(t);
			else if (t instanceof JetRptField)
				r = new DSField(t, (String) t.getProperty("Text"));
			else if (t instanceof JetRptPicture)
				r = new DSPicture(t, ((JetRptPicture) t).getImage());
			else if (t instanceof JetRptArea)
				r = new DSArea(t);
			else
				r = new JRObjectResult(t);
			JetLink l = t.getLinkProperty();
			if (l != null && !l.linkReport() && l.getURL() != null)
				r.setLinkCondition(c.addLink(l.getURL()));
			to.add(r);
			if (t instanceof JetRptDataContainer)
				build(c, (DSContainer) r, (JetRptDataContainer) t);
		}
		return to;
	}

	private static int index(JetRptObject t, String name)
	{
		Object v = t.getProperty(name);
		return v instanceof Integer ? (Integer) v : -1;
	}

	public JetRptReportSet getReportSet(String r)
	{
		return sets.get(r);
	}

	// the engine's licence state: this stand-in has no licence to check, so it always answers evaluation (1)
	public int getIe()
	{
		return 1;
	}

	public Designer getDesigner(String r)
	{
		return new Designer(sets.get(r));
	}

	public Communicator getCommunicator(String r, String rptName)
	{
		Map<String, JCommunicator> m = comms.get(r);
		return m == null ? null : m.get(rptName);
	}

	// the report template, or its sub-report of that key
	public JetRptReport getReport(String r, String rptName, String subKey)
	{
		JetRptReportSet s = sets.get(r);
		for (Object o : s == null ? Collections.emptyList() : s.getChildren())
			if (((JetRptReport) o).getInstName().equals(rptName))
			{
				JetRptObject f = subKey == null ? (JetRptReport) o : find((JetRptReport) o, subKey);
				return f instanceof JetRptReport ? (JetRptReport) f : null;
			}
		return null;
	}

	public JetRptObject findComponent(String r, String rptName, String subKey, String instName)
	{
		JetRptReport rpt = getReport(r, rptName, subKey);
		return rpt == null || instName == null ? null : find(rpt, instName);
	}

	private static JetRptObject find(JetRptObject o, String name)
	{
		if (name.equals(o.getInstName()))
			return o;
		if (o instanceof JetRptDataContainer)
			for (Object c : ((JetRptDataContainer) o).getChildren())
			{
				JetRptObject f = find((JetRptObject) c, name);
				if (f != null)
					return f;
			}
		return null;
	}

	// report name -> its ParamDescs
	public Map<String, List> getParameters(String r)
	{
		Map<String, List> m = new LinkedHashMap<String, List>();
		JetRptReportSet s = sets.get(r);
		for (Object o : s == null ? Collections.emptyList() : s.getChildren())
			m.put(((JetRptReport) o).getInstName(), ((JetRptReport) o).parameters);
		return m;
	}

	public ParameterFormEnv getParameterFormEnv(String r, String rptName, String subKey, String page) throws JRScheduleException
	{
		JetRptReport rpt = getReport(r, rptName, subKey);
		if (rpt == null)
			throw new JRScheduleException("No report " + rptName + " " + subKey);
		return new ParameterFormEnv(rpt.parameters.toArray(new ParamDesc[0]));
	}

	// sets the parameter of that name (any case) in every report and sub-report of the set
	private Vector change(String r, String name, Object value, JetRptObject o) throws ParseException
	{
		Vector changed = new Vector();
		if (o == null)
			o = sets.get(r);
		if (o instanceof JetRptReport)
			for (ParamDesc pd : ((JetRptReport) o).parameters)
				if (pd.getName().equalsIgnoreCase(name))
				{
					pd.setValue(pd.parse(value));
					changed.add(pd);
				}
		if (o instanceof JetRptDataContainer)
			for (Object c : ((JetRptDataContainer) o).getChildren())
				changed.addAll(change(r, name, value, (JetRptObject) c));
		return changed;
	}

	public ReportRst changeParameterValues(String r, Hashtable values)
	{
		try
		{
			if (!sets.containsKey(r))
				throw new JRScheduleException("Report set not open: " + r);
			for (Object o : values.entrySet())
				change(r, (String) ((Map.Entry) o).getKey(), ((Map.Entry) o).getValue(), null);
			return new ReportRst(0, null);
		}
		catch (Exception e)
		{
			return new ReportRst(1, e);
		}
	}

	// 125 runs the queued actions {"rptsetid", "actions": Vector of {Integer op, params}}; 123 changes parameters
	public ReportRst doAction(int op, Object arg)
	{
		Hashtable h = (Hashtable) arg;
		String r = (String) h.get("rptsetid");
		if (op != 125)
			return act(r, op, h.get("params"));
		ReportRst rst = new ReportRst(0, null);
		for (Object o : (Vector) h.get("actions"))
			if ((rst = act(r, (Integer) ((Object[]) o)[0], ((Object[]) o)[1])).getErrorCode() != 0)
				break;
		return rst;
	}

	private ReportRst act(String r, int op, Object params)
	{
		return op == 123 ? changeParameterValues(r, (Hashtable) params) : new ReportRst(1, new JRScheduleException("Unknown action " + op));
	}

	public ExtParameterChangedListener getParamValueChangeListener(final String r)
	{
		return new ExtParameterChangedListener()
		{
			public Vector paramValueChanged(String name, String value)
			{
				return set(name, value);
			}

			public Vector paramValueChanged(String name, String[] values)
			{
				return set(name, values);
			}

			private Vector set(String name, Object value)
			{
				try
				{
					return change(r, name, value, null);
				}
				catch (ParseException e)
				{
					return new Vector();
				}
			}
		};
	}

	// {real values, display values} of the column, display formatted with format
	public Vector[] getValueList(String sessionId, DisplayName dn, boolean distinct, String format, int size) throws JRScheduleException
	{
		if (dn == null)
			throw new JRScheduleException("No column");
		Collection<String> vals = distinct ? new LinkedHashSet<String>(dn.getValues()) : dn.getValues();
		Vector[] v = { new Vector(), new Vector() };
		for (String s : vals)
		{
			if (size > 0 && v[0].size() >= size)
				break;
			String d = s;
			try
			{
				d = DbValue.parse(dn.getSqlType(), s).format(format, Locale.getDefault());
			}
			catch (Exception e)
			{
			}
			v[0].add(s);
			v[1].add(d);
		}
		return v;
	}

	private Object fact(String r, String rptName, String subKey, String instName, String name) throws JRScheduleException
	{
		if (!sets.containsKey(r))
			throw new JRScheduleException("Report set not open: " + r);
		JetRptObject o = instName == null ? getReport(r, rptName, subKey) : findComponent(r, rptName, subKey, instName);
		return o == null ? null : o.getProperty(name);
	}

	private boolean is(String r, String rptName, String subKey, String instName, String name) throws JRScheduleException
	{
		return Boolean.TRUE.equals(fact(r, rptName, subKey, instName, name));
	}

	public DisplayName[] getColNamesForConditionFormat(String r, String rptName, String subKey, String instName) throws JRScheduleException
	{
		DisplayName[] d = (DisplayName[]) fact(r, rptName, subKey, instName, "getColNamesForConditionFormat");
		return d == null ? new DisplayName[0] : d;
	}

	public boolean isBaseOnBusinessLogic(String r, String rptName, String subKey, String instName) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "isBaseOnBusinessLogic");
	}

	// the convert facts take the inst name before the sub-report key
	public boolean canConvertToRC(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "canConvertToRC");
	}

	public String getUsableRCNameForComp(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return (String) fact(r, rptName, subKey, instName, "getUsableRCNameForComp");
	}

	public String getRCNameForComp(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return (String) fact(r, rptName, subKey, instName, "getRCNameForComp");
	}

	public boolean isBlankDataComponent(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "isBlankDataComponent");
	}

	public boolean isMainBandedObject(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "isMainBandedObject");
	}

	public boolean canConvertToChart(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "canConvertToChart");
	}

	public boolean canConvertToCrosstab(String r, String rptName, String instName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, instName, "canConvertToCrosstab");
	}

	public List getDirectUsedBlNames(String r, String rptName, String subKey, String instName) throws JRScheduleException
	{
		List l = (List) fact(r, rptName, subKey, instName, "getDirectUsedBlNames");
		return l == null ? new ArrayList() : l;
	}

	public boolean canBack(String r, String rptName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, null, "canBack");
	}

	public boolean canForward(String r, String rptName, String subKey) throws JRScheduleException
	{
		return is(r, rptName, subKey, null, "canForward");
	}

	public String[] getFilterCtrlCurrValues(String r, String rptName, String subKey, String instName) throws JRScheduleException
	{
		return (String[]) fact(r, rptName, subKey, instName, "getFilterCtrlCurrValues");
	}
}
