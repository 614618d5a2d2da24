/*
 * Regroups a column tree by business view node.
 */
package jet.web.dhtml.scene.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tools
{
	// Moves the children that have a business view node into one folder per node name, after the others.
	public static Resource reBuildTreeFromConditionFormat(Resource root)
	{
		// Copied first, because the loop clears the root's own list and refills it.
		List children = new ArrayList(root.getChildren());
		root.getChildren().clear();
		// A linked map, so folders follow the order in which their node first appears; e.g.
		// children A(x), B, C(y), D(x) become B, x[A, D], y[C].
		Map folders = new LinkedHashMap();
		for(Iterator it = children.iterator(); it.hasNext();)
		{
			Resource child = (Resource)it.next();
			String node = child.getBLNode();
			if(node == null || node.length() == 0)
			{
				root.addChild(child);
				continue;
			}
			Resource folder = (Resource)folders.get(node);
			if(folder == null)
			{
				// The folder's id and shown name are both the node name.
				folder = new Resource();
				folder.setId(node);
				folder.setDisplayName(node);
				folder.setResourceType(Resource.FOLDER);
				folders.put(node, folder);
			}
			folder.addChild(child);
		}
		for(Iterator it = folders.values().iterator(); it.hasNext();)
			root.addChild((Resource)it.next());
		return root;
	}
}
