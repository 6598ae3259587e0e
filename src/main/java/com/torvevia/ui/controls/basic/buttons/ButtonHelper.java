package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Rectangle;

public class ButtonHelper
{
	// The radius in pixels of the rounded corners.
	private static final int RADIUS = 3; 
	
	/**
	 * Helper to draw the layered rounded background and border of the button.
	 * @param gc - the GC on which to draw.
	 * @param rectangle - the rectangle on which to draw.
	 * @param state - the state of the button.
	 * @param scheme - the color scheme to use to draw the background.
	 */
	public static void drawButtonBackground(GC gc, Rectangle rectangle, AbstractButton.ButtonState state, ColorScheme scheme)
	{
		// compute the region path.
		Path path = new Path(gc.getDevice());
		// The four corner arcs run clockwise from the top left, each 2*RADIUS wide. The right and
		// bottom arcs start at width - 2*RADIUS - 1 so they end on the last pixel inside the
		// rectangle. For example, x=0 and width=20 put the right arcs at 13, spanning 13 to 19.
		path.addArc(rectangle.x, rectangle.y, RADIUS*2, RADIUS*2, 180, -90);
		path.addArc(rectangle.x + rectangle.width - RADIUS*2 - 1, rectangle.y, RADIUS*2, RADIUS*2, 90, -90);
		path.addArc(rectangle.x + rectangle.width - RADIUS*2 - 1, rectangle.y + rectangle.height - RADIUS*2 - 1, RADIUS*2, RADIUS*2, 0, -90);
		path.addArc(rectangle.x, rectangle.y + rectangle.height - RADIUS*2 - 1, RADIUS*2, RADIUS*2, -90, -90);
		path.close();
		
		
		// DISABLED sets no colors here, because the gradient fill below is skipped for that state.
		switch(state)
		{
			case NORMAL:
				
				gc.setForeground(Colors.White);
				gc.setBackground(scheme.primaryArea1Color);
				
				break;
				
			case HOT:
				
				gc.setForeground(Colors.White);
				gc.setBackground(scheme.primaryArea2Color);
				
				break;
				
			case CLICKED:
			
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(Colors.White);
			
				break;
				
			case DISABLED:
				
				break;
		}
		
		// Draw the background.
		if(!state.equals(AbstractButton.ButtonState.DISABLED))
		{
			// The clip keeps the rectangular gradient out of the rounded corners. The fill is
			// inset by one pixel so the border drawn later stays visible. Resetting the clip to
			// null keeps it from cutting later drawing on this GC.
			gc.setClipping(path);		
			// The gradient runs top to bottom from the foreground to the background color, so
			// CLICKED shows the NORMAL colors in reverse.
			gc.fillGradientRectangle(rectangle.x + 1, rectangle.y + 1, rectangle.width-2, rectangle.height-2, true);
			gc.setClipping((Path)null);
		}
		
		// Draw the border.
		switch(state)
		{
			case DISABLED:
				
				gc.setForeground(scheme.primaryArea2Color);
				
				break;
				
			case NORMAL:
				
				gc.setForeground(scheme.primaryArea5Color);
				
				break;
				
			case HOT:
				
				gc.setForeground(scheme.primaryArea5Color);
				
				break;
				
			case CLICKED:
			
				gc.setForeground(scheme.primaryArea5Color);
				
				break;
		}
		
		// Anti-aliasing is on only for the rounded outline and is switched off again before the
		// one-pixel highlight lines.
		gc.setAntialias(SWT.ON);
		gc.drawPath(path);
		gc.setAntialias(SWT.OFF);
		
		// The path is no longer used after this point.
		path.dispose();
		
		if(!state.equals(AbstractButton.ButtonState.DISABLED))
		{
			// Draw the top border
			gc.setForeground(Colors.White);
			gc.drawLine(rectangle.x + 1, rectangle.y + 2, rectangle.x + 1, rectangle.y + rectangle.height - 3);
			gc.drawLine(rectangle.x + 2, rectangle.y + 1, rectangle.x + rectangle.width - 3, rectangle.y + 1);
			
			// Draw the bottom border
			gc.setForeground(scheme.primaryArea2Color);
			gc.drawLine(rectangle.x + rectangle.width - 2, rectangle.y + 2, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 3);
			gc.drawLine(rectangle.x + 2, rectangle.y + rectangle.height - 2, rectangle.x + rectangle.width - 3, rectangle.y + rectangle.height - 2);
		}
	}
}
