// Stand-in for the report engine's field template; its Text property is what a page shows.
package jet.report;

public class JetRptField extends JetRptObject
{
	public JetRptField(String instName, String text)
	{
		super(instName);
		setProperty("Text", text);
	}
}
