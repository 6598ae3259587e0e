package com.torvevia.ui.controls.basic.splitters;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A small separator.
 */
public class Separator extends AbstractCanvas
{
	/** <code>true</code>, if the splitter is vertical */
	private boolean isVertical = true;
	
	/** The defaut width used */
	private static final int DEFAULT_WIDTH	= 6;
	
	/** The width of the splitter, usually 6 pixels */
	protected int width = DEFAULT_WIDTH;
	
	/**
	 * Public constructor.
	 * 
	 * @param parent the parent control
	 * @param isVertical <code>true</code>, if the splitter is vertical
	 */
	public Separator(Composite parent, boolean isVertical)
	{
		// With NO_BACKGROUND the client area is not cleared before painting, so onPaint has to
		// draw every pixel itself.
		super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
		this.isVertical = isVertical;
	}
	
	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		
		Rectangle rect = getClientArea();
		
		if (isVertical)
		{
			// Dark lines on the first and last columns, then a left-to-right gradient from white
			// to primaryArea2Color between them.
			gc.setForeground(scheme.primaryArea4Color);
			
			gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
			
			gc.setForeground(Colors.White);
			gc.setBackground(scheme.primaryArea2Color);
			
			gc.fillGradientRectangle(rect.x + 1, rect.y, rect.width - 2, rect.y + rect.height, false);
		}
		else
		{
			// Dark lines on the top and bottom rows, a white highlight inside the top and both
			// sides, and then the interior is filled.
			gc.setForeground(scheme.primaryArea4Color);
			
			gc.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
			gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
			gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
			
			gc.setForeground(Colors.White);
			gc.drawLine(rect.x + 1, rect.y + 1, rect.x + rect.width - 2, rect.y + 1);
			gc.drawLine(rect.x + 1, rect.y + 1, rect.x + 1, rect.y + rect.height - 2);
			gc.drawLine(rect.x + rect.width - 2, rect.y + 1, rect.x + rect.width - 2, rect.y + rect.height - 2);
			
			gc.setForeground(Colors.White);
			gc.setBackground(scheme.primaryArea2Color);
			gc.fillRectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 3);
		}
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point result = new Point(0, 0);
		
		// Only the thickness is fixed; the length comes from the layout or a hint.
		if (isVertical) result.x = width;
		else result.y = width;
		
		// Apply hints if we have any
		if (wHint != SWT.DEFAULT) result.x = wHint;
		if (hHint != SWT.DEFAULT) result.y = hHint;
		
		return result;
	}

	/**
	 * Returns <code>true</code>, if the splitter is vertical.
	 * 
	 * @return <code>true</code>, if the splitter is vertical
	 */
	public boolean isVertical()
	{
		return isVertical;
	}
	
	/**
	 * Returns the splitter width.
	 * 
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * Sets the splitter orientation.
	 * 
	 * @param isVertical <code>true</code>, if the splitter is vertical
	 */
	public void setVertical(boolean isVertical)
	{
		this.isVertical = isVertical;
		
		redraw();
	}

	/**
	 * Sets the width of the splitter bar.
	 * 
	 * @param width the width, usually 6 pixels
	 */
	public void setWidth(int width)
	{
		this.width = width;

		// computeSize reads width, so the parent is laid out again for the new thickness to apply.
		getParent().layout();
	}
}
