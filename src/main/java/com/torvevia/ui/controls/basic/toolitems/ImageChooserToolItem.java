package com.torvevia.ui.controls.basic.toolitems;

import com.torvevia.ui.controls.basic.popups.ImageSelectionPopup;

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
 * to select an image. It's implemented with a {@link ImageSelectionPopup}.
 * 
 */
public class ImageChooserToolItem extends ToolItemDecorator {
    /**
     * Images offered by the popup. The item shows the entry at selectedIndex and never disposes
     * it; the owner of the array does.
     */
    protected Image[] images = null;
    protected String[] imagesTooltips = null;
    /**
     * Stays -1 until setColumns is called, and is passed to the popup as is.
     */
    protected int columns = -1;
    /**
     * Index into images of the displayed image, or -1 when none is selected.
     */
    protected int selectedIndex = -1;

    protected boolean isAlwaysShowingPopup = false;

    protected boolean isVerticalGridVisible = true;
    protected boolean isHorizontalGridVisible = true;

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     */
    public ImageChooserToolItem(ToolBar parent) {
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
    public ImageChooserToolItem(ToolBar parent, int index) {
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

                    // Built from the current field values on every open, so later setter calls
                    // take effect at the next open.
                    final ImageSelectionPopup imageSelectionPopup =
                        new ImageSelectionPopup(parent.getShell(),
                                images, imagesTooltips, columns);

                    imageSelectionPopup
                            .setHorizontalGridVisible(isHorizontalGridVisible);
                    imageSelectionPopup
                            .setVerticalGridVisible(isVerticalGridVisible);

                    // Preselects whatever image the item currently shows.
                    imageSelectionPopup.setSelectedImage(getImage());

                    imageSelectionPopup
                            .addSelectionChangedListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent e) {
                                    if (imageSelectionPopup.getSelectedImage() != null) {
                                        selectedIndex =
                                            imageSelectionPopup
                                                    .getSelectedIndex();
                                        // Shows the entry of images at the popup's index, not the
                                        // popup's own image. That index must therefore lie within
                                        // the images array.
                                        setImage(images[selectedIndex]);
                                    } else {
                                        // A null selection clears the icon and resets the index,
                                        // keeping getSelectedIndex in step with getImage.
                                        setImage(null);
                                        selectedIndex = -1;
                                    }

                                }
                            });

                    imageSelectionPopup.open(loc.x, loc.y);
                }
            }
        });
    }

    /**
     * @return Whether the popup is show when clicking either the main button or
     *         the dropdown arrow.
     */
    public boolean isAlwaysShowingPopup() {
        return isAlwaysShowingPopup;
    }

    /**
     * @return images to be displayed in selection popup.
     *         <code>null</code> elements are displayed as transparent colors
     *         in the popup.
     */
    public Image[] getImages() {
        return images;
    }

    /**
     * @return images tooltips to be displayed in the image selection popup.
     *         Empty strings are replaced by color definition tooltips.
     *         <code>null</code> values are ignored (it's not allowed to provide
     *         a smaller array than the colors array, a former check is made
     *         before ranging through the array).
     */
    public String[] getImagesTooltips() {
        return imagesTooltips;
    }

    /**
     * @return Column count of the color selection popup.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * @return selected color index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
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
     * Sets whether the popup is show when clicking either the main button or
     * the dropdown arrow.
     * 
     * @param isAlwaysShowingPopup
     *            Whether the popup is show when clicking either the main button
     *            or the dropdown arrow.
     */
    public void setAlwaysShowingPopup(boolean isAlwaysShowingPopup) {
        this.isAlwaysShowingPopup = isAlwaysShowingPopup;
    }

    /**
     * Sets the images to be displayed in the images selection popup.
     * @param images Images to be displayed in the images selection popup.
     *            <code>null</code> elements are displayed as transparent colors
     *            in the popup.
     */
    public void setImages(Image[] images) {
        // Replacing the array does not update selectedIndex, which may then point to a different
        // entry.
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
    public void setImagesTooltips(String[] imagesTooltips) {
        this.imagesTooltips = imagesTooltips;
    }

    /**
     * Sets the column count of the color selection popup.
     * 
     * @param columns
     *            Column count of the color selection popup.
     */
    public void setColumns(int columns) {
        this.columns = columns;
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
