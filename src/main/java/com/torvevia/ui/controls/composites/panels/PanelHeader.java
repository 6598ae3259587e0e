/*
 * Paints a header bar whose top corners are rounded with a radius of 5 and whose bottom is square.
 * It fills the bar with a two-colour gradient clipped to that shape, outlines the top and sides,
 * then draws the optional left and right images and the text inside it. paintBackground and
 * paintContent are the paint hooks. The three rectangle methods derive the image and text areas
 * from getBackgroundRectangle with 3-pixel padding, so each present image narrows the text area.
 * Changing either gradient colour triggers a repaint.
 */
package com.torvevia.ui.controls.composites.panels;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class PanelHeader extends AbstractPanelHeader
{
    /**
     * With gradientIsVertical true, the start colour is at the top and the end colour at the
     * bottom. backgroundColor fills the whole rectangle first, so the pixels outside the rounded
     * corners show that colour.
     */
    private RGB gradientStartColor = scheme.primaryArea2;
    private RGB gradientEndColor = scheme.primaryArea1;
    private RGB backgroundColor = scheme.primaryArea1;
    private boolean gradientIsVertical = true;

    private static final int RADIUS = 5;

    public PanelHeader(final Composite parent)
    {
        super(parent);
    }

    /**
     * @see AbstractPanelHeader#paintBackground(GC, Rectangle)
     */
    protected void paintBackground(GC gc, Rectangle backgroundRectangle)
    {
        // Four Colors are allocated on every paint and disposed at the end of the method.
        Color gradientStart = new Color(getDisplay(), gradientStartColor);
        Color gradientEnd = new Color(getDisplay(), gradientEndColor);
        Color border = new Color(getDisplay(), borderColor);
        Color background = new Color(getDisplay(), backgroundColor);

        // Fill the background with solid color to avoid artifacts
        gc.setBackground(background);
        gc.fillRectangle(backgroundRectangle);

        // Create a path where to draw the gradient
        Path gradientPath = new Path(getDisplay());
        // The path runs through the top-left arc, down the left side, along the bottom, up the
        // right side to y+RADIUS, and through the top-right arc, giving rounded top corners only.
        gradientPath.addArc(backgroundRectangle.x, backgroundRectangle.y, RADIUS * 2, RADIUS * 2, 90, 90);
        gradientPath.lineTo(backgroundRectangle.x, backgroundRectangle.y + backgroundRectangle.height);
        gradientPath.lineTo(backgroundRectangle.x + backgroundRectangle.width, backgroundRectangle.y + backgroundRectangle.height);
        gradientPath.lineTo(backgroundRectangle.x + backgroundRectangle.width, backgroundRectangle.y + RADIUS);
        gradientPath.addArc(backgroundRectangle.x + backgroundRectangle.width - RADIUS * 2, backgroundRectangle.y, RADIUS * 2, RADIUS * 2, 0, 90);

        // Draw the gradient on the path
        gc.setClipping(gradientPath);

        gc.setForeground(gradientStart);
        gc.setBackground(gradientEnd);
        // The gradient is requested over the whole rectangle, but the clip limits it to the
        // rounded path.
        gc.fillGradientRectangle(backgroundRectangle.x, backgroundRectangle.y, backgroundRectangle.width, backgroundRectangle.height, gradientIsVertical);

        // Reset the clip area to paint the border
        gc.setClipping((Path) null);
        // Clipping is cleared before the border is drawn so the outline is not cut off, and the
        // path is disposed because it is no longer needed.
        gradientPath.dispose();

        // Paint the border
        gc.setForeground(border);
        gc.setAntialias(SWT.ON);

        gc.drawArc(backgroundRectangle.x, backgroundRectangle.y, RADIUS * 2, RADIUS * 2, 90, 90);
        // The right arc is shifted 1 pixel left so that its outer edge lands on column x+width-1,
        // the same column as the right side line. No bottom line is drawn.
        gc.drawArc(backgroundRectangle.x + backgroundRectangle.width - RADIUS * 2 - 1, backgroundRectangle.y, RADIUS * 2, RADIUS * 2, 0, 90);

        gc.drawLine(backgroundRectangle.x + RADIUS, backgroundRectangle.y, backgroundRectangle.x + backgroundRectangle.width - RADIUS, backgroundRectangle.y);
        gc.drawLine(backgroundRectangle.x, backgroundRectangle.y + RADIUS, backgroundRectangle.x, backgroundRectangle.y + backgroundRectangle.height - 1);
        gc.drawLine(backgroundRectangle.x + backgroundRectangle.width - 1, backgroundRectangle.y + RADIUS, backgroundRectangle.x + backgroundRectangle.width - 1, backgroundRectangle.y + backgroundRectangle.height - 1);

        gradientStart.dispose();
        gradientEnd.dispose();
        border.dispose();
        background.dispose();
    }

    /**
     * @see AbstractPanelHeader#paintContent(GC, Rectangle, Image, Image, String)
     */
    protected void paintContent(final GC gc, final Rectangle contentRectangle, Image leftImage, Image rightImage, final String text)
    {
        // Paint the left and right image if it is not null
        if (leftImage != null)
            GraphicsHelper.drawImage(gc, leftImage, getLeftImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);

        // The null checks use the parameters, but the image rectangles are built from the
        // instance's own leftImage and rightImage fields, and contentRectangle is not used.
        if (rightImage != null)
            GraphicsHelper.drawImage(gc, rightImage, getRightImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);

        // textColor is converted into a Color on every paint and disposed after the text is drawn.
        Color color = new Color(getDisplay(), textColor);
        gc.setForeground(color);
        GraphicsHelper.drawText(gc, text, getTextRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
        color.dispose();
    }

    /**
     * @see AbstractPanelHeader#getLeftImageRectangle()
     */
    protected Rectangle getLeftImageRectangle()
    {
        Rectangle backgroundRectangle = getBackgroundRectangle();
        // The image area is inset 3 pixels and spans the full height, so the image is centred
        // vertically.
        return new Rectangle(backgroundRectangle.x + 3, backgroundRectangle.y, leftImage.getBounds().width, backgroundRectangle.height);
    }

    /**
     * @see AbstractPanelHeader#getRightImageRectangle()
     */
    protected Rectangle getRightImageRectangle()
    {
        Rectangle backgroundRectangle = getBackgroundRectangle();
        return new Rectangle(backgroundRectangle.x + backgroundRectangle.width - rightImage.getBounds().width - 3, backgroundRectangle.y, rightImage.getBounds().width, backgroundRectangle.height);
    }

    /**
     * Computes and returns the bounds of the text part of the specified header.
     * 
     * @return The bounds of the text part of the header.
     */
    protected Rectangle getTextRectangle()
    {
        Rectangle backgroundRectangle = getBackgroundRectangle();
        // For example, a background 100 wide with a 16-pixel left image gives x 3+19=22 and width
        // 94-19=75.
        int textRectangleX = backgroundRectangle.x + 3;
        int textRectangleWidth = backgroundRectangle.width - 6;

        if (leftImage != null)
        {
            textRectangleX += leftImage.getBounds().width + 3;
            textRectangleWidth = textRectangleWidth - leftImage.getBounds().width - 3;
        }

        if (rightImage != null)
        {
            textRectangleWidth = textRectangleWidth - rightImage.getBounds().width - 3;
        }

        return new Rectangle(textRectangleX, backgroundRectangle.y, textRectangleWidth, backgroundRectangle.height);
    }

    public RGB getBackgroundStartColor()
    {
        return gradientStartColor;
    }

    public RGB getBackgroundEndColor()
    {
        return gradientEndColor;
    }

    public void setBackgroundStartColor(RGB gradientStartColor)
    {
        this.gradientStartColor = gradientStartColor;
        // Only paintBackground reads the gradient colours, so a redraw applies the change.
        redraw();
    }

    public void setBackgroundEndColor(RGB gradientEndColor)
    {
        this.gradientEndColor = gradientEndColor;
        redraw();
    }
}
