// Stand-in for the page renderer's constants: the images of the column filter and sort icons.
package com.jinfonet.webreport.service.builder.export;

public class ExportConstant
{
	// filter active, inactive
	public static final String[] COLFILTERIMGS = { "filter_on.gif", "filter_off.gif" };

	// ascending, descending, unsorted
	public static final String[] COLSORTIMGS = { "sort_asc.gif", "sort_desc.gif", "sort_none.gif" };
}
