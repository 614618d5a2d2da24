/*
 * Builds the HTML, JavaScript, XML and CSS that a browser-side report viewer loads for one session
 * and report set. getInstance reads the paths, URLs and mode flags from the service's config once,
 * and later calls reuse those copies. writeHeader, getConnectFrame and getReportBrowser branch on
 * the no-frame flag: when it is set they write inline divs, and otherwise they write a form
 * posting into a hidden iframe plus a report iframe. The tree methods give a ResourceTreeBuilder
 * or TOCTreeBuilder a Properties setting seeded with the image path, then serialize the returned
 * JNode to XML. The report body and stylesheet come from a DHTMLRptSheet fetched through the
 * service, and failures are logged and turned into null or empty results.
 */
package jet.web.dhtml;

import com.jinfonet.util.JDLog;
import com.jinfonet.webreport.util.template.CssCompressor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

import jet.JDException;
import jet.datastream.Communicator;
import jet.webreport.service.builder.ResourceTreeBuilder;
import jet.webreport.service.builder.TOCTreeBuilder;
import jet.webreport.util.JNode;

/**
 * Each instance is bound to the session and report set passed to getInstance. The markup writers
 * use those stored ids, while the methods that take their own sessionId and rptSetId parameters
 * use the parameters for their lookups.
 */
public class DHTMLWriterImpl implements DHTMLWriter {

	/**
	 * Supplies the config, the report sheets, the data-side communicator and further writers. It
	 * is set only by getInstance.
	 */
	private DHTMLService service = null;
	private DHTMLConfig config = null;
	/**
	 * Prefix for stylesheet hrefs. writeHeader joins it to each CSS file name with no separator
	 * added, so any separator must already be in the prefix or in the names.
	 */
	private String cssPath = null;
	/**
	 * Prefix joined directly to each script file name in writeHeader, and also written into the
	 * page as DHTMLJSPATH.
	 */
	private String jsPath = null;
	/**
	 * Prefix joined directly to image file names such as waiting.gif and drag_move.gif, and passed
	 * to every tree builder as images.path.
	 */
	private String imagePath = null;
	/**
	 * Prefix for the viewer's JSP pages. buildTOC appends builddso.jsp and getReportBrowser
	 * appends /rpt_frame.jsp.
	 */
	private String jspUrl = null;
	/**
	 * Target of the connect form and base of the DHTMLURL constant written by writeHeader.
	 */
	private String servletUrl = null;
	/**
	 * Full href of the skin stylesheet, written unchanged as the jro_SkinCss link. getInstance
	 * replaces the empty default.
	 */
	private String skinCssPath = "";
	/**
	 * True selects inline div markup. False selects a form posting into a hidden iframe, plus a
	 * separate iframe for the report.
	 */
	private boolean noFrame = false;
	/**
	 * Only emitted to the page as the isAdhoc JavaScript variable.
	 */
	private boolean adhoc = false;
	/**
	 * Used for config lookups and escaped into every piece of markup that identifies the session.
	 */
	private String sessionId = null;
	private String reportSetId = null;

	/**
	 * This is the only place the fields are assigned, so an instance keeps the config values read
	 * at creation. A null service causes a NullPointerException at the first call,
	 * service.getDHTMLConfig().
	 */
	public static DHTMLWriter getInstance(DHTMLService service, String sessionId, String rptSetId) {
		DHTMLWriterImpl writer = new DHTMLWriterImpl();
		writer.service = service;
		writer.config = service.getDHTMLConfig();
		writer.sessionId = sessionId;
		writer.reportSetId = rptSetId;
		writer.cssPath = writer.config.getDHTMLCssPath(sessionId, rptSetId);
		writer.jsPath = writer.config.getDHTMLJsPath(sessionId);
		writer.imagePath = writer.config.getDHTMLSkinImagePath(sessionId, rptSetId);
		writer.jspUrl = writer.config.getDHTMLJspUrl(sessionId);
		writer.servletUrl = writer.config.getDHTMLServletUrl(sessionId, rptSetId);
		writer.skinCssPath = writer.config.getDHTMLSkinCssPath(sessionId, rptSetId);
		writer.noFrame = writer.config.isNoFrame(sessionId, rptSetId);
		writer.adhoc = writer.config.isAdhoc(sessionId, rptSetId);
		return writer;
	}

	/**
	 * Returns the data-source tree as UTF-8 XML bytes. The tree is built from the ids first, and
	 * the display settings are then applied when it is serialized.
	 */
	public byte[] writeBusinessCubeTree(String rptSetId, String domainId, String cubeId, String rptNameToWrite,
			boolean isDimensionVisible, String[] groupbyKeys, String isCubeOnly) {
		long t1 = System.currentTimeMillis();
		JNode root = new ResourceTreeBuilder().buildReportDSTree(rptSetId, domainId, cubeId, rptNameToWrite);
		Properties setting = new Properties();
		// images.path goes in before getDefaultSetting, and the returned object replaces setting.
		// The root.* and hide keys set afterwards override whatever the defaults put there.
		setting.setProperty("images.path", imagePath);
		setting = ResourceTreeBuilder.getDefaultSetting(setting);
		setting.setProperty("root.enableDrag", "true");
		setting.setProperty("root.expandLevel", "1");
		setting.setProperty("root.treeStyle", "1");
		// When isDimensionVisible is true, detail.hide is "0", which shows the detail nodes.
		setting.setProperty("detail.hide", isDimensionVisible ? "0" : "1");
		String hide = "1";
		// Trace: rptNameToWrite null gives handle.hide "0"; isCubeOnly "true" gives "0"; a report
		// name with isCubeOnly "false", "TRUE" or null gives "1". The String comparison is exact
		// and case-sensitive.
		if(rptNameToWrite == null || ("true").equals(isCubeOnly))
			hide = "0";
		setting.setProperty("handle.hide", hide);
		String xml = root.toXML(setting);
		byte[] bytes = null;
		try {
			// Every Java platform must support UTF-8, so the empty catch is not reached in
			// practice.
			bytes = xml.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ioe) {
		}

		long t2 = System.currentTimeMillis();
		// t2 is taken on every call, but the log line is only built when trace level 4 is on.
		if (JDLog.isTrace(4)) {
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--TIMEELAPSE--writeDSOTree()]")
				.append(" RptSetID=").append(rptSetId)
				.append(",cost=").append(t2 - t1).append("ms")
				.append(",RptName=").append(rptNameToWrite)
				.append(",bytes=").append(bytes.length);
			JDLog.trace(4, sb.toString());
		}
		return bytes;
	}

	/**
	 * Returns the table-of-contents tree as UTF-8 XML. The feature flag and the delay URL are
	 * placed in the setting, which goes to buildTOCTree and then to toXML.
	 */
	public byte[] buildTOC(String sessionId, String rptSetId, String rptName,
			String filteredGroup, String domainId, String rptNameToWrite,
			String viewType, int pageCount) {
		long t1 = System.currentTimeMillis();
        TOCTreeBuilder treeBuilder = new TOCTreeBuilder();
        Properties setting = new Properties();
        setting.setProperty("images.path", imagePath);
        setting = TOCTreeBuilder.getDefaultSetting(setting);
    	// Read on each call with the sessionId parameter rather than the stored one. It decides
    	// whether the builder shows group-by names.
    	boolean showGroupByName = service.getDHTMLConfig ().isFeatureEnabled (sessionId, rptSetId, "feature_showgroupbyname");
        StringBuffer delayUrl = new StringBuffer(128);
		// rptName is URL-encoded with the platform default charset. The random time value makes
		// each generated URL different, so a cache does not return an earlier response for it.
		// Because the URL ends in '&', anything appended to it starts a new parameter.
		delayUrl.append(jspUrl).append("builddso.jsp?type=10")
			.append("&").append("sessionid").append("=").append(sessionId)
			.append("&").append("rptsetid").append("=").append(rptSetId)
        	.append("&").append("rptname").append("=").append(URLEncoder.encode(rptName))
        	.append("&").append("time=").append(Math.random())
        	.append("&");
        setting.setProperty("delay.url", delayUrl.toString());
        JNode root = treeBuilder.buildTOCTree (rptSetId, rptName, showGroupByName, filteredGroup, setting);
        String xml = root.toXML(setting);

        if (JDLog.isTrace(4)) {
			long t2 = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			sb.append("[DHTML--writeTOCTree()]")
				.append(" RptSetID=").append(rptSetId)
				.append(",RptName=").append(rptName)
				.append(",cost=").append(t2 - t1).append("ms");
			JDLog.trace(4, sb.toString());
		}
        // StandardCharsets avoids the checked exception that the string-named charset in
        // writeBusinessCubeTree has to catch.
        return xml.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Returns the component's data-source tree as an XML String. aggInstanceName goes in the third
	 * argument of buildComponentDSTree.
	 */
	public String writeDSTreeofComponent(String sessionId, String rptSetId, String domainId, String aggInstanceName) {
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet (sessionId, rptSetId, domainId);
		JNode root = new ResourceTreeBuilder(rptSheet).buildComponentDSTree(rptSetId, domainId, aggInstanceName, null);
        Properties setting = new Properties();
        setting.setProperty("images.path", imagePath);
		setting = ResourceTreeBuilder.getDefaultSetting(setting);
		return root.toXML(setting);
	}

	/**
	 * Same as writeDSTreeofComponent, except that aggInstanceName goes in the fourth argument of
	 * buildComponentDSTree and the third is null.
	 */
	public String writeDSTreeofComponentByInstanceName(String sessionId, String rptSetId, String domainId, String aggInstanceName) {
		DHTMLRptSheet rptSheet = service.getDHTMLRptSheet (sessionId, rptSetId, domainId);
		JNode root = new ResourceTreeBuilder(rptSheet).buildComponentDSTree(rptSetId, domainId, null, aggInstanceName);
        Properties setting = new Properties();
        setting.setProperty("images.path", imagePath);
		setting = ResourceTreeBuilder.getDefaultSetting(setting);
		return root.toXML(setting);
	}

	/**
	 * Writes a script block that defines DHTMLConstant, DHTMLComponentVisible and the page
	 * globals, then the CSS links, the skin link and the script tags. Any exception is logged at
	 * error level 3 and null is returned, so callers never receive partial markup.
	 */
	public String writeHeader(String rptName, boolean needScriptTag, String[] jsFileNames, String[] cssFileNames, String skinCss) {
        try {
            StringBufferStream out = new StringBufferStream();

            // The lock state is looked up per report name, while the timeout and refresh interval
            // are per report set.
            boolean isScreenLocked = config.isLocked(sessionId, reportSetId, rptName) ;
            int lockScrTimeOut = config.getLockScreenTimeOut(sessionId, reportSetId);
            int autoRefreshInterval = config.getAutoRefreshInterval(sessionId, reportSetId);

            // script tags are only written for no-frame reports
            if (needScriptTag && !noFrame) {
				needScriptTag = false;
			}
            
            int leftPanelWidth = config.getLeftPanelWidth(sessionId, reportSetId);
            int tocPanelHeight = config.getTocPanelHeight(sessionId, reportSetId);

            // Each component flag is read separately and printed as a bare JavaScript true or
            // false literal.
            boolean isVisibleUserInfoBar = config.isComponentVisible(sessionId, reportSetId, "component_UserInfoBar");
            boolean isVisibleMainMenu = config.isComponentVisible(sessionId, reportSetId, "component_MainMenu");
            boolean isVisibleTOCTree = config.isComponentVisible(sessionId, reportSetId, "component_TOCTree");
            boolean isVisibleDSOTree = config.isComponentVisible(sessionId, reportSetId, "component_DSOTree");
            boolean isVisibleToolBar = config.isComponentVisible(sessionId, reportSetId, "component_ToolBar");
            boolean isVisibleRptSetBar = config.isComponentVisible(sessionId, reportSetId, "component_RptSetBar");
            boolean isVisibleLinkPanel = config.isComponentVisible(sessionId, reportSetId, "component_LinkPanel");

            out.write("\r\n");
            // scriptBegin and scriptEnd receive the same adjusted flag, so the opening and closing
            // tags are either both written or both omitted.
            out.print(DHTMLUtil.scriptBegin(needScriptTag));
            // The identifying values go through escapeJs because they sit inside double-quoted
            // JavaScript strings. For example, a report named O'Neil "Q" is written as O\'Neil
            // \"Q\". A null id prints as the text null.
            out.write("\r\nvar DHTMLConstant =\r\n{\r\n\tDHTMLJSPPATH : \"");
            out.print(jspUrl);
            out.write("\",\r\n\tDHTMLIMGPATH : \"");
            out.print(imagePath);
            out.write("\",\r\n\tDHTMLCSSPATH : \"");
            out.print(cssPath);
            out.write("\",\r\n\tDHTMLJSPATH : \"");
            out.print(jsPath);
            out.write("\",\r\n\tDHTMLURL:\"");
            // DHTMLURL is servletUrl followed by a query of sessionid, rptsetid and rptname. Its
            // values are escaped for JavaScript, not URL-encoded.
            out.print(servletUrl);
            out.write("?");
            out.print("sessionid");
            out.write("=");
            out.print(escapeJs(sessionId));
            out.write("&");
            out.print("rptsetid");
            out.write("=");
            out.print(escapeJs(reportSetId));
            out.write("&");
            out.print("rptname");
            out.write("=");
            out.print(escapeJs(rptName));
            out.write("\",\r\n\tSESSION_ID:\"");
            out.print(escapeJs(sessionId));
            out.write("\",\r\n\tRPTSET_ID:\"");
            out.print(escapeJs(reportSetId));
            out.write("\",\r\n\tRPT_NAME:\"");
            out.print(escapeJs(rptName));
            out.write("\",\r\n\tDHTML_PREFIX:\"");
            // The jro_ prefix printed here as DHTML_PREFIX is the same literal used for the jro_
            // element ids written in this class, so the two must stay equal.
            out.print("jro_");
            out.write("\"\r\n}\r\nvar DHTMLComponentVisible = \r\n{\r\n\tUserInfoBar : ");
            out.print(isVisibleUserInfoBar);
            out.write(",\r\n\tMainMenu : ");
            out.print(isVisibleMainMenu);
            out.write(",\r\n\tTOCTree : ");
            out.print(isVisibleTOCTree);
            out.write(",\r\n\tDSOTree : ");
            out.print(isVisibleDSOTree);
            out.write(",\r\n\tToolBar : ");
            out.print(isVisibleToolBar);
            out.write(",\r\n\tRptSetBar : ");
            out.print(isVisibleRptSetBar);
            out.write(",\r\n\tLinkPanel : ");
            out.print(isVisibleLinkPanel);
            out.write(",\r\n\tleftPanelWidth : ");
            out.print(leftPanelWidth);
            out.write(",\r\n\ttocPanelHeight : ");
            out.print(tocPanelHeight);
            // The integers and booleans are printed as plain JavaScript literals, and the two
            // timer variables start as null.
            out.write("\r\n}\r\nvar isNoFrame = ");
            out.print(noFrame);
            out.write(";\r\nvar isScreenLocked = ");
            out.print(isScreenLocked);
            out.write(";\r\nvar isAdhoc = ");
            out.print(adhoc);
            out.write(";\r\nvar lockScrTimeOut = ");
            out.print(lockScrTimeOut);
            out.write(";\r\nvar autoRefreshInterval = ");
            out.print(autoRefreshInterval);
            out.write(";\r\nvar timmer_refresh = null;\r\nvar timmer_lockScr = null;\r\n");
            out.print(DHTMLUtil.scriptEnd(needScriptTag));
            out.write("\r\n");

            // A null array is treated as empty, so the loop writes no links. The same applies to
            // jsFileNames below.
            if (cssFileNames == null) {
                cssFileNames = new String[0];
            }
            for (int i = 0; i < cssFileNames.length; i++) {
                out.write("\r\n");
                out.write("<link href=\"");
                out.print(cssPath + cssFileNames[i]);
                out.write("\" rel=\"stylesheet\" type=\"text/css\">\r\n");
            }
            out.write("\r\n");

            // The skin link is always written, even when no CSS names are given. Its id is
            // jro_SkinCss, so the page can find it by that id.
            out.write("<link href=\"");
            out.print(skinCssPath);
            out.write("\" id=\"");
            out.print("jro_");
            out.write("SkinCss\" rel=\"stylesheet\" type=\"text/css\">\r\n");

            if (jsFileNames == null) {
                jsFileNames = new String[0];
            }
            for (int i = 0; i < jsFileNames.length; i++) {
                out.write("\r\n");
                out.write("<script language=\"javascript\" src=\"");
                out.print(jsPath + jsFileNames[i]);
                out.write("\">");
                out.write("</script>\r\n");
            }
            return out.toString();
        }
		catch (Exception ex) {
			if (JDLog.isError(3)) {
				JDLog.error(3, ex);
			}
			return null;
		}
	}
	/**
	 * Writes the hidden channel the page uses to reach the server, followed by a hidden waiting
	 * overlay. Any exception is logged and null is returned.
	 */
	public String getConnectFrame(String rptName) {

		try {
            StringBufferStream out = new StringBufferStream();
            // In no-frame mode the channel is just a 1px div parked off-screen at -100,-100 under
            // the jro_connect id.
            if(noFrame) {
	            out.write("\r\n");
	            out.write("<div name=\"");
	            out.print("jro_");
	            out.write("connect\" id=\"");
	            out.print("jro_");
	            out.write("connect\" style=\"position:absolute; overflow:hidden; top:-100px; left:-100px; width:1px; height:1px;\">");
	            out.write("</div>\r\n");
            }
            else {
	            out.write("\r\n");
				// The form's target equals the iframe's name, so a submit loads the response into
				// the hidden iframe instead of replacing the page.
				out.write("<form action=\"");
				out.print(servletUrl);
				out.write("\" method=\"POST\" target=\"");
				out.print("jro_");
				out.write("connect\" name=\"");
				out.print("jro_");
				out.write("actionform\" id=\"");
				out.print("jro_");
				out.write("actionform\">\r\n\t");
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("sessionid");
				out.write("\" id=\"");
				out.print("jro_sessionid");
				out.write("\" value=\"");
			    // The values sit inside value attributes, so escapeHtml is applied. For example,
			    // a"b&c becomes a&quot;b&amp;c.
			    out.print(escapeHtml(sessionId));
				out.write("\">\r\n\t");
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("rptsetid");
				out.write("\" id=\"");
				out.print("jro_rptsetid");
				out.write("\" value=\"");
				out.print(escapeHtml(reportSetId));
				out.write("\">\r\n\t");
				out.write("<INPUT TYPE=\"hidden\" name=\"");
				out.print("rptname");
				out.write("\" id=\"");
				out.print("jro_rptname");
				out.write("\" value=\"");
				out.print(escapeHtml(rptName));
				out.write("\">\r\n");
				out.write("</form>\r\n");
				out.write("<iframe name=\"");
				out.print("jro_");
				out.write("connect\" id=\"");
				out.print("jro_");
				// The iframe is 0x0 and placed off-screen at -600,-100, so responses loaded into
				// it are never seen.
				out.write("connect\" src=\"about:blank\" style=\"position:absolute; top:-100px; left:-600px; width:0px; height:0px;\" >\r\n");
				out.write("</iframe>\r\n");
			}

			out.write("\r\n");
			out.write("<div name=\"");
			out.print("jro_");
			out.write("waitingdiv\" id=\"");
			out.print("jro_");
			// The overlay covers 1000x1000 px from the top-left at z-index 5000 and starts with
			// display:none. Its mouse handlers return false, which cancels the default mouse
			// actions while it is shown.
			out.write("waitingdiv\" onmousedown=\"return false;\" onmouseup=\"return false;\" align=\"center\" style=\"position:absolute;top:0px;left:0px;width:1000px; height:1000px;display:none;z-index:5000;\">");
			out.write("<table valign=\"middle\" align=\"center\" width=\"100%\" height=\"100%\">");
			out.write("<tbody align=\"center\">\r\n");
			out.write("<tr>\r\n\t");
			out.write("<td>");
			out.write("<div style=\"width:300px;height:150px;background-color:#FFFFFF;border:1px solid blue;\">");
			out.write("<table width=\"100%\" height=\"100%\" >\r\n\t");
			out.write("<tr>\r\n\t");
			out.write("<td width=\"100px\" align=\"center\">");
			out.write("<img src=\"");
			out.print(imagePath);
			out.write("waiting.gif\" width=\"40\" height=\"40\" border=\"0\" alt=\"waiting\">");
			out.write("</td>\r\n\t");
			out.write("<td>Processing report...");
			out.write("<br>    Please wait.");
			out.write("</td>\r\n");
			out.write("</tr>");
			out.write("</tbody>\r\n");			
			out.write("</table>");
			out.write("</div>");
			out.write("</td>\r\n");
			out.write("</tr>\r\n");
			out.write("</table>");
			out.write("</div>\r\n");
            return out.toString();
        } catch (Exception ex) {
            if (JDLog.isError(3)) {
                JDLog.error(3, ex);
            }
            return null;
        }
    }

	/**
	 * Builds an inline CSS declaration list. The unconditional prefix always writes top, left,
	 * width and height, and the checks below append them again only when they are positive or
	 * non-blank. Trace: left 10, top 20, width "300px", height "", display true, background null,
	 * position "absolute" gives
	 * top:20;left:10;width:300px;height:;top:20;left:10;width:300px;position:absolute;. Numbers
	 * carry no unit.
	 */
	private String buildStyle(int left, int top, String width, String height, boolean display, String background, String position) {
			String style = "top:" + top + ";left:" + left + ";width:" + width + ";height:" + height + ";";
			if(top > 0)
				style += "top:" + top + ";";
			if(left > 0)
				style += "left:" + left + ";";
			if(width != null && !width.trim().equals(""))
				style += "width:" + width + ";";
			if(height != null && !height.trim().equals(""))
				style += "height:" + height + ";";
			if(!display)
				style += "display:none;";
			if(background != null && !background.trim().equals(""))
				style += "background:" + background + ";";
			if(position != null && !position.trim().equals(""))
			style += "position:" + position + ";";
			return style;
	}

	/**
	 * Writes the report area. In no-frame mode it is a scrolling div that holds the drag and
	 * resize overlays and the report body inline; otherwise it is an iframe that loads
	 * rpt_frame.jsp. Any exception is logged and null is returned.
	 */
	public String getReportBrowser(String rptName, int left, int top,
			String width, String height, boolean display, String background, String position) {
		try {
            StringBufferStream out = new StringBufferStream();
            String style = buildStyle(left,top,width,height,display,background,position);
            if(noFrame) {
				out.write("\r\n");
				out.write("<div style=\"");
				out.print(style);
				// The style built above ends in ';', so the overflow and border declarations
				// follow it directly.
				out.write("overflow:auto;border:2px inset #CCCCCC;display:\" id=\"");
				out.print("jro_");
				out.write("div_report\" onContextmenu=\"");
				// With the popup feature on, a right-click calls showShortcutMenu(event,11) before
				// returning false. With it off, the handler only returns false. Either way the
				// browser's own context menu is suppressed.
				if(config.isFeatureEnabled (sessionId, reportSetId, "feature_PopupMenu")) {
                    out.write("showShortcutMenu(event,");
                    out.print(11);
                    out.write(");");
                }
                out.write("return false;\">\r\n");
				// An absolutely positioned inner div holds the overlays and the report, so the
				// overlays' coordinates are relative to it.
				out.write("<div style=\"position:absolute;\">");

				out.write("<!-- dragger begin don't modify!!!!!!!!!!!!!!! -->\r\n\r\n");

				//dragger hot area horizontal
				out.write("<DIV id=divHotRectH1\r\n");
				// All helper elements start parked at negative offsets such as -500 or -600. They
				// exist in the DOM but stay out of view until script moves them.
				out.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divHotRectH2\r\n");
				out.write("style=\"height:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				//dragger hot area vertical
				out.write("<DIV id=divHotRectV1\r\n");
				out.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divHotRectV2\r\n");
				out.write("style=\"width:1px; Z-INDEX: 100; LEFT: -500px; VISIBILITY: visible;background-color:#0000FF; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//drag bars
				out.write("<DIV id=dragBarV CO=\"[41]\"\r\n");
				out.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">\r\n  ");
				out.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">\r\n    ");
				out.write("<tr>\r\n      ");
				out.write("<td bgcolor=\"#0000FF\" >");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</td>\r\n    ");
				out.write("</tr>\r\n  ");
				out.write("</table>\r\n");
				out.write("</DIV>\r\n");

				out.write("<DIV id=dragBarH CO=\"[42]\"\r\n");
				out.write("style=\"border: 1px solid #0000ff; Z-INDEX:150 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: 0px; width: 1px; height: 1px;\">\r\n  ");
				out.write("<table width=\"100%\"  height=\"100%\" bgcolor=\"#FFFFFF\" border=\"0\" cellspacing=\"2\" cellpadding=\"0\">\r\n    ");
				out.write("<tr>\r\n      ");
				out.write("<td bgcolor=\"#0000FF\" >");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</td>\r\n    ");
				out.write("</tr>\r\n  ");
				out.write("</table>\r\n");
				out.write("</DIV>\r\n\r\n");

				//component marked ractangle horizontal
				out.write("<DIV id=divComRectH1\r\n");
				out.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComRectH2\r\n");
				out.write("style=\"z-INDEX:99; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				//component marked ractangle vertical
				out.write("<DIV id=divComRectV1\r\n");
				out.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComRectV2\r\n");
				out.write("style=\"z-INDEX:99; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//component marked ractangle horizontal section
				out.write("<DIV id=divComSeRectH1\r\n");
				// The section outlines are 2px black lines, unlike the 1px blue hot-area lines and
				// 1px green component lines.
				out.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:2px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComSeRectH2\r\n");
				out.write("style=\"z-INDEX:99; height:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:2px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				//component marked ractangle vertical section
				out.write("<DIV id=divComSeRectV1\r\n");
				out.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:2px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComSeRectV2\r\n");
				out.write("style=\"z-INDEX:99; width:2px; LEFT: -500px; VISIBILITY: visible;background-color:#000000; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:2px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//field marked ractangle horizontal
				out.write("<DIV id=divFieldRectH1\r\n");
				out.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divFieldRectH2\r\n");
				out.write("style=\"z-INDEX:100; height:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				//field marked ractangle vertical
				out.write("<DIV id=divFieldRectV1\r\n");
				out.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divFieldRectV2\r\n");
				out.write("style=\"z-INDEX:100; width:1px; LEFT: -500px; VISIBILITY: visible;background-color:#00FF00; POSITION: absolute; TOP: -500px\">");
				out.write("<IMG style=\"width:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//component hot area
				out.write("<DIV id=divComRSZHotH CO=\"[20]\" ");
				out.write("style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:10px; height:6px;\">");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComRSZHotV CO=\"[21]\" ");
				out.write("style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:6px; height:10px;\">");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divComRSZHotB CO=\"[22]\" ");
				out.write("style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#000000; width:8px; height:8px;\">");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//field hot area
				out.write("<DIV id=divFieldRSZHotH CO=\"[30]\" ");
				out.write("style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				out.write("<DIV id=divFieldRSZHotV CO=\"[31]\" ");
				out.write("style=\"position:absolute; z-INDEX:99; left:-600px; top:-600px; background-color:#00FF00; width:6px; height:6px;\">");
				out.write("<img width=\"1\" height=\"1\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				//dragger general area
				out.write("<DIV id=divArea CO=\"[40]\" ");
				out.write("style=\"position:absolute; z-INDEX:98; left:-600px; top:-600px; background-color:#000000; width:0px; height:0px;\">");
				out.write("</DIV>\r\n\r\n");


				//resizer ractangle
				out.write("<DIV id=divResizeCell\r\n");
				out.write("style=\"border:1px dashed #000000;background-color:#CCCCCC; Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px; width: 1px; height: 1px;\">");
				out.write("<IMG style=\"width:1px;height:1px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");

				// The move handle is the only helper that loads drag_move.gif, from imagePath.
				out.write("<DIV style=\"width:25px; height:25px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px;\" id=mover>");
				out.write("<IMG src=\"");
				out.print(imagePath);
				out.write("drag_move.gif\" style=\"width:13p;height:13px;\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");

				out.write("<DIV id=divGroup CO=\"[50]\"\r\n");
				out.write("style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
				out.write("<IMG style=\"cursor:move;\" src=\"");
				out.print(imagePath);
				out.write("drag_parent.gif\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n");
				out.write("<DIV id=divTableColumn CO=\"[51]\"\r\n");
				out.write("style=\"Z-INDEX:50 ; LEFT: -600px; VISIBILITY: visible; POSITION: absolute; TOP: -500px;\">");
				out.write("<IMG style=\"cursor:move;\" src=\"");
				out.print(imagePath);
				out.write("drag_parent.gif\">");
				out.write("</IMG>");
				out.write("</DIV>\r\n\r\n");
				out.write("<DIV style=\"width:0px; height:0px; position:absolute; Z-INDEX:102; LEFT:-600px; TOP:-600px; backgroundColor:#FF0000\" id=cursor>");
				out.write("</DIV>\r\n\r\n");
				//for init src
				out.write("<!-- init src to catch before using-->\r\n");
				// Putting the four drag icons in the page at -20,-20 makes the browser request
				// them now, so they are already loaded when scripts show them.
				out.write("<IMG src=\"");
				out.print(imagePath);
				out.write("drag_group.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				out.write("<IMG src=\"");
				out.print(imagePath);
				out.write("drag_dimension.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				out.write("<IMG src=\"");
				out.print(imagePath);
				out.write("drag_measure.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				out.write("<IMG src=\"");
				out.print(imagePath);
				out.write("drag_dbfield.gif\" style=\"position:absolute; left:-20px; top:-20px;\"/>\r\n");
				out.write("<!-- init src to catch before using-->\r\n\r\n");

				out.write("<!-- dragger end don't modify!!!!!!!!!!!!!!! -->\r\n");

	            // The report body is fetched through the service's writer and inlined into the
	            // page. exportReport returns an empty array on failure, and any exception here is
	            // caught and logged. Either way the surrounding markup is still written, just with an
	            // empty report area.
	            try {
	            		// The writer is obtained from the service for the stored session and
	            		// report set rather than by calling this instance. The returned bytes are
	            		// decoded with the platform default charset.
	            		out.print( new String(service.getDHTMLWriter(sessionId, reportSetId).exportReport( sessionId, reportSetId, rptName )));
		        } catch (Exception e) {
			            ByteArrayOutputStream errOut = new ByteArrayOutputStream();
			            e.printStackTrace(new PrintStream(errOut));
			            if (JDLog.isError(2)) {
			            	JDLog.error(2, e);
			            }
				}
	            out.write("\r\n\r\n\r\n");
	            out.write("\r\n");
				// Closes the inner positioned div and then the outer report div opened above.
				out.write("</div></div>\r\n");
			}
			else {
				// Frame mode: the report loads in its own document. The report name is URL-encoded
				// for the query string, and the identifying values are HTML-escaped because they
				// are inside the src attribute. changeRptCss runs 10 ms after each load of the frame.
				out.write("\r\n");
				out.write("<iframe id=\"");
				out.print("jro_");
				out.write("rptframe\" name=\"");
				out.print("jro_");
				out.write("rptframe\" src=\"");
				out.print(jspUrl);
				out.write("/rpt_frame.jsp?");
		        out.print("sessionid");
				out.write("=");
		        out.print(escapeHtml(sessionId));
				out.write("&");
		        out.print("rptsetid");
				out.write("=");
		        out.print(escapeHtml(reportSetId));
				out.write("&");
		        out.print("rptname");
				out.write("=");
				// Trace: the name Sales & Q1 is URL-encoded to Sales+%26+Q1, and escapeHtml then
				// leaves it unchanged because no HTML special characters remain.
				out.print(escapeHtml(URLEncoder.encode(rptName)));
		        out.write("\" frameborder=\"0\" scrolling=\"no\" style=\"");
		        out.print(style);
				out.write("\" onload=\"window.setTimeout('window.changeRptCss()', 10);\">");
				out.write("</iframe>\r\n");
			}

            return out.toString();
        } catch (Exception ex) {
            if (JDLog.isError(3)) {
                JDLog.error(3, ex);
            }
            return null;
        }
    }

	/**
	 * Escapes the five characters that can break out of a quoted HTML attribute or element text,
	 * so one result works in either single- or double-quoted attributes. For example, a"b&c
	 * becomes a&quot;b&amp;c. A null input returns null, and StringBuffer.append then writes the
	 * text "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// The extra 16 characters of capacity leave room for a few entities before the builder has
		// to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A StringBuffer wrapper with write and print names. Both names append in the same way, and
	 * println adds CRLF. As a non-static inner class, each instance holds a reference to its
	 * enclosing writer.
	 */
	class StringBufferStream {
		private StringBuffer buffer = null;

		public StringBufferStream() {
			buffer = new StringBuffer();
		}

		/**
		 * Each method returns the underlying buffer rather than this wrapper, so chained calls
		 * continue on the StringBuffer itself.
		 */
		public StringBuffer write(String text) {
			return buffer.append(text);
		}
		/**
		 * StringBuffer.append(boolean) writes true or false, which the header uses directly as
		 * JavaScript literals.
		 */
		public StringBuffer print(boolean i) {
			return buffer.append(i);
		}
		public StringBuffer print(int i) {
			return buffer.append(i);
		}
		public StringBuffer print(String text) {
			return buffer.append(text);
		}
		public StringBuffer println(String text) {
			return buffer.append(text + "\r\n");
		}
		public String toString() {
			return buffer.toString();
		}
	}

	/**
	 * Delegates with null params.
	 */
	public byte[] exportReport(String sessionId, String rptSetId,
			String rptName) throws JDException {
		return exportReport(sessionId, rptSetId, rptName, null);
	}

	/**
	 * Fetches the communicator for the report and asks the report sheet to export through it. Any
	 * exception is logged at error level 2 and replaced by an empty array, and a null result is
	 * replaced after the finally block. As a result, callers never receive null.
	 */
	public byte[] exportReport(String sessionId,
			String rptSetId,
			String rptName,
			Map params) throws JDException {

		long start = System.currentTimeMillis();
		if (JDLog.isTrace(6)) {
			StringBuilder sb = new StringBuilder();
			sb.append("[DHTML--exportReport()]");
			sb.append(" session=").append(sessionId);
			sb.append(" rptset=").append(rptSetId);
			sb.append(" report=").append(rptName);
			JDLog.trace(6, sb.toString());
		}

		byte[] bResult = null;
		try {
			// The communicator is keyed by report set and report name only, while the sheet lookup
			// also includes the session.
			Communicator communicator = service.ds.getCommunicator(rptSetId, rptName);
			bResult = service.getDHTMLRptSheet (sessionId, rptSetId, rptName).exportReport(communicator, params);
		}
		catch (Exception e) {
			bResult = new byte[0];
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
		}
		finally {
            if (JDLog.isTrace(6)) {
                StringBuilder sb = new StringBuilder();
                sb.append("[DHTML--TIMEELAPSE--exportReport()]");
                sb.append(" session=").append(sessionId);
                sb.append(" rptset=").append(rptSetId);
                sb.append(" report=").append(rptName);
                // bsize is -1 when the sheet returned null, because the empty-array replacement
                // runs after this block.
                sb.append(" bsize=").append(bResult != null ? bResult.length : -1);
                sb.append(" cost=").append(System.currentTimeMillis() - start).append("ms");
                JDLog.trace(6, sb.toString());
            }
		}
		if(bResult == null)
			bResult = new byte[0];

		return bResult;
	}

	// CSS output larger than this is compressed
	static long compressThreshold = 200*1024;
	/**
	 * Writes the report sheet's CSS as UTF-8 bytes, compressing it only for sheets whose
	 * getBrowserType() returns 0. A missing sheet or any exception yields an empty array.
	 */
	public byte[] publishCss(String sessionId,
								String objectId, String reportFileName) throws JDException {

		if (JDLog.isTrace(6)) {
			StringBuilder sb = new StringBuilder();
			sb.append("[DHTML--publishCss()]");
			sb.append(" session=").append(sessionId);
			sb.append(" rptset=").append(objectId);
			sb.append(" report=").append(reportFileName);
			JDLog.trace(6, sb.toString());
		}

        DHTMLRptSheet rptSheet = service.getDHTMLRptSheet (sessionId, objectId, reportFileName);
		// Trace with a browser type 0 sheet: 300,000 characters are compressed, 150,000 are sent
		// unchanged, and exactly 204,800 are sent unchanged because the test is strictly greater.
		boolean isIE = (rptSheet != null && rptSheet.getBrowserType () == 0);
		byte[] bResult = null;
		long st = System.currentTimeMillis();
		long sizeBefore = 0;
		long sizeAfter = 0;
		boolean compress = false;
		try {
			CssCompressor compressor = null;
			StringWriter sw = null;
			if (rptSheet != null) {
				// The initial capacity of 65536 characters is only a starting size; the writer
				// grows as the sheet writes more.
				sw = new StringWriter(65536);
				rptSheet.publishCss(sw);

				// sizeBefore and sizeAfter count characters, so the bsize and asize trace values
				// are not byte counts once non-ASCII text is present.
				sizeBefore = sw.getBuffer().length();
				sizeAfter = sizeBefore;
				if (isIE && sizeBefore>compressThreshold) {
					compress = true;
					compressor = new CssCompressor(sw.getBuffer());
					StringWriter sw2 = new StringWriter(65536);
					compressor.compress(sw2, 1024);
					sizeAfter=sw2.getBuffer().length();
					bResult = sw2.toString().getBytes("UTF-8");
				} else {
					bResult = sw.toString().getBytes("UTF-8");
				}
			}
		} catch (Exception e) {
			if (JDLog.isError(3)) {
                JDLog.error(3, e);
            }
			// This early return still runs the finally block, so the timing trace is written for
			// failed calls too.
			return new byte[0];
        } finally {
            if (JDLog.isTrace(6)) {
                StringBuilder sb = new StringBuilder();
                sb.append("[DHTML--TIMEELAPSE--publishCss()]");
                sb.append(" session=").append(sessionId);
                sb.append(" rptset=").append(objectId);
                sb.append(" report=").append(reportFileName);
                sb.append(" compress=").append(compress);
                sb.append(" bsize=").append(sizeBefore);
                sb.append(" asize=").append(sizeAfter);
                sb.append(" cost=").append(System.currentTimeMillis() - st).append("ms");
                JDLog.trace(6, sb.toString());
            }
		}

		// Reached with null when no sheet was found, so a missing sheet yields an empty array
		// rather than null.
		if(bResult == null)
			bResult = new byte[0];

		return bResult;
	}
}
