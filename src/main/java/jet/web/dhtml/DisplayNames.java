package jet.web.dhtml;

import jet.rptservice.design.DisplayName;

public class DisplayNames
{
	// The column name a condition format uses: the CF string when set, else the mapping name.
	public static String getConditionFormatColumn(DisplayName dn)
	{
		String cf = dn.getCFStr();
		return cf != null && cf.length() > 0 ? cf : dn.getMappingName();
	}
}
