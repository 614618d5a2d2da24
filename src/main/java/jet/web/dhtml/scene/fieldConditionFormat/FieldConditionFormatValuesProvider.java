/*
 * Supplies the value list for a condition-format column's select-values dialog: getValues fetches
 * parallel real and display vectors for the stored DisplayName and input format, wraps each pair
 * as a constant FilterValue and appends it to the caller's list.
 */
package jet.web.dhtml.scene.fieldConditionFormat;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.pro.Value;
import jet.web.dhtml.pro.ValuesProvider;
import jet.web.dhtml.scene.filter.Editor;
import jet.web.dhtml.scene.filter.FilterValue;

public class FieldConditionFormatValuesProvider implements ValuesProvider{
	
	private DisplayName displayName;
	private String sessionId;
	private String inputFormat;
	private Editor editor;
	private String column;
	
	public FieldConditionFormatValuesProvider(String sessionId, String column, DisplayName displayName, String inputFormat, Editor editor){
		this.column = column;
		this.displayName = displayName;
		this.sessionId = sessionId;
		this.inputFormat = inputFormat;
		this.editor = editor;
	}
	@SuppressWarnings("unchecked")
	public long getValues(List vals, int fetchPos, int fetchSize) {
		// every path reports the same fetch status flag
		try{
			long flags = 4294967296L;
			
			DHTMLService service = DHTMLService.getInstance();
			
			// The lookup receives fetchSize but not fetchPos.
			Vector[] v = service.ds.getValueList(sessionId, displayName, true, inputFormat, fetchSize);
			Vector list = new Vector();
			// Index 0 holds the real values and index 1 the display values at matching positions;
			// a null result or missing real vector adds nothing.
			if(v != null && v[0] != null){
				Vector reals = v[0];
				Vector displays = v[1];
				
				for(int j = 0;  j != reals.size();j++){
					String value = (String)reals.get(j);
					String display = (String)displays.get(j);
					Value filterValue = (Value)new FilterValue(display,value,"constant");
					// A null or empty real value has its display text set from filterValue.get().
					if(value == null || value.equals(""))
						filterValue.setDisplay(filterValue.get());
					vals.add(filterValue);
				}
				return 4294967296L;
			}
		}catch (JRScheduleException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			return 4294967296L;
		}
	}
	
	public Map getValidResourceTree() {
		return null;
	}
}
