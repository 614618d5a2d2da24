/*
 * Builds a JNode column tree for a report or a component by asking the DHTML service for its
 * condition-format column names, and fills in default tree display settings. Both public build
 * methods end in build, which picks the report name and instance name from whichever arguments are
 * present.
 */
package jet.webreport.service.builder;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.webreport.util.JNode;

// The columns of a component as a tree: one node per column, business view columns under a folder
// node per business view.
public class ResourceTreeBuilder
{
	private final DHTMLRptSheet sheet;

	public ResourceTreeBuilder()
	{
		this(null);
	}

	public ResourceTreeBuilder(DHTMLRptSheet sheet)
	{
		this.sheet = sheet;
	}

	public static Properties getDefaultSetting(Properties setting)
	{
		// Only keys the setting lacks are filled, so values the caller already set, such as
		// detail.hide or handle.hide, survive; the same Properties object is changed and returned.
		return defaults(setting, new String[] { "root.expandLevel", "2", "root.enableDrag", "false", "root.treeStyle", "0", "detail.hide", "0",
				"handle.hide", "1" });
	}

	// sets the pairs {key, value, ...} the setting lacks
	static Properties defaults(Properties setting, String[] kv)
	{
		// kv is read in pairs, key then value, so it must have even length.
		for (int i = 0; i < kv.length; i += 2)
			if (setting.getProperty(kv[i]) == null)
				setting.setProperty(kv[i], kv[i + 1]);
		return setting;
	}

	public JNode buildReportDSTree(String rptSetId, String domainId, String cubeId, String rptName)
	{
		// A non-null rptName replaces domainId; cubeId is passed on as the instance name.
		return build(rptSetId, rptName == null ? domainId : rptName, cubeId);
	}

	public JNode buildComponentDSTree(String rptSetId, String domainId, String aggInstanceName, String instName)
	{
		// With a sheet, its report id replaces domainId; instName, when given, replaces
		// aggInstanceName.
		return build(rptSetId, sheet == null ? domainId : sheet.getRptId(), instName == null ? aggInstanceName : instName);
	}

	private JNode build(String rptSetId, String rptName, String instName)
	{
		// The root label prefers the instance name and falls back to the report name.
		JNode root = new JNode("root").setAttribute("text", instName == null ? rptName : instName);
		DisplayName[] cols = null;
		try
		{
			// Any failure leaves cols null; the loop below then adds nothing and a childless root
			// is returned.
			cols = DHTMLService.getInstance().ds.getColNamesForConditionFormat(rptSetId, rptName, null, instName);
		}
		catch (Exception e)
		{
		}
		// One folder per distinct node string, created on first use in column order, so columns of
		// the same view share a folder.
		Map<String, JNode> folders = new HashMap<String, JNode>();
		for (int i = 0; cols != null && i < cols.length; i++)
		{
			DisplayName dn = cols[i];
			JNode parent = root;
			// Only columns from business logic that carry a node go into folders; the rest sit
			// directly under root. Example: a plain Region column labelled Area and a Total column
			// from Orders give root → Area and root → Orders → Total.
			if (dn.isFromBl() && dn.getNode() != null)
			{
				parent = folders.get(dn.getNode());
				if (parent == null)
					folders.put(dn.getNode(), parent = root.addChild(new JNode("node").setAttribute("text", dn.getNode()).setAttribute("folder", "true")));
			}
			parent.addChild(new JNode("node").setAttribute("text", dn.getDisplayName()).setAttribute("name", dn.getMappingName())
					.setAttribute("type", String.valueOf(dn.getSqlType())));
		}
		return root;
	}
}
