// Stand-in for the report engine's report template: the root of a report's template tree; its
// instance name is the report name. A report nested in another is a sub-report; parameters
// holds the report's parameter descriptions.
package jet.reportset;

import java.util.ArrayList;
import java.util.List;

import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;

public class JetRptReport extends JetRptDataContainer
{
	public final List<ParamDesc> parameters = new ArrayList<ParamDesc>();

	public JetRptReport(String name)
	{
		super(name);
	}
}
