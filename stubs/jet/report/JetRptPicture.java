// Stand-in for the report engine's picture template: an image.
package jet.report;

import java.awt.Image;

public class JetRptPicture extends JetRptObject
{
	private final Image image;

	public JetRptPicture(String instName, Image image)
	{
		super(instName);
		this.image = image;
	}

	public Image getImage()
	{
		return image;
	}
}
