package jet.web.dhtml;

import java.util.Stack;

public class DHTMLUndoRedoStack
{
	public Stack undo = new Stack();
	public Stack redo = new Stack();

	// A new action can no longer be redone past.
	public void setUndoStack(DHTMLUndoResult r)
	{
		undo.push(r);
		redo.clear();
	}

	public void setRedoStack(DHTMLUndoResult r)
	{
		redo.push(r);
	}

	public void clearAll()
	{
		undo.clear();
		redo.clear();
	}
}
