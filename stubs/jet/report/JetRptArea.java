// Stand-in for the report engine's map area template. An area based on another is a root area
// (object type 41) and, with UseDefault, takes the link of the area it is based on.
package jet.report;

public class JetRptArea extends JetRptObject
{
	private final JetRptArea basedArea;

	public JetRptArea(String instName, JetRptArea basedArea)
	{
		super(instName);
		this.basedArea = basedArea;
		setProperty("UseDefault", Boolean.FALSE);
	}

	public JetRptArea getBasedArea()
	{
		return basedArea;
	}

	public int getObjectType()
	{
		return basedArea != null ? 41 : 0;
	}
}
