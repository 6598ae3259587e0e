package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopupEx;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A variant of the Combo control for choosing an image. <br>
 * <br>
 * An initial palette of images can be specified.<br>
 * <br>
 * Clicking on an entry will change the image of the combo, and fire a SelectionEvent.<br>
 * 
 * 
 * @see ImageChooserCombo
 */
public class ImageChooserComboEx extends CustomComboComposite {

    /** The initial palette of images */
    protected Image[][] images = null;
    /** A tooltip for each initial image, or null to have no tooltip */
    protected String[][] imagesTooltips = null;
    /** The row separators. The integer is the line inside the grid where you want the separator to appear. */
    protected int[] rowSeparatorsIndexes = null;
    /** Defines the visibility of the vertical grid lines */
    protected boolean isVerticalGridVisible = true;
    /** Defines the visibility of the horizontal grid lines. */
    protected boolean isHorizontalGridVisible = true;
    /** The position of the currently selected image */
    protected Point selectedLocation = null;

    /**
     * Creates a new Image Chooser combo
     * 
     * @param parent
     *            parent
     * @param style
     *            style
     * 
     */
    public ImageChooserComboEx(Composite parent, int style) {
        super(parent, style);

        // create a ImageSelectionPopupEx and display it when combo arrow is clicked
        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The palette, tooltips, grid flags and separators are read from the fields at
                // click time, so setters take effect the next time the popup opens.
                final ImageSelectionPopupEx imageSelectionPopupEx = new ImageSelectionPopupEx(getShell(), images, imagesTooltips);
                imageSelectionPopupEx.setVerticalGridVisible(isVerticalGridVisible);
                imageSelectionPopupEx.setHorizontalGridVisible(isHorizontalGridVisible);
                // The separator indexes are passed through unchanged and may be null.
                imageSelectionPopupEx.setRowSeparatorsIndexes(rowSeparatorsIndexes);

                // Preselects the image currently shown. The popup does the matching against the
                // grid.
                imageSelectionPopupEx.setSelectedImage(getImage());
                imageSelectionPopupEx.addSelectionChangedListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent changedEvent) {
                        if (imageSelectionPopupEx.getSelectedImage() != null) {
                            // The image is taken from the popup itself, not looked up in images.
                            Image image = imageSelectionPopupEx.getSelectedImage();
                            // In this location, x selects the outer array and y the inner one. The
                            // tooltip lookup below uses the same order: imagesTooltips[x][y].
                            selectedLocation = imageSelectionPopupEx.getSelectedLocation();
                            setImage(image);
                            // The tooltip grid must have the same shape as the image grid for this
                            // lookup. A null tooltip leaves the previous text in place.
                            if (imagesTooltips != null && imagesTooltips[selectedLocation.x][selectedLocation.y] != null)
                                setText(imagesTooltips[selectedLocation.x][selectedLocation.y]);
                        }
                        else {
                            // A null selection clears the image and the location. The text is left
                            // unchanged.
                            setImage(null);
                            selectedLocation = null;
                        }
                    }
                });
                // Open the popup right under the combo, aligned to its left side
                final org.eclipse.swt.graphics.Rectangle bounds = getBounds();
                // Bounds are in parent coordinates. The popup opens just below the combo, aligned
                // to its left edge.
                final Point point = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
                imageSelectionPopupEx.open(point.x, point.y);
            }
        });
    }

    /**
     * gets the Image palette displayed in the popup for users to chose from.<br>
     * 
     * @return The array of images
     */
    public Image[][] getImages() {
        return images;
    }

    /**
     * gets the images tooltips for each initial image, or null to have no tooltip
     * 
     * @return The tooltips texts
     */
    public String[][] getImagesTooltips() {
        return imagesTooltips;
    }

    /**
     * @return Returns the selectedLocation.
     */
    public Point getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Gets the visibility of the horizontal grid lines.
     * 
     * @return true if the lines are visible; otherwise, return false.
     */
    public boolean isHorizontalGridVisible() {
        return isHorizontalGridVisible;
    }

    /**
     * Gets the visibility of the vertical grid lines.
     * 
     * @return True if the lines are visible; otherwise, return false.
     */
    public boolean isVerticalGridVisible() {
        return isVerticalGridVisible;
    }

    /**
     * Gets the row separator index.
     * 
     * @return the row separator index.
     */
    public int[] getRowSeparatorsIndexes() {
        return rowSeparatorsIndexes;
    }

    /**
     * Sets the the Image palette to display in the popup.<br>
     * 
     * @param images
     *            The array of images to display in the popup.
     */
    public void setImages(Image[][] images) {
        // Replacing the grid does not reset selectedLocation, which may then point at a different
        // cell or outside the grid.
        this.images = images;
    }

    /**
     * Sets the images tooltips displayed in the popup.<br>
     * 
     * @param imagesTooltips
     *            texts to display as tooltips for each image palette entry
     */
    public void setImagesTooltips(String[][] imagesTooltips) {
        this.imagesTooltips = imagesTooltips;
    }

    /**
     * Sets the visibility of the horizontal grid lines.
     * 
     * @param isHorizontalGridVisible
     *            True to change the visibility of the lines.
     */
    public void setHorizontalGridVisible(boolean isHorizontalGridVisible) {
        this.isHorizontalGridVisible = isHorizontalGridVisible;
    }

    /**
     * Sets the visibility of the vertical grid lines.
     * 
     * @param isVerticalGridVisible
     *            True to change the visibility of the lines.
     */
    public void setVerticalGridVisible(boolean isVerticalGridVisible) {
        this.isVerticalGridVisible = isVerticalGridVisible;
    }

    /**
     * Defines the row separator.
     * 
     * @param rowSeparatorsIndexes
     *            the index of the row separator
     */
    public void setRowSeparatorsIndexes(int[] rowSeparatorsIndexes) {
        this.rowSeparatorsIndexes = rowSeparatorsIndexes;
    }
}
