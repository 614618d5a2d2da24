/*
 * Holds the server-side state of one opened report set in the DHTML viewer: a working folder on
 * disk, its report sheets keyed by sheet id, parameter descriptions, layout and feature switches,
 * undo/redo state and timeout bookkeeping. The constructor creates the folder and registers the
 * set id with the service register. addDHTMLRptSheet builds sheets that inherit the set's locale,
 * encoding, browser type, report timeout and toolbar choices, and destroy unregisters the set,
 * destroys every sheet and deletes the folder. getParametersInfo fills the parameters table that
 * the getParameter* lookups read, so it must run before them. isTimeout measures idle time from
 * the moment last stamped by updateTimer.
 */
package jet.web.dhtml;

import com.jinfonet.util.JDLog;

import java.awt.Color;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JDException;
import jet.api.CatalogAPI;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.task.CloseReport;
import jet.web.dhtml.task.Worker;
import jet.webreport.ParametersInfo;
import jet.webreport.service.DataKit;
import jet.webreport.service.ParameterKit;
import jet.webreport.service.ParametersInfoImpl;
import jet.webreport.service.provider.RSDBurstingProviderImpl;

public class DHTMLRptSet
{
	/**
	 * Sheets keyed by sheet id; filled by addDHTMLRptSheet and emptied by removeRptSheet and
	 * destroy.
	 */
	public Hashtable dhtmlRptSheets = null;
    private JetRptReportSet originRptReportSet = null;

    private List m_filter_param = null;
    private List m_sort_param = null;

    private String rptSetId = null;
	private String sessionId = null;
    private String rptSetPath = null;
    private String tagsetId = null;
    /**
     * Bit mask built by setFeatures from four properties: 1 for all, 2 for top N, 4 for bottom N,
     * 8 for more.
     */
    public int filterOptionEnable = 0;  //filter by
    /**
     * Starts true; setNewReport(true) and setUndoStack clear it, and setPathAfterSaveAs sets it
     * again.
     */
    private boolean saved = true;
    boolean closed = false;

    private boolean rsdFile = false;
    private boolean newReport = false;
    private boolean firstOpen = true;
    private boolean modified = false;
    private String rptSetFullPath = "";
    public int currentUndoOp = -1; 	//-1: no undo record
    public boolean currentUndoValid = false;
    public boolean currentUndoIsSubReport = false;
    public int currentUndoPageNum = -1;

    public DHTMLUndoRedoStack undoRedoStack;

    //for ui
    private List toolbarItems = null;
    private List simpleViewAndPageControlItems = null; 
    private List toolbarsInfo = null; 

    private String skinName = "standard";

    private int browserType = 0;
    public boolean isAdvanceUser = false;
    public boolean enableNLS = false;
    public String encoding = null;
    public String country = null;
    public String language = null;

    private boolean destroyed = false;

    /**
     * Millisecond stamp that isTimeout measures idle time from; updateTimer resets it.
     */
    private long lastUpdateTime = System.currentTimeMillis();

    //parameter related.
    //containing the parameters' descriptions.
    public Hashtable parameters = null;
    //new parameter value descriptions.
    List paramDescs = null;
    //old parameters set.
    public List parametersList = null;
    //scene id.
    public String sceneId;
    //cache the joinpath.
    public List joinPath;
    public Hashtable backupParams;
    //the exception occurs in this rptset.
    public Exception exception;

    private String catalogName = null;
    private String reportSetName = null;
    private int leftPanelWidth = 220;
    private int tocPanelHeight = 250;
    private int toolBoxPanelHeight = 140;
    private int dsoPanelHeight = 230;
    public int closeMode = 0;
    public String DHTMLtitle = "Powered by JReport";//title displayed
    public boolean isNoFrame = true;
    public boolean isAdhoc = false;
    public int zoomValue = 100; //default zoom level=100%
    public int recordNumber = -1;
    private boolean showGrids = false;
    private boolean snapGrids = false;
    private int gridSize = 7; //7 pixel
    private Color gridColor = Color.DARK_GRAY;

    
    public int rptNum = -1;
    public boolean hasExceedingMaxReports = false;

    //enabled features, hashtable contained all features
    public Hashtable htEnableFeatures = null;
    //available components, hashtable contained all
    public Hashtable htComponentVisible = null;
    //available context menu items, hashtable contained all
    public Hashtable htContextMenuVisble = null;
    //whether show right pop up menu
    public boolean showPopupMenu = true;
    
    private boolean pipeLineMode = false;
    private boolean onDemandMode = false;
    
    public boolean popupDetailLink = false;
    
    public boolean isRsdViewMode = true;
    
    private int[] openStates = null;
    
    private boolean rsd = false;
    private boolean refreshAll = false;
    
    /**
     * Idle limit in seconds for the whole set; zero or below turns the timeout off in isTimeout.
     */
    public int reportSetTimeOut = 0;
    public int reportTimeOut = 0;
    public int lockScrTimeOut = 0;
    public int autoRefreshInterval = 0;
    public boolean isCheckAllReportTimout = true;
    
    private Boolean businessView = null;
    
    //error listener of this drpt.
    private DHTMLErrorListener errorListener = null;
    
    private boolean taglib = false;
    
    private boolean highPrecision = false;
    
    private int defResolution = -1;
    
    private String nlsLocaleStr = null;
    
    /**
     * Toolbar name mapped to "true" for each toolbar in use; every new sheet gets its own copy.
     */
    private Hashtable usedToolbars = null;
    
    private String rptSetParameterFile = null;
    
    /**
     * Id of the pending CloseReport task, or null when none is scheduled.
     */
    private String closeReportTaskId = null;
    
    private boolean simpleView = true;
    
    private boolean visibleMenu = true;
    
    private boolean autoRefreshAllData = false;
    private int autoRefreshAllDataTime = 30;
    
    public boolean isUseDyFormula = true;;
    
    public String rptName = null;
    public int rptVersion = -1;
    public String catName = null;
    public int catVersion = -1;
    @SuppressWarnings("unused")
	private boolean linkRpt;
	@SuppressWarnings("unused")
	private boolean detailRpt;
	@SuppressWarnings("unused")
	private RSDBurstingProviderImpl rsdProvider;
	
	public int[] getOpenStates() {
		return openStates;
	}

	public void setOpenStates(int[] openStates) {
		this.openStates = openStates;
	}

    /**
     * Working folder is catalogPath plus the set id; mainRptSetId starts equal to the set id.
     * Throws JDException when the folder cannot be made.
     */
    public DHTMLRptSet(String catalogPath, String _sessionId, String reportSetId) throws JDException
    {
    	undoRedoStack = new DHTMLUndoRedoStack();
        dhtmlRptSheets = new Hashtable();
        rptSetId = reportSetId;
        sessionId = _sessionId;
        mainRptSetId = reportSetId;
        rptSetPath = catalogPath + File.separator + rptSetId;

        // The result of mkdirs is not used because it is false when the folder already exists;
        // isDirectory separates that case from a real failure.
        File folder = new File(rptSetPath);
        folder.mkdirs();
        if (!folder.isDirectory())
        {
            if (JDLog.isError(2))
                JDLog.error(2, 2910029, rptSetPath);
            throw new JDException(910006, new Object[] { rptSetPath });
        }
        // The set is registered only after the folder check passes, so a failed constructor leaves
        // nothing in the register.
        DHTMLService.getInstance().getRegister().addAliveReportSet(reportSetId);
    }

    /**
     * Copies only locale, encoding, NLS flag, browser type and set name into the detail set;
     * timeouts, toolbars and other settings keep the detail set's own values.
     */
    public void initDetailRptSet(DHTMLRptSet detailRptSet)
    {
        detailRptSet.country = country;
        detailRptSet.language = language;
        detailRptSet.encoding = encoding;
        detailRptSet.enableNLS = enableNLS;
        detailRptSet.browserType = browserType;
        detailRptSet.setReportSetName(this.getReportSetName());
    }

    /**
     * An existing sheet with the same id is returned unchanged, so repeated calls never replace
     * it. Otherwise a sheet is made in this set's folder, given the set's settings, and stored.
     * Any exception is logged and rethrown wrapped in a JDException.
     */
    public DHTMLRptSheet addDHTMLRptSheet(String rptSheetId) throws JDException
    {
        try
        {
            if (getDHTMLRptSheet(rptSheetId)!=null)
            	return getDHTMLRptSheet(rptSheetId);
            DHTMLRptSheet rptSheet = new DHTMLRptSheet(rptSetPath, this, rptSheetId);
            rptSheet.setBrowserType(browserType);
            rptSheet.reportTimeOut = this.reportTimeOut;
            rptSheet.enableNLS = enableNLS;
            rptSheet.encoding = encoding;
            rptSheet.country = country;
            rptSheet.language = language;
            //set some features
            rptSheet.setUsedToolbars((Hashtable)usedToolbars.clone());
          
            dhtmlRptSheets.put(rptSheetId, rptSheet);
            return rptSheet;
        }
        catch (Exception e)
        {
            if (JDLog.isError(2))
                JDLog.error(2, e);
            throw new JDException(e);
        }
    }

	public String getSessionId() 
	{
		return sessionId;
	}

    public DHTMLRptSheet getDHTMLRptSheet(String rptSheetId)
    {
        return (DHTMLRptSheet) dhtmlRptSheets.get(rptSheetId);
    }

    /**
     * The destroyed flag makes a second call return at once, so unregistering and folder deletion
     * happen once.
     */
    public void destroy()
    {
        if (destroyed)
            return;

        //remove from register.
        DHTMLService.getInstance().getRegister().killReportSet(rptSetId, 2);

        //destroy all rpt sheets.
        String rptSheetId = null;
        DHTMLRptSheet rptSheet = null;
        for (Enumeration e = dhtmlRptSheets.keys(); e.hasMoreElements();)
        {
            rptSheetId = (String) e.nextElement();
            // Each sheet is taken out of the table before being destroyed, so the table is empty
            // when the loop ends.
            rptSheet = (DHTMLRptSheet) dhtmlRptSheets.remove(rptSheetId);
            if (rptSheet != null)
                rptSheet.destroy();
        }
        if (errorListener != null)
        	errorListener.clearErrors();
        errorListener = null;
        // Once set, isTimeout reports true for this set whenever a positive timeout is configured.
        destroyed = true;
        DToolkit.deleteFile(rptSetPath);
        rsdProvider = null;
    }

    /**
     * Ids with no sheet are ignored.
     */
    public void removeRptSheet(String rptSheetId)
    {
    	
        DHTMLRptSheet rptSheet = (DHTMLRptSheet) dhtmlRptSheets.remove(rptSheetId);
        if (rptSheet != null)
            rptSheet.destroy();
    }

    /**
     * Each property turns its bit on when it is missing, empty or "true"; any other value leaves
     * the bit as it was. Bits are only OR'd in, never cleared, so a later call cannot switch a
     * filter option off. Example: only topn set to "false" on a fresh set gives 1 | 4 | 8 = 13.
     */
    public void setFeatures(Properties jrv_prop)
    {
        String dhtml_filter_menu_all = jrv_prop.getProperty("dhtml.report.filter_menu_all");
        String dhtml_filter_menu_topn = jrv_prop.getProperty("dhtml.report.filter_menu_topn");
        String dhtml_filter_menu_bottomn = jrv_prop.getProperty("dhtml.report.filter_menu_bottomn");
        String dhtml_filter_menu_more = jrv_prop.getProperty("dhtml.report.filter_menu_more");
        if (dhtml_filter_menu_all == null || dhtml_filter_menu_all.equals("true") || dhtml_filter_menu_all.equals(""))
            filterOptionEnable = filterOptionEnable | 1;
        if (dhtml_filter_menu_topn == null || dhtml_filter_menu_topn.equals("true") || dhtml_filter_menu_topn.equals(""))
            filterOptionEnable = filterOptionEnable | 2;
        if (dhtml_filter_menu_bottomn == null || dhtml_filter_menu_bottomn.equals("true") || dhtml_filter_menu_bottomn.equals(""))
            filterOptionEnable = filterOptionEnable | 4;
        if (dhtml_filter_menu_more == null || dhtml_filter_menu_more.equals("true") || dhtml_filter_menu_more.equals(""))
            filterOptionEnable = filterOptionEnable | 8;
    }

    /**
     * Returns the Vector stored at that index, or null when no list is set or the index is past
     * its end.
     */
    public Vector getToolbarItems(int toolbar_context)
    {
        Vector toolbar_1 = null;
        if(toolbarItems != null && toolbarItems.size() > toolbar_context)
            toolbar_1 = (Vector)toolbarItems.get(toolbar_context);
		return toolbar_1;
    }

    public String getSkinName()
    {
        return skinName;
    }

    public void setSkinName(String skinName)
    {
        this.skinName = skinName;
    }

    public List getToolbarItems()
    {
        return toolbarItems;
    }

    public void setToolbarItems(List toolbars)
    {
        this.toolbarItems = toolbars;
    }

    public List getToolbarsInfo()
    {
        return toolbarsInfo;
    }

    public void setToolbarsInfo(List info)
    {
        this.toolbarsInfo = info;
    }

    public int getBROWSER_TYPE()
    {
        return browserType;
    }

    public void setBROWSER_TYPE(int type)
    {
        this.browserType = type;
    }

    public String getRptSetId()
    {
        return rptSetId;
    }

    public void setRptSetId(String id)
    {
		this.rptSetId = id;
    }

    public Hashtable getDhtmlRptSheets()
    {
    	return this.dhtmlRptSheets;
    }
    
    /**
     * Zero or negative timeout is checked first, so it wins even over a destroyed set. Idle time
     * is truncated to whole seconds: with a limit of 600, 600.9 seconds idle gives 600, not over
     * the limit, while 601 seconds gives true.
     */
    public boolean isTimeout()
    {
	    if (reportSetTimeOut <= 0)
	        return false;

        if (destroyed)
            return true;

        return (System.currentTimeMillis() - lastUpdateTime) / 1000 > reportSetTimeOut;
    }

    public void updateTimer()
    {
        lastUpdateTime = System.currentTimeMillis();
    }

    public String getTagsetid()
    {
        return tagsetId;
    }

    public void setTagsetid(String tagsetId)
    {
        this.tagsetId = tagsetId;
    }

    /**
     * Rebuilds the parameters table on every call. When paramDescs holds entries they are used in
     * their order; otherwise the design service is asked for this set's parameters, and each group
     * is sorted for the locale. The returned names are sorted at the end.
     */
    public ParametersInfo getParametersInfo(final Locale locale, final long timezoneOffset)
    {
        ParametersInfoImpl parametersInfo = new ParametersInfoImpl();
        parametersInfo.setCountry(country);
        parametersInfo.setLanguage(language);
        if (this.parameters == null)
        {
            this.parameters = new Hashtable();
        }
        else
        {
            // Cleared rather than replaced, so callers holding the table from getParameters see
            // the new contents.
            this.parameters.clear();
        }
        if (paramDescs != null && paramDescs.size() > 0)
        {
            for (int i = 0; i < paramDescs.size(); i++)
            {
                ParamDesc desc = (ParamDesc) paramDescs.get(i);
                parametersInfo.addParameter(ParameterKit.getParameter(desc, locale, timezoneOffset));
                // Keyed by name, so a later description with the same name replaces the earlier
                // one and the table can end up smaller than the list; getParameterNames depends on
                // this size difference.
                parameters.put(desc.getName(), desc);
            }
        }
        else
        {
            DesignService ds = DHTMLService.getInstance().ds;
            try
            {
                Map<String, List> pps = ds.getParameters(rptSetId);

                Set<String> keys = pps.keySet();
                String key = null;
                List<ParamDesc> cachedParams = null;
                List<ParamDesc> params = null;
                for (Iterator<String> iter = keys.iterator(); iter.hasNext();)
                {
                    key = iter.next();
                    params = pps.get(key);
                    int size = 0;
                    ParamDesc desc = null;
                    cachedParams = ParamDescTool.getSortParameters(params, locale);
                    size = cachedParams.size();
                    for (int i = 0; i < size; i++)
                    {
                        desc = (ParamDesc) cachedParams.get(i);
                        parametersInfo.addParameter(ParameterKit.getParameter(desc, locale, timezoneOffset));
                        parameters.put(desc.getName(), desc);
                    }
                }
            }
            catch (final Throwable e)
            {
                JDLog.error(2, e);
            }
        }
        parametersInfo.sortNames();

        return parametersInfo;
    }

    public Hashtable getParameters()
    {
        return parameters;
    }

    /**
     * Empty until getParametersInfo has filled the table. When the table and the list (paramDescs,
     * or parametersList when paramDescs is null) have the same size, names come in list order.
     * Otherwise they come from the table's key enumeration, whose order Hashtable does not define.
     */
    public String[] getParameterNames()
    {
        if (parameters == null)
            return new String[] {};

        List params = paramDescs == null ? parametersList : paramDescs;
        if (params != null && parameters.size() == params.size())
        {
            //return names.
            String[] names = new String[params.size()];
            for (int i = 0; i < params.size(); i++)
            {
                names[i] = ((ParamDesc) params.get(i)).getName();
            }
            return names;
        }
        else
        {
            String[] names = new String[parameters.size()];
            int i = 0;
            for (java.util.Enumeration e = parameters.keys(); e.hasMoreElements();)
            {
                names[i++] = (String) e.nextElement();
            }
            return names;
        }
    }

    /**
     * These lookups read the table filled by getParametersInfo and pass the description found by
     * name to ParamDescTool; an unknown name passes null.
     */
    public String[] getParameterDefaultValues(String name, Locale locale)
    {
        return ParamDescTool.getDispalyValues((ParamDesc) parameters.get(name), locale);
    }
    
    public String getParameterDefaultValue(String name, final Locale locale, final long timezoneOffset)
    {
        return ParamDescTool.getValue((ParamDesc) parameters.get(name), locale, timezoneOffset);
    }

    public String getParameterFormat(String name)
    {
        return ParamDescTool.getFormat((ParamDesc) parameters.get(name));
    }

    public String getParameterType(String name)
    {
        return ParamDescTool.getType((ParamDesc) parameters.get(name));
    }

    public String getParameterPrompt(String name)
    {
        return ParamDescTool.getPrompt((ParamDesc) parameters.get(name));
    }

    public boolean getParameterIsRequired(String name)
    {
        return ParamDescTool.getIsRequired((ParamDesc) parameters.get(name));
    }

    public boolean getParameterIsReferedBy(String name)
    {
        return ParamDescTool.getIsReferedBy((ParamDesc) parameters.get(name));
    }

    public String[][] getParameterDisplayAndRealValues(String name, Locale locale)
    {
        return ParamDescTool.getDisplayAndRealValues((ParamDesc) parameters.get(name), locale);
    }

    public boolean getParameterIsOnlySelect(String name)
    {
        return ParamDescTool.getIsOnlySelect((ParamDesc) parameters.get(name));
    }

    /**
     * Copies joinPath into a String array in order; joinPath must have been set first.
     */
    public String[] getJoinPathList()
    {
        String[] joinPathList = new String[this.joinPath.size()];
        for (int i = 0; i < joinPathList.length; i++)
        {
            joinPathList[i] = (String) this.joinPath.get(i);
        }
        return joinPathList;
    }

    /**
     * Sheets that report a timeout are destroyed first. The count is the table size afterwards,
     * and this loop itself takes nothing out of the table.
     */
    public int getActiveRptSheetNumber()
    {
        for (Enumeration e = dhtmlRptSheets.elements(); e.hasMoreElements();)
        {
            DHTMLRptSheet element = (DHTMLRptSheet) e.nextElement();
            if (element.isTimeout())
            {
                element.destroy();
            }
        }
        return dhtmlRptSheets.size();
    }

    public boolean getSaved()
    {
        return saved;
    }

    public void setSaved(boolean isSaved)
    {
        this.saved = isSaved;
    }

    public boolean isNewReport()
    {
        return newReport;
    }

    public boolean getIsFirstOpen()
    {
    	return firstOpen;
    }
    
    public void setIsFirstOpen(boolean _firstOpen)
    {
    	firstOpen = _firstOpen;
    }
    
    /**
     * A new report is marked unsaved; clearing the flag marks it saved.
     */
    public void setNewReport(boolean newReport)
    {
        this.newReport = newReport;
        setSaved(!newReport);
    }

    synchronized public String getRptSetFullPath()
    {
        return rptSetFullPath;
    }

    synchronized public void setRptSetFullPath(String rptSetFullPath)
    {
        this.rptSetFullPath = rptSetFullPath;
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    /**
     * Also mirrors the name into catName and resets catVersion to -1, as setReportSetName does for
     * rptName and rptVersion.
     */
    public void setCatalogName(String catalogName)
    {
        this.catalogName = catalogName;
        this.catName = catalogName;
        catVersion = -1;
    }

    /**
     * For an RSD file with no name set, the name is rebuilt on each call from the resource path
     * and file entries of the runtime report info, adding '/' only when the prefix lacks one. For
     * example, "/a/" or "/a" with "b.rsd" both give "/a/b.rsd". A missing prefix gives null.
     */
    public String getReportSetName()
    {
    	if ((isRsdFile()) && (reportSetName == null))
    	{
    		Hashtable ht = DHTMLService.getInstance().Z.getRunTimeReportInfoByReportSetId(getRptSetId()).I;
    		String prefix = (String)ht.get("jrs.resource_path");
    		String tt = (String)ht.get("jrs.file");
    		if (prefix == null)
    			return null;
    		if (prefix.endsWith("/"))
    		{
    			return prefix + tt;
    		}
    		else
    			return prefix + '/' + tt;
    	}
        return reportSetName;
    }

    public void setReportSetName(String reportSetName)
    {
        this.reportSetName = reportSetName;
        this.rptName = reportSetName;
        rptVersion = -1;
    }

    public void setLeftPanelWidth(int leftPanelWidth)
    {
        this.leftPanelWidth = leftPanelWidth;
    }

    public int getLeftPanelWidth()
    {
        return this.leftPanelWidth;
    }

    public void setToolBoxPanelHeight(int toolBoxPanelHeight)
    {
        this.toolBoxPanelHeight = toolBoxPanelHeight;
    }

    public void setTocPanelHeight(int tocPanelHeight)
    {
        this.tocPanelHeight = tocPanelHeight;
    }

    public void setDSOPanelHeight(int dsoPanelHeight)
    {
        this.dsoPanelHeight = dsoPanelHeight;
    }

    public int getToolBoxPanelHeight()
    {
        return this.toolBoxPanelHeight;
    }

    public int getTocPanelHeight()
    {
        return this.tocPanelHeight;
    }

    public int getDSOPanelHeight()
    {
        return this.dsoPanelHeight;
    }

    public void setOriginRptReportSet(JetRptReportSet originRptReportSet)
    {
        this.originRptReportSet = originRptReportSet;
    }

    public JetRptReportSet getOriginRptReportSet()
    {
        return this.originRptReportSet;
    }

    public void setFilterParam(List filter_param)
    {
        this.m_filter_param = filter_param;
    }

    public List getFilterParam()
    {
        return this.m_filter_param;
    }

    public void setSortParam(List sort_param)
    {
        this.m_sort_param = sort_param;
    }

    public List getSortParam()
    {
        return this.m_sort_param;
    }

    public boolean isRsd()
    {
        return rsd;
    }

    /**
     * Turning RSD on forces pipeline mode off; turning it off leaves pipeline mode unchanged.
     */
    public void setRsd(boolean rsd)
    {
        this.rsd = rsd;
        if (rsd)
            this.setPipeLineMode(false);
    }

	/**
	 * Recording an undo step marks the set unsaved; setRedoStack does not.
	 */
	public void setUndoStack(DHTMLUndoResult r) 
	{
		undoRedoStack.setUndoStack(r);
		setSaved(false);
	}

	public void setRedoStack(DHTMLUndoResult r)
	{
		undoRedoStack.setRedoStack(r);
	}
	
	/**
	 * False when the table is not set or the feature has no entry.
	 */
	public boolean isFeatureEnabled(String feature)
	{
		if (this.htEnableFeatures != null)
		{
			Boolean bol = (Boolean)this.htEnableFeatures.get(feature);
			if (bol != null)
				return bol.booleanValue();
		}
		return false;
	}
	
	/**
	 * Returns true only when the feature already had a value. A new key is still stored but
	 * returns false; with no table nothing is stored.
	 */
	public boolean setFeatureEnabled(String feature, boolean din)
	{
		if (this.htEnableFeatures != null)
		{
			Object o = this.htEnableFeatures.put(feature, new Boolean(din));
			if (o != null)
				return true;
		}
		return false;
	}
	
	/**
	 * False when the table is not set or the component has no entry.
	 */
	public boolean isComponentVisible(String com)
	{
		if (this.htComponentVisible != null)
		{
			Boolean bol = (Boolean)this.htComponentVisible.get(com);
			if (bol != null)
				return bol.booleanValue();
		}
		return false;
	}
	
	/**
	 * Same contract as setFeatureEnabled: true only when an entry was replaced, and nothing is
	 * stored without a table.
	 */
	public boolean setComponentVisible(String com, boolean din)
	{
		if (this.htComponentVisible != null)
		{
			Object o = this.htComponentVisible.put(com, new Boolean(din));
			if (o != null)
				return true;
		}
		return false;
	}
	
	/**
	 * False when the table is not set or the item has no entry.
	 */
	public boolean isContextMenuItemVisible(String mItem)
	{
		if (this.htContextMenuVisble != null)
		{
			Boolean bol = (Boolean)this.htContextMenuVisble.get(mItem);
			if (bol != null)
				return bol.booleanValue();
		}
		return false;
	}
	
	/**
	 * Same contract as setFeatureEnabled, applied to the context menu table.
	 */
	public boolean setContextMenuItemVisible(String mItem, boolean din)
	{
		if (this.htContextMenuVisble != null)
		{
			Object o = this.htContextMenuVisble.put(mItem, new Boolean(din));
			if (o != null)
				return true;
		}
		return false;
	}
	
	/**
	 * Each line is written only while JDLog.isAd() is true; join path entries are printed one per
	 * line with their index.
	 */
	public void PrintPath()
	{
		if (JDLog.isAd()) JDLog.print("path=" + rptSetPath);
		if (JDLog.isAd()) JDLog.print("RptSetFullPath=" + this.rptSetFullPath);
		if (JDLog.isAd()) JDLog.print("isNew=" + newReport);
		if (JDLog.isAd()) JDLog.print("m_catalog_name=" + catalogName);
		if (JDLog.isAd()) JDLog.print("m_rpt_name=" + reportSetName);
		for (int i = 0; this.joinPath != null && i < joinPath.size(); i++)
		{
			if (JDLog.isAd()) JDLog.print("joinPath[" + i + "]=" + (String)joinPath.get(i));
		}
	}
	
	/**
	 * Points the set at its saved location. The name setters reset both version numbers to -1, the
	 * set is marked saved and no longer new, and undo/redo history is cleared so no step reaches
	 * back past the save.
	 */
	public void setPathAfterSaveAs(String rptSetFullPath, String m_catalog_name, String m_rpt_name)
	{		
		setRptSetFullPath(rptSetFullPath);
		setCatalogName(m_catalog_name);
		setReportSetName(m_rpt_name);
		setNewReport(false);
		setSaved(true);
		undoRedoStack.clearAll();
	}
	
	/**
	 * Computed once and cached in businessView; the String overload below overwrites that cache on
	 * each call.
	 */
	public boolean hasBusinessView(final DesignService ds)
    {
        if (businessView == null)
            businessView = DataKit.hasBusinessLogic(ds, this.getRptSetId());
        return businessView.booleanValue();
    }
	
	/**
	 * Recomputes on each call: true as soon as any data source has at least one BL view handle,
	 * otherwise false. Any exception is logged and gives false.
	 */
	public boolean hasBusinessView(String rptsetId)
	{
		businessView = Boolean.FALSE;
		try {
			String[] dsnames = null;
			CatalogAPI c_api = DHTMLService.getDesigner(rptsetId).getCatalogAPI();
			dsnames = c_api.getDataSources();
			String[] dsoNames = null;
			int dsLen = dsnames.length;
			if ((dsLen > 0)) {
				for (int i = 0; i < dsLen; i++) {
					dsoNames = c_api.getBLViewHandles(dsnames[i]);
					if (dsoNames.length > 0) {
						businessView = Boolean.TRUE;
						break;
					}
				}
			}
			return businessView;
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			businessView = Boolean.FALSE;
			return businessView;
		}
	}

    public boolean getIsModified()
    {
    	return modified;
    }

    public void setIsModified(boolean m)
    {
    	modified = m;
    }

    public boolean isTaglib()
    {
    	return taglib;
    }

    public void setTaglib(boolean t)
    {
    	taglib = t;
    }

    protected void setPipeLineMode(boolean pipeLineMode)
    {
        this.pipeLineMode = pipeLineMode;
    }

    public boolean isPipeLineMode()
    {
        return pipeLineMode;
    }

    public boolean isRsdFile()
    {
    	return rsdFile;
    }

    public void setRsdFile(boolean rsd)
    {
    	rsdFile = rsd;
    }

    public DHTMLErrorListener getDErrorListener()
    {
    	return errorListener;
    }

    public DHTMLErrorListener removeDErrorListener()
    {
    	DHTMLErrorListener elistener = errorListener;
    	errorListener = null;
    	return elistener;
    }

    public void setDErrorListener(final DHTMLErrorListener listener)
    {
    	errorListener = listener;
    }

    public boolean isHighPrecision()
    {
    	return highPrecision;
    }

    public void setHighPrecision(boolean h)
    {
    	highPrecision = h;
    }

    public boolean isRsdViewMode()
    {
    	return isRsdViewMode;
    }

    public void setRsdViewMode(boolean i)
    {
    	isRsdViewMode = i;
    }

    public int getDefResolution()
    {
    	return defResolution;
    }

    public void setDefResolution(int res)
    {
    	defResolution = res;
    }

	public Color getGridColor() 
	{
		return gridColor;
	}

	/**
	 * Clears every sheet's grid image path so no sheet keeps an image drawn with the old color.
	 */
	public void setGridColor(Color gridColor) 
	{
		this.gridColor = gridColor;
		clearGridImages();
	}

	public int getGridSize() 
	{
		return gridSize;
	}

	/**
	 * Clears every sheet's grid image path so no sheet keeps an image drawn with the old size.
	 */
	public void setGridSize(int gridSize) 
	{
		this.gridSize = gridSize;
		clearGridImages();
	}
	
	private void clearGridImages() 
	{
		Enumeration e = this.dhtmlRptSheets.elements();
		while (e.hasMoreElements()) 
		{
			DHTMLRptSheet  rptsheet = (DHTMLRptSheet )e.nextElement();
			rptsheet.setGridImagePath(null);
		}
	}

	public boolean isShowGrids() 
	{
		return showGrids;
	}

	public void setShowGrids(boolean showGrids) 
	{
		this.showGrids = showGrids;
	}

	public boolean isSnapGrids() 
	{
		return snapGrids;
	}

	public void setSnapGrids(boolean snapGrids) 
	{
		this.snapGrids = snapGrids;
	}

	public boolean isRefreshAll() 
	{
		return refreshAll;
	}

	public void setRefreshAll(boolean refreshAll) 
	{
		this.refreshAll = refreshAll;
	}

	public String getNlsLocaleStr() {
		return nlsLocaleStr;
	}

	public void setNlsLocaleStr(String nlsLocaleStr) {
		this.nlsLocaleStr = nlsLocaleStr;
	}
	
	/**
	 * Marking a toolbar used stores "true"; unmarking removes the entry. Only sheets created
	 * afterwards see the change, since each sheet holds a copy.
	 */
	public void setUsedToolbar(final String toolbarName, boolean used) {
		if (used) {
			usedToolbars.put(toolbarName, "true");
		} else {
			usedToolbars.remove(toolbarName);
		}
	}
	
	public Hashtable getUsedToolbars() {
		return usedToolbars;
	}

	public void setUsedToolbars(Hashtable usedToolbars) {
		this.usedToolbars = usedToolbars;
	}
	
	public String getRptSetParameterFile() {
		return rptSetParameterFile;
	}

	public void setRptSetParameterFile(String rptSetParameterFile) {
		this.rptSetParameterFile = rptSetParameterFile;
	}

	public boolean isSimpleView() {
		return simpleView;
	}

	public void setSimpleView(boolean simpleView) {
		this.simpleView = simpleView;
	}
	
	/**
	 * Any pending task is cancelled first, so at most one close task id is tracked. The preference
	 * value is in seconds and is multiplied by 1000; for example "30" gives 30000 ms.
	 * Integer.parseInt throws NumberFormatException when the value is missing or not numeric.
	 */
	public void startCloseReportTask(String propSource, String sessionId) {
		
		cancelCloseReportTask();
		
		String s = DToolkit.getPreferenceValue(sessionId, "dhtml.close.report.task.timeout");
		int timeout = Integer.parseInt(s);
		
		CloseReport task = new CloseReport(timeout*1000, propSource, getRptSetId());
		closeReportTaskId = task.getTaskId();
	}
	
	/**
	 * Does nothing when no task is pending; otherwise cancels the worker and forgets its id.
	 */
	public void cancelCloseReportTask() {
		if (closeReportTaskId == null) {
			return;
		}
		
		Worker.getWorker(closeReportTaskId).cancel();
		closeReportTaskId = null;
	}
	
    /**
     * Returns the Vector stored at that index, or null when no list is set or the index is past
     * its end.
     */
    public Vector getSimpleViewAndPageControlItems(int idx)
    {
        Vector toolbar_1 = null;
        if(simpleViewAndPageControlItems != null && simpleViewAndPageControlItems.size() > idx)
            toolbar_1 = (Vector)simpleViewAndPageControlItems.get(idx);
		return toolbar_1;
    }
    
    public List getSimpleViewAndPageControlItems()
    {
		return simpleViewAndPageControlItems;
    }

    public void setSimpleViewAndPageControlItems(List simpleViewAndPageControlItems) {
		this.simpleViewAndPageControlItems = simpleViewAndPageControlItems;
	}

	public boolean isVisibleMenu() {
		return visibleMenu;
	}

	public void setVisibleMenu(boolean visibleMenu) {
		this.visibleMenu = visibleMenu;
	}

    public String getMainRptSetId() {
		return mainRptSetId;
	}

	public void setMainRptSetId(String mainRptSetId) {
		this.mainRptSetId = mainRptSetId;
	}

	public String getMainRptSheetId() {
		return mainRptSheetId;
	}

	public void setMainRptSheetId(String mainRptSheetId) {
		this.mainRptSheetId = mainRptSheetId;
	}
	
	public boolean isOnDemandMode() {
		return onDemandMode;
	}

	public void setOnDemandMode(boolean onDemandMode) {
		this.onDemandMode = onDemandMode;
	}

	HashMap attributes = null;
	boolean ready = true;
    /**
     * Starts as the id passed to the constructor.
     */
    String mainRptSetId;
    private String mainRptSheetId;

	/**
	 * Compares the major and minor version fields: 7.x and 8.1 give true, while 8.2 and 9.0 give
	 * false. A null report set gives false.
	 */
	public boolean isOldRptVersion(JetRptReportSet originRptReportSet)
	{
		if (originRptReportSet != null)
		{
			return (originRptReportSet.major.get() < 8) || (originRptReportSet.major.get() == 8	//before 8.2
					&& originRptReportSet.minor.get() < 2) ;
		}
		
		return false;
	}

	public boolean isAutoRefreshALLData() {
		return this.autoRefreshAllData;
	}
	
	public void setAutoRefreshALLData(boolean isAutoRefreshAllData) {
		this.autoRefreshAllData = isAutoRefreshAllData;
	}
	
	public int getAutoRefreshALLDataTime() {
		return this.autoRefreshAllDataTime;
	}
	
	public void setAutoRefreshALLDataTime(int AutoRefreshAllDataTime) {
		this.autoRefreshAllDataTime = AutoRefreshAllDataTime;
	}

	public boolean isLinkRpt() {
		return linkRpt;
	}

	public void setLinkRpt(boolean linkRpt) {
		this.linkRpt = linkRpt;
	}

	public boolean isDetailRpt() {
		return detailRpt;
	}

	public void setDetailRpt(boolean detailRpt) {
		this.detailRpt = detailRpt;
	}
	
	/**
	 * destroy sets this back to null.
	 */
	public RSDBurstingProviderImpl getRsdProvider() {
		return rsdProvider;
	}

	public void setRsdProvider(RSDBurstingProviderImpl rsdProvider) {
		this.rsdProvider = rsdProvider;
	}
}
