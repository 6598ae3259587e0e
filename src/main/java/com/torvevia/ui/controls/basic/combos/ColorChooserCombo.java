package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.ColorPalettes;
import com.torvevia.ui.controls.basic.popups.ColorSelectionPopup;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A variant of the Combo control for choosing color. <br>
 * <br>
 * An initial palette of colors can be specified, or the default one (from <code>ColorPalettes.DEFAULT_COLORS</code>) is used.<br>
 * <br>
 * After colors, "Automatic" entry, and a "Show more" entry can be added to the popup.<br>
 * <br>
 * Clicking on an entry will change the color of the combo, and fire a SelectionEvent.
 * 
 * @see ColorSelectionPopup
 * @see ColorPalettes
 */
public class ColorChooserCombo extends CustomComboComposite {

    /** The initial palette of colors */
    protected RGB[] colors = null;
    /** A tooltip for each initial color, or null to have no tooltip */
    protected String[] colorsTooltips = null;
    /** How many columns a popup created by this button will show */
    protected int columns = -1;
    protected boolean isAutomaticColorSupported = false;
    protected boolean isShowMoreSupported = true;
    protected boolean isTextDisplayable = true;

    /**
     * Creates a new Color Chooser combo with default colors
     * 
     * @param parent
     *            parent container
     * @param style
     *            style
     */
    public ColorChooserCombo(Composite parent, int style) {
        // Default palette laid out in 8 columns.
        this(parent, style, ColorPalettes.DEFAULT_COLORS, ColorPalettes.getDefaultColorsTooltips(), 8);
    }

    /**
     * Creates a new Color Chooser combo
     * 
     * @param parent
     *            parent container
     * @param style
     *            style
     * @param colors
     *            colors
     * @param colorsTooltips
     *            colors tooltips
     * @param columns
     *            columns
     */
    public ColorChooserCombo(Composite parent, int style, final RGB[] colors, final String[] colorsTooltips, final int columns) {
        super(parent, style);

        this.colors = colors;
        this.colorsTooltips = colorsTooltips;
        this.columns = columns;

        // create a ColorSelectionPopup and display it when combo arrow is clicked
        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The palette, tooltips, columns and both flags are read from the fields on every
                // click, so setColors, setColorsTooltips, setColumns and the flag setters affect the
                // next popup.
                final ColorSelectionPopup colorSelectionPopup = new ColorSelectionPopup(getShell(), ColorChooserCombo.this.colors,
                        ColorChooserCombo.this.colorsTooltips, ColorChooserCombo.this.columns,
                        isAutomaticColorSupported, isShowMoreSupported);
                // Preselects the current color in the popup. A null color is passed when the combo
                // is in the automatic state.
                colorSelectionPopup.setSelectedColor(getColor());
                colorSelectionPopup.addSelectionChangedListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent changedEvent) {
                        // Automatic is checked first and stored as a null color, which setColor
                        // shows as the "Automatic" text. A null selection that is not automatic
                        // leaves the current color unchanged.
                        if (colorSelectionPopup.isAutomaticColor()) {
                            setColor(null);
                        }
                        else if (colorSelectionPopup.getSelectedColor() != null)
                            setColor(colorSelectionPopup.getSelectedColor());
                    }
                });
                // Open the popup right under the combo, aligned to its right side
                final org.eclipse.swt.graphics.Rectangle bounds = getBounds();
                // Bounds are in parent coordinates, so the point is converted through the parent.
                // The x value subtracts the popup width to line up right edges. For example, with
                // x 10, width 100 and a popup 150 wide, the popup starts at -40 relative to the
                // parent. The popup size must be known before open.
                final Point point = getParent().toDisplay(bounds.x + bounds.width - colorSelectionPopup.getSize().x, bounds.y + bounds.height);
                colorSelectionPopup.open(point.x, point.y);
            }
        });
    }

    /**
     * Sets whether a "Automatic" entry should be added to the popup <br>
     * This value is false by default
     */
    public void setAutomaticColorSupported(boolean isAutomaticColorSupported) {
        this.isAutomaticColorSupported = isAutomaticColorSupported;
    }

    /**
     * Sets whether a "Show More" entry should be added to the popup. Default value : true.
     */
    public void setShowMoreSupported(boolean isShowMoreSupported) {
        this.isShowMoreSupported = isShowMoreSupported;
    }

    /**
     * Sets whether the text of the combo will be filled with the selected color name or "Automatic"<br>
     * This value is true by default
     */
    public void setTextDisplayable(boolean isTextDisplayable) {
        this.isTextDisplayable = isTextDisplayable;
    }

    /**
     * Gets The color name, according to the defined tooltips, or (255,0,0) for red.
     * 
     * @param color
     *            The color
     * @return The color name
     */
    protected String getColorName(RGB color) {
        // This null text differs from the "Automatic" text that setColor shows for null, because
        // setColor never calls this method with null.
        if (color == null)
            return Messages.getString("CONTROL_NONE");
        // For example, RGB(255,0,0) gives "(255,0,0)". With a tooltip "Red" at the matching index,
        // it gives "Red (255,0,0)".
        String colorName = String.format("(%d,%d,%d)", Integer.valueOf(color.red), Integer.valueOf(color.green), Integer.valueOf(color.blue));
        if (colorsTooltips != null) {
            // The color is matched by value, and the first equal entry wins. colorsTooltips is
            // indexed by positions in colors, so it is expected to be at least as long as colors.
            // A null or empty tooltip falls back to the numbers alone.
            for (int i = 0; i < colors.length; i++)
                if (colors[i].equals(color) && colorsTooltips[i] != null && colorsTooltips[i].length() != 0)
                    return colorsTooltips[i] + " " + colorName;
            return colorName;
        }
        else
            return colorName;
    }

    /**
     * Gets the color palette displayed in the popup for users to chose from.<br>
     * 
     * @return The red, green and blue components (RGB) of the color displayed in the popup.
     */
    public RGB[] getColors() {
        return colors;
    }

    /**
     * gets the colors tooltips for each initial color, or null to have no tooltip
     * 
     * @return The tooltips texts
     */
    public String[] getColorsTooltips() {
        return colorsTooltips;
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
     * sets the the color palette to display in the popup.<br>
     * 
     * @param colors
     *            red, green and blue components (RGB) of the colors to display in the popup.
     */
    public void setColors(RGB[] colors) {
        this.colors = colors;
    }

    /**
     * sets the colors tooltips displayed in the popup.<br>
     * 
     * @param colorsTooltips
     *            texts to display as tooltips for each color palette entry
     */
    public void setColorsTooltips(String[] colorsTooltips) {
        this.colorsTooltips = colorsTooltips;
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
     * {@inheritDoc}
     */
    @Override
    public void setColor(RGB color) {
        super.setColor(color);
        // The color is stored on the label first. When text display is off, the text keeps
        // whatever it held before.
        if (isTextDisplayable) {
            if (color == null)
                setText(Messages.getString("COLOR_AUTOMATIC"));
            else
                setText(getColorName(color));
        }
    }

}
