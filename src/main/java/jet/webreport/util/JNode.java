/*
 * Holds a mutable tree built through chained setAttribute and addChild calls. toXML then writes it
 * as a single-line XML document with escaped attribute values.
 */
package jet.webreport.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

// A tree node with a name, attributes and children, written as XML.
public class JNode
{
	private final String name;
	/**
	 * LinkedHashMap keeps attributes in the order they were set, which is their order in the XML.
	 */
	private final Map<String, String> attrs = new LinkedHashMap<String, String>();
	private final List<JNode> children = new ArrayList<JNode>();

	public JNode(String name)
	{
		this.name = name;
	}

	public JNode setAttribute(String key, String value)
	{
		attrs.put(key, value);
		return this;
	}

	public String getAttribute(String key)
	{
		return attrs.get(key);
	}

	public JNode addChild(JNode child)
	{
		children.add(child);
		// Returns the child, not this, so a caller can go on building beneath the new node.
		return child;
	}

	public List<JNode> getChildren()
	{
		return children;
	}

	// the settings become attributes of the root element
	public String toXML(Properties settings)
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// TreeMap orders the settings by key, so they follow the node's own attributes in sorted
		// order.
		write(sb, settings == null ? null : new TreeMap(settings));
		return sb.toString();
	}

	private void write(StringBuilder sb, Map extra)
	{
		sb.append('<').append(name);
		Map<Object, Object> all = new LinkedHashMap<Object, Object>(attrs);
		if (extra != null)
			all.putAll(extra);
		for (Map.Entry e : all.entrySet())
			sb.append(' ').append(e.getKey()).append("=\"").append(esc(e.getValue())).append('"');
		if (children.isEmpty())
		{
			// A node without children is written as a self-closing element.
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (JNode c : children)
			c.write(sb, null);
		sb.append("</").append(name).append('>');
	}

	private static String esc(Object o)
	{
		// The ampersand is replaced first so that the entities added afterwards are not escaped
		// twice; null becomes an empty value.
		return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
