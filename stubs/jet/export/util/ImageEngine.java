// Stand-in for the report engine's image engine: the resolution images are drawn at.
package jet.export.util;

public class ImageEngine
{
	private int resolution = 96;

	public void setResolusion(int resolution)
	{
		this.resolution = resolution;
	}
}
