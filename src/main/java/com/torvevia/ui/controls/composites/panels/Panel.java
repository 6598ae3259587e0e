/*
 * Draws a bordered panel: a header strip with notched top corners, a 3-pixel footer, and left and
 * right borders, plus the header's text and images, by overriding AbstractPanel's paint and
 * measure hooks. The sizing methods give the geometry, and the paint methods draw into rectangles
 * built from it. The pixel columns used in paintHeader, paintFooter and the two border painters
 * must therefore stay aligned with getLeftBorderWidth, getRightBorderWidth and getFooterHeight.
 * The expand and collapse arrow images are static and shared by every instance. A reference count
 * raised in the constructor and lowered in onDispose decides when they are released.
 */
package com.torvevia.ui.controls.composites.panels;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class Panel extends AbstractPanel
{
    /**
     * When null, paintHeader falls back to scheme.text.
     */
    private RGB textColor = null;
    /**
     * Lower bound for the header height, applied only when the header has text or an image.
     */
    private int minimumHeaderHeight = DEFAULT_MIN_HEADER_HEIGHT;

    /**
     * Shared by all Panel instances: loaded by the first constructor that finds them null, and
     * disposed and reset to null when refCount drops back to zero.
     */
    private static Image imageExpanded = null;
    private static Image imageCollapsed = null;
    /**
     * Counts Panels constructed but not yet disposed; reaching zero in onDispose releases the
     * shared images.
     */
    private static int refCount = 0;
    private static final int DEFAULT_MIN_HEADER_HEIGHT = 12;

    /**
     * @see Composite#Composite(Composite, int)
     */
    public Panel(final Composite parent, final int style)
    {
        super(parent, style);

        // Loading only when null keeps a single copy; after the last panel is disposed the fields
        // are null again, so the next constructor reloads fresh images.
        if (imageExpanded == null)
        {
            imageExpanded = ImageHelper.loadImage(Display.getCurrent(), Panel.class, "HeaderExpanded.png"); // $NON-NLS-1$
        }

        if (imageCollapsed == null)
        {
            imageCollapsed = ImageHelper.loadImage(Display.getCurrent(), Panel.class, "HeaderClosed.png"); // $NON-NLS-1$
        }

        // Incremented for every instance, including those that reused already-loaded images, so
        // that each onDispose call balances exactly one construction.
        refCount++;

        setExpandedImage(imageExpanded);
        setCollapsedImage(imageCollapsed);

        // With INHERIT_DEFAULT as the background mode, child controls pick up this panel colour.
        setBackground(scheme.primaryArea0Color);
        setBackgroundMode(SWT.INHERIT_DEFAULT);
    }

    /**
     * @see AbstractPanel#onDispose()
     */
    protected void onDispose()
    {
        // The images are disposed only when the last live panel goes away, and the fields are
        // nulled so that a later constructor reloads them rather than handing out disposed images.
        --refCount;

        if (refCount == 0)
        {
            imageCollapsed.dispose();
            imageExpanded.dispose();
            imageCollapsed = null;
            imageExpanded = null;
        }

        // The panel's own cleanup runs before the superclass's dispose handling.
        super.onDispose();
    }

    /**
     * @see AbstractPanel#paintClientArea(GC, Rectangle)
     */
    protected void paintClientArea(final GC gc, final Rectangle clientArea)
    {
        gc.setBackground(scheme.primaryArea0Color);
        gc.fillRectangle(clientArea);
    }

    /**
     * @see AbstractPanel#paintHeader(GC, Rectangle)
     */
    protected void paintHeader(final GC gc, final Rectangle headerRectangle)
    {
        // A Color is allocated on every paint, from textColor or from scheme.text, and disposed at
        // the end of this method.
        Color color;
        if (textColor != null)
            color = new Color(getDisplay(), textColor);
        else
            color = new Color(getDisplay(), scheme.text);

        // Paint the left and right corners
        gc.setForeground(getParent().getBackground());

        // Left angle
        gc.drawPoint(headerRectangle.x, headerRectangle.y);
        // Pixels painted in the parent's background cut away the corners: a 3-pixel triangle at
        // top-left and a wider notch at top-right. The rightmost column is blanked for rows 0 to 3
        // because the shadow line below only starts at row 4.
        gc.drawPoint(headerRectangle.x + 1, headerRectangle.y);
        gc.drawPoint(headerRectangle.x, headerRectangle.y + 1);

        // Right angle
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 1, headerRectangle.y);
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 1, headerRectangle.y + 1);
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 1, headerRectangle.y + 2);
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 1, headerRectangle.y + 3);

        gc.drawPoint(headerRectangle.x + headerRectangle.width - 2, headerRectangle.y);
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 2, headerRectangle.y + 1);

        gc.drawPoint(headerRectangle.x + headerRectangle.width - 3, headerRectangle.y);

        // Fill the background
        gc.setBackground(scheme.primaryArea0Color);
        // The fill spans columns x+2 to x+width-4 and rows y+2 to the bottom, so it sits exactly
        // between the white highlight columns at x+1 and x+width-3 and below the highlight row.
        // With width 100 it covers x+2 to x+96.
        gc.fillRectangle(headerRectangle.x + 2, headerRectangle.y + 2, headerRectangle.width - 5, headerRectangle.height - 2);

        // Paint the borders lines
        gc.setForeground(scheme.primaryArea4Color);
        // Dark edges run at columns x and x+width-2 and along row y. The two diagonal points at
        // row y+1 round the inner corners.
        gc.drawLine(headerRectangle.x, headerRectangle.y + 2, headerRectangle.x, headerRectangle.y + headerRectangle.height - 1);
        gc.drawLine(headerRectangle.x + headerRectangle.width - 2, headerRectangle.y + 2, headerRectangle.x + headerRectangle.width - 2, headerRectangle.y + headerRectangle.height - 1);

        gc.drawLine(headerRectangle.x + 2, headerRectangle.y, headerRectangle.x + headerRectangle.width - 4, headerRectangle.y);

        gc.drawPoint(headerRectangle.x + 1, headerRectangle.y + 1);
        gc.drawPoint(headerRectangle.x + headerRectangle.width - 3, headerRectangle.y + 1);

        gc.setForeground(Colors.White);
        // White highlight lines sit just inside the dark edges, on both sides and along row y+1.
        gc.drawLine(headerRectangle.x + 1, headerRectangle.y + 2, headerRectangle.x + 1, headerRectangle.y + headerRectangle.height - 1);
        gc.drawLine(headerRectangle.x + headerRectangle.width - 3, headerRectangle.y + 2, headerRectangle.x + headerRectangle.width - 3, headerRectangle.y + headerRectangle.height - 1);

        gc.drawLine(headerRectangle.x + 2, headerRectangle.y + 1, headerRectangle.x + headerRectangle.width - 4, headerRectangle.y
                + 1);

        // Right shadow line
        gc.setForeground(scheme.primaryArea2Color);
        // The shadow column at x+width-1 starts at row 4, below the notch. It is continued by the
        // third column of paintRightBorder and by the footer's bottom row.
        gc.drawLine(headerRectangle.x + headerRectangle.width - 1, headerRectangle.y + 4, headerRectangle.x + headerRectangle.width - 1, headerRectangle.y + headerRectangle.height - 1);

        // Paint the left and right image if it is not null
        if (leftImage != null)
            GraphicsHelper.drawImage(gc, leftImage, getLeftImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);

        // When collapsing is allowed, getRightImageRectangle sizes this area from the shared arrow
        // image rather than from rightImage.
        if (rightImage != null)
            GraphicsHelper.drawImage(gc, rightImage, getRightImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);

        // The text is drawn last, so it sits on top of the fills, inside the area computed by
        // getTextRectangle.
        gc.setForeground(color);
        gc.setFont(getFont());
        GraphicsHelper.drawText(gc, text, getTextRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
        color.dispose();
    }

    /**
     * @see AbstractPanel#paintFooter(GC, Rectangle)
     */
    protected void paintFooter(final GC gc, final Rectangle footerRectangle)
    {
        // Paint the left corner
        gc.setForeground(getParent().getBackground());
        // Painting row y+2 of the leftmost column in the parent colour rounds the bottom-left
        // corner.
        gc.drawPoint(footerRectangle.x, footerRectangle.y + 2);

        // Paint the borders lines
        gc.setForeground(Colors.White);
        // The footer has three rows, matching getFooterHeight: row y is a white highlight with
        // dark end points, row y+1 is the dark edge, and row y+2 is the shadow running from x+1 to
        // the right end.
        gc.drawLine(footerRectangle.x + 1, footerRectangle.y, footerRectangle.x + footerRectangle.width - 3, footerRectangle.y);
        gc.setForeground(scheme.primaryArea4Color);
        gc.drawLine(footerRectangle.x, footerRectangle.y + 1, footerRectangle.x + footerRectangle.width - 2, footerRectangle.y + 1);

        // Paint the left and right border ends
        gc.drawPoint(footerRectangle.x, footerRectangle.y);
        gc.drawPoint(footerRectangle.x + footerRectangle.width - 2, footerRectangle.y);

        gc.setForeground(scheme.primaryArea2Color);
        gc.drawLine(footerRectangle.x + 1, footerRectangle.y + 2, footerRectangle.x + footerRectangle.width - 1, footerRectangle.y
                + 2);

        // Paint the bottom right corner
        gc.drawPoint(footerRectangle.x + footerRectangle.width - 1, footerRectangle.y);
        gc.drawPoint(footerRectangle.x + footerRectangle.width - 1, footerRectangle.y + 1);
    }

    /**
     * @see AbstractPanel#paintLeftBorder(GC, Rectangle)
     */
    protected void paintLeftBorder(final GC gc, final Rectangle innerLeftBorderRectangle)
    {
        // Two columns, matching getLeftBorderWidth: dark at x and white at x+1, the same order as
        // the header's left edge.
        gc.setForeground(scheme.primaryArea4Color);
        gc.drawLine(innerLeftBorderRectangle.x, innerLeftBorderRectangle.y, innerLeftBorderRectangle.x, innerLeftBorderRectangle.y
                + innerLeftBorderRectangle.height - 1);

        gc.setForeground(Colors.White);
        gc.drawLine(innerLeftBorderRectangle.x + 1, innerLeftBorderRectangle.y, innerLeftBorderRectangle.x + 1, innerLeftBorderRectangle.y
                + innerLeftBorderRectangle.height - 1);
    }

    /**
     * @see AbstractPanel#paintRightBorder(GC, Rectangle)
     */
    protected void paintRightBorder(final GC gc, final Rectangle innerRightBorderRectangle)
    {
        // Three columns, matching getRightBorderWidth: white, dark, then shadow, the same order as
        // the header's last three columns.
        gc.setForeground(Colors.White);
        gc.drawLine(innerRightBorderRectangle.x, innerRightBorderRectangle.y, innerRightBorderRectangle.x, innerRightBorderRectangle.y
                + innerRightBorderRectangle.height - 1);

        gc.setForeground(scheme.primaryArea4Color);
        gc.drawLine(innerRightBorderRectangle.x + 1, innerRightBorderRectangle.y, innerRightBorderRectangle.x + 1, innerRightBorderRectangle.y
                + innerRightBorderRectangle.height - 1);

        gc.setForeground(scheme.primaryArea2Color);
        gc.drawLine(innerRightBorderRectangle.x + 2, innerRightBorderRectangle.y, innerRightBorderRectangle.x + 2, innerRightBorderRectangle.y
                + innerRightBorderRectangle.height - 1);
    }

    /**
     * @see AbstractPanel#getLeftImageRectangle()
     */
    protected Rectangle getLeftImageRectangle()
    {
        Rectangle headerRectangle = getHeaderRectangle();
        // The image area is inset 6 pixels and spans the full header height, so drawImage can
        // centre the image vertically. leftImage must be non-null, which paintHeader checks before
        // calling.
        return new Rectangle(headerRectangle.x + 6, headerRectangle.y, leftImage.getBounds().width, headerRectangle.height);
    }

    /**
     * @see AbstractPanel#getRightImageRectangle()
     */
    protected Rectangle getRightImageRectangle()
    {
        Rectangle headerRectangle = getHeaderRectangle();
        // The collapse state picks which arrow image to size the area from, and each branch places
        // it 6 pixels from the right edge. For example, a header 200 wide at x 0 with an arrow 9
        // wide gives x 185 and width 9. An empty rectangle means there is nothing to draw.
        if (isCollapseAllowed() && isCollapsed())
        {
            return new Rectangle(headerRectangle.x + headerRectangle.width - imageCollapsed.getBounds().width - 6, headerRectangle.y, imageCollapsed.getBounds().width, headerRectangle.height);
        }
        else if (isCollapseAllowed() && !isCollapsed())
        {
            return new Rectangle(headerRectangle.x + headerRectangle.width - imageExpanded.getBounds().width - 6, headerRectangle.y, imageExpanded.getBounds().width, headerRectangle.height);
        }
        else if (rightImage != null)
        {
            return new Rectangle(headerRectangle.x + headerRectangle.width - rightImage.getBounds().width - 6, headerRectangle.y, rightImage.getBounds().width, headerRectangle.height);
        }
        else
        {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    /**
     * @see AbstractPanel#getHeaderWidth()
     */
    protected int getHeaderWidth()
    {
        // The width is the text width, plus each image's width with a 6-pixel gap, plus a 6-pixel
        // margin on each side. For example, text 40 wide with a 16-pixel left image gives
        // 40+22=62, then 74 in total.
        int headerWidth = GraphicsHelper.measureString(text, getFont()).x;

        if (leftImage != null)
            headerWidth += leftImage.getBounds().width + 6;

        if (rightImage != null)
            headerWidth += rightImage.getBounds().width + 6;

        // Text left and right border = 6 pixels
        return 6 + headerWidth + 6;
    }

    /**
     * @see AbstractPanel#getHeaderHeight()
     */
    protected int getHeaderHeight()
    {
        int textHeight = 0;
        int imageHeight = 0;

        // Computes the total height of the header
        if (text != null && text.length() != 0)
        {
            textHeight = GraphicsHelper.measureString(text, getFont()).y;
        }
        if (leftImage != null)
        {
            imageHeight = Math.max(imageHeight, leftImage.getBounds().height);
        }
        if (rightImage != null)
        {
            imageHeight = Math.max(imageHeight, rightImage.getBounds().height);
        }

        int height;

        // If both text and images are null, we assume we just want the header to be
        // drawn, but with no visible content in it.
        // So we let the container decide of the height of the header
        if (textHeight == 0 && imageHeight == 0)
            height = 5;

        // Otherwise, we compute the header height to match the text or image height, wich ever is higher
        else
            height = Math.max(5 + Math.max(textHeight, imageHeight) + 5, minimumHeaderHeight);

        return height;
    }

    /**
     * @see AbstractPanel#getFooterHeight()
     */
    protected int getFooterHeight()
    {
        return 3;
    }

    /**
     * @see AbstractPanel#getLeftBorderWidth()
     */
    protected int getLeftBorderWidth()
    {
        return 2;
    }

    /**
     * @see AbstractPanel#getRightBorderWidth()
     */
    protected int getRightBorderWidth()
    {
        return 3;
    }

    /**
     * Computes and returns the bounds of the text part of the specified header.
     * 
     * @return The bounds of the text part of the header.
     */
    protected Rectangle getTextRectangle()
    {
        Rectangle headerRectangle = getHeaderRectangle();
        // The text area keeps 6-pixel margins, and each present image takes its width plus a
        // 6-pixel gap. For example, a header 200 wide with 16-pixel images on both sides gives x
        // 28 and width 188-22-22=144.
        int textRectangleX = headerRectangle.x + 6;
        int textRectangleWidth = headerRectangle.width - 12;

        if (leftImage != null)
        {
            textRectangleX += leftImage.getBounds().width + 6;
            textRectangleWidth = textRectangleWidth - leftImage.getBounds().width - 6;
        }

        if (rightImage != null)
        {
            textRectangleWidth = textRectangleWidth - rightImage.getBounds().width - 6;
        }

        return new Rectangle(textRectangleX, headerRectangle.y, textRectangleWidth, headerRectangle.height);
    }

    public RGB getTextColor()
    {
        return textColor;
    }

    public int getMinimumHeaderHeight()
    {
        return minimumHeaderHeight;
    }

    public void setTextColor(RGB textColor)
    {
        this.textColor = textColor;
        // Only painting reads the text colour, so a redraw is enough.
        redraw();
    }

    public void setMinimumHeaderHeight(int minimumHeaderHeight)
    {
        this.minimumHeaderHeight = minimumHeaderHeight;
        // The header height depends on this value through getHeaderHeight, so the panel is laid
        // out again.
        layout();
    }
}
