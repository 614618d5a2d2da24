// Stand-in for the design service's column name: mapping and display name, SQL type, condition
// format string, business logic column and view folder (node), and the column's values.
package jet.rptservice.design;

import java.util.ArrayList;
import java.util.List;

public class DisplayName
{
	private final String mappingName, displayName;
	private final int sqlType;
	private String cfStr, blColumnName, node;
	private List<String> values = new ArrayList<String>();

	public DisplayName(String mappingName, String displayName, int sqlType)
	{
		this.mappingName = mappingName;
		this.displayName = displayName;
		this.sqlType = sqlType;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public String getCFStr()
	{
		return cfStr;
	}

	public void setCFStr(String cfStr)
	{
		this.cfStr = cfStr;
	}

	public boolean isFromBl()
	{
		return blColumnName != null;
	}

	public String getBlColumnName()
	{
		return blColumnName;
	}

	public void setBl(String blColumnName)
	{
		this.blColumnName = blColumnName;
	}

	public String getNode()
	{
		return node;
	}

	public void setNode(String node)
	{
		this.node = node;
	}

	public List<String> getValues()
	{
		return values;
	}

	public void setValues(List<String> values)
	{
		this.values = values;
	}
}
