// Stand-in for the report engine's image engine: it is told the resolution images are drawn at;
// this stand-in draws none, so it keeps nothing.
package jet.export.util;

public class ImageEngine
{
	public void setResolusion(int resolution)
	{
	}
}
