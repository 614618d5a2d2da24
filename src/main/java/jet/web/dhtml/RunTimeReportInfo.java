package jet.web.dhtml;

import java.util.Hashtable;

// The run's request properties of an opened report set (jrs.catalog, jrs.report, jrs.file, ...).
public class RunTimeReportInfo
{
	public Hashtable I = new Hashtable();
}
