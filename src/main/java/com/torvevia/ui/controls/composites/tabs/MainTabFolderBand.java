package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This is the bas class for standard tab bands.
 * It contains the code that draws a classic tab with icon + text.
 */
public class MainTabFolderBand extends AbstractTabFolderBand {

    /**
     * Inner class to metter in common all parameters that need to be given to all painting functions.
     */
    protected class PaintInfos {
        /**
         * The gradient color to use on selected tabs.
         */
        public Color selectedBgColor1 = null;

        /**
         * The gradient color to use on selected tabs.
         */
        public Color selectedBgColor2 = null;

        /**
         * The color to use for drawing separators between tabs.
         */
        public Color separatorColor = null;

        /**
         * The color to use for drawing outlines.
         */
        public Color outlineColor = null;

        /**
         * The color to use for drawing the tab's text.
         */
        public Color textColor = null;

        /**
         * The font to use for the tab's text.
         */
        public Font textFont = null;
    }

    /**
     * The minimum tab's width.
     */
    protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;

    /**
     * The maximum tab's width.
     */
    protected int tabsMaxWidth = DEFAULT_TAB_MAX_WIDTH;

    /**
     * The margin (in pixels) to keep above tabs.
     */
    protected int tabsUpperMargin = DEFAULT_UPPER_MARGIN;

    /**
     * The color to use for the tab's specific text.
     */
    protected RGB tabsTextColor = scheme.text;

    /**
     * The color to use for the selected tab's text.
     */
    protected RGB tabsSelectedTextColor = scheme.text;

    /**
     * The color to use for the tabs' background color.
     */
    protected RGB tabsUnselectedBackgroundColor = scheme.primaryArea3;

    /**
     * The gradient color to use on selected tabs.
     */
    protected RGB tabsSelectedBackgroundColor1 = scheme.primaryArea2;

    /**
     * The gradient color to use on selected tabs.
     */
    protected RGB tabsSelectedBackgroundColor2 = scheme.primaryArea1;

    /**
     * The color to use for drawing separators between tabs.
     */
    protected RGB tabsSeparatorColor = new RGB(255, 255, 255);

    /**
     * The color to use for drawing outlines.
     */
    protected RGB tabsOutlineColor = new RGB(255, 255, 255);

    /**
     * Font to use for rendering tabs' text, if set to null the widget's default font will be used.
     */
    protected Font tabsFont = null;

    /**
     * Font to use for rendering selected tab's text, if set to null the widget's default font will be used.
     */
    protected Font tabsSelectionFont = null;

    /** The close button's width. */
    protected static final int    CLOSE_BUTTON_WIDTH       = 6;

    /** The close button's height. */
    protected static final int    CLOSE_BUTTON_HEIGHT      = 6;

    /** The default margin to keep betwwen tabs and the upper edge of a horizontal folder. */
    protected static final int    DEFAULT_UPPER_MARGIN     = 3;

    /**
     * The radius to use when drawing tabs' left top/bottom corners.
     */
    protected static final int    LEFT_CORNER_RADIUS       = 3;

    /**
     * The default minimum tab's width.
     */
    protected static final int    DEFAULT_TAB_MIN_WIDTH    = 30;

    /**
     * The default maximum tab's width.
     */
    protected static final int    DEFAULT_TAB_MAX_WIDTH    = -1;

    /** The offset, in pixels, to leave between elements. */
    protected static final int    OFFSET                   = 5;

    /**
     * Creates a new MainTabFolderBand instance.
     * 
     * @param parent The parent composite to attach the band type to.
     * @param flags The composite's flags.
     */
    public MainTabFolderBand(final Composite parent, final int flags) {
        // Java assigns this class's field initializers, including the colors read from scheme,
        // only after this call returns. Any overridden method the superclass constructor calls
        // would see null colors and zero widths and margins.
        super(parent, flags);
    }

    /**
     * Computes the preferred width for a given tab.
     * 
     * @param tab The tab to compute the preferred width for.
     * @return Returns the computed preferred width.
     */
    protected int computeTabWidth(final ITabItem tab) {
        // A null tab takes no space at all. It returns 0 before the minimum width is applied.
        if (tab == null) {
            return 0;
        }

        int width = 0;

        // Text is always measured with the selection font, even for unselected tabs. A tab keeps
        // its width when it becomes selected, even if the selection font is wider.
        final Point textSize = GraphicsHelper.measureString(tab.getText(), getTabsSelectionFont());
        // An unknown placement leaves width at 0, so the minimum width alone decides the result.
        switch (placement) {
        case TOP:
        case BOTTOM:
            if (tab.getImage() != null) {
                // Example: image 16 wide, text 40 wide, closeable gives 5+16+5+40+5+(6+5)+6 = 88.
                // The trailing CLOSE_BUTTON_WIDTH is added whether or not the tab is closeable.
                width = OFFSET + tab.getImage().getBounds().width + OFFSET + textSize.x + OFFSET + (tab.isCloseable() ? CLOSE_BUTTON_WIDTH + OFFSET : 0) + CLOSE_BUTTON_WIDTH;
            } else {
                width = OFFSET + textSize.x + OFFSET + (tab.isCloseable() ? CLOSE_BUTTON_WIDTH + OFFSET : 0) + CLOSE_BUTTON_WIDTH;
            }
            break;
        // Tabs on a side band are drawn rotated, so the image's height runs along the tab's
        // length.
        case LEFT:
        case RIGHT:
            if (tab.getImage() != null) {
                // Example: image 16 high, text 40 wide, not closeable gives 5+16+5+40+5+6 = 77.
                width = OFFSET + tab.getImage().getBounds().height + OFFSET + textSize.x + OFFSET + (tab.isCloseable() ? CLOSE_BUTTON_WIDTH + OFFSET : 0) + CLOSE_BUTTON_WIDTH;
            } else {
                width = OFFSET + textSize.x + OFFSET + (tab.isCloseable() ? CLOSE_BUTTON_WIDTH + OFFSET : 0) + CLOSE_BUTTON_WIDTH;
            }
            break;
        default:
            break;
        }

        // A limit of -1 means no limit. The minimum is applied first, so when the maximum is
        // smaller than the minimum the maximum wins.
        if (tabsMinWidth != -1) {
            width = Math.max(tabsMinWidth, width);
        }
        if (tabsMaxWidth != -1) {
            width = Math.min(tabsMaxWidth, width);
        }

        // A width set on the tab itself replaces the computed width and ignores both the minimum
        // and the maximum.
        if (tab.getWidth() != -1) {
            width = tab.getWidth();
        }

        return width;
    }

    /**
     * Retrieves the height needed for the tabs band.
     * 
     * @return Returns the height needed for the tabs band.
     */
    public int getTabsHeight() {
        // Only the text height matters here, so any sample string works. Example: a 15-pixel font
        // with the default margin gives 5+15+5+3 = 28.
        return OFFSET + GraphicsHelper.measureString("AAA", getTabsSelectionFont()).y + OFFSET + tabsUpperMargin; //$NON-NLS-1$
    }

    /**
     * Performs painting of the folder's background.
     * 
     * @param gc The GC to use for performing painting.
     * @param tabFolderArea The tab folder's area.
     * @param tabFolderPlacement The tab folder's placement.
     */
    protected void drawTabFolderBackground(final GC gc, final Rectangle tabFolderArea, final Enums.Placement tabFolderPlacement) {
        // The band height is the tab height. On TOP and BOTTOM it is a strip's height, and on LEFT
        // and RIGHT it is a column's width.
        final int tabHeight = getTabsHeight();
        // These colors are created on every paint and disposed at the end of this method. Every
        // branch, including default, falls through to the disposal.
        final Color unselectedBackgroundColor = new Color(Display.getCurrent(), tabsUnselectedBackgroundColor);
        final Color selectedBackgroundColor = new Color(Display.getCurrent(), tabsSelectedBackgroundColor2);
        final Color outlineColor = new Color(Display.getCurrent(), tabsOutlineColor);

        switch (tabFolderPlacement) {
        case TOP:
            gc.setBackground(unselectedBackgroundColor);
            // The tab strip is filled first. The body fill below starts just after the strip, so
            // it never paints over the outline row.
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y, tabFolderArea.width, tabHeight);

            gc.setForeground(outlineColor);
            // The outline sits on the strip's last row, where it meets the body.
            gc.drawLine(tabFolderArea.x, tabFolderArea.y + tabHeight - 1, tabFolderArea.width - 1, tabFolderArea.y + tabHeight - 1);

            gc.setBackground(selectedBackgroundColor);
            // The body uses the second selected-tab color, the color at the bottom edge of a
            // selected top tab. The selected tab then blends into the body.
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y + tabHeight, tabFolderArea.width, tabFolderArea.height - tabHeight);
            break;

        case BOTTOM:
            gc.setBackground(unselectedBackgroundColor);
            // For BOTTOM the strip is the last tabHeight rows, and the outline sits on its first
            // row, next to the body above.
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y + tabFolderArea.height - tabHeight, tabFolderArea.width, tabHeight);

            gc.setForeground(outlineColor);
            gc.drawLine(tabFolderArea.x, tabFolderArea.y + tabFolderArea.height - tabHeight, tabFolderArea.width - 1, tabFolderArea.y + tabFolderArea.height - tabHeight);

            gc.setBackground(selectedBackgroundColor);
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y, tabFolderArea.width, tabFolderArea.height - tabHeight);
            break;

        case LEFT:
            gc.setBackground(unselectedBackgroundColor);
            // For LEFT the strip is a column tabHeight wide, and the outline sits on its last
            // column.
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y, tabHeight, tabFolderArea.height);

            gc.setForeground(outlineColor);
            gc.drawLine(tabFolderArea.x + tabHeight - 1, tabFolderArea.y, tabFolderArea.x + tabHeight - 1, tabFolderArea.y + tabFolderArea.height - 1);

            gc.setBackground(selectedBackgroundColor);
            gc.fillRectangle(tabFolderArea.x + tabHeight, tabFolderArea.y, tabFolderArea.width - tabHeight, tabFolderArea.height);
            break;

        case RIGHT:
            gc.setBackground(unselectedBackgroundColor);
            // For RIGHT the strip is the last tabHeight columns, and the outline sits on its first
            // column.
            gc.fillRectangle(tabFolderArea.x + tabFolderArea.width - tabHeight, tabFolderArea.y, tabHeight, tabFolderArea.height);

            gc.setForeground(outlineColor);
            gc.drawLine(tabFolderArea.x + tabFolderArea.width - tabHeight, tabFolderArea.y, tabFolderArea.x + tabFolderArea.width - tabHeight, tabFolderArea.y + tabFolderArea.height - 1);

            gc.setBackground(selectedBackgroundColor);
            gc.fillRectangle(tabFolderArea.x, tabFolderArea.y, tabFolderArea.width - tabHeight, tabFolderArea.height);
            break;
        default:
            break;
        }

        selectedBackgroundColor.dispose();
        unselectedBackgroundColor.dispose();
        outlineColor.dispose();
    }

    /**
     * Perform painting of a given tab.
     * 
     * @param gc The GC to use for performing painting.
     * @param clientArea The tab folder's client area.
     * @param tabFolderPlacement The tab folder's placement.
     * @param tab The tab to draw.
     * @param isSelected True if the tab is selected, false otherwise.
     * @param isHovered True if the mouse is over the tab, false otherwise.
     * @param isFocused True if the tab currently possesses focus, false otherwise.
     * @param isPressed True if the tab is currently pressed, false otherwise.
     */
    protected void drawTab(final GC gc, final Rectangle clientArea, final Enums.Placement tabFolderPlacement, final ITabItem tab, final boolean isSelected, final boolean isHovered, final boolean isFocused, final boolean isPressed) {
        // Prepare the paint informations
        final PaintInfos infos = new PaintInfos();
        // Each paint allocates its own Color objects from the stored RGB values. They are disposed
        // once the placement-specific drawing returns.
        infos.selectedBgColor1 = new Color(Display.getCurrent(), tabsSelectedBackgroundColor1);
        infos.selectedBgColor2 = new Color(Display.getCurrent(), tabsSelectedBackgroundColor2);
        infos.separatorColor = new Color(Display.getCurrent(), tabsSeparatorColor);
        infos.outlineColor = new Color(Display.getCurrent(), tabsOutlineColor);

        if (isSelected) {
            // A color set on the tab overrides the band's default text color. Either way a new
            // Color is allocated, so textColor is always non-null for the disposal below.
            if (tab.getSelectionColor() != null) {
                infos.textColor = new Color(getDisplay(), tab.getSelectionColor());
            } else {
                infos.textColor = new Color(getDisplay(), tabsSelectedTextColor);
            }
            if (tab.getSelectionFont() != null) {
                // Fonts are borrowed from the tab or the widget and are never created here. That
                // is why textFont is not disposed at the end.
                infos.textFont = tab.getSelectionFont();
            } else {
                infos.textFont = getTabsSelectionFont();
            }
        } else {
            if (tab.getColor() != null) {
                infos.textColor = new Color(getDisplay(), tab.getColor());
            } else {
                infos.textColor = new Color(getDisplay(), tabsTextColor);
            }
            if (tab.getFont() != null) {
                infos.textFont = tab.getFont();
            } else {
                infos.textFont = getTabsFont();
            }
        }

        // An unknown placement draws nothing, but the colors are still disposed below.
        switch (tabFolderPlacement) {
        case TOP:
            drawTopTab(gc, clientArea, tab, isSelected, isHovered, isFocused, isPressed, infos);
            break;
        case BOTTOM:
            drawBottomTab(gc, clientArea, tab, isSelected, isHovered, isFocused, isPressed, infos);
            break;
        case LEFT:
            drawLeftTab(gc, clientArea, tab, isSelected, isHovered, isFocused, isPressed, infos);
            break;
        case RIGHT:
            drawRightTab(gc, clientArea, tab, isSelected, isHovered, isFocused, isPressed, infos);
            break;
        default:
            break;
        }

        // Dispose the paint informations
        infos.outlineColor.dispose();
        // All five allocated colors must be disposed. Adding a Color to PaintInfos without
        // disposing it here leaks an OS resource on every repaint.
        infos.selectedBgColor1.dispose();
        infos.selectedBgColor2.dispose();
        infos.separatorColor.dispose();
        infos.textColor.dispose();
    }

    /**
     * Draws an insert mark, showing where a tab will be inserted if the user drops the dragged tabs.
     * 
     * @param gc The GC to use for performing painting.
     * @param clientArea The insert mark's bounds, relative to its parent.
     * @param tabFolderPlacement The tab folder's placement.
     */
    protected void drawInsertMark(final GC gc, final Rectangle clientArea, final Enums.Placement tabFolderPlacement) {
        // Horizontal bands get a vertical insertion marker, whose length is the mark's height.
        // Side bands get a horizontal marker spanning the mark's width.
        final boolean vertical = (tabFolderPlacement == Enums.Placement.TOP || tabFolderPlacement == Enums.Placement.BOTTOM);

        GraphicsHelper.drawInsertionMarker(gc, vertical, clientArea.x, clientArea.y, vertical ? clientArea.height : clientArea.width);
    }

    /**
     * Retrieves the bounds of the cell editor when editing a tab.
     * 
     * @param tabIndex The index of the tab being edited.
     * @return Returns the bounds of the cell editor when editing a tab.
     */
    protected Rectangle getCellEditorRect(final int tabIndex) {
        // This GC is created only to measure the tab rectangle and is disposed right away.
        final GC gc = new GC(this);
        final Rectangle clientArea = getTabRect(gc, tabIndex);
        gc.dispose();

        // Manage the different folder placements
        clientArea.x = clientArea.x + 2;
        // Half the height is removed from the width to keep the editor clear of the slanted right
        // edge of a horizontal tab. Example: a tab rectangle of (10,0,100,28) with margin 3
        // becomes (12,5,86,22) on TOP.
        clientArea.width = clientArea.width - clientArea.height / 2;
        // LEFT and RIGHT adjust only x and width here. Their y and height stay as getTabRect
        // returned them.
        if (placement == Enums.Placement.TOP) {
            clientArea.y = clientArea.y + tabsUpperMargin + 2;
            clientArea.height = clientArea.height - tabsUpperMargin - 3;
        } else if (placement == Enums.Placement.BOTTOM) {
            clientArea.y = clientArea.y + 1;
            clientArea.height = clientArea.height - tabsUpperMargin - 3;
        }

        return clientArea;
    }

    /**
     * Returns the bounds of the close button.
     * 
     * @param tab The owning tab.
     * @param clientArea The client area of the tab.
     * @return Returns the bounds of the close button.
     */
    protected Rectangle getCloseBounds(final ITabItem tab, final Rectangle clientArea) {
        // A tab that is not closeable, or an unknown placement, yields an empty rectangle, never
        // null.
        if (tab.isCloseable()) {
            switch (placement) {
            case TOP:
                // The button is inset OFFSET from the right edge and centered in the area below
                // the upper margin. Example: a client area of (0,0,88,28) with margin 3 gives x =
                // 77, y = 3 + (28-6-3)/2 = 12.
                return new Rectangle(clientArea.x + clientArea.width - CLOSE_BUTTON_WIDTH - OFFSET, clientArea.y + tabsUpperMargin + (clientArea.height - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
            case BOTTOM:
                return new Rectangle(clientArea.x + clientArea.width - CLOSE_BUTTON_WIDTH - OFFSET, clientArea.y + (clientArea.height - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
            case LEFT:
                // On side bands the button is centered across the tab's width using
                // CLOSE_BUTTON_HEIGHT. The result matches only while both constants are equal.
                return new Rectangle(clientArea.x + tabsUpperMargin + (clientArea.width - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2, clientArea.y + OFFSET, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
            case RIGHT:
                return new Rectangle(clientArea.x + (clientArea.width - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2, clientArea.y + clientArea.height - CLOSE_BUTTON_HEIGHT - OFFSET, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
            default:
                return new Rectangle(0, 0, 0, 0);
            }
        }
        return new Rectangle(0, 0, 0, 0);
    }

    /**
     * Performs painting of a tab in the folder is it was placed on the top band.
     * 
     * @param gc The GC use for performing painting.
     * @param clientArea The tab's client area.
     * @param tab The tab to draw.
     * @param isSelected True if the tab is selected, false otherwise.
     * @param isHovered True if the mouse is over the tab, false otherwise.
     * @param isFocused True if the tab possesses focus, false otherwise.
     * @param infos The desired painting informations (colors, etc...).
     */
    protected void drawTopTab(final GC gc, final Rectangle clientArea, final ITabItem tab, final boolean isSelected, final boolean isHovered, final boolean isFocused, final boolean isPressed, final PaintInfos infos) {
        // Compute the internal squared height
        final Rectangle shapeSquare = new Rectangle(clientArea.x, clientArea.y + tabsUpperMargin, clientArea.width, clientArea.height - tabsUpperMargin);
        // The drawn shape excludes the upper margin, so the gap above the tab shows the folder
        // background.
        final int squareHeight = shapeSquare.height;

        if (isSelected) {
            // Draw the selected background
            gc.setBackground(infos.selectedBgColor2);

            // Calculate the path of the selected tab
            final Path path = new Path(getDisplay());
            // Left part
            path.moveTo(shapeSquare.x, shapeSquare.y + squareHeight);
            // The path starts at the bottom-left corner and rises to where the rounded corner
            // begins.
            path.lineTo(shapeSquare.x, shapeSquare.y + LEFT_CORNER_RADIUS);
            // The arc starts at 180 degrees and sweeps -90, rounding the top-left corner with
            // LEFT_CORNER_RADIUS.
            path.addArc(shapeSquare.x, shapeSquare.y, 2 * LEFT_CORNER_RADIUS, 2 * LEFT_CORNER_RADIUS, 180, -90);

            // Right part
            path.lineTo(shapeSquare.x + shapeSquare.width - squareHeight / 2 - 2, shapeSquare.y);
            // A one-pixel step down starts the slant, just before the top edge meets the diagonal.
            path.lineTo(shapeSquare.x + shapeSquare.width - squareHeight / 2 + 1, shapeSquare.y + 1);
            // The diagonal ends squareHeight/2 + 1 pixels past the tab's own width. The selected
            // tab overlaps the area of the next tab.
            path.lineTo(shapeSquare.x + shapeSquare.width + squareHeight / 2 + 1, shapeSquare.y + squareHeight);
            path.close();

            // Fill the tab path
            gc.setClipping(path);
            // The vertical gradient runs from color 1 at the top to color 2 at the bottom, the
            // color the folder body is filled with.
            gc.setForeground(infos.selectedBgColor1);
            gc.setBackground(infos.selectedBgColor2);
            // The fill is widened by the height so the gradient also covers the slanted part that
            // extends beyond the tab.
            gc.fillGradientRectangle(shapeSquare.x, shapeSquare.y, shapeSquare.width + shapeSquare.height, shapeSquare.height, true);
            // The path clipping must be reset before the rectangle clip below is set.
            gc.setClipping((Path) null);

            // Clip the right part of the tab
            gc.setClipping(new Rectangle(shapeSquare.x, shapeSquare.y, shapeSquare.width + shapeSquare.height / 2, squareHeight - 1));

            // Draw the tab outlines
            gc.setForeground(infos.outlineColor);
            // The clip excludes the path's bottom row, so the closing edge is not stroked and the
            // tab joins the body without a line.
            gc.drawPath(path);
            gc.setClipping((Rectangle) null);

            // The Path is an OS resource and must be disposed on every paint.
            path.dispose();
        } else {
            // Draw the separator
            drawTabSeparator(gc, shapeSquare, infos.separatorColor, true);
        }

        // Draw the image
        Rectangle textRect = null;
        if (tab.getImage() != null) {
            // The image is inset OFFSET from the left and centered vertically.
            gc.drawImage(tab.getImage(), shapeSquare.x + OFFSET, shapeSquare.y + (shapeSquare.height - tab.getImage().getBounds().height) / 2);
            // Example: width 88 with a 16-wide image gives a text area starting 26 pixels in and
            // 88-16-15 = 57 pixels wide.
            textRect = new Rectangle(shapeSquare.x + OFFSET + tab.getImage().getBounds().width + OFFSET, shapeSquare.y, shapeSquare.width - tab.getImage().getBounds().width - OFFSET - OFFSET - OFFSET, shapeSquare.height);
        } else {
            textRect = new Rectangle(shapeSquare.x + OFFSET, shapeSquare.y, shapeSquare.width - OFFSET * 2, shapeSquare.height);
        }

        // Draw the text
        gc.setForeground(infos.textColor);
        gc.setFont(infos.textFont);
        GraphicsHelper.drawText(gc, tab.getText(), textRect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);

        // Draw the close button
        if (tab.isCloseable()) {
            // The close button is positioned from the full client area, not from shapeSquare,
            // matching getCloseBounds.
            drawCloseButton(gc, clientArea, tab, isPressed);
        }

        // Draw the focus rectangle
        if (isFocused) {
            final Rectangle focusArea = GraphicsHelper.expandRectangle(textRect, -1);
            gc.drawFocus(focusArea.x, focusArea.y, focusArea.width, focusArea.height);
        }
    }

    /**
     * Performs painting of a tab in the folder is it was placed on the bottom band.
     * 
     * @param gc The GC use for performing painting.
     * @param clientArea The tab's client area.
     * @param tab The tab to draw.
     * @param isSelected True if the tab is selected, false otherwise.
     * @param isHovered True if the mouse is over the tab, false otherwise.
     * @param isFocused True if the tab possesses focus, false otherwise.
     * @param infos The desired painting informations (colors, etc...).
     */
    protected void drawBottomTab(final GC gc, final Rectangle clientArea, final ITabItem tab, final boolean isSelected, final boolean isHovered, final boolean isFocused, final boolean isPressed, final PaintInfos infos) {
        // Compute the internal squared height
        final Rectangle shapeSquare = new Rectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height - tabsUpperMargin);
        // One pixel is taken off so the bottom edge and arc of the path stay inside the shape's
        // rows.
        final int squareHeight = shapeSquare.height - 1;

        if (isSelected) {
            // Calculate the path of the selected tab
            final Path path = new Path(getDisplay());
            // Left part
            path.moveTo(shapeSquare.x, shapeSquare.y);
            path.lineTo(shapeSquare.x, shapeSquare.y + squareHeight - LEFT_CORNER_RADIUS);
            // The arc starts at 180 degrees and sweeps +90, rounding the bottom-left corner.
            path.addArc(shapeSquare.x, shapeSquare.y + squareHeight - (2 * LEFT_CORNER_RADIUS), 2 * LEFT_CORNER_RADIUS, 2 * LEFT_CORNER_RADIUS, 180, 90);

            // Right part
            path.lineTo(shapeSquare.x + shapeSquare.width - squareHeight / 2, shapeSquare.y + squareHeight);
            // The slant mirrors the top tab. It leans out by squareHeight/2 and reaches the top
            // edge past the tab's width.
            path.lineTo(shapeSquare.x + shapeSquare.width + squareHeight / 2, shapeSquare.y);
            path.close();

            // Fill the tab path
            gc.setClipping(path);
            // The colors are swapped compared with the top tab, so color 2 touches the body above
            // and color 1 is at the tab's free edge.
            gc.setForeground(infos.selectedBgColor2);
            gc.setBackground(infos.selectedBgColor1);
            gc.fillGradientRectangle(shapeSquare.x, shapeSquare.y, shapeSquare.width + shapeSquare.height, shapeSquare.height, true);
            gc.setClipping((Path) null);

            // Clip the right part of the tab
            gc.setClipping(new Rectangle(shapeSquare.x, shapeSquare.y + 1, shapeSquare.width + shapeSquare.height, squareHeight));

            // Draw the tab outlines
            gc.setForeground(infos.outlineColor);
            // The clip starts one row down, leaving the top edge, which joins the body, unstroked.
            gc.drawPath(path);
            gc.setClipping((Rectangle) null);

            // Dispose the path
            path.dispose();
        } else {
            // Draw the separator
            drawTabSeparator(gc, shapeSquare, infos.separatorColor, true);
        }

        // Draw the image
        Rectangle textRect = null;
        if (tab.getImage() != null) {
            gc.drawImage(tab.getImage(), shapeSquare.x + OFFSET, shapeSquare.y + (shapeSquare.height - tab.getImage().getBounds().height) / 2);
            textRect = new Rectangle(shapeSquare.x + OFFSET + tab.getImage().getBounds().width + OFFSET, shapeSquare.y, shapeSquare.width - tab.getImage().getBounds().width - OFFSET - OFFSET - OFFSET, shapeSquare.height);
        } else {
            textRect = new Rectangle(shapeSquare.x + OFFSET, shapeSquare.y, shapeSquare.width - OFFSET * 2, shapeSquare.height);
        }

        // Draw the text
        gc.setForeground(infos.textColor);
        gc.setFont(infos.textFont);
        GraphicsHelper.drawText(gc, tab.getText(), textRect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);
        if (tab.isCloseable()) {
            drawCloseButton(gc, clientArea, tab, isPressed);
        }

        // Draw the focus rectangle
        if (isFocused) {
            final Rectangle focusArea = GraphicsHelper.expandRectangle(textRect, -1);
            gc.drawFocus(focusArea.x, focusArea.y, focusArea.width, focusArea.height);
        }
    }

    /**
     * Performs painting of a tab in the folder is it was placed on the left border.
     * 
     * @param gc The GC use for performing painting.
     * @param clientArea The tab's client area.
     * @param tab The tab to draw.
     * @param isSelected True if the tab is selected, false otherwise.
     * @param isHovered True if the mouse is over the tab, false otherwise.
     * @param isFocused True if the tab possesses focus, false otherwise.
     * @param infos The desired painting informations (colors, etc...).
     */
    protected void drawLeftTab(final GC gc, final Rectangle clientArea, final ITabItem tab, final boolean isSelected, final boolean isHovered, final boolean isFocused, final boolean isPressed, final PaintInfos infos) {
        // Compute the internal squared width
        final Rectangle shapeSquare = new Rectangle(clientArea.x + tabsUpperMargin, clientArea.y, clientArea.width - tabsUpperMargin, clientArea.height);
        // The upper margin is taken from the left side here, because the left band's free edge is
        // on the left.
        final int squareWidth = shapeSquare.width;

        if (isSelected) {
            // Calculate the path of the selected tab
            final Region region = new Region();
            // The polygon has a small cut at the top-left corner. Its bottom slants so the right
            // edge runs squareWidth/2 past the tab's height, overlapping the next tab.
            region.add(new int[] { shapeSquare.x + squareWidth / 8, shapeSquare.y, shapeSquare.x + shapeSquare.width, shapeSquare.y, shapeSquare.x + shapeSquare.width, shapeSquare.y + shapeSquare.height + squareWidth / 2, shapeSquare.x, shapeSquare.y + shapeSquare.height - squareWidth / 2, shapeSquare.x,
                    shapeSquare.y + squareWidth / 8 });
            // The region is filled in outline color one pixel to the left first. The selection
            // fill, shifted back and down by one pixel, then leaves a one-pixel outline on the
            // left and top.
            region.translate(-1, 0);

            // Draw the outline
            gc.setClipping(region);
            gc.setBackground(infos.outlineColor);
            // The extra squareWidth of height covers the part of the slant beyond the tab's
            // bottom.
            gc.fillRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height + squareWidth);
            region.translate(1, 1);

            // Draw the selection
            gc.setClipping(region);
            gc.setForeground(infos.selectedBgColor1);
            gc.setBackground(infos.selectedBgColor2);
            // The gradient is horizontal, from color 1 at the free left edge to color 2 where the
            // tab meets the body.
            gc.fillGradientRectangle(shapeSquare.x, shapeSquare.y, shapeSquare.width, shapeSquare.height + squareWidth, false);
            gc.setClipping((Region) null);

            region.dispose();
        } else {
            // Draw the separator
            drawTabSeparator(gc, shapeSquare, infos.separatorColor, false);
        }

        // Draw the image
        Rectangle textRect = null;
        if (tab.getImage() != null) {
            // The text area has 5-pixel insets and ends above the image. Example: height 88 with a
            // 16-high image gives a text area 88-16-10 = 62 pixels high.
            textRect = new Rectangle(shapeSquare.x, shapeSquare.y + 5, shapeSquare.width, shapeSquare.height - tab.getImage().getBounds().height - 5 - 5);
            // The image is centered across the width and placed OFFSET above the tab's bottom.
            gc.drawImage(tab.getImage(), shapeSquare.x + (shapeSquare.width - tab.getImage().getBounds().width) / 2, shapeSquare.y + shapeSquare.height - tab.getImage().getBounds().height - OFFSET);
        } else {
            textRect = new Rectangle(shapeSquare.x, shapeSquare.y + 5, shapeSquare.width, shapeSquare.height - 5 - 5);
        }

        // Draw the text
        gc.setForeground(infos.textColor);
        gc.setFont(infos.textFont);
        GraphicsHelper.drawVerticalText(gc, tab.getText(), textRect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, false);
        if (tab.isCloseable()) {
            drawCloseButton(gc, clientArea, tab, isPressed);
        }

        // Draw the focus rectangle
        if (isFocused) {
            final Rectangle focusArea = GraphicsHelper.expandRectangle(textRect, -1);
            gc.drawFocus(focusArea.x, focusArea.y, focusArea.width, focusArea.height);
        }
    }

    /**
     * Performs painting of a tab in the folder is it was placed on the right band.
     * 
     * @param gc The GC use for performing painting.
     * @param clientArea The tab's client area.
     * @param tab The tab to draw.
     * @param isSelected True if the tab is selected, false otherwise.
     * @param isHovered True if the mouse is over the tab, false otherwise.
     * @param isFocused True if the tab possesses focus, false otherwise.
     * @param infos The desired painting informations (colors, etc...).
     */
    protected void drawRightTab(final GC gc, final Rectangle clientArea, final ITabItem tab, final boolean isSelected, final boolean isHovered, final boolean isFocused, final boolean isPressed, final PaintInfos infos) {
        // Compute the internal squared width
        final Rectangle shapeSquare = new Rectangle(clientArea.x, clientArea.y, clientArea.width - tabsUpperMargin, clientArea.height);
        final int squareWidth = shapeSquare.width;

        if (isSelected) {
            // Calculate the path of the selected tab
            final Region region = new Region();
            // This polygon mirrors the left-tab shape, with the cut at the top-right and the slant
            // leaning out on the left edge.
            region.add(new int[] { shapeSquare.x, shapeSquare.y, shapeSquare.x + shapeSquare.width - squareWidth / 8, shapeSquare.y, shapeSquare.x + shapeSquare.width, shapeSquare.y + squareWidth / 8, shapeSquare.x + shapeSquare.width, shapeSquare.y + shapeSquare.height - squareWidth / 2,
                    shapeSquare.x, shapeSquare.y + shapeSquare.height + squareWidth / 2 });
            // Shifting right then back left and down by one pixel leaves the outline on the right
            // and top edges.
            region.translate(1, 0);

            // Draw the outline
            gc.setClipping(region);
            gc.setBackground(infos.outlineColor);
            gc.fillRectangle(clientArea.x, clientArea.y, clientArea.width, clientArea.height + squareWidth);
            region.translate(-1, 1);

            // Draw the selection
            gc.setClipping(region);
            // The colors are swapped compared with the left tab, so color 2 touches the body on
            // the left.
            gc.setForeground(infos.selectedBgColor2);
            gc.setBackground(infos.selectedBgColor1);
            gc.fillGradientRectangle(shapeSquare.x, shapeSquare.y, shapeSquare.width, shapeSquare.height + squareWidth, false);
            gc.setClipping((Region) null);

            region.dispose();
        } else {
            // Draw the separator
            drawTabSeparator(gc, shapeSquare, infos.separatorColor, false);
        }

        // Draw the image
        Rectangle textRect = null;
        // On the right band the image sits at the top and the text area starts below it.
        if (tab.getImage() != null) {
            // Draw the image
            gc.drawImage(tab.getImage(), shapeSquare.x + (shapeSquare.width - tab.getImage().getBounds().width) / 2, shapeSquare.y + 5);

            // Setup the description area
            textRect = new Rectangle(shapeSquare.x, shapeSquare.y + 5 + tab.getImage().getBounds().height, shapeSquare.width, shapeSquare.height - tab.getImage().getBounds().height - 5 - 5);
        } else {
            textRect = new Rectangle(shapeSquare.x, shapeSquare.y + 5, shapeSquare.width, shapeSquare.height - 5 - 5);
        }

        // Draw the text
        gc.setForeground(infos.textColor);
        gc.setFont(infos.textFont);
        // The last argument differs from the left band's call. The two side bands pass opposite
        // values.
        GraphicsHelper.drawVerticalText(gc, tab.getText(), textRect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, true);
        if (tab.isCloseable()) {
            drawCloseButton(gc, clientArea, tab, isPressed);
        }

        // Draw the focus rectangle
        if (isFocused) {
            final Rectangle focusArea = GraphicsHelper.expandRectangle(textRect, -1);
            gc.drawFocus(focusArea.x, focusArea.y, focusArea.width, focusArea.height);
        }
    }

    /**
     * Draws a separator line between tabs.
     * 
     * @param gc The GC to use for performing painting.
     * @param clientArea The tab's client area.
     * @param color The color used to draw the separator.
     * @param horizontalTab True if the passed tab is horizontal, false if vertical.
     */
    protected void drawTabSeparator(final GC gc, final Rectangle clientArea, final Color color, final boolean horizontalTab) {
        if (!horizontalTab) {
            // For side tabs the separator runs along the tab's bottom edge and spans the middle
            // half of the width. Example: width 28 gives a line from x+7 to x+21.
            final int padding = clientArea.width / 2;
            final Point start = new Point(clientArea.x + padding / 2, clientArea.y + clientArea.height);
            final Point end = new Point(clientArea.x + clientArea.width - padding / 2, clientArea.y + clientArea.height);

            gc.setForeground(color);
            gc.drawLine(start.x, start.y, end.x, end.y);
        } else {
            // For horizontal tabs the separator is a vertical line on the right edge, half the
            // height long and one pixel above center. Example: height 25 gives y+5 to y+17.
            final int padding = clientArea.height / 2;
            final Point start = new Point(clientArea.x + clientArea.width, clientArea.y + (clientArea.height - padding) / 2 - 1);
            final Point end = new Point(clientArea.x + clientArea.width, clientArea.y + (clientArea.height - padding) / 2 + padding - 1);

            gc.setForeground(color);
            gc.drawLine(start.x, start.y, end.x, end.y);
        }
    }

    /**
     * Draws the tab's close button.
     * 
     * @param gc The GC to use for performing painting.
     * @param clientArea The tab's client area.
     * @param tab The tab for which to draw its close button.
     * @param pressed True if the button is currently pressed, false otherwise.
     */
    protected void drawCloseButton(final GC gc, final Rectangle clientArea, final ITabItem tab, final boolean pressed) {
        gc.setForeground(Colors.Black);

        // Calculate the button size
        final Rectangle buttonRect = getCloseBounds(tab, clientArea);

        // Animate the click if necessary
        if (pressed) {
            // While pressed, the cross moves one pixel right and down to show the click.
            buttonRect.x++;
            buttonRect.y++;
        }

        // Draw the button
        gc.drawLine(buttonRect.x, buttonRect.y, buttonRect.x + buttonRect.width, buttonRect.y + buttonRect.height);
        // SWT draws both end points of a line, so the cross covers width+1 by height+1 pixels.
        gc.drawLine(buttonRect.x + buttonRect.width, buttonRect.y, buttonRect.x, buttonRect.y + buttonRect.height);
    }

    /**
     * Queries the maximum tab's width.
     * 
     * @return Returns the maximum tab's width.
     */
    public int getTabsMaxWidth() {
        return tabsMaxWidth;
    }

    /**
     * Queries the minimum tab's width.
     * 
     * @return Returns the minimum tab's width.
     */
    public int getTabsMinWidth() {
        return tabsMinWidth;
    }

    /**
     * Returns the font used for drawing the tab's text.
     * 
     * @return Returns the font used for drawing the tab's text.
     */
    public Font getTabsFont() {
        // A null font falls back to the widget's font at every call, so later changes to the
        // widget font take effect.
        if (tabsFont != null) {
            return tabsFont;
        }
        return getFont();
    }

    /**
     * Returns the font used for drawing the tab's text in selected tabs.
     * 
     * @return Returns the font used for drawing the tab's text in selected tabs.
     */
    public Font getTabsSelectionFont() {
        if (tabsSelectionFont != null) {
            return tabsSelectionFont;
        }
        return getFont();
    }

    /**
     * Queries the first color channel used to fill the background of selected tabs.
     * 
     * @return Returns the first color channel used to fill the background of selected tabs.
     */
    public RGB getTabsSelectedBackgroundColor1() {
        return tabsSelectedBackgroundColor1;
    }

    /**
     * Queries the second color channel used to fill the background of selected tabs.
     * 
     * @return Returns the second color channel used to fill the background of selected tabs.
     */
    public RGB getTabsSelectedBackgroundColor2() {
        return tabsSelectedBackgroundColor2;
    }

    /**
     * Returns the color used to render selected tabs' text.
     * 
     * @return Returns the color used to render selected tabs' text.
     */
    public RGB getTabsSelectedTextColor() {
        return tabsSelectedTextColor;
    }

    /**
     * Queries the color used to fill the background of unselected tabs.
     * 
     * @return Returns the color used to fill the background of unselected tabs.
     */
    public RGB getTabsUnselectedBackgroundColor() {
        return tabsUnselectedBackgroundColor;
    }

    /**
     * Queries the color used for rendering the tab's text.
     * 
     * @return Returns the color used for rendering the tab's text.
     */
    public RGB getTabsTextColor() {
        return tabsTextColor;
    }

    /**
     * Returns the color to use when drawing separators between tabs.
     * 
     * @return Returns the color to use when drawing separators between tabs.
     */
    public RGB getTabsSeparatorColor() {
        return tabsSeparatorColor;
    }

    /**
     * Returns the color to use when drawing outlines.
     * 
     * @return Returns the color to use when drawing outlines.
     */
    public RGB getTabsOutlineColor() {
        return tabsOutlineColor;
    }

    /**
     * Returns the upper margin kept above tabs.
     * 
     * @return Returns the upper margin kept above tabs.
     */
    public int getTabsUpperMargin() {
        return tabsUpperMargin;
    }

    /**
     * Allows setting of a specific font for the tab's text.
     * 
     * @param tabsFont The font to use when drawing the tab's text.
     */
    public void setTabsFont(final Font tabsFont) {
        // Fonts are read at measuring and painting time. This setter only requests a repaint.
        this.tabsFont = tabsFont;
        redraw();
    }

    /**
     * Allows setting of a specific font for the selected tab's text.
     * 
     * @param tabsSelectionFont The font to use when drawing the selected tab's text.
     */
    public void setTabsSelectionFont(final Font tabsSelectionFont) {
        this.tabsSelectionFont = tabsSelectionFont;
        redraw();
    }

    /**
     * Allows setting of the color used to fill the background of unselected tabs.
     * 
     * @param tabsUnselectedBackgroundColor The RGB value of unselected tabs' background.
     */
    public void setTabsUnselectedBackgroundColor(RGB tabsUnselectedBackgroundColor) {
        // Only the RGB value is stored. A Color is built from it on each paint, so a null value
        // fails at paint time, not here.
        this.tabsUnselectedBackgroundColor = tabsUnselectedBackgroundColor;
        redraw();
    }

    /**
     * Allows setting of the first color channel used to fill the background of selected tabs.
     * 
     * @param tabsSelectedBackgroundColor1 The RGB value of the first color used to fill selected tabs' background.
     */
    public void setTabsSelectedBackgroundColor1(RGB tabsSelectedBackgroundColor1) {
        this.tabsSelectedBackgroundColor1 = tabsSelectedBackgroundColor1;
        redraw();
    }

    /**
     * Allows setting of the second color channel used to fill the background of selected tabs.
     * 
     * @param tabsSelectedBackgroundColor2 The RGB value of the second color used to fill selected tabs' background.
     */
    public void setTabsSelectedBackgroundColor2(RGB tabsSelectedBackgroundColor2) {
        this.tabsSelectedBackgroundColor2 = tabsSelectedBackgroundColor2;
        redraw();
    }

    /**
     * Allows setting of the color used to render text of selected tabs.
     * 
     * @param tabsSelectedTextColor The RGB value of the selected tab's text color.
     */
    public void setTabsSelectedTextColor(RGB tabsSelectedTextColor) {
        this.tabsSelectedTextColor = tabsSelectedTextColor;
        redraw();
    }

    /**
     * Allows setting of the color used to render tabs' text.
     * 
     * @param tabsTextColor The RGB value of tabs' text color.
     */
    public void setTabsTextColor(RGB tabsTextColor) {
        this.tabsTextColor = tabsTextColor;
        redraw();
    }

    /**
     * Allows the definition of the color used for drawing separators between tabs.
     * 
     * @param tabsSeparatorColor The RGB values of the separator's color.
     */
    public void setTabsSeparatorColor(RGB tabsSeparatorColor) {
        this.tabsSeparatorColor = tabsSeparatorColor;
        redraw();
    }

    /**
     * Allows the definition of the color used for drawing outlines.
     * 
     * @param tabsOutlineColor The RGB values of the outlines' color.
     */
    public void setTabsOutlineColor(RGB tabsOutlineColor) {
        this.tabsOutlineColor = tabsOutlineColor;
        redraw();
    }

    /**
     * Allows specifying a minimum tab's width.
     * 
     * @param tabsMinWidth The minimum tab's width.
     */
    public void setTabsMinWidth(final int tabsMinWidth) {
        // Pass -1 to remove the minimum width limit.
        this.tabsMinWidth = tabsMinWidth;
        redraw();
    }

    /**
     * Allows specifying a maximum tab's width.
     * 
     * @param tabsMaxWidth The maximum tab's width.
     */
    public void setTabsMaxWidth(final int tabsMaxWidth) {
        // Pass -1 to remove the maximum width limit.
        this.tabsMaxWidth = tabsMaxWidth;
        redraw();
    }

    /**
     * Allows specifying the upper margin, in pixels, to keep between tabs and the upper edge of the folder's client area.
     * 
     * @param tabsUpperMargin The number of pixels to keep betwwen tabs and the upper edge of the folder's client area.
     */
    public void setTabsUpperMargin(final int tabsUpperMargin) {
        // The margin also enters getTabsHeight, the tab shapes and the close button position.
        this.tabsUpperMargin = tabsUpperMargin;
        redraw();
    }
}
