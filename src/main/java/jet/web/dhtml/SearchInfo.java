package jet.web.dhtml;

// What a find in the report asked for.
public class SearchInfo
{
	private boolean highLightAll;

	public boolean isHighLightAll()
	{
		return highLightAll;
	}
}
