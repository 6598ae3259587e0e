/*
 * Opens an ImageSelectionPopupEx just below the button, filled from a two-dimensional image grid
 * with matching tooltips, and copies the picked image back onto the button. The fields are read
 * when the button is pressed and the popup is built. Choosing an image updates the button image
 * and selectedLocation together.
 */
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopupEx;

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

public class ImageChooserButtonEx extends Button
{
	//****************************
	// Variables
	//****************************
	protected Image[][] images = null;
	protected String[][] imagesTooltips = null;
	protected int[] rowSeparatorsIndexes = null;
	protected boolean isVerticalGridVisible = true;
	protected boolean isHorizontalGridVisible = true;
	/**
	 * Location of the picked image as reported by the popup; null until a pick is made, or after
	 * the popup reports no image.
	 */
	protected Point selectedLocation = null;

	//****************************
	// Methods
	//****************************

	/**
	 * Create a new image button
	 *
	 * @param parent
	 * @param style
	 */
	public ImageChooserButtonEx(Composite parent, int style)
	{
		super(parent, style);

		// A new popup is built on every press, so it uses the field values current at that moment.
		addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// show the selection window
				final ImageSelectionPopupEx imageSelectionPopupEx = new ImageSelectionPopupEx(getShell(), images,
					imagesTooltips);

				// updates the selection popup
				imageSelectionPopupEx.setVerticalGridVisible(isVerticalGridVisible);
				imageSelectionPopupEx.setHorizontalGridVisible(isHorizontalGridVisible);
				// Passed as stored, which is null unless setRowSeparatorsIndexes was called.
				imageSelectionPopupEx.setRowSeparatorsIndexes(rowSeparatorsIndexes);

				// preselects the button's current image
				imageSelectionPopupEx.setSelectedImage(getImage());

				// configure selection listener
				imageSelectionPopupEx.addSelectionChangedListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						if (imageSelectionPopupEx.getSelectedImage() != null)
						{
							setImage(imageSelectionPopupEx.getSelectedImage());
							selectedLocation = imageSelectionPopupEx.getSelectedLocation();
						}
						else
						{
							// When the popup has no selected image, the location is also reset so
							// it never describes an image the button no longer shows.
							setImage(null);
							selectedLocation = null;
						}
					}
				});

				// open the popup
				Rectangle buttonBounds = getBounds();
				// getBounds is relative to the parent, so the parent converts the button's
				// bottom-left corner to screen coordinates. For example, a button at (10, 20) with
				// height 24 anchors the popup at parent point (10, 44).
				Point popupPos = getParent().toDisplay(buttonBounds.x, buttonBounds.y + buttonBounds.height);
				imageSelectionPopupEx.open(popupPos.x, popupPos.y);
			}
		});
	}

	//****************************
	// Accessors
	//****************************

	/**
	 * @return the image array
	 */
	public Image[][] getImages()
	{
		return images;
	}

	public String[][] getImagesTooltips()
	{
		return imagesTooltips;
	}

	public Point getSelectedLocation()
	{
		return selectedLocation;
	}

	public boolean isHorizontalGridVisible()
	{
		return isHorizontalGridVisible;
	}

	public boolean isVerticalGridVisible()
	{
		return isVerticalGridVisible;
	}

	public int[] getRowSeparatorsIndexes()
	{
		return rowSeparatorsIndexes;
	}

	/**
	 * Set the images array
	 *
	 * @param images the images array
	 */
	public void setImages(Image[][] images)
	{
		this.images = images;
	}

	public void setImagesTooltips(String[][] tooltips)
	{
		this.imagesTooltips = tooltips;
	}

	public void setHorizontalGridVisible(boolean isVisible)
	{
		isHorizontalGridVisible = isVisible;
	}

	public void setVerticalGridVisible(boolean isVisible)
	{
		isVerticalGridVisible = isVisible;
	}

	public void setRowSeparatorsIndexes(int[] indexes)
	{
		rowSeparatorsIndexes = indexes;
	}
}
