// Stand-in for the report engine's communicator: one running report, its pages and the URLs of
// its links (a result's link condition is the index of its URL).
package jet.datastream;

public interface Communicator
{
	void setResolution(int resolution);

	String getLinkedInfo(int linkCondition);

	int getPageCount();

	DSPage getPage(int index);

	DSPage getCurrentPage();
}
