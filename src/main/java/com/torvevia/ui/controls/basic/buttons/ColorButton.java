package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * Describes a button with a color on the left side and a text.
 */
public class ColorButton extends AbstractButton
{
	/**
	 * The color.
	 */
	protected RGB color = new RGB(0,0,0);
	
	/**
	 * The text.
	 */
	protected String text = null;
	
	/**
	 * The horizontal offset in pixels.
	 */
	protected static final int HORIZONTAL_OFFSET = 4;
	
	/**
	 * The vertical offset in pixels.
	 */
	protected static final int VERTICAL_OFFSET = 4;
	
	/**
	 * Constructs a ColorButton by indicating the parent and a combination of style bits (see SWT class).
	 * @param parent - the parent composite.
	 * @param style - a combination of style bits (see SWT class).
	 */
	public ColorButton(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected Region computeButtonRegion()
	{
		Region region = new Region(getDisplay());
		region.add(getClientArea());
				
		return region;
	}

	@Override
	protected Point getPreferredSize()
	{
		Point size = new Point(0, 0);
		
		if(text == null || text.length() == 0)
		{
			// The width.
			Point letterSize = GraphicsHelper.measureString("AAA", getFont());
			// With no text, the width uses the line height, so the swatch area is square. For
			// example, a 15-pixel line with 4-pixel offsets gives 23 x 23.
			size.x = HORIZONTAL_OFFSET + letterSize.y + HORIZONTAL_OFFSET;
			
			// The height.
			size.y = VERTICAL_OFFSET + letterSize.y + VERTICAL_OFFSET;
		}
		else
		{
			// The horizontal offset is reused here in order to separate the color rectangle from the text.
			// The width.
		
			Point textSize = GraphicsHelper.measureString(text, getFont());
			
			// Add a small offset.
			textSize.x += HORIZONTAL_OFFSET-1;
			
			// The width is offset, swatch (text height), offset, text plus 3, offset. For example,
			// text measuring 40 x 15 gives 4+15+4+43+4 = 70 wide and 23 high.
			size.x = HORIZONTAL_OFFSET + textSize.y + HORIZONTAL_OFFSET + textSize.x + HORIZONTAL_OFFSET;
			
			// The height.
			size.y = VERTICAL_OFFSET + textSize.y + VERTICAL_OFFSET;
		}

		return size;
	}

	@Override
	protected void paintBackground(GC gc, Rectangle rectangle, ButtonState state)
	{
		ButtonHelper.drawButtonBackground(gc, rectangle, state, scheme);
	}

	@Override
	protected void paintContent(GC gc, Rectangle rectangle, ButtonState state, boolean focus)
	{	
		if(state.equals(ButtonState.DISABLED))
		{
			// Disabled content is drawn at alpha 48 of 255. The alpha is reset to 255 at the end
			// so later painting on this GC is not faded.
			gc.setAlpha(48);
		}
		else
		{
			gc.setAlpha(255);
		}
		
		// Fill the color rectangle.
		Color color = new Color(getDisplay(), this.color);
		// The swatch outline is the fill color darkened by 0.2.
		Color outlineColor = new Color(getDisplay(), RgbHelper.darkenColor(this.color, 0.2));
		gc.setBackground(color);
		gc.setForeground(outlineColor);
		Rectangle colorRectangle = getColorRectangle();
		gc.fillRectangle(colorRectangle);
		GraphicsHelper.drawInnerRect(gc, colorRectangle, 1);		
		color.dispose();
		outlineColor.dispose();
		
		// Draw the text;
		if(text != null && text.length() != 0)
		{
			gc.setForeground(getForeground());
			GraphicsHelper.drawText(gc, text, getTextRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
		}
		
     	if(focus)
     	{
     		gc.setBackground(getBackground());		
     		// The focus rectangle is inset by 3 pixels so it sits inside the button border.
     		rectangle = GraphicsHelper.expandRectangle(rectangle, -3);
     		gc.drawFocus(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
     	}
     	
     	// Restore the alpha.
		gc.setAlpha(255);
	}
	
	@Override
	protected void onDispose()
	{
		if(region != null)
		{
			region.dispose();
			region = null;
		}
		
		super.onDispose();
	}
	
	/**
	 * The color rectangle.
	 */
	protected Rectangle getColorRectangle()
	{
		// The client area.
		Rectangle clientArea = getClientArea();
		
		// The margin.
		int margin = 2;
		
		// The height of the 'A' character.
		int height = GraphicsHelper.measureString("AAA", getFont()).y - margin;
		
		
		// The swatch side is the "AAA" line height minus 2; for example, 15 gives 13. It is always
		// centered vertically. It is centered horizontally only when there is no text; otherwise
		// it starts HORIZONTAL_OFFSET from the left.
		if(text == null || text.length() == 0)
		{
			// Center in the client area.
			return new Rectangle(clientArea.x + (clientArea.width - height)/2,
					 			 clientArea.y + (clientArea.height - height)/2,
					 			 height,
					 			 height);
		}
		else
		{
			// Fixed relative offset.
			return new Rectangle(clientArea.x + HORIZONTAL_OFFSET, clientArea.y + (clientArea.height - height)/2, height, height);
		}
	}
	
	/**
	 * Gets the text rectangle.
	 */
	protected Rectangle getTextRectangle()
	{
		// The client area.
		Rectangle clientArea = getClientArea();
		
		// The height.
		int height = GraphicsHelper.measureString(text, getFont()).y;
		
		// Return the rectangle.
		return new Rectangle(clientArea.x + HORIZONTAL_OFFSET + height + HORIZONTAL_OFFSET,
							 clientArea.y,
							 clientArea.width - 2*HORIZONTAL_OFFSET - height,
							 clientArea.height);
	}
	
	/**
	 * Gets the displayed color.
	 * @return the displayed color. 
	 */
	public RGB getColor()
	{
		return color;
	}
	
	/**
	 * Gets the displayed text.
	 * @return the displayed text. 
	 */
	public String getText()
	{
		return text;
	}
	
	/**
	 * Sets the color to display.
	 * @param color - color to be displayed.
	 */
	public void setColor(RGB color)
	{
		this.color = color;
		
		redraw();
	}
	
	/**
	 * Sets the text to display.
	 * @param text - the text to be displayed.
	 */
	public void setText(String text)
	{
		this.text = text;
		
		redraw();
	}
}
