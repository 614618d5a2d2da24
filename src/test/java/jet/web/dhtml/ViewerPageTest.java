package jet.web.dhtml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import example.ViewerExample;

public class ViewerPageTest
{
	@Test
	public void exportedReportHoldsTheFieldsWithDistinctIdsAndTheLink() throws Exception
	{
		String html = TestKit.export(TestKit.open("build", ViewerExample.salesReportSet()), "Sales");
		assertTrue(html.contains(">East<"));
		assertTrue(html.contains(">Acme Corp<"));
		Matcher m = Pattern.compile("dsid=\"([^\"]+)\"").matcher(html);
		Set<String> ids = new HashSet<String>();
		int count = 0;
		for (; m.find(); count++)
			ids.add(m.group(1));
		assertTrue(count >= 2);
		assertEquals(count, ids.size());
		assertTrue(html.contains("<a noWrap onclick=\"openLinkReport(event);\" href=\"#\""));
	}
}
