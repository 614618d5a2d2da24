/*
 * The calls the servlet layer makes on a writer. The page header, connect frame and report browser
 * come back as strings; report pages and CSS come back as bytes; TOC, business cube and data
 * source trees are built on request. DHTMLService.getDHTMLWriter hands out instances for one
 * session and report set.
 */
package jet.web.dhtml;

import java.util.Map;

import jet.JDException;

// Writes the parts of the viewer page for one session and report set.
public interface DHTMLWriter
{
	byte[] writeBusinessCubeTree(String rptSetId, String domainId, String cubeId, String rptNameToWrite,
			boolean isDimensionVisible, String[] groupbyKeys, String isCubeOnly);

	byte[] buildTOC(String sessionId, String rptSetId, String rptName,
			String filteredGroup, String domainId, String rptNameToWrite,
			String viewType, int pageCount);

	String writeDSTreeofComponent(String sessionId, String rptSetId, String domainId, String aggInstanceName);

	String writeDSTreeofComponentByInstanceName(String sessionId, String rptSetId, String domainId, String aggInstanceName);

	String writeHeader(String rptName, boolean needScriptTag, String[] jsFileNames, String[] cssFileNames, String skinCss);

	String getConnectFrame(String rptName);

	String getReportBrowser(String rptName, int left, int top,
			String width, String height, boolean display, String background, String position);

	byte[] exportReport(String sessionId, String rptSetId, String rptName) throws JDException;

	byte[] exportReport(String sessionId, String rptSetId, String rptName, Map params) throws JDException;

	/**
	 * In the example the second argument is the report set id returned by openReportSet.
	 */
	byte[] publishCss(String sessionId, String objectId, String reportFileName) throws JDException;
}
