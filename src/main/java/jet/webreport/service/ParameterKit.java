/*
 * Builds a web Parameter from a formula ParamDesc. The name comes from the descriptor;
 * ParamDescTool supplies the prompt, type, required flag and the value, formatted for the locale
 * and time-zone offset.
 */
package jet.webreport.service;

import java.util.Locale;

import jet.formula.ParamDesc;
import jet.web.dhtml.ParamDescTool;
import jet.webreport.Parameter;

public class ParameterKit
{
	public static Parameter getParameter(ParamDesc pd, Locale locale, long tzOffset)
	{
		return new Parameter(pd.getName(), ParamDescTool.getPrompt(pd), ParamDescTool.getType(pd), ParamDescTool.getValue(pd, locale, tzOffset),
				ParamDescTool.getIsRequired(pd));
	}
}
