package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * Basic image button
 */

public class ImageButton extends AbstractButton
{
	//****************************
	// Variables
	//****************************
	protected Image defaultImage = null;
	protected Image clickedImage = null;
	protected Image hotImage = null;
	protected Image disabledImage = null;

	/**
	 * Each flag is true only while the matching image was created by this button and must be
	 * disposed by it. The default image has no flag and is never disposed here.
	 */
	protected boolean isClickedImageOwner = false;
	protected boolean isHotImageOwner = false;
	protected boolean isDisabledImageOwner = false;
	protected Path path = null;
	protected boolean flatButton = false;

	//****************************
	// Methods
	//****************************
	public ImageButton(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected Point getPreferredSize()
	{
		// The preferred size is the default image's own size, e.g. a 16x24 image gives (16, 24).
		// With no image it is (0, 0).
		if (defaultImage != null)
		{
			Rectangle bounds = defaultImage.getBounds();
			return new Point(bounds.width, bounds.height);
		}
		else
		{
			return new Point(0, 0);
		}
	}

	@Override
	protected Region computeButtonRegion()
	{
		Region region = null;

		//find the main image region
		if (defaultImage != null)
		{
			// A flat button takes the full bounding rectangle. Otherwise the region comes from
			// ImageHelper.getImageRegion. Both return null when there is no default image.
			if (flatButton)
			{
				region = new Region();
				region.add(defaultImage.getBounds());
			}
			else
			{
				region = ImageHelper.getImageRegion(defaultImage);
			}
		}

		return region;
	}

	protected Path getButtonPath()
	{
		// The path is built on the first call and reused by later calls.
		if ((path == null) && (defaultImage != null))
		{
			path = ImageHelper.getImagePath(defaultImage);
		}
		return path;
	}

	/**
	 * The images give the whole look, so no background is painted.
	 */
	@Override
	protected void paintBackground(GC gc, Rectangle bounds, AbstractButton.ButtonState buttonState)
	{
		//nothing
	}

	@Override
	protected void paintContent(GC gc, Rectangle bounds, AbstractButton.ButtonState buttonState, boolean isFocused)
	{
		// Each state draws only its own image, unscaled, at the top-left of bounds. A null image
		// draws nothing and does not fall back to the default image.
		switch (buttonState)
		{
		case NORMAL:
			if (defaultImage != null)
			{
				gc.drawImage(defaultImage, bounds.x, bounds.y);
			}
			break;

		case CLICKED:
			if (clickedImage != null)
			{
				gc.drawImage(clickedImage, bounds.x, bounds.y);
			}
			break;

		case HOT:
			if (hotImage != null)
			{
				gc.drawImage(hotImage, bounds.x, bounds.y);
			}
			break;

		case DISABLED:
			if (disabledImage != null)
			{
				gc.drawImage(disabledImage, bounds.x, bounds.y);
			}
			break;
		}
	}

	@Override
	protected void onDispose()
	{
		// Only derived images are released. Caller-supplied images stay the caller's to dispose.
		if (isHotImageOwner && (hotImage != null))
		{
			hotImage.dispose();
			hotImage = null;
			isHotImageOwner = false;
		}

		if (isClickedImageOwner && (clickedImage != null))
		{
			clickedImage.dispose();
			clickedImage = null;
			isClickedImageOwner = false;
		}

		if (isDisabledImageOwner && (disabledImage != null))
		{
			disabledImage.dispose();
			disabledImage = null;
			isDisabledImageOwner = false;
		}

		if (region != null)
		{
			region.dispose();
			region = null;
		}

		if (path != null)
		{
			path.dispose();
			path = null;
		}

		// The parent's cleanup runs after this class has released its own resources.
		super.onDispose();
	}

	//****************************
	// Accessors
	//****************************

	/**
	 * @return the default image
	 */
	public Image getImage()
	{
		return defaultImage;
	}

	/**
	 * @return the image used when the button is clicked
	 */
	public Image getClickedImage()
	{
		return clickedImage;
	}

	/**
	 * @return the image used when mouse enters the button
	 */
	public Image getHotImage()
	{
		return hotImage;
	}

	/**
	 * @return the image used when the button is disabled
	 */
	public Image getDisabledImage()
	{
		return disabledImage;
	}

	/**
	 * Replace the button image
	 *
	 * @param image the button image
	 */
	public void setImage(Image image)
	{
		// Passing nulls makes the hot, clicked and disabled images all derived from this one.
		setImages(image, null, null, null);
	}

	/**
	 * Replace the button images. "Hot" and "clicked" images may be null in which case they will
	 * be created automatically from the main button image.
	 *
	 * @param image the main button image
	 * @param hotImage the image used when the mouse is hovering the button
	 * @param clickedImage the image used when the button is clicked
	 */
	public void setImages(Image image, Image hotImage, Image clickedImage)
	{
		setImages(image, hotImage, clickedImage, null);
	}

	/**
	 * Replace the button images. "Hot", "disabled" and "clicked" images may be null in which case they will
	 * be created automatically from the main button image.
	 *
	 * @param defaultImage the main button image
	 * @param clickedImage the image used when the button is clicked
	 * @param hotImage the image used when the mouse is hovering the button
	 * @param disabledImage the image used when the button is disabled
	 */
	public void setImages(Image defaultImage, Image hotImage, Image clickedImage, Image disabledImage)
	{
		//sets the default image
		if (defaultImage != null)
		{
			// The default image is checked before any old image is disposed, so a null argument
			// throws and leaves the button unchanged.
			this.defaultImage = defaultImage;
		}
		else
		{
			throw new IllegalArgumentException("The main image cannot be null");
		}

		// The previous hot image is disposed only if this button created it, before it is
		// replaced.
		if (isHotImageOwner && (this.hotImage != null))
		{
			this.hotImage.dispose();
		}

		//sets the hot image, and creates it from the default image if not provided
		if (hotImage == null)
		{
			// Derived images belong to this button and are disposed on the next replacement or on
			// dispose.
			this.hotImage = ImageHelper.createImage(defaultImage, ImageHelper.ImageFilter.HOT);
			isHotImageOwner = true;
		}
		else
		{
			this.hotImage = hotImage;
			isHotImageOwner = false;
		}

		if (isClickedImageOwner && (this.clickedImage != null))
		{
			this.clickedImage.dispose();
		}

		//sets the clicked image, and creates it from the default image if not provided
		if (clickedImage == null)
		{
			this.clickedImage = ImageHelper.createImage(defaultImage, ImageHelper.ImageFilter.COMPLEMENT);
			isClickedImageOwner = true;
		}
		else
		{
			this.clickedImage = clickedImage;
			isClickedImageOwner = false;
		}

		if (isDisabledImageOwner && (this.disabledImage != null))
		{
			this.disabledImage.dispose();
		}

		//sets the disabled image, and creates it from the default image if not provided
		if (disabledImage == null)
		{
			this.disabledImage = ImageHelper.createImage(defaultImage, ImageHelper.ImageFilter.TRANSPARENT);
			isDisabledImageOwner = true;
		}
		else
		{
			this.disabledImage = disabledImage;
			isDisabledImageOwner = false;
		}

		// The region and path depend on the default image, so the old ones are released here.
		if (region != null)
		{
			region.dispose();
			region = null;
		}

		if (path != null)
		{
			path.dispose();
			path = null;
		}

		//refresh the control
		redraw();
	}

	/**
	 * Set this button as a flat button
	 *
	 * @param isFlat is this button flat?
	 */
	public void setFlatButton(boolean isFlat)
	{
		this.flatButton = isFlat;
	}
}
