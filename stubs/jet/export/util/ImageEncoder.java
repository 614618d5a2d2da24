// Stand-in for the report engine's image encoder: GIF, PNG and JPEG bytes through javax.imageio.
package jet.export.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageEncoder
{
	public byte[] renderImageToGif(Image img) throws IOException
	{
		return encode(img, "gif", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToPNG(Image img) throws IOException
	{
		return encode(img, "png", BufferedImage.TYPE_INT_ARGB);
	}

	public byte[] renderImageToJpeg(Image img) throws IOException
	{
		return encode(img, "jpeg", BufferedImage.TYPE_INT_RGB);
	}

	// an image of another kind is drawn into a buffered image first (JPEG: opaque, on white)
	private static byte[] encode(Image img, String format, int type) throws IOException
	{
		boolean rgb = type == BufferedImage.TYPE_INT_RGB;
		BufferedImage b = img instanceof BufferedImage ? (BufferedImage) img : null;
		if (b == null || rgb && b.getType() != type)
		{
			b = new BufferedImage(img.getWidth(null), img.getHeight(null), type);
			Graphics2D g = b.createGraphics();
			g.drawImage(img, 0, 0, rgb ? Color.WHITE : null, null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(b, format, out))
			throw new IOException("No " + format + " writer");
		return out.toByteArray();
	}
}
