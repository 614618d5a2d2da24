// Stand-in for the report engine's report set template: its reports (the children), the version
// it was made with, and its catalog: each data source with the business views it holds.
package jet.reportset;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jet.report.JetRptDataContainer;

public class JetRptReportSet extends JetRptDataContainer
{
	public AtomicInteger major = new AtomicInteger(10);
	public AtomicInteger minor = new AtomicInteger(0);
	public final Map<String, String[]> catalog = new LinkedHashMap<String, String[]>();

	public JetRptReportSet(String name)
	{
		super(name);
	}
}
