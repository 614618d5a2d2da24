/*
 * Answers the viewer's configuration questions from a shared Properties object and from the report
 * set registered under a session id and report set id. Path and URL getters read fixed settings
 * keys with defaults. The flag and size getters look the set up through the service singleton on
 * every call. They therefore give false or 0 when no set is registered under those ids, for
 * example before it is opened or after it is closed. Skin paths join the skin root setting to the
 * set's skin name.
 */
package jet.web.dhtml;

import java.util.Properties;

// The viewer's paths and URLs from the settings, and the flags of each open report set.
public class DHTMLConfig
{
	private final Properties settings;

	public DHTMLConfig(Properties settings)
	{
		this.settings = settings;
	}

	private static DHTMLRptSet set(String s, String r)
	{
		return DHTMLService.getInstance().getDHTMLRptSet(s, r);
	}

	public String getDHTMLJspUrl(String s)
	{
		// The session id is not used, so every session gets the same value, "" when the key is
		// unset.
		return settings.getProperty("dhtml.jsp.url", "");
	}

	public String getDHTMLJsPath(String s)
	{
		return settings.getProperty("dhtml.js.path", "");
	}

	public String getDHTMLCssPath(String s, String r)
	{
		return settings.getProperty("dhtml.css.path", "");
	}

	public String getDHTMLServletUrl(String s, String r)
	{
		// When the key is unset this defaults to /dhtml; the ids are not used.
		return settings.getProperty("dhtml.servlet.url", "/dhtml");
	}

	private String skin(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		// The skin name is appended directly, so the dhtml.skin.path setting must end with its own
		// separator. With no open set the standard skin is used. Example: a setting of skins/ and
		// a skin named blue give skins/blue, then skins/blue/images/ or skins/blue/skin.css.
		return settings.getProperty("dhtml.skin.path", "") + (set == null ? "standard" : set.getSkinName());
	}

	public String getDHTMLSkinImagePath(String s, String r)
	{
		return skin(s, r) + "/images/";
	}

	public String getDHTMLSkinCssPath(String s, String r)
	{
		return skin(s, r) + "/skin.css";
	}

	public boolean isNoFrame(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set != null && set.isNoFrame;
	}

	public boolean isAdhoc(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set != null && set.isAdhoc;
	}

	public boolean isFeatureEnabled(String s, String r, String feature)
	{
		DHTMLRptSet set = set(s, r);
		return set != null && set.isFeatureEnabled(feature);
	}

	public boolean isComponentVisible(String s, String r, String component)
	{
		DHTMLRptSet set = set(s, r);
		return set != null && set.isComponentVisible(component);
	}

	public boolean isLocked(String s, String r, String rptName)
	{
		// Locks are kept per sheet, found by report name within the set, not on the set itself.
		DHTMLRptSheet sheet = DHTMLService.getInstance().getDHTMLRptSheet(s, r, rptName);
		return sheet != null && sheet.isLocked();
	}

	public int getLockScreenTimeOut(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set == null ? 0 : set.lockScrTimeOut;
	}

	public int getAutoRefreshInterval(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set == null ? 0 : set.autoRefreshInterval;
	}

	public int getLeftPanelWidth(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set == null ? 0 : set.getLeftPanelWidth();
	}

	public int getTocPanelHeight(String s, String r)
	{
		DHTMLRptSet set = set(s, r);
		return set == null ? 0 : set.getTocPanelHeight();
	}
}
