// Stand-in for the report engine's result: a section of a page, made from a panel.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSSection extends DSContainer
{
	public DSSection(JRObjectTemplate template)
	{
		super(template);
	}
}
