// Stand-in for the report engine's result: a picture with its image; map areas are its children.
package jet.datastream;

import java.awt.Image;

import jet.report.JRObjectTemplate;

public class DSPicture extends DSContainer
{
	private final Image image;

	public DSPicture(JRObjectTemplate template, Image image)
	{
		super(template);
		this.image = image;
	}

	public Image getImage()
	{
		return image;
	}
}
