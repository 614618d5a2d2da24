// Stand-in for the report engine's custom action that sets report parameters, on this report or
// on another one.
package jet.report.mode.common.cusAction;

public class CusBatchSetParameterAction
{
	private final String actionHandler;
	private final String applyToTarget;
	private final boolean applyToSelf;

	public CusBatchSetParameterAction(String actionHandler, String applyToTarget, boolean applyToSelf)
	{
		this.actionHandler = actionHandler;
		this.applyToTarget = applyToTarget;
		this.applyToSelf = applyToSelf;
	}

	public String getActionHandler()
	{
		return actionHandler;
	}

	public String getApplyToTarget()
	{
		return applyToTarget;
	}

	public boolean isApplyToSelf()
	{
		return applyToSelf;
	}
}
