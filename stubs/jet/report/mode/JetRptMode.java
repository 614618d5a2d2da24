// Stand-in for the report engine's object mode: the renderer in use.
package jet.report.mode;

import jet.report.mode.common.RptRenderer;

public class JetRptMode
{
	private final RptRenderer render;

	public JetRptMode(RptRenderer render)
	{
		this.render = render;
	}

	public RptRenderer getCurrentRender()
	{
		return render;
	}
}
