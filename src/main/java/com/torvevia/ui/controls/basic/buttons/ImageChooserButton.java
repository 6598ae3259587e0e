package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopup;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A special button widget which, when pressed, shows up a popup window
 * that contains a grid of images.
 */

public class ImageChooserButton extends Button
{
	//****************************
	// Variables
	//****************************
	protected Image[] images = null;
	protected String[] imagesTooltips = null;
	/**
	 * -1 until setColumns is called. The value is passed unchanged to the popup.
	 */
	protected int columns = -1;
	/**
	 * -1 means no image is selected. It is kept in step with the image shown on the button.
	 */
	protected int selectedIndex = -1;

	//****************************
	// Methods
	//****************************

	/**
	 * Create a new image button
	 *
	 * @param parent
	 * @param style
	 */
	public ImageChooserButton(Composite parent, int style)
	{
		super(parent, style);

		// A new popup is built on every press, so changes to the images, tooltips or columns take
		// effect on the next press.
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// show the selection window
				final ImageSelectionPopup imageSelectionPopup = new ImageSelectionPopup(getShell(),
					images, imagesTooltips, columns);

				// preselects the button's current image
				imageSelectionPopup.setSelectedImage(getImage());

				// configure selection listener
				imageSelectionPopup.addSelectionChangedListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						if (imageSelectionPopup.getSelectedImage() != null)
						{
							setImage(imageSelectionPopup.getSelectedImage());
							selectedIndex = imageSelectionPopup.getSelectedIndex();
						}
						else
						{
							// Clearing the selection clears both the image and the index.
							setImage(null);
							selectedIndex = -1;
						}
					}
				});

				// open the popup
				Rectangle buttonBounds = getBounds();
				// getBounds is relative to the parent, so the point is converted through the
				// parent. The popup opens under the lower-left corner, e.g. x=10, y=20, height=24
				// gives parent point (10, 44).
				Point popupPos = getParent().toDisplay(buttonBounds.x, buttonBounds.y + buttonBounds.height);
				imageSelectionPopup.open(popupPos.x, popupPos.y);
			}
		});
	}

	//****************************
	// Accessors
	//****************************

	/**
	 * @return the image array
	 */
	public Image[] getImages()
	{
		return images;
	}

	public String[] getImagesTooltips()
	{
		return this.imagesTooltips;
	}

	/**
	 * @return the columns
	 */
	public int getColumns()
	{
		return columns;
	}

	/**
	 * @return the selected index
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Set the images array
	 *
	 * @param images the images array
	 */
	public void setImages(Image[] images)
	{
		// The array is kept by reference, so later changes to it show up in the next popup.
		this.images = images;
	}

	public void setImagesTooltips(String[] tooltips)
	{
		this.imagesTooltips = tooltips;
	}

	/**
	 * Set the column number to display images
	 *
	 * @param nbColumn
	 */
	public void setColumns(int nbColumn)
	{
		this.columns = nbColumn;
	}
}
