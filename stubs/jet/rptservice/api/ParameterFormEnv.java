// Stand-in for the design service's parameter form: the parameters it shows.
package jet.rptservice.api;

import jet.formula.ParamDesc;

public class ParameterFormEnv
{
	private final ParamDesc[] params;

	public ParameterFormEnv(ParamDesc[] params)
	{
		this.params = params;
	}

	public ParamDesc[] getAllParameters()
	{
		return params;
	}
}
