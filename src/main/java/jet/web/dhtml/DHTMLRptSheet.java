/*
 * Holds the viewer's state for one report of an open set: a private working folder made at
 * construction, flags and view settings, the find and drill state, a queue of cached actions, and
 * the runtime info of the last export. exportReport renders the communicator's current page to
 * HTML and keeps the new runtime info, destroying the one it replaces. publishCss reads that
 * info's template map to write one CSS class per template, so it writes nothing before the first
 * export. Session, ids, zoom, timeout and rsd state come from the owning set. destroy releases the
 * runtime info, deletes the folder and takes the sheet out of its set's map.
 */
package jet.web.dhtml;

import com.jinfonet.webreport.service.builder.export.PageExporter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.report.JetRptObject;

// One report of an open report set, as the viewer shows it: its working folder, its view state
// and its last exported page.
public class DHTMLRptSheet
{
	/**
	 * The counter is shared by every sheet in the JVM, so each folder gets a distinct name (r1,
	 * r2, ...) under its set's path.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	public int reportTimeOut = 0;
	public boolean enableNLS = false;
	public String encoding = null;
	public String country = null;
	public String language = null;
	public Hashtable groups = new Hashtable();
	public Hashtable expandItem = new Hashtable();

	private final DHTMLRptSet set;
	private final String rptId;
	private final String path;
	private int browserType = 0;
	private Hashtable usedToolbars;
	private String gridImagePath;
	private boolean locked, logicPage, goToDetailMode;
	private final DHTMLFind find = new DHTMLFind();
	private final MDTarget mdTarget = new MDTarget();
	private final Hashtable expandCrosstabState = new Hashtable();
	private DHTMLWebAction webAction;
	private boolean onCacheAction;
	private Vector cacheActions = new Vector();
	private ExportRuntimeInfo runtimeInfo;

	public DHTMLRptSheet(String rptSetPath, DHTMLRptSet set, String rptId) throws JDException
	{
		this.set = set;
		this.rptId = rptId;
		// The folder name comes from the counter, not the report id, so two sheets for the same
		// report never share a folder.
		File folder = new File(rptSetPath, "r" + SEQ.incrementAndGet());
		folder.mkdirs();
		// The check is on isDirectory, not on the result of mkdirs, because mkdirs also returns
		// false when the folder already exists. Failure raises a JDException that carries the
		// folder's path.
		if (!folder.isDirectory())
			throw new JDException(910006, new Object[] { folder.getPath() });
		path = folder.getPath();
	}

	public String getPath()
	{
		return path;
	}

	public String getSessionId()
	{
		return set.getSessionId();
	}

	public String getRptSetId()
	{
		return set.getRptSetId();
	}

	public String getRptId()
	{
		return rptId;
	}

	public int getBrowserType()
	{
		return browserType;
	}

	public void setBrowserType(int browserType)
	{
		this.browserType = browserType;
	}

	public Hashtable getUsedToolbars()
	{
		return usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars)
	{
		this.usedToolbars = usedToolbars;
	}

	// null makes the next export draw the grid image anew.
	public void setGridImagePath(String gridImagePath)
	{
		this.gridImagePath = gridImagePath;
	}

	public boolean isTimeout()
	{
		return set.isTimeout();
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public int getZoom()
	{
		return set.zoomValue;
	}

	public int getDefResolution()
	{
		// A set resolution of 0 or less falls back to 96 dpi.
		return set.getDefResolution() > 0 ? set.getDefResolution() : 96;
	}

	public int getEngineRes()
	{
		return 96;
	}

	public int getCurResolution()
	{
		// The arithmetic is in integers. At 96 dpi, zoom 150 gives 96*150/100 = 144. Zoom 33 gives
		// 3168/100, which truncates to 31.
		return getDefResolution() * getZoom() / 100;
	}

	// 1 marks an evaluation copy, as the design service answers for its licence
	public int getIe()
	{
		return DHTMLService.getInstance().ds.getIe();
	}

	public boolean isLogicPage()
	{
		return logicPage;
	}

	public boolean isAdhoc()
	{
		return set.isAdhoc;
	}

	public boolean isRsd()
	{
		return set.isRsd();
	}

	public boolean isGoToDetailMode()
	{
		return goToDetailMode;
	}

	// Objects are highlighted while a find or a drill has marked some.
	public boolean getHeightLight()
	{
		return find.getTargetObj() != null || !find.getTargets().isEmpty() || !mdTarget.getTargets().isEmpty();
	}

	public DHTMLFind getFind()
	{
		return find;
	}

	public MDTarget getMDTarget()
	{
		return mdTarget;
	}

	public Hashtable getExpandCrosstabState()
	{
		return expandCrosstabState;
	}

	public DHTMLWebAction getDhtmlWebAction()
	{
		// The web action is created on first request and kept for the life of the sheet.
		if (webAction == null)
			webAction = new DHTMLWebAction();
		return webAction;
	}

	public boolean isOnCacheAction()
	{
		return onCacheAction;
	}

	public void setOnCacheAction(boolean onCacheAction)
	{
		this.onCacheAction = onCacheAction;
	}

	public void putCacheAction(int op, Hashtable params)
	{
		// Each queued entry is a two-element array, {Integer op, params}, kept in call order.
		cacheActions.add(new Object[] { Integer.valueOf(op), params });
	}

	public boolean have_cache_actions()
	{
		return !cacheActions.isEmpty();
	}

	// The queued actions for the design service ({rptsetid, actions}); the queue is then empty.
	public Hashtable getCacheActionParameter()
	{
		Hashtable p = new Hashtable();
		p.put("rptsetid", getRptSetId());
		p.put("actions", cacheActions);
		// A new Vector replaces the queue instead of clearing it, because the returned map still
		// holds the old Vector. Clearing it would empty the actions just handed out.
		cacheActions = new Vector();
		return p;
	}

	public ExportRuntimeInfo getRuntimeInfo()
	{
		return runtimeInfo;
	}

	// The HTML of the communicator's current page, in UTF-8.
	public byte[] exportReport(Communicator c, Map params) throws Exception
	{
		DSPage page = c.getCurrentPage();
		ExportRuntimeInfo info = new ExportRuntimeInfo(c, page, this, params);
		if (set.isShowGrids())
		{
			// The grid image is drawn once per sheet. Later exports reuse its path until
			// setGridImagePath(null).
			if (gridImagePath == null)
				gridImagePath = info.getGridImage(set.getGridSize(), set.getGridColor());
			info.put("gridImage", gridImagePath);
		}
		String html = PageExporter.export(page, info);
		// The previous runtime info is destroyed only after the new page has exported. If
		// PageExporter throws, the old info stays current.
		if (runtimeInfo != null)
			runtimeInfo.destroy();
		runtimeInfo = info;
		// The HTML is always encoded as UTF-8; the sheet's encoding field plays no part here.
		return html.getBytes("UTF-8");
	}

	// One rule per template of the last export, from the template's colors and font.
	public void publishCss(Writer out) throws IOException
	{
		if (runtimeInfo == null)
			return;
		// A TreeMap sorts the rules by id, so the output order is the same from call to call.
		TreeMap ids = new TreeMap();
		// The template map holds both directions, id to template and template to id. Only entries
		// with a String key and a template value are ids.
		for (Iterator it = runtimeInfo.getTmpMap().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			// a template registered more than once keeps its last id, the one its objects use
			if (e.getKey() instanceof String && e.getValue() instanceof JetRptObject
					&& e.getKey().equals(runtimeInfo.getTmpMap().get(e.getValue())))
				ids.put(e.getKey(), e.getValue());
		}
		for (Iterator it = ids.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			JetRptObject t = (JetRptObject) e.getValue();
			// Example: id t3 with Foreground Color(0,0,128) and FontSize 12 gives
			// .t3{color:#000080;font-size:12pt;}.
			out.write("." + e.getKey() + "{");
			css(out, "color", t.getProperty("Foreground"), "");
			css(out, "background-color", t.getProperty("Background"), "");
			css(out, "font-family", t.getProperty("FontFace"), "");
			css(out, "font-size", t.getProperty("FontSize"), "pt");
			out.write("}\n");
		}
	}

	private static void css(Writer out, String name, Object v, String unit) throws IOException
	{
		if (v == null)
			return;
		String s = v.toString();
		if (v instanceof Color)
			s = String.format("#%06x", ((Color) v).getRGB() & 0xffffff);
		else if (v instanceof Number)
			s += unit;
		out.write(name + ":" + s + ";");
	}

	// Deletes its folder and leaves its set.
	public void destroy()
	{
		if (runtimeInfo != null)
			runtimeInfo.destroy();
		runtimeInfo = null;
		DToolkit.deleteFile(path);
		// The two-argument remove takes the entry out only while this sheet is still the one
		// mapped to rptId.
		set.dhtmlRptSheets.remove(rptId, this);
	}
}
