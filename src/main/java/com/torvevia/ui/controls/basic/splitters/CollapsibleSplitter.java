package com.torvevia.ui.controls.basic.splitters;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.Placement;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A splitter that can be collapsed / expanded.
 */
public class CollapsibleSplitter extends AbstractCanvas
{	
	/** The placement of the collapse / expand button */
	private Placement	placement = Placement.LEFT;
	
	/** <code>true</code>, if the splitter is collapsed */
	private boolean		isCollapsed = false;
	
	/** The width of the splitter, usually 6 pixels */
	private int			width = DEFAULT_WIDTH;
	
	/** The step that the splitter can make to the right or left */
	private int			step = DEFAULT_STEP;
	
	/** The width of the button, usually 50 */
	private int			collapseButtonWidth = DEFAULT_COLLAPSE_BUTTON_WIDTH;
	
	/** <code>true</code>, if a gradient is used. */
	private boolean		isGradientVisible = true;
	
	/** The arrow images for the collapse / expand button */
	private static Image upImage = null, downImage = null, leftImage = null, rightImage = null;
	
	/** The arrow images for the collapse / expand button */
	private static Image upImageOver = null, downImageOver = null, leftImageOver = null, rightImageOver = null;
	
	/** The singleton image reference count */
	private static int	refCount = 0;
	
	/** The splitter orientation */
	private boolean		isVertical = true;
	
	/** <code>true</code>, if it is dragged */
	private boolean		isDraggedSplitter = false;
	
	/** <code>true</code>, if the button is over */
	private boolean		isOverCollapseButton = false;

	/** The drag point */
	private Point		dragPoint = new Point(0, 0);
	
	/** The last cursor set */
	private Cursor 		lastCursor = null;
	
	/** The splitter listeners */
	private ArrayList<CollapsibleSplitterListener>	listeners = new ArrayList<CollapsibleSplitterListener>();
	
	/** The defaut width used */
	private static final int DEFAULT_WIDTH	= 6;
	
	/** The default width used for the button */
	private static final int DEFAULT_COLLAPSE_BUTTON_WIDTH	= 50;
	
	/** The default step used */
	private static final int DEFAULT_STEP	= 1;
	
	/**
	 * Constructor.
	 * 
	 * @param parent the parent control
	 * @param position the position where to dock the splitter
	 */
	public CollapsibleSplitter(Composite parent, Placement position)
	{
		// Double buffering keeps the hover repaints, which happen as the pointer crosses the
		// button, from flickering.
		super(parent, SWT.DOUBLE_BUFFERED);
		
		this.placement = position;
		// Orientation follows the placement: LEFT or RIGHT gives a vertical bar, TOP or BOTTOM a
		// horizontal one. setPlacement updates it the same way.
		this.isVertical = position == Placement.LEFT || position == Placement.RIGHT;
		
		// initiate those images only once for all instances of this class
		if (upImage == null)
		{
			// The arrow images are static and shared by every instance. Each one is created on the
			// display of the first splitter that finds it null, and all are freed in onDispose
			// when refCount returns to zero.
			upImage = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowUp.png");
		}
		
		if (downImage == null)
		{
			downImage = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowDown.png");
		}
		
		if (leftImage == null)
		{
			leftImage = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowLeft.png");
		}
		
		if (rightImage == null)
		{
			rightImage = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowRight.png");
		}
		
		if (upImageOver == null)
		{
			upImageOver = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowUpOver.png");
		}
		
		if (downImageOver == null)
		{
			downImageOver = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowDownOver.png");
		}
		
		if (leftImageOver == null)
		{
			leftImageOver = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowLeftOver.png");
		}
		
		if (rightImageOver == null)
		{
			rightImageOver = ImageHelper.loadImage(getDisplay(), CollapsibleSplitter.class, "ArrowRightOver.png");
		}
		
		// Counts live instances so onDispose can tell when the last one goes away. Each
		// construction adds exactly one, matched by one decrement per dispose.
		refCount++;
	}
	
	@Override
	protected void onMouseDown(Event event)
	{
		// A press on the button only notifies listeners. isCollapsed is not changed here, so the
		// arrow flips only when a listener calls setCollapsed. A press anywhere else starts a
		// drag.
		if(getCollapseButtonRectangle().contains(event.x, event.y))
		{
			// We hit the collapse expand button
			for(CollapsibleSplitterListener listener : listeners)
			{
				listener.splitterCollapsed(this);
			}
		}
		else
		{
			isDraggedSplitter = true;
			// Splitter-local point that the step threshold in onMouseMove is measured from.
			dragPoint = new Point(event.x, event.y);
			fireBeginMoveListeners(event.x, event.y);
		}
	}
	
	@Override
	protected void onMouseUp(Event event)
	{
		// bar is not dragged anymore
		if (isDraggedSplitter)
		{
			// Only drags that began outside the button reach here, so a button click never sends
			// splitterEndMove.
			isDraggedSplitter = false;
			
			fireEndMoveListeners(event.x, event.y);
		}
	}
	
	@Override
	protected void onMouseMove(Event event)
	{
		// show correct cursor
		if(getCollapseButtonRectangle().contains(event.x, event.y))
		{
			// mouse hot location
			changeCursor(SWT.CURSOR_HAND);
			
			// mouse is over the bar now
			if (!isOverCollapseButton)
			{
				// Redraw only when the pointer enters or leaves the button, not on every move, so
				// the hover image changes without a repaint per mouse event.
				isOverCollapseButton = true;
				redraw();
			}
		}
		else
		{
			// reset it
			if (isOverCollapseButton)
			{
				isOverCollapseButton = false;
				redraw();
			}
			
			// apply new cursor
			changeCursor(isVertical ? SWT.CURSOR_SIZEWE : SWT.CURSOR_SIZENS);
		}
		
		// bar is dragged, animating it
		if (isDraggedSplitter)
		{
			// A move is reported only once the pointer is more than step pixels from the last
			// reported point. With step 1 and dragPoint.x 10, x 11 is ignored and x 12 fires. Only
			// the coordinate across the bar is passed; the other is 0.
			if (isVertical && (event.x < dragPoint.x - step || event.x > dragPoint.x + step))
			{
				fireMovingListeners(event.x, 0);
			}
			else if (!isVertical && (event.y < dragPoint.y - step || event.y > dragPoint.y + step))
			{
				fireMovingListeners(0, event.y);
			}
		}
	}
	
	@Override
	protected void onMouseExit(Event event)
	{
		// change cursor
		changeCursor(SWT.CURSOR_ARROW);
		
		// Clears the hover state even mid-drag, so the button does not stay highlighted after the
		// pointer has left.
		isOverCollapseButton = false;
		redraw();
	}
	
	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		
		if(isGradientVisible)
		{
			// Only the background depends on the gradient flag; the button is always painted.
			paintBackground(gc, getClientArea());
		}
		
		paintCollapseButton(gc, getCollapseButtonRectangle());
	}
	
	@Override
	protected void onDispose()
	{
		super.onDispose();
		
		// The shared images are freed only when the last instance is disposed. The fields are
		// nulled so a later constructor recreates them instead of reusing disposed images.
		refCount--;
		if (refCount == 0)
		{
			upImage.dispose();
			downImage.dispose();
			leftImage.dispose();
			rightImage.dispose();
			
			upImageOver.dispose();
			downImageOver.dispose();
			leftImageOver.dispose();
			rightImageOver.dispose();
			
			upImage = null;
			downImage = null;
			leftImage = null;
			rightImage = null;
			
			upImageOver = null;
			downImageOver = null;
			leftImageOver = null;
			rightImageOver = null;
		}
	}
	
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point result = new Point(0, 0);
		
		// Only the thickness is fixed: width across the bar and 0 along it unless hinted, so the
		// layout supplies the length.
		if (isVertical) result.x = width;
		else result.y = width;
		
		// Apply hints if we have any
		if (wHint != SWT.DEFAULT) result.x = wHint;
		if (hHint != SWT.DEFAULT) result.y = hHint;
		
		return result;
	}
	
	/**
	 * Paints the background of the splitter.
	 * 
	 * @param gc the gc to use
	 * @param rect the rectangle where the collapse button is painted
	 */
	protected void paintBackground(final GC gc, final Rectangle rect)
	{
		if (isVertical)
		{
			gc.setForeground(scheme.primaryArea4Color);
			
			// Dark lines on the first and last columns, a white highlight on the second, and the
			// fill covers the columns between. With width 6: edges at 0 and 5, highlight at 1,
			// fill 2 to 4.
			gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1);
			
			gc.setForeground(Colors.White);
			gc.drawLine(rect.x + 1, rect.y, rect.x + 1, rect.y + rect.height - 1);
			
			gc.setBackground(scheme.primaryArea1Color);
			gc.fillRectangle(rect.x + 2, rect.y, rect.width - 3, rect.height);
		}
		else
		{
			gc.setForeground(scheme.primaryArea4Color);
			
			// Same scheme rotated: dark lines on the first and last rows and the highlight on the
			// second row.
			gc.drawLine(rect.x, rect.y, rect.x + rect.width - 1, rect.y);
			gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
			
			gc.setForeground(Colors.White);
			gc.drawLine(rect.x, rect.y + 1, rect.x + rect.width - 1, rect.y + 1);
			
			gc.setBackground(scheme.primaryArea1Color);
			gc.fillRectangle(rect.x, rect.y + 2, rect.width, rect.height - 3);
		}
	}
	
	/**
	 * Paints the collapse button
	 * 
	 * @param gc the gc to use
	 * @param rect the rectangle where the collapse button is painted
	 */
	protected void paintCollapseButton(final GC gc, final Rectangle rect)
	{
		// The hover state picks the gradient colour pair. The gradient runs across the bar: left
		// to right for a vertical bar, top to bottom for a horizontal one.
		if(isOverCollapseButton)
		{
			gc.setForeground(scheme.primaryArea3Color);
			gc.setBackground(scheme.primaryArea1Color);
		}
		else
		{
			gc.setForeground(scheme.primaryArea2Color);
			gc.setBackground(scheme.primaryArea4Color);
		}
		
		// paint the rectangle
		gc.fillGradientRectangle(rect.x, rect.y, rect.width, rect.height, !isVertical);
		
		// draw button rect border
		gc.setForeground(scheme.primaryArea4Color);
		GraphicsHelper.drawInnerRect(gc, rect, 1);
		
		// draw arrow image
		GraphicsHelper.drawImage(gc, getArrowImage(), rect, HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
	}
	
	/**
	 * Returns the rectangle of the collapse / expand button.
	 * 
	 * @return the rectangle
	 */
	protected Rectangle getCollapseButtonRectangle()
	{	
		Rectangle rect = getClientArea();
		
		if (isVertical)
		{
			// The button is centred along the bar at full thickness. With a client height of 300
			// and a button width of 50, it starts 125 pixels down. If the bar is shorter than the
			// button, the offset is negative and the rectangle extends past both ends.
			return new Rectangle(rect.x, rect.y + (rect.height - collapseButtonWidth)/2, rect.width, collapseButtonWidth);
		}
		else
		{
			return new Rectangle(rect.x + (rect.width - collapseButtonWidth)/2, rect.y, collapseButtonWidth, rect.height);
		}
	}
	
	/**
	 * Fire listeners after the left mouse button was pressed.
	 * 
	 * @param x x mouse location
	 * @param y y mouse location
	 */
	protected void fireBeginMoveListeners (int x, int y)
	{
		dragPoint = new Point(x, y);
		
		// Converted to parent coordinates, x is clamped to 0 through parent width minus width, so
		// the reported position keeps the whole bar inside the parent. A parent width of 400 with
		// width 6 gives at most 394. y is clamped the same way.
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
		
		for (CollapsibleSplitterListener listener: listeners)
		{
			listener.splitterBeginMove(this, location.x, location.y);
		}
	}
	
	/**
	 * Fire listeners while moving.
	 * 
	 * @param x x mouse location
	 * @param y y mouse location
	 */
	protected void fireMovingListeners (int x, int y)
	{
		dragPoint = new Point(x, y);
		
		// dragPoint is reset first, so the next step threshold is measured from this reported
		// point. The conversion and clamp are the same as in fireBeginMoveListeners.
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
		
		for (CollapsibleSplitterListener listener: listeners)
		{
			listener.splitterMoving(this, location.x, location.y);
		}
	}
	
	/**
	 * Fire listeners after the mouse button was released.
	 * 
	 * @param x x mouse location
	 * @param y y mouse location
	 */
	protected void fireEndMoveListeners (int x, int y)
	{
		dragPoint = new Point(x, y);
		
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
		
		for (CollapsibleSplitterListener listener: listeners)
		{
			listener.splitterEndMove(this, location.x, location.y);
		}
	}
	
	/**
	 * Change current cursor only if it is different from last one.
	 * 
	 * @param cursorId New cursor id
	 */
	protected void changeCursor(int cursorId)
	{
		// getSystemCursor returns display-owned shared cursors, so comparing by identity detects a
		// repeat and nothing here disposes them.
		Cursor newCursor = this.getDisplay().getSystemCursor(cursorId);
		if(newCursor == lastCursor)
		{
			return;
		}
		
		// Apply new cursor type & store value
		setCursor(newCursor);
		lastCursor = newCursor;
	}
	
	/**
	 * Returns the arrow image to display the button.
	 * 
	 * @return the arrow image
	 */
	protected Image getArrowImage()
	{
		// Expanded, the arrow points toward the placement side; collapsed, it points away. The
		// Over variant is used while hovered. LEFT shows a left arrow when expanded and a right
		// arrow when collapsed.
		switch (placement)
		{
			case TOP:
			{
				return isCollapsed ? (isOverCollapseButton ? downImageOver : downImage) : 
				(isOverCollapseButton ? upImageOver : upImage);
			}
			case BOTTOM:
			{
				return isCollapsed ? (isOverCollapseButton ? upImageOver : upImage) :
				(isOverCollapseButton ? downImageOver : downImage);
			}
			case LEFT:
			{
				return isCollapsed ? (isOverCollapseButton ? rightImageOver : rightImage) :
				(isOverCollapseButton ? leftImageOver : leftImage);
			}
			case RIGHT:
			{
				return isCollapsed ? (isOverCollapseButton ? leftImageOver : leftImage) : 
				(isOverCollapseButton ? rightImageOver : rightImage);
			}
		}
		
		// Any placement other than the four above yields no image.
		return null;
	}
	
	/**
	 * Adds a CollapsibleSplitter listener.
	 * 
	 * @param listener the listener
	 */
	public void addSplitterListener(CollapsibleSplitterListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Removes a CollapsibleSplitter listener.
	 * 
	 * @param listener the listener
	 */
	public void removeSplitterListener(CollapsibleSplitterListener listener)
	{
		listeners.remove(listener);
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
	 * Returns <code>true</code>, if the splitter is collapsed.
	 * 
	 * @return <code>true</code>, if the splitter is collapsed
	 */
	public boolean isCollapsed()
	{
		return isCollapsed;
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
	 * Returns the collapse button width.
	 * 
	 * @return the collapse button width
	 */
	public int getCollapseButtonWidth()
	{
		return collapseButtonWidth;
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
	 * Return the placement of the button.
	 * 
	 * @return the placement
	 */
	public Placement getPlacement()
	{
		return placement;
	}
	
	/**
	 * Returns <code>true</code>, if the gradient is visible ot not.
	 * 
	 * @return <code>true</code>, if the gradient is visible ot not
	 */
	public boolean isGradientVisible()
	{
		return isGradientVisible;
	}
	
	/**
	 * Sets <code>true</code>, if splitter is collapsed.
	 * 
	 * @param isCollapsed <code>true</code>, if splitter is collapsed
	 */
	public void setCollapsed(boolean isCollapsed)
	{
		if (this.isCollapsed != isCollapsed)
		{
			this.isCollapsed = isCollapsed;
			// Redraws only on a real change, so repeated calls with the same state cost nothing.
			redraw();
		}
	}
	
	/**
	 * Sets the width of the splitter bar.
	 * 
	 * @param width the width, usually 6 pixels
	 */
	public void setWidth(int width)
	{
		this.width = width;

		// computeSize reads width, so the parent has to be laid out again for the new thickness to
		// apply.
		getParent().layout();
	}
	
	/**
	 * Sets the collapse button width.
	 * 
	 * @param collapseButtonWidth the width
	 */
	public void setCollapseButtonWidth(int collapseButtonWidth)
	{
		if (this.collapseButtonWidth != collapseButtonWidth)
		{
			this.collapseButtonWidth = collapseButtonWidth;
			// A redraw is enough: the button rectangle is recomputed from this value on every
			// paint and hit test.
			redraw();
		}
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
	 * Sets the button placement.
	 * 
	 * @param placement the placement
	 */
	public void setPlacement(Placement placement)
	{
		this.placement = placement;
		this.isVertical = placement == Placement.LEFT || placement == Placement.RIGHT;
		getParent().layout();
		redraw();
	}
	
	/**
	 * Sets the gradient visible or not.
	 * 
	 * @param isGradientVisible <code>true</code>, if the gradient should be visible
	 */
	public void setGradientVisible(boolean isGradientVisible)
	{
		this.isGradientVisible = isGradientVisible;
		redraw();
	}
}
