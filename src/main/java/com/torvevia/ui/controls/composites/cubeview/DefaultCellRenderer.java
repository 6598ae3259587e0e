package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**	The default <code>ICellRenderer</code> implementation.
  * Supports the <code>CellInfo</code>'s text, image, font, foreground, background and horizontal alignment fields.
  * The offset to left is of 3 pixels.
  * <p><b>Warning :</b> This class is still experimental, its
  * signature may be modified at any time.</p>
  *
  */
public class DefaultCellRenderer implements ICellRenderer
{
	/** The offset used for paddings.*/
	private static final int OFFSET = 3;


	/** Called to paint the cells of the control.
	  * Manages only the text and the image for the cells.
	  * @param gc the Graphics Context.
	  * @param rect the location of the cell, including padding.
	  * @param cellInfo contain the data (text, image, foreground or background color) to draw.
	  */
	public void paintCell(GC gc, Rectangle rect, CellInfo cellInfo)
	{
		// Is there any data to render ?
		if (cellInfo == null)
			return;

		// Paints the background
		if (cellInfo.getBackground() != null)
		{
			// The Color holds a native resource, so it is disposed right after filling; the old
			// background is restored first so later drawing on the shared GC is unchanged.
			Color oldBg =	gc.getBackground();
			Color bg = new Color(gc.getDevice(), cellInfo.getBackground());
			gc.setBackground(bg);
			gc.fillRectangle(rect);
			gc.setBackground(oldBg);
			bg.dispose();
		}

		// Sets the location after the standard item's indent
		String text = cellInfo.getText();
		Image image = cellInfo.getImage();
		// The rectangle is changed in place, so the caller's Rectangle ends up shifted. A
		// 100-pixel cell keeps 94 pixels, starting 3 pixels in.
		rect.x     += OFFSET;
		rect.width -= OFFSET * 2;

		// Does there is any image to draw for this item ?
		if (image != null)
		{
                    // Gets the image's size to center it vertically
                    Rectangle size = image.getBounds();
                    // A 16-pixel image in a 20-pixel row is drawn 2 pixels down.
                    gc.drawImage(image, rect.x, rect.y + (rect.height - size.height)/2);
                    // Text starts another 3 pixels after the image, the same gap computeCellWidth
                    // adds.
                    rect.x     += size.width  + OFFSET;
                    rect.width -= size.width  + OFFSET;
		}


		// With no text only the background and image are drawn.
		if (text != null && text.length() != 0)
		{
                    // Saves the actual GC foreground color and font
                    Color oldFg 	= gc.getForeground();
                    Font  oldFont 	= gc.getFont();

                    // Checks font and foreground
                    if (cellInfo.getFont() !=  null)
                            gc.setFont(cellInfo.getFont());

                    // Got a custom text color ?
                    Color textColor = null;
                    if (cellInfo.getForeground() != null)
                    {
                        textColor = new Color (gc.getDevice(), cellInfo.getForeground());
                        gc.setForeground(textColor);
                    }

                    // Draw the text
                    GraphicsHelper.drawText(gc, text, rect, cellInfo.getAlignment(), Enums.VerticalAlignment.CENTER);

                    // Disposes the custom color
                    if (textColor != null)
                        textColor.dispose();

                    // Restores the GC state before returning
                    gc.setFont(oldFont);
                    // The font and color are restored so the GC is returned as received.
                    gc.setForeground(oldFg);
		}
	}


    /**
      * Returns the text's extents and adds the left & right paddings so that the cell draw is symmetrical.
      * The image width, if any, is added with an extra offset.
      * @param gc the Graphics Context.
      * @param cellInfo contain the data (text, image, foreground or background color) to draw.
      * @return the computed width.
      **/
    public int computeCellWidth(GC gc, CellInfo cellInfo)
    {
    	// Width is 6 pixels of padding plus the text extent plus 3 and the image width: 40-pixel
    	// text with a 16-pixel image gives 65.
    	int width = OFFSET * 2;
    	// A null cell reports 5 pixels without touching the GC.
    	if (cellInfo == null)
    		return 5;

    	// Saves the actual gc font state
    	Font oldFont			= gc.getFont();

    	// Gets the data to available dimensionnal informations
    	String text             = cellInfo.getText();
    	Image image				= cellInfo.getImage();

        // Null string are handled as white spaces to get the default values
        if (text == null || text.length() == 0)
            text = " ";

        // Fills the gc with the font if any
    	if(cellInfo.getFont()!=null)
            gc.setFont(cellInfo.getFont());

        // Computes the text size
        width	+= gc.textExtent(text).x;

        // Restores the font before returning
        gc.setFont(oldFont);

        // Finally, does the image if any
        if (image != null)
        	width 	+= OFFSET + image.getBounds().width;
    	return width;
    }

	/** Disposes the ICellRenderer.*/
	public void dispose()
	{

	}
}
