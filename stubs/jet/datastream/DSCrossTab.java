// Stand-in for the report engine's result: a cross tab.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSCrossTab extends DSContainer
{
	public DSCrossTab(JRObjectTemplate template)
	{
		super(template);
	}
}
