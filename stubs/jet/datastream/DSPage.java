// Stand-in for the report engine's result: a run page; its template is the report.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSPage extends DSContainer
{
	public DSPage(JRObjectTemplate template)
	{
		super(template);
	}
}
