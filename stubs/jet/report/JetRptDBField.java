// Stand-in for the report engine's DB field template: a field bound to a column, with its Format.
package jet.report;

public class JetRptDBField extends JetRptField
{
	private final String column;
	private boolean summary;

	public JetRptDBField(String instName, String column, String text)
	{
		super(instName, text);
		this.column = column;
		setProperty("Format", null);
	}

	public String getColumnName()
	{
		return column;
	}

	public boolean beSummary()
	{
		return summary;
	}

	public void setSummary(boolean summary)
	{
		this.summary = summary;
	}

	public int getObjectType()
	{
		return 258;
	}
}
