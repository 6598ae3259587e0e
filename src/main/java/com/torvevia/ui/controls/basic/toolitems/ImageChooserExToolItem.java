package com.torvevia.ui.controls.basic.toolitems;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopupEx;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Represents a toolbar dropdown button (in a {@link ToolBar}) which can be use
 * to select an image. It's implemented with a {@link ImageSelectionPopupEx}.
 * 
 */
public class ImageChooserExToolItem extends ToolItemDecorator {
    /**
     * Grid of images shown by the popup. The item displays whichever one is selected but never
     * disposes them; their owner does.
     */
    protected Image[][] images = null;
    protected String[][] imagesTooltips = null;

    /**
     * Indexes of rows after which the popup draws a separator. They are passed unchanged to each
     * new popup.
     */
    protected int[] rowSeparatorsIndexes = null;

    protected boolean isVerticalGridVisible = true;
    protected boolean isHorizontalGridVisible = true;

    protected boolean isAlwaysShowingPopup = false;

    /**
     * Location of the last selection as reported by the popup, or null when nothing is selected.
     */
    protected Point selectedLocation = null;

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     */
    public ImageChooserExToolItem(ToolBar parent) {
        // Appends the item at the end of the toolbar.
        this(parent, parent.getItemCount());
    }

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     * @param index
     *            Position in the toolbar.
     */
    public ImageChooserExToolItem(ToolBar parent, int index) {
        // The DROP_DOWN style adds an arrow, whose clicks arrive with detail set to SWT.ARROW.
        super(parent, SWT.DROP_DOWN, index);

        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The arrow always opens the popup. The main button part opens it only when
                // isAlwaysShowingPopup is set.
                if (isAlwaysShowingPopup || event.detail == SWT.ARROW) {
                    Rectangle bounds = getBounds();
                    // Anchors the popup below the item's bottom-left corner, converted from
                    // toolbar to display coordinates.
                    Point loc = new Point(bounds.x, bounds.y + bounds.height);
                    // if needed, bounds check should be made (e.g. position
                    // activePopup at the right)
                    loc = parent.toDisplay(loc);

                    // Built from the current field values on every open, so the setters of this
                    // class take effect at the next open.
                    final ImageSelectionPopupEx imageSelectionPopupEx =
                        new ImageSelectionPopupEx(parent.getShell(),
                                images, imagesTooltips);

                    imageSelectionPopupEx
                            .setVerticalGridVisible(isVerticalGridVisible);
                    imageSelectionPopupEx
                            .setHorizontalGridVisible(isHorizontalGridVisible);

                    imageSelectionPopupEx
                            .setRowSeparatorsIndexes(rowSeparatorsIndexes);
                    // Preselects whatever image the item currently shows.
                    imageSelectionPopupEx.setSelectedImage(getImage());

                    imageSelectionPopupEx
                            .addSelectionChangedListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent e) {
                                    // A non-null selection updates the icon and the location
                                    // together. A null selection clears both, so
                                    // getSelectedLocation and getImage stay consistent.
                                    if (imageSelectionPopupEx
                                            .getSelectedImage() != null) {
                                        Image newImage =
                                            imageSelectionPopupEx
                                                    .getSelectedImage();
                                        selectedLocation =
                                            imageSelectionPopupEx
                                                    .getSelectedLocation();
                                        setImage(newImage);
                                    } else {
                                        setImage(null);
                                        selectedLocation = null;
                                    }

                                }
                            });

                    imageSelectionPopupEx.open(loc.x, loc.y);
                }
            }
        });
    }

    /**
     * @return images to be displayed in selection popup.
     *         <code>null</code> elements are displayed as transparent colors
     *         in the popup.
     */
    public Image[][] getImages() {
        return images;
    }

    /**
     * @return images tooltips to be displayed in the image selection popup.
     *         Empty strings are replaced by color definition tooltips.
     *         <code>null</code> values are ignored (it's not allowed to provide
     *         a smaller array than the colors array, a former check is made
     *         before ranging through the array).
     */
    public String[][] getImagesTooltips() {
        return imagesTooltips;
    }


    /**
     * @return return the last selected location
     */
    public Point getSelectedLocation() {
        return selectedLocation;
    }


    /**
     * @return whether the horizontal grid is visible or not
     */
    public boolean isHorizontalGridVisible() {
        return isHorizontalGridVisible;
    }


    /**
     * @return whether the vertical grid is visible or not
     */
    public boolean isVerticalGridVisible() {
        return isVerticalGridVisible;
    }

    /**
     * sets the indexes of rows after which there is a separator
     * @param rowSeparatorsIndexes
     */
    public void setRowSeparatorsIndexes(int[] rowSeparatorsIndexes) {
        // Stored only; the new indexes are read the next time the popup opens.
        this.rowSeparatorsIndexes = rowSeparatorsIndexes;
    }

    /**
     * @return indexes of rows after which there is a separator
     */
    public int[] getRowSeparatorsIndexes() {
        return rowSeparatorsIndexes;
    }


    /**
     * Sets the images to be displayed in the images selection popup.
     * @param images Images to be displayed in the images selection popup.
     *            <code>null</code> elements are displayed as transparent colors
     *            in the popup.
     */
    public void setImages(Image[][] images) {
        this.images = images;
    }

    /**
     * Sets the images tooltips to be displayed in the color selection popup.
     * @param imagesTooltips images tooltips to be displayed in the color selection popup.
     *            Empty strings are replaced by color definition tooltips.
     *            <code>null</code> values are ignored (it's not allowed to
     *            provide a smaller array than the colors array, a former check
     *            is made before ranging through the array).
     */
    public void setImagesTooltips(String[][] imagesTooltips) {
        this.imagesTooltips = imagesTooltips;
    }


    /**
     * Sets whether the horizontal grid is visible or not
     * @param isHorizontalGridVisible
     */
    public void setHorizontalGridVisible(boolean isHorizontalGridVisible) {
        this.isHorizontalGridVisible = isHorizontalGridVisible;
    }

    /**
     * Sets whether the vertical grid is visible or not
     * @param isVerticalGridVisible
     */
    public void setVerticalGridVisible(boolean isVerticalGridVisible) {
        this.isVerticalGridVisible = isVerticalGridVisible;
    }
}
