/*
 * Sets report parameters from name/value pairs that the client submits with a web action, either
 * on the current report sheet or for another report opened in a target window. doAction reads the
 * pairs, unescapes them, uppercases the names and splits values joined by '^' into arrays,
 * gathering everything in one table. For the current report it passes each value through the
 * report set's parameter-change listener, adds display values of the affected parameters, and then
 * either caches the table or applies it before asking the client to refresh. Otherwise it returns
 * the table with the catalog, a checked report path and a normalized window target for the
 * run-report page.
 */
package jet.web.dhtml;

import com.jinfonet.util.JDLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.design.ReportRst;
import jet.util.ExtParameterChangedListener;

public class ParameterWebAction extends WebActionBase implements WebAction
{
	/**
	 * Index 0 is the key for a parameter's name inside each entry, and index 1 is the key for its
	 * value.
	 */
	public static final String[] parameterParams = {"name", "value"};

	public static final String[] parameterOption = {"apply", "target"};
	
	public void init()
	{
		super.init();
	}
	
	/**
	 * Returns the entries the client page uses to respond. Any exception raised inside is wrapped
	 * in a JDException.
	 */
	public Hashtable doAction(String actionName, DHTMLWebAction.WebActionInfo wai, String sessionID, String rptSetID, String rptSheetID)
		throws JDException
	{
		Hashtable jspParams = new Hashtable();
		Hashtable response = new Hashtable();

		try
		{
			CusBatchSetParameterAction cusAct = (CusBatchSetParameterAction)wai.getAction();
			String actionHandler = cusAct.getActionHandler();

			cusAct.getApplyToTarget();

			String reportName = null;

			String target = null;

			boolean applyToSelf = cusAct.isApplyToSelf();

			Object[] webActParams = wai.getActParams();

			// The header block and the loop share this index. When the action is not applied to
			// the current report, the index leaves the header block at 2, so the loop skips the
			// report-name and target entries.
			int i = 0;

			Hashtable hts = new Hashtable();

			// when not applied to the current report, the first two entries hold the target report name and the target window
			if(!applyToSelf)
			{
				Hashtable aParam = (Hashtable)webActParams[i++];

				String paramName = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[0])).getValue();

				reportName = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[1])).getValue();

				reportName = DHTMLUtil.unescape(reportName);
				
				aParam = (Hashtable)webActParams[i++];

				paramName = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[0])).getValue();

				target = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[1])).getValue();

				target = DHTMLUtil.unescape(target);
			}

			for(; i<webActParams.length; ++i)
			{
				Hashtable aParam = (Hashtable)webActParams[i];

				String paramName = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[0])).getValue();

				String paramValue = (String) ((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[1])).getValue();

				((DHTMLWebAction.AtomicParamInfo)aParam.get(parameterParams[1])).getParamType();

				paramName = DHTMLUtil.unescape(paramName);

				paramValue = DHTMLUtil.unescape(paramValue);
				
				// multiple values are separated by '^'
				if(paramValue.indexOf("^") != -1)
				{
					String[] values = paramValue.split("\\^");
					hts.put( paramName.toUpperCase(), values );
				}
				else
				{
					hts.put( paramName.toUpperCase(), paramValue);
				}
			}

			init();

			if(applyToSelf)
			{
				if( hts.size() != 0 )
				{
				
					Map map = new Hashtable();

					hts.keys();
					String[] paramsNames = service.getParameterNames(sessionID, rptSetID);
					
					DesignService ds = DHTMLService.getInstance().ds;
					List params = null;
					
					try
					{
						// The report's sorted parameter list sets the order of the loop that
						// follows. listTemp keeps only the submitted names, so the listener is
						// called in report order and not in the hash table's order.
						params = ParamDescTool.getSortParameters((List)ds.getParameters(rptSetID).get(rptSheetID),service.I(sessionID));
					}
					catch(Throwable e)
					{
						com.jinfonet.util.JDLog.error(2, e);
					}
					
					// keep the submitted parameters in the report's parameter order
					List listTemp = new ArrayList();
					for(int k=0;k<params.size();k++)
					{
						String paramName = ((ParamDesc)params.get(k)).getName();
						paramName = paramName.toUpperCase();
						
						if(hts.get(paramName)!=null)
							listTemp.add(paramName);
						
					}

					for(int k=0; k<listTemp.size(); ++k)
					{
						String paramName = (String)listTemp.get(k);
						Object paramValue = hts.get(paramName);
						Object v = null;

						ExtParameterChangedListener paramChangedListener = service.ds.getParamValueChangeListener(rptSetID);
						Vector vParams = null;
						String value = null;
						// Arrays come only from values joined by '^', and they go to the String[]
						// form of the listener call.
						if(paramValue.getClass().isArray()) 
						{
							if(JDLog.isTrace(5))
								JDLog.trace(5, "ParameterChangedListener.paramValueChanged(key:" + paramName + ",value:" + paramValue.toString() + ");");
							vParams = paramChangedListener.paramValueChanged(paramName, (String[])paramValue) ;
						}
						else
						{
							value = (String)paramValue;
							
							if(JDLog.isTrace(5))
								JDLog.trace(5, "ParameterChangedListener.paramValueChanged(key:" + paramName + ",value:" + value + ");");

							// marker value sent by the client for "all values"; it is passed on as an empty value
							if("all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000".equals(value))
							{
								value = "";
								hts.put(paramName, value);
							}
							vParams = paramChangedListener.paramValueChanged(paramName, value) ;
						}

						// A parameter missing from the report set's names still reaches the
						// listener, but it adds no display values.
						if(paramsNames.length < 1 || DHTMLUtil.indexOf(paramsNames, paramName) == -1)
							continue;

						// collect display values of the parameters affected by the change
						int cnt = (vParams==null) ? 0 : vParams.size();
						for(int j=0;j<cnt;j++)
						{
							ParamDesc pd = (ParamDesc)vParams.get(j);
							String dName = pd.getName();
							dName = dName.toUpperCase();
							DbValue dbValue = pd.getValue();

							DHTMLSession dhtmlession = DHTMLService.getInstance().getDHTMLSession(sessionID);
							
							DHTMLRptSet dhtmlRptSet = dhtmlession.getDHTMLRptSet(rptSetID);
							Locale local = new Locale(dhtmlRptSet.language, dhtmlRptSet.country);
							v = null;
							
							// A multi-valued parameter wraps its DbValue in an fArray of the
							// column's SQL type before formatting. Both branches format with the
							// report set's language and country.
							if(pd.isMultipleValue())
							{
								fArray array = fArray.getInstance(pd.getColDesc().getSqlType(), pd.getColDesc());
								array.set(dbValue);
								v = pd.getMultiDisplayValue(array, local);
							}
							else
								v = pd.getDisplayValue(dbValue, local);

							
							if(JDLog.isTrace(5))
								JDLog.trace(5, "map.put(dName:" + dName + ", v:" + v + ");");
							map.put(dName, v);
						}

					}


					// putAll runs last, so the computed display values replace any submitted
					// values under the same uppercase name.
					hts.putAll(map);
				}

				DHTMLRptSheet dhtmlRptSheet =
					service.getDHTMLSession(sessionID).getDHTMLRptSet(rptSetID).getDHTMLRptSheet(rptSheetID);

				// While the sheet is gathering cached actions, the table is only stored under code
				// 123 and an empty response is returned, so nothing is applied yet.
				if(dhtmlRptSheet.isOnCacheAction())
				{
					dhtmlRptSheet.putCacheAction(123, hts);
					return response;
				}

				ReportRst rst = null;

				// If actions are already cached, this change joins them and they all run together
				// as one combined action with code 125.
				if(dhtmlRptSheet.have_cache_actions())
				{
					dhtmlRptSheet.putCacheAction(123, hts);
					int actionCode = 125;

					if(JDLog.isTrace(5))
						JDLog.trace(5, "combinded action : changeParameterValues(rptSetId:" + rptSetID + ", prop:" + hts.toString() + ");");

					rst = service.ds.doAction(actionCode, dhtmlRptSheet.getCacheActionParameter());
				}
				else
				{
					if(JDLog.isTrace(5))
						JDLog.trace(5, "service.ds.changeParameterValues(rptSetId:" + rptSetID + ", prop:" + hts.toString() + ");");
					rst = service.ds.changeParameterValues(rptSetID, hts);
				}
				
				
				// An error is thrown only when the result has both a nonzero code and an
				// exception. A nonzero code without an exception still leads to the refresh
				// response.
				if(rst.getErrorCode() != 0 && rst.getException() != null)
					throw new JDException(rst.getException());

				// The regions to redraw are given as one string of names, each wrapped in '|'.
				response.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||dsotree||toctree|");
				response.put("targeturi", "actionjsp/refresh.jsp");
			}
			else
			{
				DHTMLSession dhtmlSession = service.getDHTMLSession(sessionID);
				DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetID);
				DHTMLRptSheet dhtmlRptSheet = dhtmlRptSet.getDHTMLRptSheet(rptSheetID);
				
				response.put("param_properties", hts);
				String catalog = dhtmlRptSet.getCatalogName();
				
				reportName = buildReportPath(catalog, reportName);
				
				
				response.put("jrs.catalog", catalog);
				response.put("jrs.report", reportName);

				jspParams.put("target", actLogic(target));
				response.put("target", actLogic(target));

				// isOpenNew is false only when the normalized target is "_self". For example,
				// "blank" gives "_blank" and isOpenNew "true".
				boolean b_openNew = actLogic(target).equalsIgnoreCase("_self")?false:true;
				jspParams.put("isOpenNew", String.valueOf(b_openNew));
				response.put("isOpenNew", String.valueOf(b_openNew));

				
				response.put("targeturi", "actionjsp/webaction_runreport.jsp");

				if(actionHandler != null)
					response.put("actionHandler", actionHandler);

				actLogic.doParamWebAction(jspParams, dhtmlSession, dhtmlRptSet, dhtmlRptSheet);
				
			}	

		}
		catch(Exception e)
		{
			throw new JDException(e);
		}
		
		return response;
	}

	/**
	 * Keeps the catalog's folder, including its trailing slash, and appends the report name. For
	 * example, catalog "a/b/x.cat" with "r.cls" gives "a/b/r.cls". A catalog without '/' gives an
	 * empty prefix, because lastIndexOf returns -1.
	 */
	private String buildReportPath( String catalog, String repName )
	{
		String path = catalog.substring(0, catalog.lastIndexOf("/")+1);
		if(repName != null && !isRelativeInsideFolder(repName))
			throw new IllegalArgumentException("Invalid report name: " + repName);
		return path + repName;
	}

	/**
	 * Backslashes are first turned into '/'. A name is then rejected if it starts with '/', has a
	 * drive letter such as "C:", or contains any ".." segment, even one with spaces around it. For
	 * example, "sub\..\r.cls" becomes "sub/../r.cls" and is rejected.
	 */
	private boolean isRelativeInsideFolder( String repName )
	{
		String name = repName.replace('\\', '/');
		if(name.startsWith("/") || (name.length() > 1 && name.charAt(1) == ':'))
			return false;
		String[] segments = name.split("/");
		for(int k=0; k<segments.length; ++k)
		{
			if("..".equals(segments[k].trim()))
				return false;
		}
		return true;
	}

	/**
	 * Maps the four frame keywords to HTML target names without regard to case, for example "Top"
	 * to "_top". Any other value, such as a window name, is returned unchanged.
	 */
	private String actLogic(String target)
	{
		if(target.equalsIgnoreCase("blank"))
			return "_blank";
		else if(target.equalsIgnoreCase("parent"))
			return "_parent";
		else if(target.equalsIgnoreCase("self"))
			return "_self";
		else if(target.equalsIgnoreCase("top"))
			return "_top";
		else
			return target;
	}

}
