/*
 * Draws a button as one entry in a stack, with an optional image beside a text, and lays out both
 * according to an alignment taken from the SWT style bits or set later. getPreferredSize reports
 * the content size plus padding. getImageRectangle and getTextRectangle split the client area
 * between image and text, and paintContent draws into those rectangles. paintBackground paints
 * horizontal bands whose colors come from the scheme and depend on the button state. setImage
 * keeps a greyed copy of the image for painting while the control is disabled, and onDispose
 * releases that copy.
 */
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums.Alignment;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialized kind of button drawn as an entry in a stack of items, showing
 * an optional image and a text.
 *
 */
public class StackedButton extends AbstractButton
{
    /**
     * Starts as an empty string, so a button with no text set sizes to its image alone.
     */
    protected String text = "";
    protected Image image = null;
    /**
     * Greyed copy built by setImage from the image; this class creates and disposes it.
     */
    protected Image disabledImage = null;
    /**
     * Defaults to NEAR when the style passed to the constructor has none of LEFT, CENTER or RIGHT.
     */
    protected Alignment alignment = Alignment.NEAR;

    /**
     * Used both as the padding on each side of the content and as the gap between the image and
     * the text.
     */
    protected static final int HORIZONTAL_OFFSET = 4;
    protected static final int VERTICAL_OFFSET = 4;

    /**
     * Constructor
     *
     * @param parent
     *            specified parent
     * @param style
     *            specified style
     */
    public StackedButton(Composite parent,
                    int style)
    {
        // The alignment bits are cleared from the style passed to the superclass and are kept only
        // in the alignment field below.
        super(parent, style & ~SWT.LEFT & ~SWT.RIGHT & ~SWT.CENTER);

        // keep alignment
        if ((style & SWT.LEFT) == SWT.LEFT)
        {
            this.alignment = Alignment.NEAR;
        }
        else if ((style & SWT.CENTER) == SWT.CENTER)
        {
            this.alignment = Alignment.CENTER;
        }
        else if ((style & SWT.RIGHT) == SWT.RIGHT)
        {
            this.alignment = Alignment.FAR;
        }
    }

    /**
     * Overridden OnDispose
     */
    protected void onDispose()
    {
        // Only the disabled copy is disposed; the image passed to setImage is left to whoever
        // supplied it.
        if (disabledImage != null)
        {
            disabledImage.dispose();
            disabledImage = null;
        }

        if (region != null)
        {
            region.dispose();
            // Setting the fields to null keeps a second call from disposing them again.
            region = null;
        }

        super.onDispose();
    }

    /**
     * Computes the size required to present the content of this widget.
     *
     * @return size required to present the content of this widget in pixels
     */
    protected Point getPreferredSize()
    {
        // Measures the content, then adds HORIZONTAL_OFFSET on the left and right and
        // VERTICAL_OFFSET on the top and bottom. Example with 50x14 text and a 16x16 image:
        // 50+4+16+6 = 76 by 16, returned as 84x24. With the text alone: 53 by 14, returned as
        // 61x22. With no text and no image the result is 8x8.
        Point size = new Point(0, 0);
        if (this.text == null || this.text.length() == 0)
        {
            if (this.image != null)
            {
                Rectangle bounds = this.image.getBounds();

                size.x += bounds.width;
                size.y = bounds.height;
            }
        }
        else
        {
            if (this.image != null)
            {
                Point textSize = GraphicsHelper.measureString(this.text, getFont());
                Rectangle bounds = this.image.getBounds();

                size.x = textSize.x + StackedButton.HORIZONTAL_OFFSET + bounds.width + 6;
                size.y = Math.max(textSize.y, bounds.height);
            }
            else
            {
                Point textSize = GraphicsHelper.measureString(this.text, getFont());

                size.x = textSize.x + 3;
                size.y = textSize.y;
            }
        }
        return new Point(StackedButton.HORIZONTAL_OFFSET + size.x + StackedButton.HORIZONTAL_OFFSET,
                        StackedButton.VERTICAL_OFFSET + size.y + StackedButton.VERTICAL_OFFSET);
    }

    /**
     * Computes the region taken by the button.
     *
     * @return A region describing the shape of the button
     */
    protected Region computeButtonRegion()
    {
        // The region covers the whole client area, so the button is a plain rectangle.
        Region res = new Region(getDisplay());
        res.add(getClientArea());
        return res;
    }

    /**
     * Paints the background of the button.
     *
     * @param gc
     *            the graphic context used to paint the background
     * @param rect
     *            the rectangle to paint
     * @param state
     *            the state of the button
     * @see AbstractButton#paintBackground(GC, Rectangle, ButtonState) paintBackground
     * method on class AbstractButton
     */
    protected void paintBackground(GC gc,
                    Rectangle rect,
                    ButtonState state)
    {
        // Apart from DISABLED, which is one flat fill, each state paints four bands: a 3-pixel
        // gradient on top, a solid middle of height minus 8, a 4-pixel gradient starting 5 pixels
        // from the bottom, and a one-pixel line on the last row. For a height of 24 these are rows
        // 0-2, 3-18, 19-22 and 23. Each gradient goes from the foreground color at the top to the
        // background color at the bottom.
        switch (state)
        {
            case DISABLED:
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillRectangle(rect);
                break;
            case NORMAL:
                gc.setForeground(Colors.White);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillGradientRectangle(rect.x, rect.y, rect.width, 3, true);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillRectangle(rect.x, rect.y + 3, rect.width, rect.height - 8);
                gc.setForeground(scheme.primaryArea1Color);
                gc.setBackground(scheme.primaryArea2Color);
                gc.fillGradientRectangle(rect.x, rect.y + rect.height - 5, rect.width, 4, true);
                gc.setForeground(scheme.primaryArea3Color);
                gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
                break;
            case HOT:
                // Unlike the other states, the top gradient starts one pixel lower.
                gc.setForeground(scheme.primaryArea0Color);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillGradientRectangle(rect.x, rect.y + 1, rect.width, 3, true);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillRectangle(rect.x, rect.y + 3, rect.width, rect.height - 8);
                gc.setForeground(scheme.primaryArea1Color);
                gc.setBackground(scheme.primaryArea2Color);
                gc.fillGradientRectangle(rect.x, rect.y + rect.height - 5, rect.width, 4, true);
                gc.setForeground(scheme.primaryArea3Color);
                gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
                break;
            case CLICKED:
                gc.setForeground(scheme.primaryArea1Color);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillGradientRectangle(rect.x, rect.y, rect.width, 3, true);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillRectangle(rect.x, rect.y + 3, rect.width, rect.height - 8);
                gc.setForeground(scheme.primaryArea1Color);
                gc.setBackground(scheme.primaryArea2Color);
                gc.fillGradientRectangle(rect.x, rect.y + rect.height - 5, rect.width, 4, true);
                gc.setForeground(scheme.primaryArea3Color);
                gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
                break;
            case CHECKED:
                gc.setForeground(scheme.primaryArea1Color);
                // Uses the primaryArea0Color for the middle band and as the start of the bottom
                // gradient, so a checked entry differs from the unchecked states.
                gc.setBackground(scheme.primaryArea0Color);
                gc.fillGradientRectangle(rect.x, rect.y, rect.width, 3, true);
                gc.setBackground(scheme.primaryArea0Color);
                gc.fillRectangle(rect.x, rect.y + 3, rect.width, rect.height - 8);
                gc.setForeground(scheme.primaryArea0Color);
                gc.setBackground(scheme.primaryArea1Color);
                gc.fillGradientRectangle(rect.x, rect.y + rect.height - 5, rect.width, 4, true);
                gc.setForeground(scheme.primaryArea3Color);
                gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
                break;
        }
    }

    /**
     * Paints the content of this button.
     *
     * @param gc
     *            the graphic context on which to draw
     * @param rect
     *            the rectangle available to paint in
     * @param state
     *            the state of the button
     * @param active
     *            <code>true</code> if the button is active,
     *            <code>false</code> otherwise - active state is 'focus state'
     */
    protected void paintContent(GC gc,
                    Rectangle rect,
                    ButtonState state,
                    boolean active)
    {
        if (this.image != null)
        {
            // Which image is drawn depends on isEnabled, while the text color below depends on the
            // state argument.
            GraphicsHelper.drawImage(gc, this.isEnabled() ? this.image : this.disabledImage, getImageRectangle(), HorizontalAlignment.CENTER,
                            VerticalAlignment.CENTER);
        }
        if (ButtonState.DISABLED != state)
        {
            gc.setForeground(scheme.textColor);
        }
        else
        {
            gc.setForeground(scheme.grayedTextColor);
        }
        // For CENTER with an image, getTextRectangle already starts right after the centered
        // image, so the text is drawn left-aligned in it to sit beside the image.
        if (Alignment.CENTER == this.alignment && this.image != null)
        {
            GraphicsHelper.drawText(gc, this.text, getTextRectangle(), HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
        }
        else
        {
            GraphicsHelper.drawText(gc, this.text, getTextRectangle(), GraphicsHelper.alignmentToHorizontalAlignment(this.alignment),
                            VerticalAlignment.CENTER);
        }
        if (active)
        {
            // Focus state
            Rectangle focusRect = GraphicsHelper.expandRectangle(rect, -3);
            // The focus rectangle is derived from rect by expandRectangle with -3.
            gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
        }
    }

    /**
     * @return the rectangle which contains the image
     */
    protected Rectangle getImageRectangle()
    {
        // Each returned rectangle spans the full client height, so drawImage centers the image
        // vertically.
        Rectangle client = getClientArea();
        if (this.image != null)
        {
            Rectangle imageRect = this.image.getBounds();
            switch (this.alignment)
            {
                case NEAR:
                    return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET, client.y, imageRect.width, client.height);
                case FAR:
                    // Example with a 100-pixel client width and a 16-pixel image: x = 100 - 4 - 16
                    // = 80, so the image is placed 4 pixels from the right edge.
                    return new Rectangle(client.x + client.width - StackedButton.HORIZONTAL_OFFSET - imageRect.width, client.y,
                                    imageRect.width, client.height);
                case CENTER:
                    if (this.text != null && this.text.length() != 0)
                    {
                        Point textSize = GraphicsHelper.measureString(this.text, this.getFont());
                        // Centers the image and the text together, as one unit that includes the
                        // gap between them. Example: width 100, text 50, image 16 gives
                        // (100-50-4-16)/2 = 15, so the image starts 15 pixels in.
                        return new Rectangle(client.x + (client.width - textSize.x - StackedButton.HORIZONTAL_OFFSET - imageRect.width) / 2,
                                        client.y, imageRect.width, client.height);
                    }
                    else
                    {
                        return new Rectangle(client.x + (client.width - imageRect.width) / 2, client.y, imageRect.width, client.height);
                    }
                default:
                    return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET, client.y, imageRect.width, client.height);
            }

        }
        // With no image an empty rectangle is returned; paintContent calls this only when an image
        // is set.
        return new Rectangle(0, 0, 0, 0);
    }

    /**
     * @return the rectangle which contains the text
     */
    protected Rectangle getTextRectangle()
    {
        Rectangle client = getClientArea();
        if (this.image != null)
        {
            Rectangle imageRect = this.image.getBounds();
            switch (this.alignment)
            {
                case NEAR:
                    // The text starts after the offset, the image and 4 more pixels. Example with
                    // a 16-pixel image and width 100: x = 24, width = 100-16-12 = 72.
                    return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET + imageRect.width + 4, client.y, client.width - imageRect.width - 12,
                                    client.height);
                case FAR:
                    // The text sits on the left and the image on the right. Example with width
                    // 100: text from 4 to 76, image from 80 (see getImageRectangle).
                    return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET, client.y, client.width - imageRect.width - 12, client.height);
                case CENTER:
                    Point textSize = GraphicsHelper.measureString(this.text, this.getFont());
                    // Uses the same offset as getImageRectangle for CENTER, so the text starts
                    // right after the image and gap. Example: 15 + 16 + 4 = 35, and a 50-pixel
                    // text then ends at 85, leaving 15 pixels on each side.
                    int absDeltaLeft = (client.width - textSize.x - StackedButton.HORIZONTAL_OFFSET - imageRect.width) / 2;
                    int left = absDeltaLeft + imageRect.width + StackedButton.HORIZONTAL_OFFSET;
                    return new Rectangle(client.x + left, client.y, client.x + client.width - left, client.height);
                default:
                    return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET + imageRect.width + 4, client.y, client.width - imageRect.width - 12,
                                    client.height);
            }
        }
        // Without an image the text gets the whole width minus HORIZONTAL_OFFSET on each side.
        return new Rectangle(client.x + StackedButton.HORIZONTAL_OFFSET, client.y, client.width - 2 * StackedButton.HORIZONTAL_OFFSET, client.height);
    }

    /**
     * @return the text of the button
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * @return the image of the button
     */
    public Image getImage()
    {
        return this.image;
    }

    /**
     * @return the alignment of the content in the button
     */
    public Alignment getAlignment()
    {
        return this.alignment;
    }

    /**
     * Set the image of the button.
     *
     * @param image
     *            the image to set
     */
    public void setImage(Image image)
    {
        // Only the reference is stored; the caller keeps ownership of the image.
        this.image = image;
        if (this.disabledImage != null)
        {
            // The previous greyed copy is released before a new one replaces it.
            this.disabledImage.dispose();
        }
        if (image != null)
        {
            // The greyed copy is built once here rather than on each paint.
            this.disabledImage = ImageHelper.createImage(image, ImageHelper.ImageFilter.DISABLED);
        }
        this.redraw();
    }

    /**
     * Set the text of the button.
     *
     * @param text
     *            the text to set
     */
    public void setText(String text)
    {
        // Only a repaint is requested; getPreferredSize and the text rectangles measure the new
        // text the next time they run.
        this.text = text;
        this.redraw();
    }

    /**
     * Set the alignment of the content of the button.
     *
     * @param alignment
     *            the alignment to set
     */
    public void setAlignment(Alignment alignment)
    {
        // The image and text rectangles are recomputed from this value on each paint, so a redraw
        // is enough to apply it.
        this.alignment = alignment;
        this.redraw();
    }
}
