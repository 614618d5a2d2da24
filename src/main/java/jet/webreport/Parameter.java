/*
 * An immutable value holding one parameter's name, prompt, type, current value and required flag,
 * all set in the constructor.
 */
package jet.webreport;

// One parameter as a user sees it.
public class Parameter
{
	/**
	 * Any of these may be null; the constructor checks nothing.
	 */
	private final String name, prompt, type, value;
	private final boolean required;

	public Parameter(String name, String prompt, String type, String value, boolean required)
	{
		this.name = name;
		this.prompt = prompt;
		this.type = type;
		this.value = value;
		this.required = required;
	}

	public String getName()
	{
		return name;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isRequired()
	{
		return required;
	}
}
