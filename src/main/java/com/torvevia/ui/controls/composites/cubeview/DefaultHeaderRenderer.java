package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**	The default {@link IHeaderRenderer} implementation for the <code>CustomTreeColumn</code>.
  * The result is a 3d gradient header, with black text and light borders.
  * <p>The <code>computeHeaderWidth</code>() method does nothing and returns 0.</p>
  * <p><b>Warning :</b> This class is still experimental, its
  * signature may be modified at any time.</p>
  *
  */
public class DefaultHeaderRenderer implements IHeaderRenderer
{
	/** Paints the given area with the parameters provided.
	  * @param gc the Graphics Context.
	  * @param area the location of the header to paint.
	  * @param cellInfo contain the data (text, image) to draw.
	  * @param topSpaceMargin the margin above the header.
	  * @param leftSpaceMargin the margin on the left of the header.
	  * @param bottomSpaceMargin the margin on the right of the header.
	  */
	public void paintHeader(GC gc, Rectangle area, CellInfo cellInfo,
								int topSpaceMargin,
								int leftSpaceMargin,
								int bottomSpaceMargin)
	{
    	// Gets the current skin colors
    	ColorScheme skin = ColorScheme.getCurrent();
    	// These colors come from the current scheme and are not created here, so they are not
    	// disposed.
    	Color dark	  = skin.primaryArea3Color;
    	Color lines	  = skin.primaryArea1Color;
    	Color clear   = Colors.White;

    	// Renders the margins around the header
    	gc.setBackground(dark);
    	// Margins are painted in the dark color and zero ones skipped; bottomSpaceMargin is a
    	// strip on the right edge.
    	if (topSpaceMargin != 0)
    		gc.fillRectangle(new Rectangle(area.x, area.y, area.width, topSpaceMargin));
    	if (leftSpaceMargin != 0)
    		gc.fillRectangle(new Rectangle(area.x, area.y, leftSpaceMargin, area.height));
   		if (bottomSpaceMargin != 0)
   			gc.fillRectangle(new Rectangle(area.x + area.width - bottomSpaceMargin, area.y, bottomSpaceMargin, area.height));

   		// Sets the gradient definition
    	gc.setForeground(lines);
    	// The vertical gradient runs from the lines color down to white, from one pixel below the
    	// top margin to two above the bottom: for height 24 and no top margin it covers rows 1 to
    	// 21, leaving 22 and 23 for the bottom lines.
    	gc.setBackground(clear);

    	// Draws the gradient rectange
    	gc.fillGradientRectangle(area.x + leftSpaceMargin,
    			area.y + topSpaceMargin + 1,
						  area.width     - leftSpaceMargin - bottomSpaceMargin,
						  area.height    - topSpaceMargin  - 3, true);

    	// Paints remaining outline at the bottom of the header
    	gc.drawLine(area.x + leftSpaceMargin,
    			area.y + area.height - 2,
    			area.x + area.width  - bottomSpaceMargin  - 1,
    			area.y + area.height - 2);
    	// The last row is dark, under the lines-colored row above, giving a two-tone bottom edge.
    	gc.setForeground(dark);
    	gc.drawLine(area.x + leftSpaceMargin,
				area.y + area.height - 1,
				area.x + area.width - bottomSpaceMargin - 1,
				area.y + area.height - 1);

    	// Finally, draws contour in White (on top,left,right)
    	gc.setForeground(Colors.White);
    	gc.drawLine(area.x + leftSpaceMargin,
    			area.y + topSpaceMargin,
    			area.x + area.width - bottomSpaceMargin   - 1,
    			area.y + topSpaceMargin);
    	gc.drawLine(area.x + leftSpaceMargin,
    			area.y + topSpaceMargin,
    			area.x + leftSpaceMargin,
    			area.y + area.height - 2);
    	gc.drawLine(area.x + area.width - bottomSpaceMargin - 1,
    			area.y + topSpaceMargin,
    			area.x + area.width - bottomSpaceMargin - 1,
    			area.y + area.height - 2);

    	// Prepares remaining space for the text
        if (cellInfo.getImage() != null)
        {
            // area is changed in place. The image sits 4 pixels in and the text 4 pixels after it:
            // with a 16-pixel image text starts at x plus 24.
            area.x     += 4;
            area.width -= 4;
            GraphicsHelper.drawImage(gc, cellInfo.getImage(), area, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
            int width  =  cellInfo.getImage().getBounds().width;
            area.x     += width;
            area.width -= width;
        }
        // Aligns the text horizontal on 4 pixels
        area.x    	+= 4;
        area.width 	-= 4;

        // Draws the text in black
        gc.setForeground(Colors.Black);
        GraphicsHelper.drawText(gc, cellInfo.getText(), area, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
	}

    /** The implementation does nothing and returns 0.
      */
    public int computeHeaderWidth(GC gc, CellInfo data)
    {
        // Always 0: the header asks for no width of its own.
        return 0;
    }

	/** The implementation does nothing.*/
    public void dispose()
	{

	}
}
