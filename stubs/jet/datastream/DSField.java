// Stand-in for the report engine's result: a field with its text.
package jet.datastream;

import jet.report.JRObjectTemplate;

public class DSField extends JRObjectResult
{
	private final String text;

	public DSField(JRObjectTemplate template, String text)
	{
		super(template);
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
