/*
 * The module's single shared service, created on first use. It holds the settings loaded from the
 * dhtml.properties resource, the config built on them, the register of alive sets, the data info
 * and the design service. openReportSet opens a set in the design service and builds the viewer's
 * set with its run properties, locale, flag tables and one sheet per report. It then files the set
 * under its session, creating the session if needed. Lookups go session, then set, then sheet by
 * id, and return null as soon as one step is missing. closeReportSet scans every session for the
 * set and destroys it.
 */
package jet.web.dhtml;

import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.api.Designer;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;

// The module's facade: the servlet layer opens report sets through it and finds sessions, sets
// and sheets by their ids.
public class DHTMLService implements DHTMLClientService
{
	/**
	 * Set once by getInstance. That method is synchronized, so two first calls at the same time
	 * cannot build two services.
	 */
	private static DHTMLService instance;

	public DesignService ds;
	public DHTMLRegister Z;
	private final Properties settings = new Properties();
	private final DHTMLConfig config;
	private final DHTMLDataInfo dataInfo;
	private final Hashtable sessions = new Hashtable();

	// A property of a report template, as text.
	public static class PropertyInfo
	{
		private final String value;

		public PropertyInfo(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}
	}

	public static synchronized DHTMLService getInstance()
	{
		if (instance == null)
			instance = new DHTMLService();
		return instance;
	}

	private DHTMLService()
	{
		try
		{
			// If the resource is missing, the settings stay empty and every config getter uses its
			// default. A failed load is logged and construction goes on.
			InputStream in = DHTMLService.class.getResourceAsStream("dhtml.properties");
			if (in != null)
				try
				{
					settings.load(in);
				}
				finally
				{
					in.close();
				}
		}
		catch (Exception e)
		{
			JDLog.error(2, e);
		}
		// The config shares this Properties object, so it sees later changes made through
		// getSettings.
		config = new DHTMLConfig(settings);
		Z = new DHTMLRegister();
		dataInfo = new DHTMLDataInfo();
		ds = new DesignService();
	}

	public Properties getSettings()
	{
		return settings;
	}

	public DHTMLRegister getRegister()
	{
		return Z;
	}

	// The folder for report sets; a relative setting is taken under java.io.tmpdir.
	private String tempPath()
	{
		File f = new File(settings.getProperty("dhtml.temp.path", "dhtml"));
		// Example: the default dhtml, with java.io.tmpdir set to /tmp, gives /tmp/dhtml.
		if (!f.isAbsolute())
			f = new File(System.getProperty("java.io.tmpdir"), f.getPath());
		return f.getPath();
	}

	// Opens the report set for the session, with one sheet a report. runProps are the run's
	// request properties: jrs.catalog and jrs.report, or for an rsd file jrs.resource_path and jrs.file.
	public DHTMLRptSet openReportSet(String sessionId, Locale locale, Hashtable runProps, JetRptReportSet set) throws JDException
	{
		try
		{
			DHTMLSession session;
			// The lookup and the insert happen under one lock on sessions, so two first requests
			// from the same session create only one DHTMLSession.
			synchronized (sessions)
			{
				session = getDHTMLSession(sessionId);
				if (session == null)
					sessions.put(sessionId, session = new DHTMLSession(sessionId, locale));
			}
			String rptSetId = ds.openReportSet(set);
			DHTMLRptSet rs = new DHTMLRptSet(tempPath(), sessionId, rptSetId);
			Hashtable props = runProps == null ? new Hashtable() : runProps;
			// The register must already hold rptSetId. Otherwise the lookup returns null, the
			// field access throws, and the catch below wraps that in a JDException.
			Z.getRunTimeReportInfoByReportSetId(rptSetId).I = props;
			rs.setCatalogName((String) props.get("jrs.catalog"));
			// A jrs.file property marks the set as coming from an rsd file, and jrs.report is then
			// not read.
			if (props.get("jrs.file") != null)
				rs.setRsdFile(true);
			else
				rs.setReportSetName((String) props.get("jrs.report"));
			rs.setOriginRptReportSet(set);
			// The locale passed in wins. Otherwise the session's locale is used, which the
			// DHTMLSession constructor has already defaulted to the JVM's.
			Locale l = locale != null ? locale : session.getBrowserLocale();
			rs.country = l.getCountry();
			rs.language = l.getLanguage();
			rs.setUsedToolbars(new Hashtable());
			rs.setFeatures(settings);
			// Example: a setting feature_export=true becomes the key feature_export mapped to
			// Boolean.TRUE. Any value other than true, ignoring case, maps to FALSE.
			rs.htEnableFeatures = flags("feature_");
			rs.htComponentVisible = flags("component_");
			rs.htContextMenuVisble = flags("menu_");
			// Only children that are JetRptReport get sheets; in the example both Sales and Orders
			// do.
			for (Iterator it = set.getChildren().iterator(); it.hasNext();)
			{
				Object r = it.next();
				if (r instanceof JetRptReport)
					rs.addDHTMLRptSheet(((JetRptReport) r).getInstName());
			}
			// The set is filed under its session only at the end, so a failure above leaves no
			// half-built set that can be found by id.
			session.addDHTMLRptSet(rs);
			return rs;
		}
		catch (JDException e)
		{
			// JDExceptions are rethrown as they are, keeping their codes; any other exception is
			// wrapped in a new JDException.
			throw e;
		}
		catch (Exception e)
		{
			throw new JDException(e);
		}
	}

	// The settings of that prefix as Booleans, keyed by the full setting name.
	private Hashtable flags(String prefix)
	{
		Hashtable h = new Hashtable();
		for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext();)
		{
			String k = (String) it.next();
			if (k.startsWith(prefix))
				h.put(k, Boolean.valueOf(settings.getProperty(k).trim()));
		}
		return h;
	}

	// Destroys the report set, in whichever session holds it.
	public void closeReportSet(String rptSetId)
	{
		// Every session is scanned, so callers need only the report set id.
		for (Enumeration e = sessions.elements(); e.hasMoreElements();)
		{
			DHTMLSession s = (DHTMLSession) e.nextElement();
			DHTMLRptSet set = s.removeDHTMLRptSet(rptSetId);
			if (set != null)
				set.destroy();
		}
	}

	public DHTMLSession getDHTMLSession(String s)
	{
		return s == null ? null : (DHTMLSession) sessions.get(s);
	}

	public DHTMLRptSet getDHTMLRptSet(String s, String r)
	{
		DHTMLSession session = getDHTMLSession(s);
		return session == null ? null : session.getDHTMLRptSet(r);
	}

	public DHTMLRptSheet getDHTMLRptSheet(String s, String r, String rptName)
	{
		DHTMLRptSet set = getDHTMLRptSet(s, r);
		// A null report name gives null without asking the set.
		return set == null || rptName == null ? null : set.getDHTMLRptSheet(rptName);
	}

	public DHTMLConfig getDHTMLConfig()
	{
		return config;
	}

	public DHTMLWriter getDHTMLWriter(String s, String r)
	{
		return DHTMLWriterImpl.getInstance(this, s, r);
	}

	public DHTMLDataInfo getDHTMLDataInfo()
	{
		return dataInfo;
	}

	// The set's parameter names, known once its parameter form was read.
	public String[] getParameterNames(String s, String r)
	{
		DHTMLRptSet set = getDHTMLRptSet(s, r);
		return set == null ? new String[0] : set.getParameterNames();
	}

	// The session's browser locale.
	public Locale I(String sessionId)
	{
		DHTMLSession s = getDHTMLSession(sessionId);
		// An unknown session falls back to the JVM's default locale.
		return s == null ? Locale.getDefault() : s.getBrowserLocale();
	}

	public static Designer getDesigner(String rptSetId)
	{
		return getInstance().ds.getDesigner(rptSetId);
	}

	public PropertyInfo getReportPropertyInfo(String s, String r, String rptName, String prop)
	{
		// The session id is not used; the report is found by set id and report name only.
		JetRptReport rpt = ds.getReport(r, rptName, null);
		Object v = rpt == null ? null : rpt.getProperty(prop);
		// A Color value becomes #rrggbb, the same form publishCss in DHTMLRptSheet writes.
		if (v instanceof Color)
			v = String.format("#%06x", ((Color) v).getRGB() & 0xffffff);
		return new PropertyInfo(v == null ? null : v.toString());
	}

	public void getDrillDownColumns(Vector v, String r, String rptName, JetRptObject field)
	{
		// The set and report names are not used; the columns come only from the field's own
		// property.
		addColumns(v, field.getProperty("DrillDownColumns"));
	}

	public void getDrillUpColumns(Vector v, String r, String rptName, JetRptObject field)
	{
		addColumns(v, field.getProperty("DrillUpColumns"));
	}

	// A list, an array, or a comma separated text of column names.
	private static void addColumns(Vector v, Object cols)
	{
		// Collections and arrays are added as they are. Text is split on commas and trimmed, and
		// empty pieces are dropped. Example: " Year, Quarter,,Month " gives Year, Quarter, Month.
		if (cols instanceof Collection)
			v.addAll((Collection) cols);
		else if (cols instanceof Object[])
			for (Object c : (Object[]) cols)
				v.add(c);
		else if (cols != null)
			for (String c : cols.toString().split(","))
				if (c.trim().length() > 0)
					v.add(c.trim());
	}
}
