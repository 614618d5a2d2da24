/*
 * Serves as the per-page context that DHTML export renderers consult while turning a report page
 * into HTML. The constructor copies session, report-set and sheet state into fields and into a
 * property map that renderers read through get, put and isTrue, and it creates caches that live
 * only as long as this instance. Renderers register data objects and templates with putDSObject
 * and putDSTemplate to get generated ids, then ask this object for link start tags, sort and
 * filter icons, conversion attributes and the URLs of images it writes to disk.
 * setBorderWidthArray must be called before the icon builders, and destroy empties the maps, so
 * nothing should be called after it.
 */
package jet.web.dhtml;

import com.jinfonet.util.JDLog;
import com.jinfonet.webreport.service.builder.export.BidiHashMap;
import com.jinfonet.webreport.service.builder.export.ExportConstant;
import com.jinfonet.webreport.service.builder.export.ExportHelper;
import com.jinfonet.webreport.service.builder.export.RenderBuffer;
import com.jinfonet.webreport.service.builder.export.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ImageLoader;
import jet.util.Propertiable;
import jet.webreport.util.Tools;

/**
 * A RuntimeInfo built for one sheet and page. Most answers come from the sheet, the report set or
 * the design service reached through DHTMLService, and a few expensive service answers are cached
 * in per-instance tables.
 */
public final class ExportRuntimeInfo implements RuntimeInfo
{

    /**
     * Property bag shared with renderers. The constructor seeds it with the extras, both id maps,
     * browser and mode flags, servletUrl, csslink, userCss and hasContainerBorder, and
     * getParamDesc keeps its own entries here. destroy sets it to null, so get, put, remove and
     * isTrue fail after that.
     */
    private HashMap props;
    /**
     * Id maps that work in both directions: getDSObject and getDSTemplate look up by generated id,
     * while getDSObjectID and getDSTemplateID look up by the object itself. Both maps are also
     * stored in props under objMap and tmpMap.
     */
    private BidiHashMap objMap,tmpMap;
	private DSPage dsPage;
	private Communicator communicator;

	public BidiHashMap getObjMap () {
		return objMap;
	}

	public BidiHashMap getTmpMap () {
		return tmpMap;
	}

	/**
	 * Prefix for every generated id. It is assigned from the sheet near the end of the
	 * constructor, before any put method can run.
	 */
	private String rptSetId = "";

	/**
	 * Plain holders that renderers set and read; nothing in this class changes them apart from the
	 * setters.
	 */
	private int zIndex=0;
	private int startX=0, startY=0;
	/**
	 * Replaced in initProps by the sheet's current resolution, so 96 is never what a caller sees.
	 */
	private int resolution = 96;

	/**
	 * Query parameters appended to each servlet URL built here, both the stylesheet link and
	 * dynamic image URLs. They are fixed at construction and set to null by destroy.
	 */
	private Map      params ;

	private DHTMLRptSheet sheet;
	private DHTMLRptSet rptSet;
	private boolean ieBrowser;
	private DHTMLService dhtmlService;
	private DHTMLConfig dhtmlConfig;
	/**
	 * Overwritten in the constructor with the URL from the DHTML config. It is also the fallback
	 * for dynamicImgPath.
	 */
	private String servletUrl = "/dhtml?";

	/**
	 * Only assigned here, so buildConvertInfo always takes its branch that queries the conversion
	 * services.
	 */
	private int canConvertToRC = 1;

	private String dynamicImgPath = null;
	private boolean portlet = false;
	private String actionFunction = "";
	private String namespace = "";
	private String portLetActionPath = null;
	/**
	 * When true, portlet links call actionFunction from an onclick handler; when false they use a
	 * plain href to the action path.
	 */
	private boolean ajaxAction = true;

	private boolean print = false, logicPage = false, popupDetailLink = false;

	private boolean dispose = false, drawRect = false;

	/**
	 * Filled from the sheet's find state in the constructor and only read after that.
	 */
	private boolean highLight = false, highLightAll = false;
    private JRObjectResult targetObject;
	/**
	 * The find targets, or the multi-drill targets from the sheet when find has no single target
	 * object.
	 */
	private Vector targetObjects = null;

	private boolean containerBorder = false;

	private Map extras;

	/**
	 * Maps a key of objKey or objKey_subReport to the String "true" or "false" returned by the
	 * design service. It is a Hashtable, so keys and values may not be null, which
	 * isBaseOnBusinessLogic ensures by rejecting a null or empty objKey.
	 */
	private Map bizCache = null;
    public Map getComBusinessLogicMap () {
        return bizCache;
    }

	/**
	 * Drill-down column lists keyed by template instance name, with _subReport added when the
	 * field is inside a sub-report. An empty list is cached as well, so the service is asked at
	 * most once per key.
	 */
	private Map drillCache = null;

	private HashMap getAllParameters ;
	private Hashtable getBasedArea ;
	private Hashtable groups ;
	private Hashtable getChildren ;
	private Hashtable expandState ;
	/**
	 * Assigned from the sheet near the end of the constructor whatever the portlet setting is.
	 * buildActionList creates a new one if it is still null.
	 */
	private DHTMLWebAction webAction = null;
    private ImageEngine imageEngine = null;
    private String dhtmlImgPath = null;

	/**
	 * Order matters: sheet must be set before anything calls getSessionID or getRptSetID,
	 * servletUrl must be read from the config before setDynamicImgPath uses it as the fallback,
	 * and rptSet must be set before popupDetailLink is read from it.
	 */
	public ExportRuntimeInfo(Communicator communicator, DSPage page, DHTMLRptSheet sheet, Map extras)
	{
		this.dhtmlService=DHTMLService.getInstance();
		this.dhtmlConfig = this.dhtmlService.getDHTMLConfig();
		this.sheet=sheet;
		this.dsPage = page;
		this.communicator=communicator;
		props = new HashMap();
		// The extras go in first, so the fixed keys put afterwards replace any extra that has the
		// same name.
		if (extras != null)
			props.putAll(extras);
		objMap = new BidiHashMap();
		props.put("objMap", objMap);
		tmpMap = new BidiHashMap();
		props.put("tmpMap", tmpMap);
		initProps(sheet);

		params = new HashMap();
		// The values here end up in the query string of every generated servlet URL through
		// RenderBuffer.appendU.
		params.put("op", 19 );
		params.put("isDynamic", "true");
		params.put("sessionid", getSessionID());
		params.put("rptsetid", getRptSetID());
		params.put("rptname", DHTMLUtil.escape(getRptName()));
		servletUrl = dhtmlConfig.getDHTMLServletUrl(getSessionID(), getRptSetID());
		props.put("servletUrl", servletUrl);
		// The current time in milliseconds becomes the file name, so each new instance gives a
		// different stylesheet link, shaped as servletUrl/<millis>.css? followed by the encoded
		// params.
		props.put("csslink", new RenderBuffer(128).append(servletUrl).append("/").append(System.currentTimeMillis()) .append(".css?").appendU(params).toString());
		props.put("userCss", dhtmlConfig.getDHTMLCssPath(getSessionID(), getRptSetID()) + "user.css");
		logicPage = sheet.isLogicPage();

		this.extras = extras;

		if ( this.extras != null )
		{
			// A missing getfileurl extra leaves dynamicImgPath equal to servletUrl, which was
			// already taken from the config two statements above.
			setDynamicImgPath((String)this.extras.get("jrd.param.getfileurl"));
			String s = (String) this.extras.get("jrd.param.portlet");
			// A missing value means false; otherwise Boolean.valueOf gives true only for the text
			// true in any letter case.
			this.portlet = s==null?false:Boolean.valueOf(s).booleanValue();
			portLetActionPath = (String)extras.get("jrd.param.actionurl");
			actionFunction = (String)this.extras.get("jrd.param.function");
			namespace = (String)this.extras.get("jrd.param.namespace");
			// In portlet mode the sheet's web action is given the namespace and action path and
			// initialised. The field is read from the sheet again later in the constructor.
			if ( portlet )
			{
				webAction = sheet.getDhtmlWebAction();
				webAction.setNamespace(namespace);
				webAction.setPortletActionPath(portLetActionPath);
				webAction.init();
			}
		}

		rptSet = dhtmlService.getDHTMLRptSet(sheet.getSessionId(), sheet.getRptSetId());
        rptSetId = sheet.getRptSetId();

		containerBorder = rptSet.isFeatureEnabled("feature_preview");
		// The container border is shown only when the preview feature is enabled, the preview_mode
		// component is hidden and the report is not RSD.
		containerBorder = containerBorder && !rptSet.isComponentVisible("preview_mode") && !isRsd();
		props.put("hasContainerBorder", containerBorder);

		highLight = sheet.getHeightLight();
		if ( highLight )
		{
			// Without search info, highlighting covers only the target and not every match.
			if ( sheet.getFind().getSInfo() != null )
			{
				highLightAll = sheet.getFind().getSInfo().isHighLightAll();
			}
			else
			{ 
				highLightAll = false;
			}
			targetObject = sheet.getFind().getTargetObj();
			targetObjects = sheet.getFind().getTargets();
			// With no single find target, the targets come from the sheet's multi-drill state
			// instead.
			if ( targetObject == null )
			{
				targetObjects = sheet.getMDTarget().getTargets();
			}
		}
		// New tables for each instance, so cached service answers are dropped once this page
		// context is released.
		bizCache = new Hashtable();
		drillCache = new Hashtable();
		getAllParameters = new HashMap();
		groups = sheet.groups;
		webAction = sheet.getDhtmlWebAction();
        imageEngine = new ImageEngine();
        // Images produced through this engine use the report engine resolution, not the display
        // resolution kept in the resolution field.
        imageEngine.setResolusion( getEngineRes() );
        dhtmlImgPath = dhtmlConfig.getDHTMLSkinImagePath( getSessionID(), getRptSetID() );
		expandState = sheet.getExpandCrosstabState();
		// Copied once here; later changes to the report set's flag are not seen by the link
		// builders.
		popupDetailLink = isPopupDetailLink();
	}

	/**
	 * Sets the isEval flag only when the sheet reports getIe() as 1. It treats browser types 0 and
	 * 4 as Internet Explorer, storing the result in both ieBrowser and props, and copies the
	 * sheet's current resolution.
	 */
	private void initProps(DHTMLRptSheet sheet)
	{
		if (sheet.getIe()==1){
			this.put("isEval",true);
		}
		int browserType = sheet.getBrowserType();

		ieBrowser = browserType == 0
				|| browserType == 4;
		props.put("isIE", ieBrowser);
		props.put("isAdhoc", sheet.isAdhoc());
		props.put("isRsd",sheet.isRsd());
		props.put("isLogicPage",sheet.isLogicPage());
		props.put("isGoMode",sheet.isGoToDetailMode());

		resolution=sheet.getCurResolution();
	}

	/**
	 * True only when the stored value is a Boolean set to true. A missing key, null, or a String
	 * such as "true" all give false, so flags must be stored as Boolean, as the constructor does
	 * with autoboxed values.
	 */
	public boolean isTrue(String name)
	{
		Object value = props.get(name);
		if (value instanceof Boolean)
		{
			return (Boolean)value;
		}
		return false;
	}

	public DSPage getDSPage(){
		return dsPage;
	}
	public int getResolution(){
		return resolution;
	}
	/**
	 * Integer division of the percent zoom: 150 gives 1, 250 gives 2 and 50 gives 0.
	 */
	public int getZoomScale(){
		return sheet.getZoom()/100;
	}

	public int getZIndex(){
		return zIndex;
	}
	public void setZIndex( int zIndex ){
		this.zIndex = zIndex;
	}
	@Override
	public Object get(String name){
		return props.get(name);
	}
	public void put(String name, Object obj){
		props.put(name, obj);
	}
	public Object remove(String name){
		return props.remove(name);
	}
	public int getStartX(){
		return startX;
	}
	public int getStartY(){
		return startY;
	}
	public void setStartX(int x){
		startX = x;
	}
	public void setStartY(int y){
		startY = y;
	}

	/**
	 * Uses the external CSS class when it is set and not blank; otherwise it falls back to the
	 * template's generated id, which is null unless putDSTemplate has registered that template.
	 */
	public String getCssName(JRObjectResult dsobj){
		String cssName = (String)dsobj.getPropertyByName("ExternalCSSClassValue").getObject();
		if(cssName==null || cssName.trim().length()<=0 ){
			return getDSTemplateID((JetRptObject)dsobj.getTemplate());
		}
        return cssName;
	}

	public JRObjectResult getDSObject(String id){
		return (JRObjectResult)objMap.get(id);
	}

	public String getDSObjectID(JRObjectResult dsobj){
        return (String)objMap.get(dsobj);
    }

	public JetRptObject getDSTemplate(String id){
		return (JetRptObject)tmpMap.get(id);
	}

	public String getDSTemplateID(JetRptObject template){
        return (String)tmpMap.get(template);
	}

	/**
	 * Scratch buffer shared by both put methods. Each put clears it and takes the id string before
	 * recursing, so the reuse does not mix ids.
	 */
	private RenderBuffer idBuffer = new RenderBuffer (32);

	/**
	 * Each id is "s" plus rptSetId plus "_d" plus the map size before the put; with rptSetId 7 the
	 * first object gets s7_d0 and the next s7_d1. Children of a container are registered
	 * depth-first together with their templates, but the template of the object passed in is not,
	 * so the caller must register it.
	 */
	public void putDSObject(JRObjectResult dsobj){
        idBuffer.clear();
        idBuffer.append( "s" ).append( rptSetId ).append( "_d" ).append( objMap.size() );
		objMap.put( idBuffer.toString(), dsobj);
		if ( !(dsobj instanceof DSContainer) ) return;

		Vector v = ((DSContainer)dsobj).getChildren();
		int count = v.size();
		for ( int i=0; i<count; i++ )
		{
			Object obj = v.get(i);
			if ( obj instanceof JRObjectResult )
			{
				putDSObject((JRObjectResult)obj);
				putDSTemplate((JetRptObject)((JRObjectResult)obj).getTemplate());
			}
		}
	}

	/**
	 * Same scheme with "_o": the first template for report set 7 gets s7_o0. Data containers are
	 * walked recursively, and children that are not JetRptObject are skipped.
	 */
	public void putDSTemplate(JetRptObject template)
	{
        idBuffer.clear();
        idBuffer.append( "s" ).append( rptSetId ).append( "_o" ).append( tmpMap.size() );
		tmpMap.put( idBuffer.toString(), template );
		if ( !(template instanceof JetRptDataContainer) ) return;

		Vector v = ((JetRptDataContainer)template).getChildren();
		int count = v.size();
		for ( int i=0; i<count; i++ )
		{
			Object obj = v.get(i);
			if ( obj instanceof JetRptObject )
				putDSTemplate((JetRptObject)obj);
		}
	}

	public int getBrowserType()
	{
		return sheet.getBrowserType();
	}

	public boolean isCanGoto()
	{
		return dhtmlConfig.isFeatureEnabled(getSessionID(), getRptSetID(), "feature_goto");
	}

	/**
	 * The key is interned before the lookup. An unknown key returns the caller's default, and a
	 * stored value must be a Boolean or the cast fails.
	 */
	public boolean isExpanded(String key, boolean isExpand)
	{
		Object o = expandState.get(key.intern());
		if ( o == null ) return isExpand;
		return ((Boolean)o).booleanValue();
	}

	public String getDhtmlImgPath()
	{
		return dhtmlImgPath;
	}

	public ImageEngine getImageEngine()
	{
		return imageEngine;
	}

	public DHTMLRptSet getReportSet()
	{
		return rptSet;
	}

	public void setCommunicator( Communicator comm )
	{
		this.communicator = comm;
	}
	public Communicator getCommunicator()
	{
		return communicator;
	}
	public DHTMLService getDHTMLService()
	{
		return dhtmlService;
	}
	public DHTMLRptSheet getDHTMLRptSheet(){
		// Fetched from the service by session, report set and report name on each call, not taken
		// from the sheet field given to the constructor.
		return dhtmlService.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName());
	}

	public String getSessionID(){
		return sheet.getSessionId();
	}
	public String getRptSetID(){
		return sheet.getRptSetId();
	}
	public String getRptName(){
		return sheet.getRptId();
	}
	public boolean isIE()
	{
		return ieBrowser;
	}
	public int    getZoom() {
		return sheet.getZoom();
	}
	public int getDefaultRes(){
		return sheet.getDefResolution();
	}
	public int getEngineRes(){
		return sheet.getEngineRes();
	}
	public int getCurrentRes(){
		return sheet.getCurResolution();
	}
	public String getDSId(JRObjectResult dsobj){
		return getDSObjectID(dsobj);
	}
	public boolean isRsd(){
		return sheet.isRsd();
	}
	public boolean isAdHoc(){
		return sheet.isAdhoc();
	}
	public boolean isPrint(){
		return print;
	}
	public boolean isRsdFile()
	{
		return rptSet.isRsdFile();
	}
	public boolean isLogicPage()
	{
		return logicPage;
	}
	public boolean noFrame()
	{
	    return rptSet.isNoFrame;
	}

	public boolean isHighLight()
	{
		return highLight;
	}
	public boolean isHighLightAll()
	{
		return highLightAll;
	}

	public JRObjectResult getTargetObject()
	{
		return targetObject;
	}

	public Vector getTargetObjects()
	{
		return targetObjects;
	}

	public boolean hasContainerBorder()
	{
		return containerBorder;
	}

	public String getDynamicImgPath()
	{
		// Falls back to servletUrl while no path has been set.
		return dynamicImgPath == null?servletUrl:dynamicImgPath;
	}
	public void setDynamicImgPath(String path)
	{
		// A null path stores servletUrl, so the field holds a usable path once the constructor has
		// run.
		dynamicImgPath = path == null?servletUrl:path;
	}
	/**
	 * Finds the type of the image with ImageLoader and encodes it through the two-argument
	 * overload.
	 */
	public String buildDynamicSrc(Image img) throws JDException
	{
		int imgType = ImageLoader.getImageType(img);
		return buildDynamicSrc(img, imgType);
	}
	/**
	 * A type other than GIF, PNG or JPEG is replaced by the Integer stored under
	 * jrd.imagetype.default, or by 3 (PNG) when that entry is missing or not an Integer. If that
	 * default is still unsupported the method returns an empty string; for example type 1 with a
	 * default of 0 becomes a .jpg. Encoder failures are wrapped in JDException.
	 */
	public String buildDynamicSrc(Image img,int imgType) throws JDException
	{
		byte[] buf = null;
        int defaultType = imgType;
        // image types: 4 = GIF, 3 = PNG, 0 = JPEG
        if ( imgType != 4 && imgType != 3 && imgType != 0 )
        {
            Object value = props.get("jrd.imagetype.default");
            if ( value instanceof Integer )
                defaultType = ((Integer)value).intValue();
            else
                defaultType = 3;
        }
		// Only a starting value; each supported branch sets the extension that matches its
		// encoder.
		String type = ".gif";
		ImageEncoder encoder = new ImageEncoder();
		try{
			if( defaultType == 4 ){
				type = ".gif";
				buf = encoder.renderImageToGif( img );
			}
			else if( defaultType == 3 ){
				type = ".png";
				buf = encoder.renderImageToPNG( img );
			}
			else if( defaultType == 0 ){
				type = ".jpg";
				buf = encoder.renderImageToJpeg( img );
			}
			else
				return "";
		}catch( Exception ex ){
			throw new JDException( ex );
		}
        
        return buildDynamicSrc(buf, type);
	}
    
    /**
     * Writes the bytes to a uniquely named file in the sheet's path and returns a URL for it:
     * servletUrl/name?params normally, or dynamicImgPath?fileName=name&channel_id=session in
     * portlet mode. A write failure is only printed to standard error, and the URL is returned
     * anyway.
     */
    public String buildDynamicSrc( byte[] buf, String type ) throws JDException
    {
        String id = Tools.getUniqueID();
        String newFileName = id+type;
        StringBuffer path= new StringBuffer();
        path.append(getPath()).append( File.separator).append(newFileName);
        String fileName=path.toString();
        File file = new File( fileName );
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(file);
            out.write(buf);
        }
        catch ( IOException e )
        {
            System.err.println(e.getMessage());
        }
        finally
        {
            // Any exception from close is ignored, so the URL below is still built.
            try { out.close(); } catch ( Exception e ) {}
        }
        
        if( !isPortlet() ){
            return new RenderBuffer( 256 ).append( servletUrl ).append("/").append(newFileName).append("?").appendU( params ).toString();
        }else{
            // Uses the field directly, which the constructor has already set to either the
            // getfileurl extra or servletUrl.
            return dynamicImgPath + "?" + "fileName=" + newFileName+ "&channel_id="+getSessionID();
        }
    }

	/**
	 * Builds a w by w tile with one pixel at the top-left in the grid colour, because drawRect
	 * with zero width and height paints a single pixel. Browser type 0 gets an opaque white RGB
	 * tile encoded as GIF; every other browser type gets a transparent ARGB tile encoded as PNG.
	 */
	@Override
	public String getGridImage( int w, Color gc ) throws JDException
	{
        int browserType = this.getBrowserType();
        String imgSrc = "";
        // The second test cannot change the outcome, so this branch runs only for browser type 0.
        if( browserType == 0 && browserType != 5) {
        	  java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage( w, w, java.awt.image.BufferedImage.TYPE_INT_RGB );
              Graphics2D bg = bi.createGraphics();
              bg.setBackground(Color.WHITE);
              bg.clearRect(0, 0, w, w);
              
              bg.setColor( gc );
              bg.drawRect( 0, 0, 0, 0 );
              bg.dispose();
              
              bi.flush();
              
              imgSrc = buildDynamicSrc( bi, 4 );
		}else {
			  java.awt.image.BufferedImage bi = new java.awt.image.BufferedImage (w,w,java.awt.image.BufferedImage.TYPE_INT_ARGB);
              Graphics2D bg = bi.createGraphics ();
              bg.setColor( gc );
              bg.drawRect( 0, 0, 0, 0 );

              imgSrc = buildDynamicSrc( bi, 3 );
		}
      
      return imgSrc;
	}

	public String parsePortletLinkURL(String url)
	{
		String linkurl = url;
		String protocol = "portlet://";
		if ( linkurl.startsWith(protocol) )
		{
			StringBuilder portletPrefix = new StringBuilder();
			portletPrefix.append(getPortLetActionPath()).append("&");
			String remainURL =  linkurl.substring(protocol.length());
			linkurl = portletPrefix.append(remainURL).toString();
		}
		return linkurl;
	}

public String getPath() {
return sheet.getPath();
}

public boolean isPortlet() {
return portlet;
}



	public void setPortlet(boolean portlet) {
		this.portlet = portlet;
	}
public String getURI()
{
return servletUrl;
}
	public String getReportPropertyInfo(String prop) {
		// Reads the named report property through the design service and returns its value.
		return dhtmlService.getReportPropertyInfo(getSessionID(), getRptSetID(), getRptName(), prop).getValue();
	}
	private int[] borderWidths;
	public void setBorderWidthArray(int[] bwidth )
	{
		borderWidths = bwidth;
	}
	/**
	 * Returns the stored array itself, or a new all-zero array when none was set. The image
	 * builders read index 0 as the top inset and index 3 as the left inset, but they read the
	 * field directly, so this default does not help them.
	 */
	public int[] getBorderWidthArray()
	{
		int[] ret = null;
		if( borderWidths == null ){
			ret = new int[]{0,0,0,0};
		}
		else 
			ret = borderWidths;
		return ret;
	}

	/**
	 * Switches the communicator to the display resolution; restoreResolution switches it back to
	 * the engine resolution and should follow once the work at display resolution is done.
	 */
	public void setupResolution()
	{
		communicator.setResolution(getCurrentRes());
	}
	public void restoreResolution()
	{
		communicator.setResolution( getEngineRes() );
	}


	/**
	 * A null or empty objKey gives false without a service call. Otherwise the answer is cached
	 * under objKey_subRptName, or objKey alone when there is no sub-report; for example tbl1 in
	 * sub gives the key tbl1_sub. A service exception gives false and is not cached, so the next
	 * call asks again.
	 */
	public boolean isBaseOnBusinessLogic( String subRptName, String objKey )
	{
		if ( objKey == null || objKey.equals("") ) return false;
		boolean ret = true;
		try
		{
			String key = subRptName != null ? (objKey + "_" + subRptName) : objKey;
			Object ob = bizCache.get(key);
			if ( ob == null )
			{
				ob = String.valueOf(dhtmlService.ds.isBaseOnBusinessLogic(getRptSetID(), getRptName(), subRptName, objKey));
				bizCache.put(key, ob);
			}
			ret = Boolean.valueOf((String)ob).booleanValue();
		}
		catch ( JRScheduleException e )
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns an attribute text such as convert="['','false','false','false','false']" holding the
	 * RC name, business-logic flag, RC convertibility, blank-data flag and main-band flag, with a
	 * sixth entry only for crosstabs and charts. If a service call throws, the values not yet
	 * fetched keep their defaults.
	 */
	public String buildConvertInfo(JRObjectResult obj,String subRPTName)
	{
		StringBuffer buff = new StringBuffer();
		boolean bl = false;
		boolean rc = false;
		String rcName = "";
		boolean noBIO = false;
		boolean isMainBand = false;
		String direction = null;
		try
		{
			String tmpSubRPTName = DToolkit.getSubReportKey(getDHTMLRptSheet(), obj);
			// The computed sub-report key is passed as the sub-report name and the subRPTName
			// argument as the object key.
			bl = isBaseOnBusinessLogic( tmpSubRPTName,subRPTName);
			if ( canConvertToRC == 1 )
			{
				// A convertible component reports its usable RC name; otherwise the RC name it has
				// is reported.
				rc = dhtmlService.ds.canConvertToRC(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName);
				if ( rc )
					rcName = dhtmlService.ds.getUsableRCNameForComp(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName);
				else
					rcName = dhtmlService.ds.getRCNameForComp(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName);

				noBIO =	dhtmlService.ds.isBlankDataComponent(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName);				
				isMainBand = dhtmlService.ds.isMainBandedObject(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName);
				// For a crosstab the sixth entry tells whether it can become a chart; for a chart,
				// whether it can become a crosstab.
				if ( obj instanceof DSCrossTab )
				{
					if ( dhtmlService.ds.canConvertToChart(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName) )
						direction = "true";
					else
						direction = "false";
				}
				else if ( obj instanceof DSChartPlatform )
				{
					if ( dhtmlService.ds.canConvertToCrosstab(getRptSetID(), getRptName(), subRPTName,tmpSubRPTName) )
						direction = "true";
					else
						direction = "false";
				}

			}
		}
		catch ( JRScheduleException e )
		{
			System.err.println(e.getMessage());
		}
		// a missing rc name is written as an empty string instead of "null"
		buff.append(" convert=\"['").append((rcName==null?"":rcName)).append("','").append(bl).append("','").append(rc).append("','").append(noBIO).append("','").append(isMainBand);
		if(direction!=null){
			buff.append("','").append(direction);
		}
		buff.append("']\" ");
		return buff.toString();
	}

	public Hashtable getGroups()
	{
		return groups;
	}

	public Hashtable getExpandItems()
	{
		return sheet.expandItem;
	}

	/**
	 * Creates a web action on first use when neither the constructor nor the sheet supplied one.
	 */
	public String[][] buildActionList(RptRenderer objRen, String actionPoolFilePath) throws JDException
	{
		if ( webAction == null )
		{
			webAction = new DHTMLWebAction();
		}
		return webAction.buildActionList(objRen, actionPoolFilePath);
	}

	/**
	 * Appends the start of a wrapper element to buff and returns true only when an active anchor
	 * was opened. Every branch leaves the start tag open without a closing bracket, so the caller
	 * can add attributes. RSD reports, and fields whose render mode handles events, get a plain
	 * div.
	 */
	public boolean buildRenderHeaderTag( StringBuffer buff, DSField fld )
	{
		boolean result = false;
		String  detailReport = (String)fld.getPropertyByName("DetailReport").getObject();
		if ( !isRsd() )
		{
			JetRptMode mode = ((JRObjectTemplate)fld.getTemplate()).getJetRptMode();
			// The link, detail, go-to-detail and drill handling below applies only when there is
			// no mode or the current renderer supports no events.
			if ( mode == null || mode.getCurrentRender().getSupportEvents().size()==0 )
			{
				boolean hasLink = RptToolkit.hasLink(fld);
				int toDetail = 0;
				if ( ExportHelper.notEmpty(detailReport) || hasLink )
				{
					result = true;
					JetRptField tpl = (JetRptField)fld.getTemplate();
					JetLink link = tpl.getLinkProperty();
					if ( hasLink )
					{ // has link
						if( !link.linkReport() )
						{
							int lkAction = fld.getLinkCondition();
							String linkInfo = communicator.getLinkedInfo(lkAction);
							if( linkInfo.indexOf(":") < 0 )
							{
								linkInfo = "http://" + linkInfo;
							}
							String para = RptToolkit.getLinkTarget(fld, popupDetailLink);

							int renderType = -1;
							Propertiable pp = fld
											.getPropertyByName("renderType");
							// A missing renderType property counts as 0. Types 0, 1 and 3 get a
							// normal href with a target, and any other type opens the URL with
							// window.open from onclick.
							if (pp == null)
							{
								renderType = 0;
							}
							else
							{
								renderType = (Integer) pp
												.getObject();
							}
							switch (renderType)
							{
								case 0:
								case 1:
								case 3:
									buff.append(new StringBuilder().append("<a noWrap target=\"_").append(para)
											.append("\"").append(" href=\"")
											.append(linkInfo)
											.append("\" ").toString());
									break;
								default:
									buff.append("<a noWrap target=\"_self\" href=\"javascript:function _(){};\""
													+ ExportHelper.wrapKeyValuePair("onclick", "window.open('"
																	+ linkInfo
																	+ "','_"
																	+ para
																	+ "')",
															"="));
							}
						}
						else if( !isRsdFile() )
						{
							// A report link that points back to this same report is shown as a
							// plain div and ends the method at once.
							if (RptToolkit.isLinkSelf(rptSet,link,getRptName()))
							{
								buff.append( "<div noWrap" );
								return false;
							}
							if (portlet)
							{
								String dsid = getDSId(fld);
								StringBuilder sb = new StringBuilder();
								sb.append(getPortLetActionPath()).append("&").append("jrd.param.linktype=1").append("&")
										.append("dsid=").append(dsid).append("&").append("_time=")
										.append(System.currentTimeMillis());
								buff.append("<a noWrap" + ExportHelper.wrapKeyValuePair("href", sb.toString(), "="));
							}
							else
							{
								buff.append("<a noWrap"
										+ ExportHelper.wrapKeyValuePair("onclick", "openLinkReport(event);", "=")
										+ ExportHelper.wrapKeyValuePair("href", "#", "="));
							}
						}
						else
						{
							result = false;
						}
					}
					else
					{ // no link
						result = false;
					}

					if( isRsdFile() && !result )
					{
						result = false;
					}
					else if( !hasLink && !isRsdFile() && getSubReportKey(fld) == null || hasLink && !result )
					{
						String encode = "false";
						// SameEncode must be a Boolean property; its value is passed to the client
						// script as true or false.
						boolean sameEncode = ((Boolean)fld.getPropertyByName("SameEncode").getObject()).booleanValue();
						if (sameEncode) encode = "true";

						String para = RptToolkit.getLinkTarget(fld, popupDetailLink);

						if (portlet)
						{
							String dsid = getDSId(fld);
							StringBuilder sb = new StringBuilder();
							sb.append(getPortLetActionPath()).append("&").append("jrd.param.linktype=2").append("&")
									.append("dsid=").append(dsid).append("&").append("_time=")
									.append(System.currentTimeMillis());
							if(ajaxAction)
								buff.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""+ actionFunction+"('" + sb.toString() + "');\"");
							else
								buff.append( "<a noWrap" + ExportHelper.wrapKeyValuePair("href", sb.toString(), "=") );
						}
						else
						{
							buff.append( "<a noWrap" + ExportHelper.wrapKeyValuePair("onclick", "openDetailReport(event,"+encode+",'"+para+"');", "=")
								+ ExportHelper.wrapKeyValuePair("href", "#", "=") );
						}
						result = true;
					}
					if (!result)
					{
						buff.append("<div noWrap");
					}
				}
				else if ( (toDetail = enableToDetail(fld)) > 0 )
				{
					result = true;
					String para = toDetail == 104 ? RptToolkit.getGoToDetailTarget(fld,popupDetailLink) : RptToolkit.getLinkTarget(fld,popupDetailLink);
					if (portlet)
					{
						StringBuilder sb = new StringBuilder();
						sb.append(getPortLetActionPath()).append("&").append("jrd.param.linktype=0").append("&")
								.append("dsid=").append(getDSId(fld)).append("&").append("_time=")
								.append(System.currentTimeMillis());
						if(ajaxAction)
							buff.append("<a noWrap href=\"javascript:function _(){}\" onclick=\""+ actionFunction+"('" + sb.toString() + "');\"");
						else
							buff.append("<a noWrap href=\"" + sb.toString() + "\" ");
					}
					else
					{
						buff.append("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event," + toDetail + ",'" + para + "');\" ");
					}
				}
				else
				{
					// Otherwise the field can still open a drill-down anchor when the report set
					// enables drilling and the cached column list for this template is not empty.
					String subRPTName = getSubReportKey(fld);
					String key = subRPTName == null ? fld.getTemplate().getInstName() : (fld.getTemplate().getInstName()+"_"+subRPTName);
					Object obj = drillCache.get( key );
					Vector cDrill = new Vector();
					if ( obj != null )
					{
						cDrill = (Vector)obj;
					}
					else
					{
						Vector canDrill = new Vector();
						dhtmlService.getDrillDownColumns(canDrill,getRptSetID(),getRptName(),(JetRptObject)fld.getTemplate());
						cDrill = canDrill;
						drillCache.put(key, cDrill);
					}
					if( rptSet.isFeatureEnabled( "feature_Drill" ) && cDrill.size() > 0 )
					{
						result = true;
						if ( portlet )
						{
							StringBuilder sb = new StringBuilder();
							sb.append(getPortLetActionPath()).append("&").append("jrd.param.linktype=4").append("&")
									.append("dsid=").append(getDSId(fld)).append("&").append("_time=")
									.append(System.currentTimeMillis());
							buff.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + namespace + "DrillToAction('" + sb.toString() + "');\"");
						}
						else
						{
							buff.append( "<a noWrap href=\"#\" onclick=\"openDrilldown(event,44);\" " );
						}
					}
					else
					{
						buff.append( "<div noWrap" );
					}
				}
			}
			else
			{
				buff.append( "<div noWrap" );
			}
		}
		else
		{
			buff.append( "<div noWrap" );
		}
		return result;
	}

	public String getSubReportKey(JRObjectResult obj)
	{
		return DToolkit.getSubReportKey(getDHTMLRptSheet(),obj);
	}

	/**
	 * Returns 0 when the field's component is based on business logic, or when its section has no
	 * group or is the root group. Otherwise the GotoDetail property decides; without that property
	 * only summary data fields qualify. A field that qualifies gets the value of getToDetailOP,
	 * and any exception is logged and gives 0.
	 */
	public int enableToDetail(DSField field)
	{
		try{
			JetRptField tfld = (JetRptField)field.getTemplate();
			String subRptName = DToolkit.getSubReportKey(sheet, field);
			String objKey = "";
			if (field.getTemplate() instanceof JetRptObject)
			{
				JetRptObject tmo = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)field.getTemplate(), new String[]{"SectionObject", "NewTable"});
				if (tmo != null) objKey = tmo.getInstName();
			}
			boolean isInSubReport = isBaseOnBusinessLogic(subRptName, objKey);
			DSSection sec = field.getSection();
			if (isInSubReport || !ExportHelper.hasGroup(sec) || ExportHelper.isRootGroup(sec))
				return 0;
			boolean f = false;
			Propertiable pp = tfld.getPropertyByName("GotoDetail");
			if(pp == null)
			{
				// 258: data field
				if( field.getObjectType() == 258 )
				{
					JetRptDBField dbfld = (JetRptDBField)tfld;
					f = dbfld.beSummary();
				}
			}
			else
				f = (Boolean)pp.getObject();
			return f?getToDetailOP(tfld):0;
		}catch(Exception e){
			if ( JDLog.isError( 2 ) ) JDLog.error( 2, e );
		}

		return 0;
	}

/**
 * Walks up the parent chain until it reaches the report, and the first ancestor of a listed kind
 * decides the result. Detail panels, table details, page headers and footers, crosstabs and tables
 * give 0. A section object gives 104 when the goto feature is enabled and it is not HDS; otherwise
 * the walk goes on, and reaching the report gives 0.
 */
public int getToDetailOP(JetRptObject obj)
{
	JetRptObject obj1 = obj;
	while ( !( obj1 instanceof JetRptReport ) )
	{
		obj1 = (JetRptObject)obj1.getParent();
		if ( obj1 instanceof JetRptDetailPanel )
			return 0;
		else if ( obj1 instanceof JetRptTableDetail )
			return 0;
		else if ( obj1 instanceof JetRptSectionPageHeader )
			return 0;
		else if ( obj1 instanceof JetRptSectionPageFooter )
			return 0;
		else if ( obj1 instanceof JetRptCTCrossTab )
			return 0;
		else if ( obj1 instanceof JetRptSectionObject && isCanGoto() )
		{
			if( RptToolkit.isHDS(obj1))
			{
				return 0;
			}
			return 104;
		}
		else if ( obj1 instanceof JetRptNewTable )
			return 0;
	}
	return 0;
}

	/**
	 * Appends an area element start with attributes added through appendE and returns true only
	 * when a click action was attached. For RSD reports nothing is appended at all. A missing URL
	 * from the communicator becomes an empty href instead of failing.
	 */
	public boolean buildAreaHeaderTag( RenderBuffer buff, DSArea area )
	{
		boolean result = false;
		String  detailReport = (String)area.getPropertyByName("DetailReport").getObject();
		if ( !isRsd() )
		{
			boolean hasLink = RptToolkit.hasLink(area);
			int toDetail = 0;
			if( ExportHelper.notEmpty(detailReport) || hasLink )
			{
				JetRptArea tpl = (JetRptArea)area.getTemplate();
				JetLink link = tpl.getLinkProperty();
				
				// 41: root area, which may take its link from the based area
				if( tpl.getObjectType() == 41 &&
					((JetBoolean)(tpl.getPropertyByName("UseDefault"))).booleanValue() )
				{
					link = ((JetRptArea)(tpl.getBasedArea())).getLinkProperty();
				}
				
				result = true;
				if ( hasLink )
				{
					if( !link.linkReport() )
					{
						int lkAction = area.getLinkCondition();
						String linkInfo = communicator.getLinkedInfo(lkAction);
						if( !(linkInfo==null) )
						{
							if(linkInfo.indexOf(":")==-1)
							{
								linkInfo = "http://"+linkInfo;
							}
						}
						else
						{
							linkInfo = "";
						}
						String para = RptToolkit.getLinkTarget(area, popupDetailLink);
						buff.append("<area");
						buff.appendE("href", linkInfo).appendE("target", "_" + para);
					}
					else
					{
						if( !isRsdFile() && getSubReportKey(area) == null )
						{
							buff.append( "<area" );
							buff.appendE( "onclick", "openLinkReport(event);" );
							buff.appendE("href", "#");
						}
						else
						{
							buff.append("<area");
							result = false;
						}
					}
				}
				else
				{
					if( !isRsdFile() && getSubReportKey(area) == null )
					{
						String encode = "false";
						boolean sameEncode = ((Boolean)area.getPropertyByName("SameEncode").getObject()).booleanValue();
						if (sameEncode) encode = "true";

						String para = RptToolkit.getLinkTarget(area, popupDetailLink);
						buff.append("<area");
						buff.appendE("onclick", "openDetailReport(event,"+encode+",'"+para+"');");
						buff.appendE("href", "#");
					}
					else
					{
						buff.append("<area");
						result = false;
					}
				}
			}
			else
			{
				// Without a link or detail report, go-to-detail is offered only when the parent
				// map's GotoDetail property is true, the map logic allows it, the business-logic
				// and group checks pass, the section is a group header or footer, and the area is
				// linked to a group.
				JRObjectResult objResult = (JRObjectResult)area.getParent();
				Propertiable pp = objResult.getPropertyByName("GotoDetail");
				boolean canGotoDetail = false;
				if( pp != null ) 
					canGotoDetail = ((Boolean)pp.getObject()).booleanValue();
				if( canGotoDetail )
				{
					canGotoDetail = ObjectLogicFactory.getMapLogic().canGoToDetail((JetRptMap)objResult.getTemplate());
					DSSection sec = area.getSection();
					JetRptObject template = (JetRptObject)area.getTemplate();
					String subRptName = getSubReportKey(area);
					String tObjKey = "";
					JetRptObject tmp = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)area.getTemplate(), 
																			new String[]{"SectionObject", 
																						 "NewTable"});
					if( tmp != null )
						tObjKey = tmp.getInstName();
					if( isBaseOnBusinessLogic(subRptName,tObjKey) || !ExportHelper.hasGroup(sec) || ExportHelper.isRootGroup(sec) )
						canGotoDetail = false;
						
					if( canGotoDetail )
					{
						JetRptObject group = RptToolkit.getGroupByAreaLink(template);
						if( sec != null &&
							(sec.getTemplate() instanceof JetRptGroupHeaderPanel || sec.getTemplate() instanceof JetRptGroupFooterPanel) &&
							group != null )
						{
							String para = RptToolkit.getGoToDetailTarget(objResult, popupDetailLink);
							buff.append("<area").appendE("href", "#");
							buff.appendE("onclick", "openDrilltodetail(event,104,'"+para+"');");
							result = true;
						}
						else
							buff.append("<area");
					}
					else
						buff.append("<area");
				}
				else
					buff.append("<area");
			}
		}
		return result;
	}

	/**
	 * Follows the same rules as the field version, except that a picture without a GotoDetail
	 * property never qualifies, because there is no summary-field fallback.
	 */
	public int enableToDetail(DSPicture dspic)
	{
		try
		{
			JetRptPicture pic = (JetRptPicture)dspic.getTemplate();
			String subRptName = DToolkit.getSubReportKey(sheet, dspic);
			String objKey = "";
			if (dspic.getTemplate() instanceof JetRptObject)
			{
				JetRptObject tmo = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)dspic.getTemplate(), new String[]{"SectionObject", "NewTable"});
				if (tmo != null) objKey = tmo.getInstName();
			}
			boolean isInSubReport = isBaseOnBusinessLogic(subRptName, objKey);
			DSSection sec = dspic.getSection();
			if (isInSubReport || !ExportHelper.hasGroup(sec) || ExportHelper.isRootGroup(sec))
				return 0;
			boolean f = false;
			Propertiable pptb = pic.getPropertyByName("GotoDetail");
			if(pptb != null)
			{
				f = ((Boolean)pptb.getObject()).booleanValue();
			}
			return f?getToDetailOP(pic):0;
		}
		catch(Exception e)
		{
			if ( JDLog.isError( 2 ) ) JDLog.error( 2, e );
		}

		return 0;
	}

	/**
	 * Works like buildRenderHeaderTag for pictures, without the render-mode check, the renderType
	 * choice or the drill-down branch. An RSD report, a sub-report or an RSD file gives a div and
	 * false.
	 */
	public boolean buildPictureHeaderTag( StringBuffer buff, DSPicture dspic )
	{
		boolean result = false;
		String  detailReport = (String)dspic.getPropertyByName("DetailReport").getObject();
		if ( !isRsd() )
		{
			boolean hasLink = RptToolkit.hasLink(dspic);
			int toDetail = 0;
			if ( ExportHelper.notEmpty(detailReport) || hasLink )
			{
				JetRptPicture tpl = (JetRptPicture)dspic.getTemplate();
				JetLink link = tpl.getLinkProperty();
				
				result = true;
				if ( hasLink )
				{ // has link
					if( !link.linkReport() )
					{
						int lkAction = dspic.getLinkCondition();
						String linkInfo = communicator.getLinkedInfo(lkAction);
						if( linkInfo.indexOf(":") == -1 )
						{
							linkInfo = "http://"+linkInfo;
						}
						String para = RptToolkit.getLinkTarget(dspic, popupDetailLink);
						buff.append( "<a noWrap" + ExportHelper.wrapKeyValuePair("href", linkInfo, "=")
								+ ExportHelper.wrapKeyValuePair("target", "_"+para, "=") );
					}
					else
					{
						if( !isRsdFile() && getSubReportKey(dspic) == null )
						{
							buff.append( "<a noWrap" + ExportHelper.wrapKeyValuePair("onclick", "openLinkReport(event);", "=")
								+ ExportHelper.wrapKeyValuePair("href", "#", "=") );
						}
						else
						{
							buff.append( "<div noWrap" );
							result = false;
						}
					}
				}
				else
				{ // no link
					if( !isRsdFile() && getSubReportKey(dspic) == null )
					{
						String encode = "false";
						boolean sameEncode = ((Boolean)dspic.getPropertyByName("SameEncode").getObject()).booleanValue();
						if (sameEncode) encode = "true";

						String para = RptToolkit.getLinkTarget(dspic, popupDetailLink);
						buff.append( "<a noWrap" + ExportHelper.wrapKeyValuePair("onclick", "openDetailReport(event,"+encode+",'"+para+"');", "=")
							+ ExportHelper.wrapKeyValuePair("href", "#", "=") );
					}
					else
					{
						buff.append( "<div noWrap" );
						result = false;
					}
				}
			}
			else if ( (toDetail = enableToDetail(dspic)) > 0 )
			{
				result = true;
				String para = toDetail == 104 ? RptToolkit.getGoToDetailTarget(dspic, popupDetailLink) : RptToolkit.getLinkTarget(dspic, popupDetailLink);
				buff.append("<a noWrap href=\"#\" onclick=\"openDrilltodetail(event," + toDetail + ",'" + para + "');\" ");
			}
			else
			{
				buff.append( "<div noWrap" );
			}
		}
		else
		{
			buff.append( "<div noWrap" );
		}
		return result;
	}
	/**
	 * Holds a flag that callers set and read; nothing in this class acts on it.
	 */
	private boolean writingForm;

	public boolean isWritingForm(){
		return writingForm;
	}
	public void setWrittingForm(boolean writingForm){
		this.writingForm = writingForm;
	}

	/**
	 * Returns 110 when go-to-detail applies and 0 otherwise. A missing GotoDetail property counts
	 * as true, but a chart with both X and Z group indexes at -1 never qualifies, and neither does
	 * one based on business logic. Exceptions are printed and give 0.
	 */
	public int enableToDetail(DSChartPlatform cp)
	{
		try
		{
			String objKey = DToolkit.getSubReportKey(getDHTMLRptSheet(), cp);
			if ( isBaseOnBusinessLogic( objKey, cp.getTemplate().getInstName() ) )
				return 0;
			boolean f = true;
			JetRptChartPlatform tcp = (JetRptChartPlatform)cp.getTemplate();
			Propertiable pp = tcp.getPropertyByName("GotoDetail");
			if( pp != null )
				f = ((Boolean)pp.getObject()).booleanValue();
			if( cp.getXGroupIndex() == -1 && cp.getZGroupIndex() == -1 ) f = false;
			return f?110:0;
		}catch(Exception e){ e.printStackTrace(); }
		return 0;
	}
	public boolean isCanMove()
	{
		return getReportSet().isFeatureEnabled("feature_move");
	}

	public boolean isCanResize()
	{
		return getReportSet().isFeatureEnabled("feature_resize");
	}
	
	public boolean isPopupDetailLink()
	{
		return getReportSet().popupDetailLink;
	}

	/**
	 * Returns an absolutely positioned filter icon, or an empty string when the field is not
	 * inside a section object or table. The fldX argument is ignored and recomputed: with fldW
	 * 100, fldH 20 and insets of 1, left is 100-17-1 = 82 and top is (20-16)/2-1 = 1. borderWidths
	 * is read directly, so setBorderWidthArray must have been called.
	 */
	public String buildFilterableImg(DSField dsField,String key, int colOrder, int fldX, int fldW, int fldH) {
        StringBuffer buff = new StringBuffer();
        // find the enclosing section object or table
        JetRptObject tpl = (JetRptObject)dsField.getTemplate();
        JetRptObject p = (JetRptObject)tpl.getParent();
        while ( !( p instanceof JetRptSectionObject ) && !( p instanceof JetRptNewTable) && !( p instanceof JetRptReport) ) {
            p = (JetRptObject)p.getParent();
        }
        if ( p instanceof JetRptReport) {
            return "";
        }
        String inst_name = p.getInstName();
        String subRptKey = getSubReportKey(dsField);
        boolean canFilterClear = RptToolkit.checkCanFilterClear(dhtmlService.ds, getSessionID(), getRptSetID(), getRptName(), subRptKey, inst_name, key);

        fldX = fldW - 17 - borderWidths[3] ;
        int fldY = (fldH - 16)/2 - borderWidths[0];
              
        buff.append("<img")
        .append(" style=\"position:absolute;")
        .append(" left:").append(fldX).append("px; ")
        .append("top:").append(fldY).append("px; ")
        .append("cursor:pointer;\"")
        .append(" src=\"" + dhtmlImgPath).append(canFilterClear?ExportConstant.COLFILTERIMGS[0]:ExportConstant.COLFILTERIMGS[1]).append('"')
        .append(" alt=\"");
       if (canFilterClear)
       {
       	 buff.append("Active");
       } else {
       	 buff.append("Inactive");
       }
       // Builds a script array of name and value pairs; the dsid pair is not quoted, so the
       // browser reads the parent element's dsid attribute when the icon is clicked.
       StringBuilder sb = new StringBuilder();
       sb.append("[['")
           .append("op").append("','")
           .append("95").append("'],")
           .append("['").append("inst_name").append("','")
           .append(inst_name)
           .append("'],")
           .append("['").append("col").append("','")
           .append(key)
           .append("'],")
           .append("['").append("dsid").append("',")
           .append("this.parentNode.getAttribute('dsid')")
           .append("]").append("]");

       buff.append("\" onclick=\"")
       .append("fieldFilterable(this, ").append(sb.toString()).append(");")
       .append("\">");
       return buff.toString();
    }
    
	 /**
	  * Returns a sort icon placed 16 pixels, or 34 pixels when a filter icon is also shown, in
	  * from the right, which puts it 17 pixels left of the filter icon. With fldX 100, filtering
	  * on and a left inset of 1, left is 100-34-1 = 65. The state from the service picks both the
	  * image and the alt text.
	  */
	 public String buildSortableImg(DSField dsField,String key, int fldX, int fldY, boolean canFilter)
	 {
		 StringBuffer buff = new StringBuffer();
		 // find the enclosing section object or table
        JetRptObject tpl = (JetRptObject)dsField.getTemplate();
        JetRptObject p = (JetRptObject)tpl.getParent();
        while ( !( p instanceof JetRptSectionObject ) && !( p instanceof JetRptNewTable) && !( p instanceof JetRptReport) ) {
            p = (JetRptObject)p.getParent();
        }
        if ( p instanceof JetRptReport) {
            return "";
        }
        String inst_name = p.getInstName();
        String subRptKey = getSubReportKey(dsField);
		 
		 int state = RptToolkit.getSortColState(dhtmlService.ds, getSessionID(), getRptSetID(), getRptName(), subRptKey, inst_name, key);

		 fldX = fldX - (canFilter?34:16) - borderWidths[3] ;
        fldY = (fldY - 16)/2 - borderWidths[0];
        
		 buff.append("<img")
			 .append(" style=\"position:absolute;")
			 .append(" left:").append(fldX).append("px; ")
			 .append("top:").append(fldY).append("px; ")
			 .append("cursor:pointer;\"")
			 .append(" src=\"" + dhtmlImgPath).append(ExportConstant.COLSORTIMGS[state])
			 .append("\"")
			 .append(" alt=\"");
		 
		 switch (state) {
			 case 0:
				 buff.append("Ascending");
				 break;
			 case 1:
				 buff.append("Descending");
				 break;
			 case 2:
				 buff.append("Click to Sort");
				 break;
		 }

		 // The order sent on click cycles to the next state: 0 becomes 1, 1 becomes 2 and 2
		 // becomes 0.
		 if (state == 2) {
			 state = 0;
		 } else {
			 state = state + 1;
		 }
            
		 StringBuilder sb = new StringBuilder();
		 sb.append("[['")
				.append("op").append("','")
				.append("96").append("'],")
				.append("['").append("inst_name").append("','")
				.append(inst_name)
				.append("'],")
				.append("['").append(DHTMLConstant.URI_ORDER).append("','")
				.append(state)
				.append("'],")
				.append("['").append("col").append("','")
				.append(key)
				.append("'],")
				.append("['").append("dsid").append("',")
				.append("this.parentNode.getAttribute('dsid')")
				.append("]").append("]");

		 buff.append("\" onclick=\"")
				.append("_submitAct(").append(sb.toString()).append(");")
				.append("\">");
		 return buff.toString();
	 }

	/**
	 * Asks the service each time; unlike drill-down columns, the answer is not cached.
	 */
	public boolean isCanDrillUp(JetRptObject template) {
		Vector canDrill = new Vector();
		dhtmlService.getDrillUpColumns(canDrill, getRptSetID(), getRptName(), template);
		if(canDrill.size() > 0)
			return true;
		return false;
	}
	/**
	 * Comes down to the config's no-frame setting: true only when the report set is shown without
	 * frames.
	 */
	public boolean isConnectPage() {
        boolean result = true;
        
		int resultSetRows = 0;
		boolean noFrame =  dhtmlConfig.isNoFrame(getSessionID(),getRptSetID());
		
		if ( result && !noFrame )
			result = false;
		return result;
	}
    
    public String getDCBLNames( JRObjectResult obj, String instName ) throws JRScheduleException
    {
        List v = dhtmlService.ds.getDirectUsedBlNames( getRptSetID(), getRptName(), getSubReportKey(obj), instName );
        // The names are joined by RenderBuffer.appendA into one string.
        return new RenderBuffer(128).appendA(v) .toString();
    }

    public boolean canBack( JRObjectResult obj ) throws JRScheduleException
    {
        return dhtmlService.ds.canBack( getRptSetID(), getRptName(), getSubReportKey(obj) );
    }

    public boolean canForward( JRObjectResult obj ) throws JRScheduleException
    {
        return dhtmlService.ds.canForward( getRptSetID(), getRptName(), getSubReportKey(obj) );
    }

    public List getFilterCtrlCurValues( JRObjectResult obj, String instName ) throws JRScheduleException
    {
        String[] value = dhtmlService.ds.getFilterCtrlCurrValues( getRptSetID(), getRptName(), getSubReportKey(obj), instName );
        // A null array from the service gives an empty list instead of null.
        int count=( value==null ) ? 0 : value.length;
        List v = new ArrayList();
        for ( int i=0; i<count; i++ )
            v.add( value[i] );
        return v;
    }
        
	public boolean isPipeLineMode() {
		return rptSet.isPipeLineMode();
	}

	public boolean isOnDemandMode() {
		return rptSet.isOnDemandMode();
	}

    public boolean isValueReady( DSFilterControl dsfc )
    {
    	// Assumes the design service's communicator for this report is a JCommunicator, and asks
    	// it whether the filter control's value list is ready.
    	return ((JCommunicator)dhtmlService.ds.getCommunicator( getRptSetID(), getRptName() )).isValueListReady(dsfc);
    }

    public ParameterFormEnv getParamFormEnv( JRObjectResult obj, String pageName ) throws JRScheduleException
    {
        return dhtmlService.ds.getParameterFormEnv( getRptSetID(), getRptName(), getSubReportKey(obj), pageName );
    }

/**
 * Clears the maps before dropping them, so anyone still holding objMap, tmpMap or the params map
 * sees them empty. Any later call that reads props, the id maps or params fails.
 */
public void destroy(){

	props.clear(); props = null;
	objMap.clear(); objMap = null;
	tmpMap.clear(); tmpMap = null;
	params.clear(); params = null;
	dsPage = null;
	communicator = null;
}

	public boolean isSimpleView() {
		return rptSet.isSimpleView();
	}

	public String getCountry(){
		// Looks the sheet up through the service on every call, like getDHTMLRptSheet.
		return dhtmlService.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName()).country;
	}
	public String getLanguage(){
		return dhtmlService.getDHTMLRptSheet(getSessionID(), getRptSetID(), getRptName()).language;
	}
		
	public String getPortLetActionPath() {
		return portLetActionPath;
	}

	public void setPortLetActionPath(String portLetActionPath) {
		this.portLetActionPath = portLetActionPath;
	}

	public String getActionFunction() {
		return actionFunction;
	}

	public void setActionFunction(String actionFunction) {
		this.actionFunction = actionFunction;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public boolean isAjaxAction() {
		return ajaxAction;
	}

	public void setAjaxAction(boolean ajaxAction) {
		this.ajaxAction = ajaxAction;
	}

	/**
	 * Collects parameter descriptions into one map kept in props under ParamDescs and returns that
	 * same map each time. A sub-report key merges that sub-report's parameters on every call;
	 * without one, the main report's parameters are loaded only once, guarded by the __paramCtrl__
	 * flag. Entries with the same name overwrite earlier ones.
	 */
	public HashMap getParamDesc(String subReportKey) throws Exception
	{
		DesignService webEngineDS = DHTMLService.getInstance().ds;

		HashMap paramDescs = (HashMap) this.get("ParamDescs");

		if (paramDescs == null)
		{
			paramDescs = new HashMap();
			this.put("ParamDescs", paramDescs);
		}
		
		if (subReportKey != null)
		{
			int i;
	        ParameterFormEnv parameterFormEnv = webEngineDS.getParameterFormEnv(this.getRptSetID(), this.getRptName(), subReportKey, null);
	        ParamDesc[] pdArrays = parameterFormEnv.getAllParameters();
	        for(i = 0; i < pdArrays.length; i++)
	        {
	             ParamDesc pd = pdArrays[i];
	             paramDescs.put(pd.name, pd);
	        }
		}
		else
		{
			if (this.get("__paramCtrl__") == null)
			{
		        List arrList = (List) webEngineDS.getParameters((String) this.getRptSetID()).get(this.getRptName());
		        int n = arrList.size();
		        for (int i = 0; i < n; i++) {
		            ParamDesc pDesc = (ParamDesc) arrList.get(i);
		            paramDescs.put(pDesc.name, pDesc);
		        }
		        this.put("__paramCtrl__", true);
		    }
		}
		
		return paramDescs;
	}
}
