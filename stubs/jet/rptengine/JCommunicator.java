// Stand-in for the report engine's communicator, in memory: the pages and link URLs that the
// design service put in, the current page, and the filter controls whose value lists are loaded.
package jet.rptengine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.datastream.Communicator;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;

public class JCommunicator implements Communicator
{
	private final List<DSPage> pages = new ArrayList<DSPage>();
	private final List<String> links = new ArrayList<String>();
	private final Set<DSFilterControl> readyLists = new HashSet<DSFilterControl>();
	private int currentPage = 0;

	// the pages are built once by the design service, whatever the resolution
	public void setResolution(int resolution)
	{
	}

	public int addLink(String url)
	{
		links.add(url);
		return links.size() - 1;
	}

	public String getLinkedInfo(int linkCondition)
	{
		return linkCondition >= 0 && linkCondition < links.size() ? links.get(linkCondition) : null;
	}

	public void addPage(DSPage page)
	{
		pages.add(page);
	}

	public int getPageCount()
	{
		return pages.size();
	}

	public DSPage getPage(int index)
	{
		return pages.get(index);
	}

	public DSPage getCurrentPage()
	{
		return pages.isEmpty() ? null : pages.get(currentPage);
	}

	public void setCurrentPage(int index)
	{
		currentPage = index;
	}

	public void setValueListReady(DSFilterControl control)
	{
		readyLists.add(control);
	}

	public boolean isValueListReady(DSFilterControl control)
	{
		return readyLists.contains(control);
	}
}
