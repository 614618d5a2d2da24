/*
 * Walks every page of a report's communicator and turns each group-header section into a flat list
 * of TOC nodes under one root. Each node records the group name, the group value and the 1-based
 * page number; default tree settings are filled in through ResourceTreeBuilder.defaults.
 */
package jet.webreport.service.builder;

import java.util.Properties;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptGroupHeaderPanel;
import jet.util.Propertiable;
import jet.web.dhtml.DHTMLService;
import jet.webreport.util.JNode;

// The table of contents of a report: one node per group header on its pages.
public class TOCTreeBuilder
{
	public static Properties getDefaultSetting(Properties setting)
	{
		return ResourceTreeBuilder.defaults(setting, new String[] { "root.expandLevel", "1", "root.enableDrag", "false", "root.treeStyle", "0" });
	}

	public JNode buildTOCTree(String rptSetId, String rptName, boolean showGroupByName, String filteredGroup, Properties setting)
	{
		JNode root = new JNode("root").setAttribute("text", rptName);
		Communicator comm = DHTMLService.getInstance().ds.getCommunicator(rptSetId, rptName);
		// A null communicator yields just the root; page numbers are i + 1.
		for (int i = 0; comm != null && i < comm.getPageCount(); i++)
			add(root, comm.getPage(i), i + 1, showGroupByName, filteredGroup);
		return root;
	}

	private void add(JNode root, DSContainer c, int page, boolean showGroupByName, String filteredGroup)
	{
		// Recurses into every nested container, so group headers at any depth are found, in child
		// order.
		for (Object o : c.getChildren())
		{
			if (o instanceof DSSection && ((DSSection) o).getTemplate() instanceof JetRptGroupHeaderPanel)
			{
				String by = text((JRObjectResult) o, "GroupBy"), value = text((JRObjectResult) o, "GroupValue");
				// filteredGroup is compared case-insensitively with the GroupBy text, and null
				// keeps all groups; for example, "region" matches a GroupBy of Region.
				if (filteredGroup == null || filteredGroup.equalsIgnoreCase(by))
					root.addChild(new JNode("node").setAttribute("text", showGroupByName ? by + ": " + value : value)
							.setAttribute("group", by).setAttribute("page", String.valueOf(page)));
			}
			// An object that matched above is still searched further when it is a container.
			if (o instanceof DSContainer)
				add(root, (DSContainer) o, page, showGroupByName, filteredGroup);
		}
	}

	private static String text(JRObjectResult o, String name)
	{
		Propertiable p = o.getPropertyByName(name);
		// A missing property or a null value gives an empty string, so a label never shows null.
		return p == null || p.getObject() == null ? "" : p.getObject().toString();
	}
}
