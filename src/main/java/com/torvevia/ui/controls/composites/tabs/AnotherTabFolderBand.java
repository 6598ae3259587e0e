/*
 * Paints the tab strip for AnotherTabFolder: each tab is sized from its measured text, image and
 * close button, then drawn with its image, text, separator line, focus rectangle and close cross
 * according to the band's placement (TOP, BOTTOM, LEFT or RIGHT). computeTabWidth, getCloseBounds
 * and the draw methods all work from the same OFFSET and CLOSE_BUTTON_WIDTH/HEIGHT values, so the
 * cross lands in the room the width calculation reserved. Fonts and colours set on an item take
 * priority over the band-wide defaults kept in the fields, and every band setter stores its value
 * and requests a repaint.
 */
package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Default graphic renderer for {@link AnotherTabFolder}.
 */
public class AnotherTabFolderBand extends AbstractTabFolderBand
{
    /**
     * -1 turns the matching clamp in computeTabWidth off; the defaults clamp the computed width
     * into 30..100 before any close-button room is added.
     */
    protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;
    protected int tabsMaxWidth = DEFAULT_TAB_MAX_WIDTH;
    /**
     * Kept as RGB; each draw method builds an SWT Color from it on every paint and disposes that
     * Color before returning.
     */
    protected RGB tabsTextColor = new RGB(0, 0, 0);
    protected RGB tabsSelectedTextColor = new RGB(0, 0, 0);
    /**
     * Null means use the widget's own font, as getTabsFont and getTabsSelectionFont do.
     */
    protected Font tabsFont;
    protected Font tabsSelectionFont;

    /**
     * The close button's width is reserved in every computed tab width, even for tabs that are not
     * closeable; a closeable tab is widened again for the button it shows.
     */
    protected final static int CLOSE_BUTTON_WIDTH = 6;
    protected final static int CLOSE_BUTTON_HEIGHT = 6;
    protected final static int DEFAULT_TAB_MIN_WIDTH = 30;
    protected final static int DEFAULT_TAB_MAX_WIDTH = 100;
    /**
     * Pixel margin used between the edge, the image, the text and the close button, both when
     * measuring a tab and when drawing it.
     */
    protected final static int OFFSET = 4;

    /*****************************************************************************************************************************
     * 
     * Constructor
     * 
     ****************************************************************************************************************************/
    public AnotherTabFolderBand(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * @see AbstractTabFolderBand#computeTabWidth(com.torvevia.ui.controls.composites.tabs.ITabItem)
     */
    @Override
    protected int computeTabWidth(ITabItem tabItem)
    {
        if (tabItem == null) return 0;

        // The text is measured with the selection font whether or not the tab is selected, so a
        // tab keeps the same width when selection moves.
        Point ptTextSize = GraphicsHelper.measureString(tabItem.getText(), getTabsSelectionFont());

        int iBoundsWidth = 0;

        switch (placement)
        {
            case TOP:
            case BOTTOM:
                // Example with a 16 px wide image and 60 px of text: 4 + 16 + 4 + 60 + 4 + 6 = 94,
                // which the default 30/100 clamp leaves unchanged.
                if (tabItem.getImage() != null)
                {
                    iBoundsWidth = OFFSET + // Left margin
                                    tabItem.getImage().getBounds().width + OFFSET + // Image + right margin 
                                    ptTextSize.x + // Text width
                                    OFFSET + CLOSE_BUTTON_WIDTH; // Right margin + Close button
                }
                else
                {
                    iBoundsWidth = OFFSET + // Left margin
                                    ptTextSize.x + // Text size
                                    OFFSET + CLOSE_BUTTON_WIDTH; // Right margin + Close button
                }

                break;
            case LEFT:
            case RIGHT:
                // On side tabs the tab's length runs along the text, so the image's height rather
                // than its width adds to it.
                if (tabItem.getImage() != null)
                {
                    iBoundsWidth = OFFSET + // Left margin
                                    tabItem.getImage().getBounds().height + OFFSET + // Image + right margin 
                                    ptTextSize.x + // Text width
                                    OFFSET + CLOSE_BUTTON_WIDTH; // Right margin + Close button
                }
                else
                {
                    iBoundsWidth = OFFSET + // Left margin
                                    ptTextSize.x + // Text size
                                    OFFSET + CLOSE_BUTTON_WIDTH; // Right margin + Close button
                }

                break;
        }
        // Order matters: min, then max, then a closeable tab's button room, then the item's own
        // width overrides all. If min exceeds max, max wins. Example with 30/100: 134 becomes
        // 100 (110 if closeable), and an item width of 150 gives 150.
        if (tabsMinWidth != -1) iBoundsWidth = Math.max(tabsMinWidth, iBoundsWidth);
        if (tabsMaxWidth != -1) iBoundsWidth = Math.min(tabsMaxWidth, iBoundsWidth);
        if (tabItem.isCloseable()) iBoundsWidth += CLOSE_BUTTON_WIDTH + OFFSET;
        if (tabItem.getWidth() != -1) iBoundsWidth = tabItem.getWidth();

        return iBoundsWidth;
    }

    /**
     * @see AbstractTabFolderBand#getTabsHeight()
     */
    @Override
    public int getTabsHeight()
    {
        // Only the height of the measured sample string matters: one line of the selection font
        // plus OFFSET above and below, so a 15 px line gives 23.
        return OFFSET + GraphicsHelper.measureString("AAA", getTabsSelectionFont()).y + OFFSET;
    }

    /**
     * @see AbstractTabFolderBand#drawTabFolderBackground(GC, Rectangle, com.torvevia.ui.controls.common.Enums.Placement)
     */
    @Override
    protected void drawTabFolderBackground(GC gc, Rectangle bounds, Enums.Placement placement)
    {
        // The whole band is filled white whatever the placement or colour scheme.
        gc.setBackground(Colors.White);
        gc.fillRectangle(bounds);
    }

    /**
     *  @see AbstractTabFolderBand#drawTab
     */
    @Override
    protected void drawTab(GC gc, Rectangle bounds, Enums.Placement placement, ITabItem tabItem, boolean isSelected, boolean isHover, boolean isFocused, boolean hightlight)
    {
        // Each side draws its own image, text, separator and focus rectangle, with isHover going
        // into those methods' highlight parameter; the close cross is added afterwards so it sits
        // on top of the tab body.
        switch (placement)
        {
            case TOP:
                drawTopTab(gc, bounds, tabItem, isSelected, isHover, isFocused);
                break;

            case BOTTOM:
                drawBottomTab(gc, bounds, tabItem, isSelected, isHover, isFocused);
                break;

            case LEFT:
                drawLeftTab(gc, bounds, tabItem, isSelected, isHover, isFocused);
                break;

            case RIGHT:
                drawRightTab(gc, bounds, tabItem, isSelected, isHover, isFocused);
                break;
        }
        if (tabItem.isCloseable())
        {
            // Two black diagonals joining opposite corners of the rectangle from getCloseBounds
            // form the cross, whatever the scheme.
            Rectangle r = getCloseBounds(tabItem, bounds);
            gc.setForeground(Colors.Black);
            gc.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
            gc.drawLine(r.x + r.width, r.y, r.x, r.y + r.height);
        }
    }

    /**
     *  @see AbstractTabFolderBand#drawInsertMark(GC, Rectangle, com.torvevia.ui.controls.common.Enums.Placement)
     */
    @Override
    protected void drawInsertMark(GC gc, Rectangle bounds, Enums.Placement placement)
    {
        // Tabs on top or bottom sit side by side, so the marker is vertical and spans the tab's
        // height; side tabs are stacked, so the marker is horizontal and spans the width.
        boolean vertical = (placement == Enums.Placement.TOP || placement == Enums.Placement.BOTTOM);
        GraphicsHelper.drawInsertionMarker(gc, vertical, bounds.x, bounds.y, vertical ? bounds.height : bounds.width);
    }

    /**
     * @see AbstractTabFolderBand#getCloseBounds(ITabItem, Rectangle)
     * @param tab
     * @param bounds
     */
    @Override
    protected Rectangle getCloseBounds(ITabItem tab, Rectangle bounds)
    {
        Rectangle closeRect;
        if (tab.isCloseable())
        {
            // Reads the placement field rather than a parameter, so the rectangle matches a tab
            // only while the band's placement is the one the tab was drawn with.
            switch (placement)
            {
                case TOP:
                case BOTTOM:
                    // At the right end, centred vertically; for example bounds x = 0, width 104,
                    // height 23 give x = 104 - 6 - 4 = 94 and y = (23 - 6) / 2 = 8.
                    closeRect =
                        new Rectangle(
                                        bounds.x + bounds.width - CLOSE_BUTTON_WIDTH - OFFSET,
                                        bounds.y + (bounds.height - CLOSE_BUTTON_HEIGHT) / 2,
                                        CLOSE_BUTTON_WIDTH,
                                        CLOSE_BUTTON_HEIGHT);
                    break;
                case LEFT:
                    // At the top of a left-side tab, centred across it; drawLeftTab moves its text
                    // down to clear this spot.
                    closeRect =
                        new Rectangle(
                                        bounds.x + (bounds.width - CLOSE_BUTTON_WIDTH) / 2,
                                        bounds.y + OFFSET,
                                        CLOSE_BUTTON_WIDTH,
                                        CLOSE_BUTTON_HEIGHT);
                    break;
                case RIGHT:
                    // At the bottom of a right-side tab; drawRightTab shortens its text area from
                    // below to clear it.
                    closeRect =
                        new Rectangle(
                                        bounds.x + (bounds.width - CLOSE_BUTTON_WIDTH) / 2,
                                        bounds.y + bounds.height - CLOSE_BUTTON_HEIGHT - OFFSET,
                                        CLOSE_BUTTON_WIDTH,
                                        CLOSE_BUTTON_HEIGHT);
                    break;
                default:
                    // Any other placement, like a tab that is not closeable, gets an empty
                    // rectangle at the origin.
                    closeRect = new Rectangle(0, 0, 0, 0);
                    break;
            }
        }
        else
        {
            closeRect = new Rectangle(0, 0, 0, 0);
        }
        return closeRect;
    }

    /********************************************************************************************************************************
     * 
     * Draws tab text and image.
     * 
     * @param gc
     * @param bounds
     * @param tabItem
     * @param selected
     * @param highlight
     * @param focused
     * 
     *******************************************************************************************************************************/
    protected void drawTopTab(GC gc, Rectangle bounds, ITabItem tabItem, boolean selected, boolean highlight, boolean focused)
    {
        Rectangle iconBounds;
        Color color;
        Font font;
        Rectangle rect;

        // Selected tabs use the item's selection colour and font and other tabs its normal ones;
        // each falls back to the band-wide value when the item leaves it null.
        if (selected)
        {
            if (tabItem.getSelectionColor() != null)
            {
                // A new Color is made on every paint and disposed at the end of this method, while
                // the chosen Font is only borrowed and never disposed here.
                color = new Color(getDisplay(), tabItem.getSelectionColor());
            }
            else
            {
                color = new Color(getDisplay(), tabsSelectedTextColor);
            }

            if (tabItem.getSelectionFont() != null)
                font = tabItem.getSelectionFont();
            else
                font = getTabsSelectionFont();
        }
        else
        {
            if (tabItem.getColor() != null)
            {
                color = new Color(getDisplay(), tabItem.getColor());
            }
            else
            {
                color = new Color(getDisplay(), tabsTextColor);
            }

            if (tabItem.getFont() != null)
                font = tabItem.getFont();
            else
                font = getTabsFont();
        }

        // Draw trail
        drawTabSeparator(gc, bounds, scheme.primaryArea3Color, true);

        if (tabItem.getImage() != null)
        {
            // The image sits OFFSET from the left edge, centred vertically, and the text area
            // starts OFFSET after it with OFFSET kept on its right; for example width 104 with a
            // 16 px image gives a text area 104 - 16 - 12 = 76 wide, or 66 when the tab is
            // closeable.
            gc.drawImage(tabItem.getImage(), bounds.x + OFFSET, bounds.y
                                                    + ((bounds.height - tabItem.getImage().getBounds().height) / 2));
            iconBounds = tabItem.getImage().getBounds();

            rect = new Rectangle(bounds.x + OFFSET + iconBounds.width + OFFSET, bounds.y, bounds.width
                                                    - iconBounds.width - OFFSET - OFFSET - OFFSET, bounds.height);
        }
        else
        {
            rect = new Rectangle(bounds.x + OFFSET, bounds.y, bounds.width - OFFSET - OFFSET, bounds.height);
        }
        // The text stops short of the close button.
        if (tabItem.isCloseable()) rect.width -= CLOSE_BUTTON_WIDTH + OFFSET;

        // Draw text
        gc.setForeground(color);
        gc.setFont(font);

        // Text is centred both ways within rect, so a tab that is wider than its text splits the
        // spare space evenly.
        GraphicsHelper.drawText(gc, tabItem.getText(), rect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, !selected);

        // Focus
        if (focused)
        {
            // The focus rectangle is drawn one pixel inside the text area rather than around the
            // whole tab.
            Rectangle r = GraphicsHelper.expandRectangle(rect, -1);
            gc.drawFocus(r.x, r.y, r.width, r.height);
        }
        // Releases the Color created above; fonts are left to whoever owns them.
        color.dispose();
    }

    /********************************************************************************************************************************
     * 
     * Draws tab text and image.
     * 
     * @param gc
     * @param bounds
     * @param tabItem
     * @param selected
     * @param highlight
     * @param focused
     * 
     *******************************************************************************************************************************/
    protected void drawBottomTab(GC gc, Rectangle bounds, ITabItem tabItem, boolean selected, boolean highlight, boolean focused)
    {
        Rectangle iconBounds;
        Color color;
        Font font;
        Rectangle rect;

        // Chooses colour and font, places the image and text and trims room for the close button
        // exactly as drawTopTab does, with the separator on the tab's right edge.
        if (selected)
        {
            if (tabItem.getSelectionColor() != null)
                color = new Color(getDisplay(), tabItem.getSelectionColor());
            else
                color = new Color(getDisplay(), tabsSelectedTextColor);

            if (tabItem.getSelectionFont() != null)
                font = tabItem.getSelectionFont();
            else
                font = getTabsSelectionFont();
        }
        else
        {
            if (tabItem.getColor() != null)
                color = new Color(getDisplay(), tabItem.getColor());
            else
                color = new Color(getDisplay(), tabsTextColor);

            if (tabItem.getFont() != null)
                font = tabItem.getFont();
            else
                font = getTabsFont();
        }

        // Draw trail
        drawTabSeparator(gc, bounds, scheme.primaryArea3Color, true);

        if (tabItem.getImage() != null)
        {
            gc.drawImage(tabItem.getImage(), bounds.x + OFFSET, bounds.y
                                                    + ((bounds.height - tabItem.getImage().getBounds().height) / 2));

            iconBounds = tabItem.getImage().getBounds();

            rect = new Rectangle(bounds.x + OFFSET + iconBounds.width + OFFSET, bounds.y, bounds.width
                                                    - iconBounds.width - OFFSET - OFFSET - OFFSET, bounds.height);
        }
        else
        {
            rect = new Rectangle(bounds.x + OFFSET, bounds.y, bounds.width - OFFSET - OFFSET, bounds.height);
        }
        // The text stops short of the close button.
        if (tabItem.isCloseable()) rect.width -= CLOSE_BUTTON_WIDTH + OFFSET;

        // Draw text
        gc.setForeground(color);
        gc.setFont(font);

        GraphicsHelper.drawText(gc, tabItem.getText(), rect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, !selected);

        // Focus
        if (focused)
        {
            Rectangle r = GraphicsHelper.expandRectangle(rect, -1);
            gc.drawFocus(r.x, r.y, r.width, r.height);
        }
        color.dispose();
    }

    /************************************************************************************************************************
     * 
     * Draw tab text and image.
     * 
     * @param gc
     * @param bounds
     * @param tabItem
     * @param selected
     * @param highlight
     * @param focused
     * 
     ***********************************************************************************************************************/
    protected void drawLeftTab(GC gc, Rectangle bounds, ITabItem tabItem, boolean selected, boolean highlight, boolean focused)
    {
        Color color;
        Font font;
        Rectangle rect;

        if (selected)
        {
            if (tabItem.getSelectionColor() != null)
                color = new Color(getDisplay(), tabItem.getSelectionColor());
            else
                color = new Color(getDisplay(), tabsSelectedTextColor);

            if (tabItem.getSelectionFont() != null)
                font = tabItem.getSelectionFont();
            else
                font = getTabsSelectionFont();
        }
        else
        {
            if (tabItem.getColor() != null)
                color = new Color(getDisplay(), tabItem.getColor());
            else
                color = new Color(getDisplay(), tabsTextColor);

            if (tabItem.getFont() != null)
                font = tabItem.getFont();
            else
                font = getTabsFont();
        }

        // Draw trail
        drawTabSeparator(gc, bounds, scheme.primaryArea3Color, false);

        // The image goes at the bottom, centred across, and the text area above it loses the image
        // height plus two OFFSETs; for example height 100 with a 16 px image leaves 100 - 16 - 8 =
        // 76.
        if (tabItem.getImage() != null)
        {
            rect = new Rectangle(bounds.x, bounds.y + OFFSET, bounds.width, bounds.height
                                                    - tabItem.getImage().getBounds().height - OFFSET - OFFSET);

            gc.drawImage(tabItem.getImage(), bounds.x
                                                    + ((bounds.width - tabItem.getImage().getBounds().width) / 2), bounds.y
                                                    + bounds.height - tabItem.getImage().getBounds().height - OFFSET);
        }
        else
        {
            rect = new Rectangle(bounds.x, bounds.y + OFFSET, bounds.width, bounds.height - OFFSET - OFFSET);
        }
        // The text starts below the close button.
        if (tabItem.isCloseable())
        {
            // Moving the top down by 10 while cutting the height by 10 keeps the text area's
            // bottom edge where it was.
            rect.y += CLOSE_BUTTON_HEIGHT + OFFSET;
            rect.height -= CLOSE_BUTTON_HEIGHT + OFFSET;
        }

        gc.setForeground(color);
        gc.setFont(font);
        // This call passes false where drawRightTab passes true as the first flag of
        // drawVerticalText, so the two sides render their text with opposite settings of that
        // flag.
        GraphicsHelper.drawVerticalText(gc, tabItem.getText(), rect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, false, !selected);

        // Focus
        if (focused)
        {
            Rectangle r = GraphicsHelper.expandRectangle(rect, -1);
            gc.drawFocus(r.x, r.y, r.width, r.height);
        }
        color.dispose();
    }

    /*****************************************************************************************************************************************
     * 
     * Draws tab text and image.
     * 
     * @param gc
     * @param bounds
     * @param tabItem
     * @param selected
     * @param highlight
     * @param focused
     * 
     *****************************************************************************************************************************************/
    protected void drawRightTab(GC gc, Rectangle bounds, ITabItem tabItem, boolean selected, boolean highlight, boolean focused)
    {
        Rectangle iconBounds;
        Color color;
        Font font;
        Rectangle rect;

        if (selected)
        {
            if (tabItem.getSelectionColor() != null)
                color = new Color(getDisplay(), tabItem.getSelectionColor());
            else
                color = new Color(getDisplay(), tabsSelectedTextColor);

            if (tabItem.getSelectionFont() != null)
                font = tabItem.getSelectionFont();
            else
                font = getTabsSelectionFont();
        }
        else
        {
            if (tabItem.getColor() != null)
                color = new Color(getDisplay(), tabItem.getColor());
            else
                color = new Color(getDisplay(), tabsTextColor);

            if (tabItem.getFont() != null)
                font = tabItem.getFont();
            else
                font = getTabsFont();
        }

        // The separator runs along the tab's bottom edge, as on left-side tabs.
        drawTabSeparator(gc, bounds, scheme.primaryArea3Color, false);

        if (tabItem.getImage() != null)
        {
            // On the right side the image goes at the top, centred across, and the text begins
            // right below it; for example height 100 with a 16 px image gives text from y + 20
            // with height 100 - 16 - 8 = 76.
            gc.drawImage(tabItem.getImage(), bounds.x
                                                    + ((bounds.width - tabItem.getImage().getBounds().width) / 2), bounds.y + OFFSET);
            iconBounds = tabItem.getImage().getBounds();

            rect = new Rectangle(bounds.x, bounds.y + OFFSET + iconBounds.height, bounds.width, bounds.height
                                                    - iconBounds.height - OFFSET - OFFSET);
        }
        else
        {
            rect = new Rectangle(bounds.x, bounds.y + OFFSET, bounds.width, bounds.height - OFFSET - OFFSET);
        }
        // The text stops short of the close button.
        if (tabItem.isCloseable()) rect.height -= CLOSE_BUTTON_HEIGHT + OFFSET;

        gc.setForeground(color);
        gc.setFont(font);

        GraphicsHelper.drawVerticalText(gc, tabItem.getText(), rect, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER, true, !selected);

        // Focus
        if (focused)
        {
            Rectangle r = GraphicsHelper.expandRectangle(rect, -1);
            gc.drawFocus(r.x, r.y, r.width, r.height);
        }
        color.dispose();
    }

    /*****************************************************************************************************************
     * 
     * Draw separator between tabs.
     * 
     * @param gc
     * @param bounds
     * @param color
     * @param hor
     *  
     ****************************************************************************************************************/
    protected void drawTabSeparator(GC gc, Rectangle bounds, Color color, boolean hor)
    {
        if (hor)
        {
            // A vertical line on the tab's right edge, half the tab's height, centred and raised
            // one pixel; for example height 23 gives h = 11 and a line from y + 5 to y + 16.
            int h = bounds.height / 2;
            Point pt1 = new Point(bounds.x + bounds.width, bounds.y + ((bounds.height - h) / 2) - 1);
            Point pt2 = new Point(bounds.x + bounds.width, bounds.y + ((bounds.height - h) / 2) + h - 1);
            gc.setForeground(color);
            gc.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
        }
        else
        {
            // A horizontal line on the tab's bottom edge, half the tab's width, centred and
            // shifted one pixel left; for example width 30 gives w = 15 and a line from x + 6 to x
            // + 21.
            int w = bounds.width / 2;
            Point pt1 = new Point(bounds.x + ((bounds.width - w) / 2) - 1, bounds.y + bounds.height);
            Point pt2 = new Point(bounds.x + ((bounds.width - w) / 2) + w - 1, bounds.y + bounds.height);
            gc.setForeground(color);
            gc.drawLine(pt1.x, pt1.y, pt2.x, pt2.y);
        }
    }

    /******************************************************************************************************************************
     * 
     * Returns tabs maximal width.
     * @return
     * 
     *****************************************************************************************************************************/
    public int getTabsMaxWidth()
    {
        return tabsMaxWidth;
    }

    /******************************************************************************************************************************
     *
     * Returns tabs minimal width.
     * @return
     *
     *****************************************************************************************************************************/
    public int getTabsMinWidth()
    {
        return tabsMinWidth;
    }

    /***************************************************************************************************************************
     * 
     * @return tabs font
     *  
     **************************************************************************************************************************/
    public Font getTabsFont()
    {
        // The widget's font is read again on each call, so changes to it show through until a tabs
        // font is set.
        if (tabsFont != null)
            return tabsFont;
        else
            return getFont();
    }

    /***************************************************************************************************************************
     * 
     * @return tabs selection font
     * 
     **************************************************************************************************************************/
    public Font getTabsSelectionFont()
    {
        if (tabsSelectionFont != null)
            return tabsSelectionFont;
        else
            return getFont();
    }

    /*****************************************************************************************************************************
     * 
     * @return selected tab text color.
     * 
     */
    public RGB getTabsSelectedTextColor()
    {
        return tabsSelectedTextColor;
    }

    /*****************************************************************************************************************************
     * 
     * @return unselected tab text color.
     * 
     */
    public RGB getTabsTextColor()
    {
        return tabsTextColor;
    }

    /****************************************************************************************************************************
     * 
     * Sets tabs font.
     * 
     * @param font
     * 
     ***************************************************************************************************************************/
    public void setTabsFont(Font font)
    {
        this.tabsFont = font;

        redraw();
    }

    /****************************************************************************************************************************
     * 
     * Sets tabs selection font.
     * 
     * @param font
     * 
     ***************************************************************************************************************************/
    public void setTabsSelectionFont(Font font)
    {
        this.tabsSelectionFont = font;
        // The selection font also drives what computeTabWidth and getTabsHeight measure, but this
        // setter only asks for a repaint.
        redraw();
    }

    /*************************************************************************************************************************
     * 
     * Sets selected tab text color.
     * @param color
     * 
     ************************************************************************************************************************/
    public void setTabsSelectedTextColor(RGB color)
    {
        // The RGB reference is stored as given, and a fresh Color is built from it on each paint.
        this.tabsSelectedTextColor = color;
        redraw();
    }

    /*************************************************************************************************************************
     * 
     * Sets unselected tab text color.
     * @param color
     * 
     ************************************************************************************************************************/
    public void setTabsTextColor(RGB color)
    {
        this.tabsTextColor = color;
        redraw();
    }

    /****************************************************************************************************************************
     * 
     * Sets tabs minimal width.
     * 
     * @param min Minimal tab width
     *  
     ***************************************************************************************************************************/
    public void setTabsMinWidth(int min)
    {
        // Pass -1 to turn the minimum clamp in computeTabWidth off; only a repaint is requested
        // here.
        this.tabsMinWidth = min;
        redraw();
    }

    /****************************************************************************************************************************
     * Sets tabs maximal width.
     * 
     * @param max Maximum tab width
     *  
     ***************************************************************************************************************************/
    public void setTabsMaxWidth(int max)
    {
        this.tabsMaxWidth = max;
        redraw();
    }
}
