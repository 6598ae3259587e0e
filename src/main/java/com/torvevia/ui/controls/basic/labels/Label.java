package com.torvevia.ui.controls.basic.labels;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.ImageHelper.ImageFilter;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * This element is a label that display any string or image
 *
 */
public class Label extends Canvas
{
    /** The text displayed */
    private String text = "";
    /** The image displayed */
    private Image image = null;
    /** The disabled image */
    private Image disabledImage = null;
    /** The color displayed */
    private RGB color = null;
    /** The horizontal alignment of the content */
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;
    /** The vertical alignment of the content */
    private VerticalAlignment verticalAlignment = VerticalAlignment.TOP;

    /** The horizontal margin */
    private static final int H_OFFSET = 4;
    /** The vertical margin */
    private static final int V_OFFSET = 1;

    /** Width of the color square */
    private static final int COLOR_SQUARE_WIDTH = 16;

    /**
     * Class constructor
     *
     * @param parent The parent object on which this element will be drawn
     * @param style The style of this element
     */
    public Label(Composite parent, int style)
    {
        // Call to base implementation
        super(parent, style);

        // Adds paint listener
        addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
                onPaint(e.gc);
            }
        });
        
        // Adds listener to dispose the disabled image
        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                // The disabled image is created by this control, so it is released with it. The
                // main image belongs to the caller.
                if (disabledImage != null)
                {
                    disabledImage.dispose();
                    disabledImage = null;
                }
            }
        });
    } // End CtorLabel()

    /**
     * Retrieves the size of the label
     *
     * @param wHint Width of the label (-1 per default)
     * @param hHint Height of the label (-1 per default)
     * @param changed If the preferred size changed
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        // Each non-default hint replaces its own dimension of the preferred size.
        Point ret = getPreferredSize();

        // Sets new size if needed
        if(wHint != SWT.DEFAULT)
        {
            ret.x = wHint;
        }

        // Sets new size if needed
        if(hHint != SWT.DEFAULT)
        {
            ret.y = hHint;
        }

        return ret;
    } // End computeSize()

    /**
     * Called when you change the 'enabled state' of the control.
     * Forced here to 'redraw' the control
     * 
     * @param enabled <b>true</b> to enable this control, <b>false</b> to disable it
     */
    public void setEnabled(boolean enabled)
    {
        // Paint reads isEnabled() to choose the image and text color, so a state change needs a
        // repaint.
        super.setEnabled(enabled);
        redraw();
    } // End setEnabled()
    
    /**
     * Paints the label
     *
     * @param gc The GC of the control
     */
    protected void onPaint(GC gc)
    {
        // Gets the client area
        Rectangle client = getClientArea();
        // Gets the preferred size
        Point preferredSize = getPreferredSize();
        
        // Gets the left coordinate where should be drawn the content
        int left = 0;
        int top = 0;
        // preferredSize already includes both margins. With a client width of 100 and a preferred
        // width of 50, left is 4 for LEFT, 25 for CENTER and 46 for RIGHT. CENTER and RIGHT go
        // negative when the content is wider than the client.
        switch (this.horizontalAlignment)
        {
            case LEFT:
                left = client.x + H_OFFSET;
                break;
            case CENTER:
                left = client.x + ((client.width - preferredSize.x) / 2);
                break;
            case RIGHT:
                left = client.x + client.width - preferredSize.x - H_OFFSET;
                break;
            default:
                break;
        }
        
        // Gets the top coordinate where should be drawn the content
        switch (this.verticalAlignment)
        {
            case TOP:
                top = client.y + V_OFFSET;
                break;
            case CENTER:
                top = client.y + ((client.height - preferredSize.y) / 2);
                break;
            case BOTTOM:
                top = client.y + client.height - preferredSize.y - V_OFFSET;
                break;
            default:
                break;
        }

        // Only the width is clamped to the client, which limits the text area. The height is not
        // clamped.
        paintContent(gc, new Rectangle(left, top, Math.min(preferredSize.x, client.width), preferredSize.y));
    } // End onPaint()

    /**
     * Paints the content of the label (image or/and text)
     *
     * @param gc The GC of the control
     * @param drawingRectangle Where the content must be drawn
     */
    protected void paintContent(GC gc, Rectangle drawingRectangle)
    {
        // If a image exist we draw it first
        if (this.image != null)
        {
            Rectangle imageBounds = this.image.getBounds();
            // Uses the disabled copy when the control is disabled, and centers the image
            // vertically in the rectangle.
            gc.drawImage(isEnabled() ? this.image : this.disabledImage, drawingRectangle.x, drawingRectangle.y + (drawingRectangle.height - imageBounds.height) / 2);
            // The text starts after the image plus an H_OFFSET gap.
            drawingRectangle.x += imageBounds.width + H_OFFSET;
            drawingRectangle.width -= imageBounds.width + H_OFFSET;
        }
        // Else we draw a color square
        else
        {
            // This branch also runs when neither image nor color is set, so an automatic square is
            // drawn before the text. Both Colors are OS resources created per paint and disposed
            // below.
            Color backColor = new Color(getDisplay(), (this.color == null) ? Colors.White.getRGB() : this.color);
            // With no color the square has a white fill and black outline. Otherwise the outline
            // is a darkened copy of the color.
            Color foreColor = new Color(getDisplay(), (this.color == null) ? Colors.Black.getRGB() : RgbHelper.darkenColor(this.color, 0.4));
            
            // If color is null draw a dashed line for automatic color
            if (this.color == null)
            {
                gc.setLineStyle(SWT.LINE_CUSTOM);
                // Dashes are 1 pixel on and 2 off, marking the automatic color.
                gc.setLineDash(new int[] {1, 2});
            }
            
            // A 12 px square sits centered in a 16 px slot, offset (16 - 12) / 2 = 2 px.
            int squareSize = COLOR_SQUARE_WIDTH - 4;

            gc.setBackground(backColor);
            gc.setForeground(foreColor);
            gc.fillRectangle(drawingRectangle.x + ((COLOR_SQUARE_WIDTH - squareSize) / 2), drawingRectangle.y + (drawingRectangle.height - squareSize) / 2, squareSize, squareSize);
            // drawRectangle covers width + 1 pixels, so size - 1 keeps the outline on the same
            // 12x12 area as the fill.
            gc.drawRectangle(drawingRectangle.x + ((COLOR_SQUARE_WIDTH - squareSize) / 2), drawingRectangle.y + (drawingRectangle.height - squareSize) / 2, squareSize - 1, squareSize - 1);

            backColor.dispose();
            foreColor.dispose();
            
            // The text starts 16 + 4 = 20 px after the slot start.
            drawingRectangle.x = drawingRectangle.x + COLOR_SQUARE_WIDTH + H_OFFSET;
            drawingRectangle.width = drawingRectangle.width - (COLOR_SQUARE_WIDTH + H_OFFSET);
        }
        
        // Sets the text color
        if (isEnabled())
        {
            gc.setForeground(Colors.WidgetForeground);
        }
        else
        {
            gc.setForeground(Colors.WidgetNormalShadow);
        }
        // The text is always left-aligned and vertically centered in the remaining area. The label
        // alignment only places the whole block.
        GraphicsHelper.drawText(gc, this.text, drawingRectangle, HorizontalAlignment.LEFT, VerticalAlignment.CENTER);
    } // End paintContent()

    /**
     * Retrieves the preferred size of the label
     *
     * @return The preferred size of the label
     */
    public Point getPreferredSize()
    {
        Point ret = new Point(0, 0);

        // setImage and setColor clear each other, so at most one of image and color is set.
        // getPreferredSize treats null text like empty text.
        if(((this.text != null) && (this.text.length() != 0)) && (this.image != null))
        {
            Point stringSize = GraphicsHelper.measureString(this.text, getFont());
            Rectangle imageBounds = this.image.getBounds();

            ret.x = stringSize.x + H_OFFSET + imageBounds.width;
            ret.y = Math.max(stringSize.y, imageBounds.height);
        }
        else if(((this.text != null) && (this.text.length() != 0)) && (this.image == null))
        {
            Point stringSize = GraphicsHelper.measureString(this.text, getFont());

            // For example, 40x15 text with a color gives 40 + 4 + 16 = 60 by max(15, 16) = 16,
            // then 68x18 after the margins.
            ret.x = stringSize.x + H_OFFSET + COLOR_SQUARE_WIDTH;
            ret.y = Math.max(stringSize.y, COLOR_SQUARE_WIDTH);
        }
        else if(this.image != null)
        {
            Rectangle imageBounds = this.image.getBounds();

            ret.x = imageBounds.width;
            ret.y = imageBounds.height;
        }
        else
        {
            // paintContent draws the square whenever there is no image, the automatic one
            // included.
            ret.x = COLOR_SQUARE_WIDTH;
            ret.y = COLOR_SQUARE_WIDTH;
        }

        // Adds the margin
        ret.x += 2 * H_OFFSET;
        ret.y += 2 * V_OFFSET;

        return ret;
    } // End getPreferredSize()

    /**
     * Gets the image displayed
     *
     * @return The image displayed
     */
    public Image getImage()
    {
        return this.image;
    } // End getImage()

    /**
     * Gets the text displayed
     *
     * @return The text displayed
     */
    public String getText()
    {
        return this.text;
    } // End getText()

    /**
     * Gets the color displayed
     *
     * @return The color displayed
     */
    public RGB getColor()
    {
        return this.color;
    } // End getColor()

    /**
     * Gets the horizontal alignment of the content inside this element
     *
     * @return The current horizontal alignment of the content
     */
    public HorizontalAlignment getHorizontalAlignment()
    {
        return this.horizontalAlignment;
    } // End getHorizontalAlignment()

    /**
     * Gets the vertical alignment of the content inside this element
     *
     * @return The current vertical alignment of the content
     */
    public VerticalAlignment getVerticalAlignment()
    {
        return this.verticalAlignment;
    } // End getVerticalAlignment()

    /**
     * Returns true if the color is automatic
     * 
     * @return true if the color is automatic
     */
    public boolean isAutomaticColor()
    {
        boolean ret = false;
        
        // A null color means the automatic color.
        if (this.color == null)
        {
            ret = true;
        }

        return ret;
    } // End isAutomaticColor()
    
    /**
     * Sets a new image
     *
     * @param image The new image to display
     */
    public void setImage(Image image)
    {
        this.image = image;
        // Setting an image drops any color, even when the image is null.
        this.color = null;
        if (this.disabledImage != null)
        {
            this.disabledImage.dispose();
            this.disabledImage = null;
        }
        if (image != null)
        {
        	// The disabled copy is owned by this control and rebuilt on every setImage.
        	this.disabledImage = ImageHelper.createImage(image, ImageFilter.DISABLED);
        }
        redraw();
    } // End setImage()

    /**
     * Sets a new text
     *
     * @param text The new text to display
     */
    public void setText(String text)
    {
        this.text = text;
        // Only repaints, so a size change shows once the parent lays out again.
        redraw();
    } // End setText()

    /**
     * Sets a new color
     *
     * @param color The new color to display (null if you want the automatic color)
     */
    public void setColor(RGB color)
    {
        this.color = color;
        // Dropping the image also frees its disabled copy.
        this.image = null;
        if (this.disabledImage != null)
        {
            this.disabledImage.dispose();
            this.disabledImage = null;
        }
        redraw();
    } // End setColor()

    /**
     * Sets the horizontal alignment of the content inside this element
     * 
     * @param horizontalAlignment The new horizontal alignment
     */
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment)
    {
        this.horizontalAlignment = horizontalAlignment;
        redraw();
    } // End setHorizontalAlignment()

    /**
     * Sets the vertical alignment of the content inside this element
     * 
     * @param verticalAlignment The new vertical alignment
     */
    public void setVerticalAlignment(VerticalAlignment verticalAlignment)
    {
        this.verticalAlignment = verticalAlignment;
        redraw();
    } // End setVerticalAlignment()

} // End Label
