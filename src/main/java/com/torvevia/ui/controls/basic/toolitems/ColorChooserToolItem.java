package com.torvevia.ui.controls.basic.toolitems;

import com.torvevia.ui.controls.basic.popups.ColorPalettes;
import com.torvevia.ui.controls.basic.popups.ColorSelectionPopup;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Represents a toolbar dropdown button (in a {@link ToolBar}) which can be use
 * to select a color. It's implemented with a {@link ColorSelectionPopup}.
 * 
 */
public class ColorChooserToolItem extends ToolItemDecorator {
    /**
     * Defines an icon set for the {@link ColorChooserToolItem} class.
     * 
     */
    public static enum IconType {
        /**
         * Color icon (rectangle shaped, used in menus).
         */
        COLOR,
        /**
         * Used primarily in font chooser controls. This icon shows a color
         * under the "A" character.
         */
        COLOR_FONT,
        /**
         * Used primarily in fill chooser controls. This icon shows a fill
         * bucket.
         */
        COLOR_FILL
    }

    /**
     * Palette entries, which may contain null. getColorName looks up colorsTooltips by positions
     * in this array, so the two arrays must stay aligned.
     */
    protected RGB[] colors = null;
    protected String[] colorsTooltips = null;
    protected int columns = -1;
    protected boolean isAlwaysShowingPopup = false;
    protected IconType iconType = IconType.COLOR;

    /**
     * Base pictures for the COLOR_FONT and COLOR_FILL icons. They are loaded once in the
     * constructor and disposed together with the item.
     */
    protected Image imageFillColor = null;
    protected Image imageFontColor = null;

    /**
     * The item shows no icon until setColor or setIconType first calls refreshImage.
     */
    protected RGB color = null;
    /**
     * Image built by refreshImage and shown by the tool item. This class owns it and disposes it
     * on the next refresh or when the item is disposed.
     */
    protected Image currentImage = null;

    /**
     * Creates a new instance with default colors definition and column count.
     * 
     * @see ColorPalettes#DEFAULT_COLORS
     * @see ColorPalettes#getDefaultColorsTooltips()
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     */
    public ColorChooserToolItem(ToolBar parent) {
        // Appends the item at the end of the toolbar, using the default palette laid out in 8
        // columns.
        this(parent, parent.getItemCount(), ColorPalettes.DEFAULT_COLORS,
                ColorPalettes.getDefaultColorsTooltips(), 8);
    }

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     * @param colors
     *            Colors to be displayed in the color selection popup.
     *            <code>null</code> elements are displayed as transparent colors
     *            in the popup.
     * @param colorsTooltips
     *            Colors tooltips to be displayed in the color selection popup.
     *            Empty strings are replaced by color definition tooltips.
     *            <code>null</code> values are ignored (it's not allowed to
     *            provide a smaller array than the colors array, a former check
     *            is made before ranging through the array).
     */
    public ColorChooserToolItem(ToolBar parent, RGB[] colors,
            String[] colorsTooltips, int columns) {
        this(parent, parent.getItemCount(), colors, colorsTooltips, columns);
    }

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains this dropdown button.
     * @param index
     *            Position in the toolbar.
     * @param colors
     *            Colors to be displayed in the color selection popup.
     *            <code>null</code> elements are displayed as transparent colors
     *            in the popup.
     * @param colorsTooltips
     *            Colors tooltips to be displayed in the color selection popup.
     *            Empty strings are replaced by color definition tooltips.
     *            <code>null</code> values are ignored (it's not allowed to
     *            provide a smaller array than the colors array, a former check
     *            is made before ranging through the array).
     */
    public ColorChooserToolItem(ToolBar parent, int index, RGB[] colors,
            String[] colorsTooltips, int columns) {
        // The DROP_DOWN style adds an arrow to the item. Clicks on the arrow arrive as Selection
        // events with detail set to SWT.ARROW.
        super(parent, SWT.DROP_DOWN, index);
        this.colors = colors;
        this.colorsTooltips = colorsTooltips;
        this.columns = columns;

        addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // The arrow always opens the popup. A click on the main button part opens it only
                // when isAlwaysShowingPopup is set.
                if (isAlwaysShowingPopup || event.detail == SWT.ARROW) {
                    Rectangle bounds = getBounds();
                    // Anchors the popup at the bottom-left corner of the item. getBounds is
                    // relative to the toolbar, so the point is converted to display coordinates
                    // before the popup shell is opened there.
                    Point loc = new Point(bounds.x, bounds.y + bounds.height);
                    // if needed, bounds check should be made (e.g. position
                    // activePopup at the right)
                    loc = parent.toDisplay(loc);

                    // A new popup is built on every click and is preselected with the current
                    // color.
                    final ColorSelectionPopup colorSelectionPopup =
                        new ColorSelectionPopup(parent.getShell(), ColorChooserToolItem.this.colors,
                                ColorChooserToolItem.this.colorsTooltips, ColorChooserToolItem.this.columns);
                    colorSelectionPopup.setSelectedColor(getColor());

                    colorSelectionPopup
                            .addSelectionChangedListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent e) {
                                    // A null selection leaves the current color unchanged, so this
                                    // popup never resets the item to no color. Only a direct
                                    // setColor(null) does that.
                                    if (colorSelectionPopup.getSelectedColor() != null) {
                                        setColor(colorSelectionPopup
                                                .getSelectedColor());
                                    }

                                }
                            });

                    colorSelectionPopup.open(loc.x, loc.y);
                }
            }
        });

        // Create icon resources
        imageFontColor = ImageHelper.loadImage(getDisplay(), ColorChooserToolItem.class, "FontColor.png");
        imageFillColor = ImageHelper.loadImage(getDisplay(), ColorChooserToolItem.class, "BackColor.png");

        // Disposes only the images this class created. Each one is checked and nulled, so the same
        // image is never disposed twice.
        addListener(SWT.Dispose, new Listener() {

            public void handleEvent(Event event) {
                if ((currentImage != null) && !currentImage.isDisposed()) {
                    currentImage.dispose();
                    currentImage = null;
                }

                if ((imageFontColor != null) && !imageFontColor.isDisposed()) {
                    imageFontColor.dispose();
                    imageFontColor = null;
                }

                if ((imageFillColor != null) && !imageFillColor.isDisposed()) {
                    imageFillColor.dispose();
                    imageFillColor = null;
                }
            }
        });
    }

    /**
     * Tooltip text for a color. Null gives the localized CONTROL_NONE message. Otherwise it is the
     * tooltip of the first equal palette entry that has a non-empty tooltip. Failing that, it is
     * the components, e.g. red 255, green 128, blue 0 gives "(255,128,0)".
     */
    protected String getColorName(RGB color) {
        if (color == null) {
            return Messages.getString("CONTROL_NONE"); //$NON-NLS-1$
        }

        if (colorsTooltips != null) {
            // Loops over colors, not over colorsTooltips. So colorsTooltips must be at least as
            // long as colors, and colors must be non-null whenever tooltips are set.
            for (int i = 0; i < colors.length; i++) {
                if (color.equals(colors[i])
                        && (colorsTooltips[i] != null)
                        && (colorsTooltips[i].length() != 0)) {
                    return colorsTooltips[i];
                }
            }
        }

        return String.format("(%d,%d,%d)", color.red, color.green, color.blue); //$NON-NLS-1$
    }

    /**
     * @return Current color (can be <code>null</code>).
     */
    public RGB getColor() {
        return color;
    }

    /**
     * @return Colors to be displayed in the color selection popup.
     *         <code>null</code> elements are displayed as transparent colors in
     *         the popup.
     */
    public RGB[] getColors() {
        return colors;
    }

    /**
     * @return Colors tooltips to be displayed in the color selection popup.
     *         Empty strings are replaced by color definition tooltips.
     *         <code>null</code> values are ignored (it's not allowed to provide
     *         a smaller array than the colors array, a former check is made
     *         before ranging through the array).
     */
    public String[] getColorsTooltips() {
        return colorsTooltips;
    }

    /**
     * @return Column count of the color selection popup.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * @return Whether the popup is show when clicking either the main button or
     *         the dropdown arrow.
     */
    public boolean isAlwaysShowingPopup() {
        return isAlwaysShowingPopup;
    }

    /**
     * @return Current displayed icon type.
     */
    public IconType getIconType() {
        return iconType;
    }

    // Create an image based on fontcolor picto
    protected Image createColorImage(Image image, RGB color) {
        // Copies the base picture and paints a 4-pixel color strip along its bottom, inset 2
        // pixels on each side. The caller owns the returned image and must dispose it.
        ImageData id = image.getImageData();

        // Colored Rectangle
        Rectangle colorRect = new Rectangle(2, id.height - 4, id.width - 4, 4);

        // Force the alphafactor on colored rectangle
        if (id.alpha == -1 && id.alphaData != null) {
            // alpha == -1 means transparency is stored per pixel in alphaData, row-major, at index
            // y * width + x. The strip pixels are forced opaque so transparent areas of the
            // picture cannot hide the color. For a 16x16 picture the strip is (2,12,12,4), and row
            // 12 covers indexes 194 to 205.
            for (int x = 0; x < colorRect.width; x++) {
                for (int y = 0; y < colorRect.height; y++) {
                    id.alphaData[(y + colorRect.y) * id.width
                            + (x + colorRect.x)] = (byte) 0xFF;
                }
            }
        }

        // Draw the image
        Image img = new Image(getDisplay(), id);
        GC gc = new GC(img);

        if (color != null) {
            Color c = new Color(getDisplay(), color);
            Color darkColor =
                new Color(getDisplay(), RgbHelper.darkenColor(color,
                        0.4));
            gc.setBackground(c);
            gc.setForeground(darkColor);
            gc.fillRectangle(colorRect.x, colorRect.y, colorRect.width,
                    colorRect.height);
            // drawRectangle covers width + 1 by height + 1 pixels. The -1 keeps the outline on the
            // filled strip.
            gc.drawRectangle(colorRect.x, colorRect.y, colorRect.width - 1,
                    colorRect.height - 1);
            // Colors created here are released right after drawing. The pixels stay in the image.
            c.dispose();
            darkColor.dispose();
        } else {
            // Colors.Black is not created here, so it is not disposed here. A null color shows
            // only an outline.
            gc.setForeground(Colors.Black);
            gc.drawRectangle(colorRect.x, colorRect.y, colorRect.width - 1,
                    colorRect.height - 1);
        }

        gc.dispose();
        return img;
    }

    protected void refreshImage() {
        // The tool item still displays the old image until setImage below replaces it.
        if ((currentImage != null) && !currentImage.isDisposed()) {
            currentImage.dispose();
        }

        // Every icon type gets a freshly built image. COLOR draws a 16x16 square, while the other
        // two paint a strip onto their base picture.
        switch (iconType) {
        case COLOR:
            currentImage = createColorImage(color, 16, 16);
            break;
        case COLOR_FONT:
            currentImage = createColorImage(imageFontColor, color);
            break;
        case COLOR_FILL:
            currentImage = createColorImage(imageFillColor, color);
            break;
        }

        setImage(currentImage);
    }

    protected Image createColorImage(RGB color, int width, int height) {
        // Draws a framed square centred over the toolbar background. For 16x16 the side is 2 * 16
        // / 3 = 10 and the origin is (3,3). The outline is drawn without -1, so it spans pixels 3
        // to 13.
        Image image = new Image(getDisplay(), width, height);

        GC gc = new GC(image);
        gc.setBackground(getParent().getBackground());
        gc.fillRectangle(0, 0, width, height);

        int rectWidth = (2 * width) / 3;
        int rectHeight = (2 * width) / 3;

        Rectangle colorRect =
            new Rectangle((width - rectWidth) / 2,
                    (height - rectHeight) / 2, rectWidth, rectWidth);
        if (color != null) {
            Color c = new Color(getDisplay(), color);
            Color darkColor =
                new Color(getDisplay(), RgbHelper.darkenColor(color,
                        0.4));
            gc.setBackground(c);
            gc.setForeground(darkColor);
            gc.fillRectangle(colorRect.x, colorRect.y, colorRect.width,
                    colorRect.height);
            gc.drawRectangle(colorRect.x, colorRect.y, colorRect.width,
                    colorRect.height);
            c.dispose();
            darkColor.dispose();
        } else {
            gc.setForeground(Colors.Black);
            gc.drawRectangle(colorRect.x, colorRect.y, colorRect.width,
                    colorRect.height);
        }

        gc.dispose();

        return image;
    }

    /**
     * Sets the selected color.
     * 
     * @param color
     *            Selected color (can be <code>null</code>).
     */
    public void setColor(RGB color) {
        // Updates the tooltip, then the icon. The popup calls this on every non-null selection.
        this.color = color;
        setToolTipText(getColorName(color));
        refreshImage();
    }

    /**
     * Sets the colors to be displayed in the color selection popup.
     * 
     * @param colors
     *            Colors to be displayed in the color selection popup.
     *            <code>null</code> elements are displayed as transparent colors
     *            in the popup.
     */
    public void setColors(RGB[] colors) {
        this.colors = colors;
    }

    /**
     * Sets the colors tooltips to be displayed in the color selection popup.
     * 
     * @param colorsTooltips
     *            Colors tooltips to be displayed in the color selection popup.
     *            Empty strings are replaced by color definition tooltips.
     *            <code>null</code> values are ignored (it's not allowed to
     *            provide a smaller array than the colors array, a former check
     *            is made before ranging through the array).
     */
    public void setColorsTooltips(String[] colorsTooltips) {
        // The tooltip of the current color is not recomputed here. The new tooltips are used from
        // the next setColor call on.
        this.colorsTooltips = colorsTooltips;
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
     * Sets the icon type of the dropdown button.
     * 
     * @param iconType
     *            type of the icon
     */
    public void setIconType(IconType iconType) {
        // Rebuilds the icon at once, even when no color is set yet; a null color gives an outline
        // only.
        this.iconType = iconType;
        refreshImage();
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
}
