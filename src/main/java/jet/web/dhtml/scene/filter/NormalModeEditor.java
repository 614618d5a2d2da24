package jet.web.dhtml.scene.filter;

// The normal mode's editing state: the condition in focus.
public class NormalModeEditor
{
	private Condition focus;

	public Condition getFocusCondition()
	{
		return focus;
	}

	public void setFocusCondition(Condition focus)
	{
		this.focus = focus;
	}
}
