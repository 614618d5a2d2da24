/*
 * A mutable node of a column tree. Its children are kept in insertion order, in a list that
 * callers may change directly, as Tools does.
 */
package jet.web.dhtml.scene.filter;

import java.util.ArrayList;
import java.util.List;

import jet.rptservice.design.DisplayName;

// A node of the column tree: a column (resource type 4) or a folder.
public class Resource
{
	/**
	 * The resource type that Tools gives to the folders it creates.
	 */
	public static final int FOLDER = 1;

	private String id;
	private String displayName;
	private int sqlType;
	private String inputFormat;
	private int resourceType;
	private String blNode;
	private DisplayName nameInfo;
	/**
	 * getChildren returns this list itself, so changes made to it change the tree.
	 */
	private final List children = new ArrayList();

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public int getSqlType() { return sqlType; }
	public void setSqlType(int sqlType) { this.sqlType = sqlType; }
	public String getInputFormat() { return inputFormat; }
	public void setInputFormat(String inputFormat) { this.inputFormat = inputFormat; }
	public int getResourceType() { return resourceType; }
	public void setResourceType(int resourceType) { this.resourceType = resourceType; }
	// the business view folder the column belongs to, or null
	public String getBLNode() { return blNode; }
	public void setBLNode(String blNode) { this.blNode = blNode; }
	/**
	 * A DisplayName object, separate from the text that getDisplayName returns.
	 */
	public DisplayName get_DisplayName() { return nameInfo; }
	public void set_DisplayName(DisplayName nameInfo) { this.nameInfo = nameInfo; }

	public void addChild(Resource child)
	{
		children.add(child);
	}

	public List getChildren()
	{
		return children;
	}
}
