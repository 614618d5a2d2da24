package jet.web.dhtml;

// What a find in the report asked for.
public class SearchInfo
{
	private final boolean highLightAll;

	public SearchInfo(boolean highLightAll)
	{
		this.highLightAll = highLightAll;
	}

	public boolean isHighLightAll()
	{
		return highLightAll;
	}
}
