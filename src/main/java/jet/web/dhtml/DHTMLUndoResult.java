package jet.web.dhtml;

// One undo or redo record: the operation code and its data.
public class DHTMLUndoResult
{
	public final int op;
	public final Object data;

	public DHTMLUndoResult(int op, Object data)
	{
		this.op = op;
		this.data = data;
	}
}
