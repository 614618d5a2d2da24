// Stand-in for the report engine's object logic.
package jet.reportLogic.objectLogic;

import jet.report.JetRptMap;

public class ObjectLogicFactory
{
	public static MapLogic getMapLogic()
	{
		return new MapLogic();
	}

	public static class MapLogic
	{
		// a map goes to detail by its group
		public boolean canGoToDetail(JetRptMap map)
		{
			return map.getProperty("GroupBy") != null;
		}
	}
}
