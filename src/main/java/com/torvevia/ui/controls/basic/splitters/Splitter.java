package com.torvevia.ui.controls.basic.splitters;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.ColorSchemeHelper;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Represents simple splitter allowing to manually resize controls within certain range.
 */
public class Splitter extends AbstractCanvas
{
	/** <code>true</code>, if the splitter is vertical */
	protected boolean isVertical = true;
	
	/** <code>true</code> if gradient should be visible */
	protected boolean isGradientVisible = true;
	
	/**
	 * The defaut width used
	 */
	protected static final int DEFAULT_WIDTH = 6;
	
	/**
	 * The width of the splitter, usually 6 pixels
	 */
	protected int width = DEFAULT_WIDTH;
	
	/**
	 * The default step used
	 */
	protected static final int DEFAULT_STEP = 1;
	
	/**
	 * The step that the splitter can make to the right or left
	 */
	protected int step = DEFAULT_STEP;
	
	/**
	 * The default number of dots used
	 */
	protected static final int DEFAULT_DOTS_NUMBER = 4;
	
	/**
	 * The number of dots to draw on the splitter
	 */
	protected int numberOfDots = DEFAULT_DOTS_NUMBER;
	
	/**
	 * <code>true</code> if splitter bar was clicked
	 */
	protected boolean isClickedBar = false;

	/**
	 * <code>true</code> if mouse is over bar
	 */
	protected boolean isOverBar = false;

	/**
	 * Drag location
	 */
	protected Point dragPoint = new Point(0, 0);
	
	/**
	 * The splitter listeners
	 */
	protected ArrayList<SplitterListener> listeners = new ArrayList<SplitterListener>();
	
	/**
	 * Public constructor.
	 * 
	 * @param parent the parent control
	 * @param isVertical <code>true</code>, if the splitter is vertical
	 */
	public Splitter(Composite parent, boolean isVertical)
	{
		super(parent, SWT.DOUBLE_BUFFERED);
		
		this.isVertical = isVertical;
	}
	
	@Override
	protected void onMouseDown(Event event)
	{
		// A drag starts only inside the hot area. Subclasses can narrow that area by overriding
		// getHotArea.
		if (getHotArea().contains(event.x, event.y))
		{
			// bar is clicked start track
			isClickedBar = true;
			dragPoint = new Point(event.x, event.y);
		}
	}

	/**
	 * Clears the drag unconditionally. There is no end-of-move event, so listeners only ever see
	 * splitterMoved.
	 */
	@Override
	protected void onMouseUp(Event event)
	{
		// bar is not dragged anymore
		isClickedBar = false;
	}

	@Override
	protected void onMouseMove(Event event)
	{
		// show correct cursor
		if (getHotArea().contains(event.x, event.y) || isClickedBar)
		{
			// mouse hot location
			if (!isOverBar)
			{
				// While dragging, the resize cursor is kept even outside the hot area. The cursor
				// is set only when isOverBar changes, not on every move.
				setCursor(getDisplay().getSystemCursor(isVertical ? SWT.CURSOR_SIZEWE : SWT.CURSOR_SIZENS));
				
				isOverBar = true;
			}
		}
		else if (isOverBar)
		{
			// mouse not over hot area anymore
			setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
			isOverBar = false;
		}
		
		// bar is dragged, animating it
		if (isClickedBar)
		{
			// A move is reported only once the pointer is more than step pixels from the last
			// reported point. With step 1 and dragPoint.x 10, x 11 is ignored and x 12 fires.
			if (isVertical && (event.x < dragPoint.x - step || event.x > dragPoint.x + step))
			{
				fireListeners(event.x, 0);
			}
			else if (!isVertical && (event.y < dragPoint.y - step || event.y > dragPoint.y + step))
			{
				fireListeners(0, event.y);
			}
		}
	}

	@Override
	protected void onMouseExit(Event event)
	{
		// isClickedBar is left unchanged, so leaving the control does not cancel a drag in
		// progress.
		setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
		isOverBar = false;
	}
	
	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		
		Rectangle rect = getClientArea();
		
		if(isGradientVisible)
		{
			if (isVertical)
			{
				gc.setForeground(scheme.primaryArea4Color);
				
				gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
				gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
				
				gc.setForeground(Colors.White);
				gc.drawLine(rect.x + 1, rect.y, rect.x + 1, rect.y + rect.height - 1);
				
				gc.setBackground(scheme.primaryArea1Color);
				// With width 6: dark edges at columns 0 and 5, the highlight at 1, and the fill
				// over columns 2 to 4.
				gc.fillRectangle(rect.x + 2, rect.y, rect.width - 3, rect.height);
			}
			else
			{
				gc.setForeground(scheme.primaryArea4Color);
				
				gc.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
				gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
				
				gc.setForeground(Colors.White);
				gc.drawLine(rect.x, rect.y + 1, rect.x + rect.width - 1, rect.y + 1);
				
				gc.setBackground(scheme.primaryArea1Color);
				
				gc.fillRectangle(rect.x, rect.y + 2, rect.width, rect.height - 3);
			}
		}
		
		// The gripper is painted last, so it is drawn even with the gradient off and sits on top
		// of the background.
		ColorSchemeHelper.drawSplitGripperBar(gc, scheme, isVertical(), numberOfDots, rect);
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
	 * Returns location inside control. This location used in mouse event handling to obtain drag point and detect
	 * whenever mouse cursor hovers over active bar region.
	 * 
	 * @return Hot region inside of control
	 */
	protected Rectangle getHotArea()
	{
		// By default the whole client area is hot.
		return getClientArea();
	}
	
	/**
	 * Fire listeners.
	 * 
	 * @param x x mouse location
	 * @param y y mouse location
	 */
	protected void fireListeners (int x, int y)
	{
		// Reset so the next step threshold is measured from this reported point.
		dragPoint = new Point(x, y);
		
		// Converted to parent coordinates, x is clamped to 0 through parent width minus width. A
		// parent width of 400 with width 6 gives at most 394. y is clamped the same way.
		Point location = getParent().toControl(toDisplay(x, y));
		
		if (location.x < 0)
		{
			location.x = 0;
		}
		
		if (location.x > getParent().getClientArea().width - width)
		{
			location.x = getParent().getClientArea().width - width;
		}
		
		if (location.y < 0)
		{
			location.y = 0;
		}
		
		if (location.y > getParent().getClientArea().height - width)
		{
			location.y = getParent().getClientArea().height - width;
		}
		
		for (SplitterListener listener: listeners)
		{
			listener.splitterMoved(this, location.x, location.y);
		}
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
	 * Returns <code>true</code> if gradient is visible.
	 * 
	 * @return <code>true</code> if gradient is visible
	 */
	public boolean isGradientVisible()
	{
		return isGradientVisible;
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
	 * Returns the step that the splitter can perform.
	 * 
	 * @return the step
	 */
	public int getStep()
	{
		return step;
	}
	
	/**
	 * Returns the number of dots to draw on the splitter.
	 * 
	 * @return the numberOfDots
	 */
	public int getNumberOfDots()
	{
		return numberOfDots;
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
	
	/**
	 * Sets the step of the splitter.
	 * 
	 * @param step the step
	 */
	public void setStep(int step)
	{
		// Affects only the drag threshold and applies from the next mouse move, so no redraw is
		// needed.
		this.step = step;
	}

	/**
	 * Sets the numberOfDots value
	 * 
	 * @param numberOfDots the numberOfDots to set
	 */
	public void setNumberOfDots(int numberOfDots)
	{
		this.numberOfDots = numberOfDots;

		redraw();
	}
	
	/**
	 * Sets visibility of gradient.
	 * 
	 * @param isVisible set to <code>true</code> if gradient is visible
	 */
	public void setGradientVisible(boolean isVisible)
	{
		this.isGradientVisible = isVisible;

		redraw();
	}

	/**
	 * Adds a Splitter listener.
	 * 
	 * @param listener the listener
	 */
	public void addSplitterListener(SplitterListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Removes a Splitter listener.
	 * 
	 * @param listener the listener
	 */
	public void removeSplitterListener(SplitterListener listener)
	{
		listeners.remove(listener);
	}
}
