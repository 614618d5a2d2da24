/*
 * Keeps an ordered list of Conditions. init_conditions builds the list from an IExpression tree,
 * process events change it, and the editor turns it back into an IExpression, a Hashtable for the
 * page, or SQL text. Subclasses supply the columns, operators, value lookup, value dialog and
 * expression factory. In normal mode a NormalModeEditor tracks the condition in focus; add,
 * selectvalues and checkWholeAvailable move that focus and remove clears it. setBasicMode must
 * come before init_conditions to decide whether that focus state exists, and setMsgFactory must
 * come before checkWholeAvailable meets an incomplete condition.
 */
package jet.web.dhtml.scene.filter;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.web.dhtml.MsgFactory;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;

// Edits a list of conditions on the columns of getColumnList() (rows {column, display, SQL type, input format}).
public abstract class Editor extends UIScene
{
	/**
	 * The list order is the join order; remove, selectvalues, focus and errorindex all use 0-based
	 * positions in it.
	 */
	private final List conditions = new ArrayList();
	private MsgFactory msgFactory;
	private boolean basicMode;
	// null in basic mode
	private NormalModeEditor normalEditor = new NormalModeEditor();

	public Editor(UISceneContainer container)
	{
		super(container);
	}

	public abstract String[][] getColumnList();

	public abstract String[][] getOperates(int fieldType);

	// {real value, display value}
	public abstract String[] getRealAndDisplayValueByRealValue(String column, String realValue) throws Exception;

	public abstract UIScene createSelectValueDialogScene(UISceneContainer container, Condition cond) throws Exception;

	public abstract IExpressionFactory getIExpressionFactory() throws Exception;

	public abstract Resource getColumnTree();

	public void setMsgFactory(MsgFactory msgFactory)
	{
		this.msgFactory = msgFactory;
	}

	public boolean isBasicMode()
	{
		return basicMode;
	}

	/**
	 * Changes only what toHashtable reports; whether focus is tracked is decided at the next
	 * init_conditions.
	 */
	public void setBasicMode(boolean basicMode)
	{
		this.basicMode = basicMode;
	}

	public NormalModeEditor getNormalModeEditor()
	{
		return normalEditor;
	}

	// The conditions of the expression (none for null); the editor state follows the mode.
	public void init_conditions(IExpression exp)
	{
		conditions.clear();
		// Replaced on each init, so focus from an earlier expression is dropped.
		normalEditor = basicMode ? null : new NormalModeEditor();
		addConditions(exp, true);
	}

	/**
	 * Walks the tree in order. A node with a left side adds that side under the inherited link,
	 * then adds its right side joined by the node's own isAnd. A leaf with neither column nor
	 * operator adds nothing. E.g. (A and B) or C gives A(and), B(and), C(or).
	 */
	private void addConditions(IExpression exp, boolean and)
	{
		if(exp == null)
			return;
		if(exp.getLeft() != null)
		{
			addConditions(exp.getLeft(), and);
			addConditions(exp.getRight(), exp.isAnd());
		}
		else if(exp.getColumn() != null || exp.getOperator() != 0)
			conditions.add(new Condition(exp.getColumn(), exp.getOperator(), exp.getValue(), exp.getDisplay(), exp.getInputFormat(), and));
	}

	// The conditions joined left to right; with none a blank condition (not null: the snapshot of an edit).
	public IExpression toIExpression() throws Exception
	{
		IExpressionFactory factory = getIExpressionFactory();
		IExpression result = null;
		for(int i = 0; i < conditions.size(); i++)
		{
			Condition c = (Condition)conditions.get(i);
			IExpression e = factory.createCondition(c.column, c.operator, c.value, c.display, c.inputFormat);
			// The first condition's flag is ignored, and each later condition joins the whole
			// result so far; e.g. A, B(or), C(and) gives (A or B) and C.
			result = result == null ? e : factory.combine(result, c.and, e);
		}
		return result == null ? factory.createCondition(null, 0, null, null, null) : result;
	}

	public Hashtable toHashtable()
	{
		Hashtable h = new Hashtable();
		Vector list = new Vector();
		for(int i = 0; i < conditions.size(); i++)
			list.add(((Condition)conditions.get(i)).toHashtable());
		h.put("conditions", list);
		h.put("columns", getColumnTree());
		// The same -1 that process uses to check an operator when no column is given.
		h.put("operators", getOperates(-1));
		h.put("basic", Boolean.valueOf(basicMode));
		if(normalEditor != null && normalEditor.getFocusCondition() != null)
			h.put("focus", Integer.valueOf(conditions.indexOf(normalEditor.getFocusCondition())));
		return h;
	}

	// e.g. NAME = 'O''Hara' and AGE > 30: text, date and time values (or of unknown type) quoted
	public String getSqlStatement()
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < conditions.size(); i++)
		{
			Condition c = (Condition)conditions.get(i);
			if(i > 0)
				sb.append(c.and ? " and " : " or ");
			String[] col = column(c.column);
			// A column not in getColumnList counts as OTHER, so its value is quoted.
			int type = col == null ? Types.OTHER : Integer.parseInt(col[2]);
			boolean quoted = type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.OTHER
				|| type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
			// Operator ids map to OPS by id minus 4, e.g. 6 gives ">="; this expects complete
			// conditions with ids 4 to 9 and a non-null value, which checkWholeAvailable can
			// confirm first.
			sb.append(c.column).append(' ').append(Condition.OPS[c.operator - 4]).append(' ')
				.append(quoted ? "'" + c.value.replace("'", "''") + "'" : c.value);
		}
		return sb.toString();
	}

	// null when every condition is complete; else the edit page with an error on the first incomplete one
	public Hashtable checkWholeAvailable()
	{
		for(int i = 0; i < conditions.size(); i++)
		{
			Condition c = (Condition)conditions.get(i);
			if(c.isComplete())
				continue;
			// Focus is set before getResult, so the page it builds shows the incomplete condition
			// selected.
			focus(c);
			Hashtable result = getResult();
			// The message counts from 1 while errorindex counts from 0, e.g. the third condition
			// gives 3 and 2.
			result.put("error", MessageFormat.format(msgFactory.getMessage("filter.condition.incomplete"), Integer.valueOf(i + 1)));
			result.put("errorindex", Integer.valueOf(i));
			return result;
		}
		return null;
	}

	// Types: add (column, operator, value, logic), remove (index), selectvalues (index).
	public Hashtable process(Event event) throws Exception
	{
		String type = (String)event.getParameter("type");
		if("add".equals(type))
		{
			// Empty parameters count as missing, so a condition can be added without a column,
			// operator or value and completed later.
			String column = param(event, "column");
			String[] col = column == null ? null : column(column);
			// A named column must be a row of getColumnList; an unknown one throws before anything
			// is added.
			if(column != null && col == null)
				throw new IllegalArgumentException("Unknown column: " + column);
			String op = param(event, "operator");
			// The operator is checked against the operators of the column's SQL type, or of -1
			// when there is no column.
			if(op != null && !hasOperator(col == null ? -1 : Integer.parseInt(col[2]), op))
				throw new IllegalArgumentException("Unknown operator: " + op);
			String value = param(event, "value");
			String display = value;
			// The lookup runs only when both value and column are given, and the subclass may
			// replace the real value as well as the display.
			if(value != null && column != null)
			{
				String[] rd = getRealAndDisplayValueByRealValue(column, value);
				value = rd[0];
				display = rd[1];
			}
			Condition c = new Condition(column, op == null ? 0 : Integer.parseInt(op), value, display,
				col == null ? null : col[3], !"or".equalsIgnoreCase(param(event, "logic")));
			conditions.add(c);
			focus(c);
			return getResult();
		}
		if("remove".equals(type))
		{
			// A missing or out-of-range index throws from parseInt or remove.
			Condition c = (Condition)conditions.remove(Integer.parseInt(param(event, "index")));
			// Clears focus only if the removed condition held it, so focus never points at a
			// condition that is gone.
			if(normalEditor != null && normalEditor.getFocusCondition() == c)
				normalEditor.setFocusCondition(null);
			return getResult();
		}
		if("selectvalues".equals(type))
		{
			Condition c = (Condition)conditions.get(Integer.parseInt(param(event, "index")));
			focus(c);
			// Returns the dialog's page, not the editor's; the new scene registered itself in the
			// container it was given.
			return createSelectValueDialogScene(getContainer(), c).getResult();
		}
		throw new IllegalArgumentException("Unknown event type: " + type);
	}

	private void focus(Condition c)
	{
		if(normalEditor != null)
			normalEditor.setFocusCondition(c);
	}

	// the row of that column, or null
	private String[] column(String name)
	{
		// Asks the subclass on every call; the first row whose name matches wins, and a null list
		// finds nothing.
		String[][] columns = getColumnList();
		for(int i = 0; columns != null && i < columns.length; i++)
			if(columns[i][0].equals(name))
				return columns[i];
		return null;
	}

	private boolean hasOperator(int sqlType, String op)
	{
		// Compares op with the first entry of each operator row.
		String[][] ops = getOperates(sqlType);
		for(int i = 0; i < ops.length; i++)
			if(ops[i][0].equals(op))
				return true;
		return false;
	}

	// the parameter as text; null when missing or empty
	private static String param(Event event, String name)
	{
		Object v = event.getParameter(name);
		return v == null || v.toString().length() == 0 ? null : v.toString();
	}
}
