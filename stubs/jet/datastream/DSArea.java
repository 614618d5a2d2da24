// Stand-in for the report engine's result: a map area.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSArea extends JRObjectResult
{
	public DSArea(JRObjectTemplate template)
	{
		super(template);
	}
}
