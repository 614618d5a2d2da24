// Stand-in for the page renderer's view of an export: what it asks while it writes a page.
package com.jinfonet.webreport.service.builder.export;

import java.awt.Color;
import java.awt.Image;

import jet.JDException;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetRptObject;

public interface RuntimeInfo
{
	Object get(String name);

	String getGridImage(int w, Color gc) throws JDException;

	void putDSObject(JRObjectResult dsobj);

	void putDSTemplate(JetRptObject template);

	String getDSId(JRObjectResult dsobj);

	String getCssName(JRObjectResult dsobj);

	boolean buildRenderHeaderTag(StringBuffer buff, DSField fld);

	boolean buildPictureHeaderTag(StringBuffer buff, DSPicture dspic);

	boolean buildAreaHeaderTag(RenderBuffer buff, DSArea area);

	String buildDynamicSrc(Image img) throws JDException;

	String buildSortableImg(DSField dsField, String key, int fldX, int fldY, boolean canFilter);

	String buildFilterableImg(DSField dsField, String key, int colOrder, int fldX, int fldW, int fldH);

	void setBorderWidthArray(int[] bwidth);
}
