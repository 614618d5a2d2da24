/*
 * Builds the condition editor for a field's condition format. The constructors resolve the
 * sub-report key and browser locale, then initColumns fills columnList with one row per usable
 * column and nameMap with DisplayName objects keyed by condition-format column name. Later lookups
 * such as toMappingName, sqlTypeOf, getNameInfo and getColumnTree read both structures, so
 * initColumns must run before any of them. process handles the edit, cancel and ok actions: edit
 * snapshots the conditions as an expression, cancel restores that snapshot, and ok returns the SQL
 * statement once checkWholeAvailable reports no problem. Operators are limited to the comparison
 * codes 4 to 9.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLRptSet;
import jet.web.dhtml.DHTMLRptSheet;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHTMLSession;
import jet.web.dhtml.DToolkit;
import jet.web.dhtml.DisplayNames;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.WebActLogic;
import jet.web.dhtml.pro.E;
import jet.web.dhtml.scene.Event;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.dialog.SelectValuesDlg;
import jet.web.dhtml.scene.filter.Condition;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.Resource;
import jet.web.dhtml.scene.filter.Tools;
import jet.webreport.service.DataKit;

public class FieldConditionFormatEditor extends Editor{

	/**
	 * Rows of four strings: column name, display label, SQL type as a decimal string, and input
	 * format; the row whose mapping name matches mappingName is swapped into index 0.
	 */
	private String[][] columnList;
	private String sessionId;
	private String rptSetId;
	private String rptId;
	private DHTMLClientService clientService;
	private String instName;
	private String dsId;
	private String subReportKey;
	private Locale locale;
	private String datasetComp;
	private String mappingName;
	
	/**
	 * Maps each condition-format column name to its DisplayName and is filled by putNames; a later
	 * entry with the same key replaces an earlier one.
	 */
	private Map nameMap = new HashMap();


	/**
	 * Snapshot taken on the edit action; while it is still null, cancel leaves the current
	 * conditions untouched.
	 */
	private IExpression cfExpression = null;
	
	/**
	 * Unlike the event constructor, this one neither applies the basic filter UI mode nor calls
	 * init_conditions.
	 */
	public FieldConditionFormatEditor(UISceneContainer container, String sessionId, String rptSetId, String rptId, String instName, String dsId, String datasetComp, String mappingName) throws JRScheduleException{
		super(container);
		this.sessionId = sessionId;
		this.rptId = rptId;
		this.rptSetId = rptSetId;
		this.instName = instName;
		this.datasetComp = datasetComp;
		this.mappingName = mappingName;
		this.dsId = dsId;
		this.clientService = DHTMLServiceFactory.getDHTMLClientService();
		initColumns();
		setMsgFactory(WebActLogic.getMsgFactory(container.getSessionId(), rptSetId,DHTMLServiceFactory.getDHTMLClientService()));
	}
	
	/**
	 * Expects the event to carry session, rptset and rptsheet objects plus the inst_name, dsid,
	 * datasetcomp and mappingName strings.
	 */
	public FieldConditionFormatEditor(UISceneContainer container, Event event) throws Exception{
		super(container);
		DHTMLSession session = (DHTMLSession)event.getParameter("session");
		DHTMLRptSet rptSet = (DHTMLRptSet)event.getParameter("rptset");
		DHTMLRptSheet rptSheet = (DHTMLRptSheet)event.getParameter("rptsheet");
		sessionId = session.getSessionId();
		rptSetId = rptSet.getRptSetId();
		rptId = rptSheet.getRptId();
		instName = (String) event.getParameter("inst_name");
		dsId = (String) event.getParameter("dsid");
		clientService = DHTMLServiceFactory.getDHTMLClientService();
		datasetComp = (String) event.getParameter("datasetcomp");
		mappingName = (String) event.getParameter("mappingName");
		// initColumns reads sessionId, rptSetId, rptId, instName, dsId, datasetComp and
		// mappingName, so every assignment above must come first.
		initColumns();
		
		// A filter UI mode of 1 switches the editor to basic mode before the conditions are
		// initialized.
		if (E.evaluate_filter_ui_mode(null) == 1){
			this.setBasicMode(true);
		}
		init_conditions(null);
		setMsgFactory(WebActLogic.getMsgFactory(container.getSessionId(), rptSetId,DHTMLServiceFactory.getDHTMLClientService()));
	}

	private String message(String msgId){
		return WebActLogic.getMsgFactory(sessionId, rptSetId, clientService).getMessage(msgId);
	}

	/**
	 * The column is first turned into its mapping name, so the pattern is looked up for the mapped
	 * field when a condition-format string exists, and for the raw name otherwise.
	 */
	public String getDisplayFormat(String column) throws JRScheduleException {
	    String mappingName = this.toMappingName(column) ;
	    return clientService.getDHTMLDataInfo().getDisplayPattern(sessionId, rptSetId, rptId, subReportKey, instName, mappingName, false,locale) ;
	}
	
	public UIScene createSelectValueDialogScene(UISceneContainer scene, Condition cond)throws Exception{
		DHTMLService service = DHTMLService.getInstance();
		// The provider takes the column's DisplayName from nameMap; the condition's operator type
		// string must parse as an integer, or parseInt throws NumberFormatException.
		FieldConditionFormatValuesProvider p = new FieldConditionFormatValuesProvider(rptSetId, cond.getColumn(), getNameInfo(cond.getColumn()), cond.getColumnInputFormat(), this);
		return new SelectValuesDlg(scene, p, cond, Integer.parseInt(cond.get_operate_typeStr()));
	}
	
	public Hashtable process(Event event)throws Exception{
		Hashtable result = new Hashtable();
		String type = (String)event.getParameter("type");
		// type must be non-null. Cancel restores the snapshot from the last edit and, outside
		// basic mode, clears the normal-mode focus condition.
		if (type.equals("cancel")) {
			if(cfExpression != null) {
				init_conditions(cfExpression);
				if(!this.isBasicMode())this.getNormalModeEditor().setFocusCondition(null);
			}
			result.put("targeturi", "scene/cffilter/action/on_cancel.jsp");
			return result;
		} else if (type.equals("edit")) {
			// Snapshots the current conditions before the edit page is shown, so a later cancel
			// can roll back to this state.
			cfExpression = this.toIExpression();
			return getResult();
		} else if (type.equals("ok")) {
			// A non-null check result is returned as is, so the ok page is reached only when the
			// whole condition passes.
			Hashtable check = checkWholeAvailable();
			if (check != null) return check;
			result.put("sceneid", getId());
			result.put("sqlStatement", this.getSqlStatement() );
			result.put("targeturi", "scene/cffilter/action/on_ok.jsp");
			return result;
		}
		// Any other action type is handled by the base editor.
		return super.process(event);
	}
	
	public Hashtable getResult(){
		Hashtable result = new Hashtable();
		result.put("editor", toHashtable());
		result.put("sceneid", getId());
		result.put("targeturi", "scene/cffilter/ui/edit.jsp");
		return result;
	}
	
	
	
	private void initColumns() throws JRScheduleException{
		// subReportKey is resolved first because every data-info lookup below passes it.
		this.subReportKey = DToolkit.getSubReportKey(((DHTMLService)this.clientService).getDHTMLRptSheet(sessionId,rptSetId,rptId),dsId);
		
		DHTMLService instance = DHTMLService.getInstance();
		instance.getDHTMLDataInfo();
		DHTMLSession session = instance.getDHTMLSession(sessionId);
		this.locale = session.getBrowserLocale();
		
		String names[][] = instance.getDHTMLDataInfo().getColNamesForConditionFormat(rptSetId, rptId, subReportKey, this.instName);
		//collect the DisplayName objects of the condition format columns
		this.putNames(DHTMLService.getInstance().ds.getColNamesForConditionFormat(rptSetId, rptId, subReportKey, this.instName));
		// A null name array yields an empty column list, so getColumnTree then adds no children.
		if (names == null){
			columnList = new String[0][];
		}else{
			String[][] newNames = new String[names.length][4];
			RptToolkit.getDatasetIdByComName(instance.ds, rptSetId, rptId, this.getSubReportKey(), this.instName);
			for (int i = 0; names != null && i < names.length; ++i){
				String name = names[i][0] ;
				// sqlTypeOf gives -1 for a name with no DisplayName entry, and that -1 reaches
				// getDefaultInputFormat if no format is found.
				int sqlType = sqlTypeOf(name);
				String inputFormat = instance.getDHTMLDataInfo().getInputPattern(sessionId, rptSetId, rptId, subReportKey, 
								 this.instName, this.toMappingName(name), false, session.getBrowserLocale());
				JetRptReport report = DataKit.getJetRptReport(DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey);
				boolean isBL = instance.ds.isBaseOnBusinessLogic(rptSetId, rptId, subReportKey, this.datasetComp);
				JetRptDBField field = null;
				// A failed field lookup is ignored and leaves field null, so the input pattern
				// from the data info is kept.
				try{
					field = DataKit.getJetRptDBField(DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey, this.datasetComp, report, name, isBL);
				}catch(Exception e){ ; }
				// A field's Format property overrides the data-info pattern; a null or empty
				// result falls back to the default for the SQL type.
				if (field != null){
					inputFormat = (String)field.getPropertyByName("Format").getObject();
				}
				if(inputFormat==null || inputFormat.equals(""))
					inputFormat = BCFilterScene.getDefaultInputFormat(sqlType);
				newNames[i][0] = names[i][0];
				newNames[i][1] = names[i][1];
				newNames[i][2] = "" + sqlType;
				newNames[i][3] = inputFormat;
				
				//the current field is renamed and moved to the first position
				if (this.toMappingName(name).equalsIgnoreCase(this.mappingName)) {
					newNames[i][1] = "Current Field";
					String[] temp;
					if(i != 0) {
						temp = newNames[i];
						newNames[i] = newNames[0];
						newNames[0] = temp;
					}
				}
			}
			this.columnList = newNames;
		}
	}
	
	/**
	 * Returns the business-logic column name only when the DisplayName is marked as coming from
	 * business logic; any other name, including an unknown one, comes back unchanged.
	 */
	private String toBlColumnName(String columnName){
		DisplayName name = (DisplayName) nameMap.get(columnName);
		if (name != null && name.isFromBl()) {
			columnName = name.getBlColumnName();
		}
		return columnName;
	}
	
	/**
	 * Unknown names, and names without a condition-format string, are returned unchanged.
	 */
	private String toMappingName(String columnName){
		DisplayName name = (DisplayName) nameMap.get(columnName);
		if (name != null && hasCFStr(name)) {
			columnName = name.getMappingName();
		}
		return columnName;
	}
	
	private void putNames(DisplayName[] names){
		for(int i = 0; i != names.length; i++){
			String s = DisplayNames.getConditionFormatColumn(names[i]);
			DisplayName nameInfo = names[i];
			nameMap.put(s, nameInfo);
		}
	}
	
	private int sqlTypeOf(String name){
		DisplayName nameInfo = (DisplayName)nameMap.get(name);
		if(nameInfo != null)
			return nameInfo.getSqlType();
		return -1;
	}
	
	/**
	 * True only for a non-null, non-empty condition-format string; this decides whether
	 * toMappingName substitutes the mapping name.
	 */
	private boolean hasCFStr(DisplayName nameInfo){
		return nameInfo.getCFStr() != null && !nameInfo.getCFStr().equals("");
	}
	
	public void setColumnList(String[][] list){this.columnList = list;}
	
	/**
	 * Returns the same six comparison codes whatever field_type is; the labels use HTML entities
	 * for the angle brackets.
	 */
	public String[][] getOperates(int field_type) {
		 String[][] operates = {
		 		 		    {"4","="},
		 		 		    {"5","&gt;"},
		 		 		    {"6","&gt;="},
		 		 		    {"7","&lt;"},
		 		 		    {"8","&lt;="},
		 		 		    {"9","!="}
		 		 	 };
		 return operates;
	}
	
	public String[][] getColumnList(){
		return columnList;
	}
	
	public IExpressionFactory getIExpressionFactory() throws Exception{
		return ExpressionFactoryCreator.getIExpressionFactory();
	}


	/**
	 * Always returns null; typed input is not converted into a real and display pair here.
	 */
	public String[] getRealAndDisplayValueByInput(String format,
			String displayValue) throws ParseException, JRScheduleException,
			Exception {
		return null;
	}

	/**
	 * Resolves the input format as initColumns does, but without the data-info pattern and letting
	 * field lookup errors propagate. It then asks for the display text and returns the unchanged
	 * real value paired with that text.
	 */
	public String[] getRealAndDisplayValueByRealValue(String resName,
			String realValue) throws ParseException, JRScheduleException, Exception {
		
		String inputFormat = "";
		RptToolkit.getDatasetIdByComName(((DHTMLService)this.clientService).ds, rptSetId, rptId, this.getSubReportKey(), this.instName);
		int sqlType = sqlTypeOf(resName);
		JetRptReport report = DataKit.getJetRptReport(DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey);
		boolean isBL = DHTMLService.getInstance().ds.isBaseOnBusinessLogic(rptSetId, rptId, subReportKey, this.datasetComp);
		JetRptDBField field = DataKit.getJetRptDBField(DHTMLService.getInstance().ds, rptSetId, rptId, subReportKey, this.datasetComp, report, resName, isBL);
		if(field != null){
			inputFormat = (String)field.getPropertyByName("Format").getObject();
		}
		if(inputFormat==null || inputFormat.equals(""))
			inputFormat = BCFilterScene.getDefaultInputFormat(sqlType);
		
		
		
		String displayValue = clientService.getDHTMLDataInfo().getDisplayValueByReal(sessionId, rptSetId, rptId, subReportKey, this.datasetComp, resName, inputFormat, realValue, locale, false);
		return new String[]{realValue,displayValue};
	}

	public int getResourceNameType() {return 1;}

	/**
	 * PageNumber and UserName, compared ignoring case, are type 2; every other name is type 0.
	 */
	public int getResourceType(String name)throws JRScheduleException{
		if(name.equalsIgnoreCase("PageNumber") || name.equalsIgnoreCase("UserName"))
			return 2;
		return 0;
	}

	public void myDestroy() {
	}

	public void update() {
	}
	
	public boolean isStepCheck(){
		return true;
	}

	public Locale getLocale() {
		return locale;
	}
	
	public String getCompoentName(){
		return instName;
	}

	public String getSubReportKey() {
		return subReportKey;
	}
	
	public String getRptName(){
		return rptId;
	}
	
	public String getRptSetId(){
		return rptSetId;
	}
	
	public String getDataSetName(){
		return datasetComp;
	}
	
	public String getSessionID(){
		return this.sessionId;
	}
	
	public DisplayName getNameInfo(String column){
		return (DisplayName) nameMap.get(column);
	}

	
	
	
	/**
	 * Adds one flat child per columnList row, with the business-logic node and DisplayName
	 * attached when nameMap has an entry, then lets Tools restructure the flat tree.
	 */
	public Resource getColumnTree(){
		Resource root = new Resource();
		
		for (int i=0; i < this.columnList.length; i++){
			Resource res = new Resource();
			res.setId(this.columnList[i][0]);
			res.setDisplayName(this.columnList[i][1]);
			// The SQL type entry must be numeric text, as initColumns writes it; a list given to
			// setColumnList with other text makes parseInt throw.
			res.setSqlType(Integer.parseInt(this.columnList[i][2]));
			res.setInputFormat(this.columnList[i][3]);
			res.setResourceType(4);
			// record the DisplayName object, to evaluate the mapping and maybe convert it to a BL column
			DisplayName dn = (DisplayName)nameMap.get(this.columnList[i][0]); //nameMap: column names to DisplayName objects
			res.setBLNode(dn==null?null:dn.getNode());
			res.set_DisplayName(dn);
			root.addChild(res);
		}
		root = Tools.reBuildTreeFromConditionFormat(root);
		return root;
	}
	
	public boolean hasV() {
		return false;
	}
	
	/**
	 * 此处需要过滤掉所有属于公式类的算子， 因为这里右边对应的应该是一个字段，而不是公式
	 * 保留的算子为 4 到 9 (=, >, >=, <, <=, !=)
	 */
	public String[][] filterOperates(String[][] operates) {
		// Keeps the input order and drops every code outside 4 to 9; for example, codes 1, 4, 9,
		// 12 reduce to 4 and 9. A code that is not an integer makes parseInt throw.
		List list = new LinkedList();
		for (String[] array : operates) {
			String op = array[0];
			int opNumber = Integer.parseInt(op);
			switch (opNumber) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				list.add(array);
			}	
		}
		return (String[][]) list.toArray(new String[0][]) ;
	}

}
