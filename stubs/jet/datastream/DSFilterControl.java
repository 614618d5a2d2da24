// Stand-in for the report engine's result: a filter control.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSFilterControl extends JRObjectResult
{
	public DSFilterControl(JRObjectTemplate template)
	{
		super(template);
	}
}
