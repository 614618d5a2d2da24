package jet.web.dhtml.pro;

// A value a user can pick: its real value and what is shown for it.
public interface Value
{
	String get();

	String getDisplay();

	void setDisplay(String display);
}
