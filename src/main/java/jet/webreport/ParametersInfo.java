package jet.webreport;

// The parameters of a report set as a user sees them.
public interface ParametersInfo
{
	void setCountry(String country);

	void setLanguage(String language);

	void addParameter(Parameter p);

	// sorts the parameters by name, for the locale
	void sortNames();

	String[] getNames();

	// the last parameter of that name, ignoring case, or null
	Parameter getParameter(String name);
}
