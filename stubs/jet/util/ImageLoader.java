// Stand-in for the report engine's image loader: the image type to encode an image as.
package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class ImageLoader
{
	// 3 PNG for an image with alpha, 0 JPEG for an opaque one, -1 unknown
	public static int getImageType(Image img)
	{
		if (!(img instanceof BufferedImage))
			return -1;
		return ((BufferedImage) img).getColorModel().hasAlpha() ? 3 : 0;
	}
}
