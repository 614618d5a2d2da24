// Stand-in for the report engine's template base: an instance name and the object's mode.
package jet.report;

import jet.report.mode.JetRptMode;

public class JRObjectTemplate
{
	private String instName;
	private JetRptMode mode;

	public String getInstName()
	{
		return instName;
	}

	public void setInstName(String instName)
	{
		this.instName = instName;
	}

	public JetRptMode getJetRptMode()
	{
		return mode;
	}

	public void setJetRptMode(JetRptMode mode)
	{
		this.mode = mode;
	}
}
