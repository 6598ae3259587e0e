package com.torvevia.ui.controls.basic.popups;

import org.eclipse.swt.graphics.RGB;

/**
 * Predefined palettes for the {@link ColorSelectionPopup}.<br>
 * The default palette holds 40 colors meant to be shown in 8 columns: each of the 5 rows runs from
 * warm to cool hues and ends with a gray, and the rows go from dark to light.
 */
public class ColorPalettes
{
    /**
     * Holds only static palettes, so it is never instantiated.
     */
    private ColorPalettes()
    {
    }

    /** Default palette, 5 rows of 8 colors. Callers share this array and must not change it. */
    public static final RGB[] DEFAULT_COLORS = {
        new RGB(0, 0, 0), new RGB(153, 51, 0), new RGB(51, 51, 0), new RGB(0, 51, 0),
        new RGB(0, 51, 102), new RGB(0, 0, 128), new RGB(51, 51, 153), new RGB(51, 51, 51),

        new RGB(128, 0, 0), new RGB(255, 102, 0), new RGB(128, 128, 0), new RGB(0, 128, 0),
        new RGB(0, 128, 128), new RGB(0, 0, 255), new RGB(102, 102, 153), new RGB(128, 128, 128),

        new RGB(255, 0, 0), new RGB(255, 153, 0), new RGB(153, 204, 0), new RGB(51, 153, 102),
        new RGB(51, 204, 204), new RGB(51, 102, 255), new RGB(128, 0, 128), new RGB(153, 153, 153),

        new RGB(255, 0, 255), new RGB(255, 204, 0), new RGB(255, 255, 0), new RGB(0, 255, 0),
        new RGB(0, 255, 255), new RGB(0, 204, 255), new RGB(153, 51, 102), new RGB(192, 192, 192),

        new RGB(255, 153, 204), new RGB(255, 204, 153), new RGB(255, 255, 153), new RGB(204, 255, 204),
        new RGB(204, 255, 255), new RGB(153, 204, 255), new RGB(204, 153, 255), new RGB(255, 255, 255)
    };

    /**
     * Gets the names of the default colors, shown as tooltips in the popup.
     * 
     * @return a new array of names, one per entry of {@link #DEFAULT_COLORS}, in the same order
     */
    public static String[] getDefaultColorsTooltips()
    {
        return new String[] {
            "Black", "Brown", "Olive Green", "Dark Green", "Dark Teal", "Dark Blue", "Indigo", "Gray-80%",
            "Dark Red", "Orange", "Dark Yellow", "Green", "Teal", "Blue", "Blue-Gray", "Gray-50%",
            "Red", "Light Orange", "Lime", "Sea Green", "Aqua", "Light Blue", "Violet", "Gray-40%",
            "Pink", "Gold", "Yellow", "Bright Green", "Turquoise", "Sky Blue", "Plum", "Gray-25%",
            "Rose", "Tan", "Light Yellow", "Light Green", "Light Turquoise", "Pale Blue", "Lavender", "White"
        };
    }
}
