package jet.web.dhtml.pro;

import jet.web.dhtml.DToolkit;

public class E
{
	// The filter editor's mode from the dhtml.filter.ui_mode setting: 1 basic ("1" or "basic"), else 0 normal.
	public static int evaluate_filter_ui_mode(Object sessionId)
	{
		String mode = String.valueOf(DToolkit.getPreferenceValue(sessionId == null ? null : sessionId.toString(), "dhtml.filter.ui_mode")).trim();
		return mode.equals("1") || mode.equalsIgnoreCase("basic") ? 1 : 0;
	}
}
