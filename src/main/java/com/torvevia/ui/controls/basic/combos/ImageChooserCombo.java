package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopup;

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
 * @see ImageChooserCombo
 */
public class ImageChooserCombo extends CustomComboComposite {

    /** The initial palette of images */
    protected Image[] images = null;
    /** A tooltip for each initial image, or null to have no tooltip */
    protected String[] imagesTooltips = null;
    /** How many columns a popup created by this button will show */
    protected int columns = -1;
    /** Defines the visibility of the vertical grid lines. */
    protected boolean isVerticalGridVisible = true;
    /** Defines the visibility of the horizontal grid lines. */
    protected boolean isHorizontalGridVisible = true;
    /** Index of the selected image, or -1 if none */
    protected int selectedIndex = -1;

    /**
     * Creates a new Image Chooser combo
     * 
     * @param parent
     *            parent
     * @param style
     *            style
     * 
     */
    public ImageChooserCombo(Composite parent, int style) {
        super(parent, style);

        // create a ImageSelectionPopup and display it when combo arrow is clicked
        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The palette, tooltips, columns and grid flags are read from the fields at click
                // time, so setters take effect the next time the popup opens.
                final ImageSelectionPopup imageSelectionPopup = new ImageSelectionPopup(getShell(), images, imagesTooltips, columns);
                imageSelectionPopup.setHorizontalGridVisible(isHorizontalGridVisible);
                imageSelectionPopup.setVerticalGridVisible(isVerticalGridVisible);
                // Preselects the image currently shown. The popup does the matching against the
                // palette.
                imageSelectionPopup.setSelectedImage(getImage());
                imageSelectionPopup.addSelectionChangedListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent changedEvent) {
                        if (imageSelectionPopup.getSelectedImage() != null) {
                            // The popup's index is used directly on images, so it must be a valid
                            // position in that array. The text changes only when a tooltip exists
                            // at that index. Otherwise the previous text stays, even if it
                            // belonged to another image.
                            selectedIndex = imageSelectionPopup.getSelectedIndex();
                            setImage(images[selectedIndex]);
                            if (imagesTooltips != null && selectedIndex < imagesTooltips.length)
                                setText(imagesTooltips[selectedIndex]);
                        }
                        else {
                            // A null selection clears the image and sets the index back to -1. The
                            // text is left unchanged.
                            setImage(null);
                            selectedIndex = -1;
                        }
                    }
                });
                // Open the popup right under the combo, aligned to its left side
                final org.eclipse.swt.graphics.Rectangle bounds = getBounds();
                // Bounds are in parent coordinates. The popup opens just below the combo, aligned
                // to its left edge.
                final Point point = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
                imageSelectionPopup.open(point.x, point.y);
            }
        });
    }

    /**
     * gets the Image palette displayed in the popup for users to chose from.<br>
     * 
     * @return The array of images
     */
    public Image[] getImages() {
        return images;
    }

    /**
     * gets the images tooltips for each initial image, or null to have no tooltip
     * 
     * @return The tooltips texts
     */
    public String[] getImagesTooltips() {
        return imagesTooltips;
    }

    /**
     * gets the number of columns a popup created by this button will show
     * 
     * @return The number of columns of the grid displayed in the popup.<br>
     */
    public int getColumns() {
        return columns;
    }

    /**
     * sets the the Image palette to display in the popup.<br>
     * 
     * @param images
     *            The array of images to display in the popup.
     */
    public void setImages(Image[] images) {
        // Replacing the palette does not reset selectedIndex, which may then point at a different
        // image or past the end.
        this.images = images;
    }

    /**
     * sets the images tooltips displayed in the popup.<br>
     * 
     * @param imagesTooltips
     *            texts to display as tooltips for each image palette entry
     */
    public void setImagesTooltips(String[] imagesTooltips) {
        this.imagesTooltips = imagesTooltips;
    }

    /**
     * sets the number of columns of the grid displayed in the popup.<br>
     * 
     * @param columns
     *            number of columns
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     * @return Returns the selectedIndex.
     */
    public int getSelectedIndex() {
        return selectedIndex;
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

}
