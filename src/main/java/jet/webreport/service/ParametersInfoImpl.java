/*
 * Collects Parameter objects in the order they are added and answers lookups by name over them.
 * sortNames reorders that same list in place by a locale-aware comparison of names, so getNames
 * reports whatever order the additions or the last sort left.
 */
package jet.webreport.service;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jet.webreport.Parameter;
import jet.webreport.ParametersInfo;

public class ParametersInfoImpl implements ParametersInfo
{
	private String country = "", language = "";
	private final List<Parameter> params = new ArrayList<Parameter>();

	public void setCountry(String country)
	{
		// Null becomes empty, so the Locale built in sortNames never receives null.
		this.country = country == null ? "" : country;
	}

	public void setLanguage(String language)
	{
		this.language = language == null ? "" : language;
	}

	public void addParameter(Parameter p)
	{
		params.add(p);
	}

	public void sortNames()
	{
		// The Collator is built on each call from the current language and country, so set those
		// before sorting.
		final Collator c = Collator.getInstance(new Locale(language, country));
		Collections.sort(params, new Comparator<Parameter>()
		{
			public int compare(Parameter a, Parameter b)
			{
				return c.compare(a.getName(), b.getName());
			}
		});
	}

	public String[] getNames()
	{
		String[] names = new String[params.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = params.get(i).getName();
		return names;
	}

	public Parameter getParameter(String name)
	{
		// Scans from the end, so when two names differ only in case the one added last wins; a
		// null or unmatched name gives null.
		for (int i = params.size() - 1; i >= 0; i--)
			if (params.get(i).getName().equalsIgnoreCase(name))
				return params.get(i);
		return null;
	}
}
