/*
 * A dialog scene that lists a provider's values and writes the one picked into a condition.
 * getResult fetches up to FETCH_SIZE values and keeps them, and process looks the picked real
 * value up among them to find its display text. If process comes first, it calls getResult to fill
 * the list.
 */
package jet.web.dhtml.scene.dialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.web.dhtml.pro.Value;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.filter.Condition;

// Lists a provider's values for a condition; the one picked becomes the condition's value.
public class SelectValuesDlg extends UIScene
{
	private static final int FETCH_SIZE = 1000;

	private final ValuesProvider provider;
	private final Condition cond;
	/**
	 * Operator id; the dialog does not use it except to pass it to the page as text.
	 */
	private final int op;
	private List values;

	public SelectValuesDlg(UISceneContainer container, ValuesProvider provider, Condition cond, int op)
	{
		super(container);
		this.provider = provider;
		this.cond = cond;
		this.op = op;
	}

	// "values": rows {real value, display value}
	public Hashtable getResult()
	{
		// A fresh list on each call, which replaces the values that process searches.
		values = new ArrayList();
		// Only positions 0 to 999 are fetched and the returned status flags are not read, so a
		// value picked outside these keeps its real value as its display.
		provider.getValues(values, 0, FETCH_SIZE);
		Vector rows = new Vector();
		for(int i = 0; i < values.size(); i++)
		{
			Value v = (Value)values.get(i);
			rows.add(new String[]{v.get(), v.getDisplay()});
		}
		Hashtable result = new Hashtable();
		result.put("values", rows);
		result.put("operator", String.valueOf(op));
		result.put("sceneid", getId());
		result.put("targeturi", "scene/dialog/ui/selectvalues.jsp");
		return result;
	}

	// type ok (value: the real value picked) or cancel
	public Hashtable process(Event event)
	{
		String type = (String)event.getParameter("type");
		if("ok".equals(type))
		{
			if(values == null)
				getResult();
			String value = (String)event.getParameter("value");
			String display = value;
			for(int i = 0; i < values.size(); i++)
			{
				Value v = (Value)values.get(i);
				// The loop does not break, so with duplicate real values the last match's display
				// wins; with no match, display stays the value itself.
				if(value != null && value.equals(v.get()))
					display = v.getDisplay();
			}
			cond.setValue(value, display);
		}
		Hashtable result = new Hashtable();
		result.put("sceneid", getId());
		// Any type other than ok, including a missing one, goes to the cancel page and leaves the
		// condition unchanged.
		result.put("targeturi", "scene/dialog/action/on_" + ("ok".equals(type) ? "ok" : "cancel") + ".jsp");
		return result;
	}
}
