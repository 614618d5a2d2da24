// Stand-in for the report engine's result: a chart with the indexes of its X and Z groups (-1:
// none).
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSChartPlatform extends DSContainer
{
	private final int xGroupIndex, zGroupIndex;

	public DSChartPlatform(JRObjectTemplate template, int xGroupIndex, int zGroupIndex)
	{
		super(template);
		this.xGroupIndex = xGroupIndex;
		this.zGroupIndex = zGroupIndex;
	}

	public int getXGroupIndex()
	{
		return xGroupIndex;
	}

	public int getZGroupIndex()
	{
		return zGroupIndex;
	}
}
