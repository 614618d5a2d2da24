// Stand-in for the report engine's template: a chart.
package jet.report.chart;

import jet.report.JetRptDataContainer;

public class JetRptChartPlatform extends JetRptDataContainer
{
	public JetRptChartPlatform(String instName)
	{
		super(instName);
	}
}
