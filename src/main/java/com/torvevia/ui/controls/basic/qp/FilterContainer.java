/*
 * Container item that stacks its child items vertically in orderedItems order. Once it holds two
 * or more children it reserves a left gutter, where it paints a bracket and an And/Or operator box
 * that a double-click toggles. As a drop target it maps the pointer's y to an insertion index
 * through FilterContainerLayout and asks the drop behaviour whether the dragged local selection
 * may go there. If so it shows an insertion line, and on drop it hands the selection to the
 * behaviour. getClientArea and computeTrim shrink and grow the width by the same margins, so
 * sizing and child placement agree.
 */
package com.torvevia.ui.controls.basic.qp;

import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class FilterContainer extends AbstractItem
{
	protected OperatorType operatorType = OperatorType.And;
	protected boolean isVisibleInsertionMark = false;
	
	/**
	 * Null while no insertion mark is shown.
	 */
	protected Rectangle insertionMarkRectangle = null;
	protected FilterContainerLayout layout = null;

	/**
	 * The operator box is 30 by 17 pixels, and getClientArea adds 3 more pixels between the box
	 * and the children.
	 */
	protected static final int OPERATOR_WIDTH = 30;
	protected static final int OPERATOR_HEIGHT = 17;
	protected static final int VERTICAL_MARGIN = 7;
	protected static final int HORIZONTAL_MARGIN = 3;
	protected static final int VERTICAL_SPACE = 7;
	
	public enum OperatorType
	{
		And,
		Or
	}
	
	public FilterContainer(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
			
		// Lays out orderedItems instead of SWT's child order, so the order set by moveItem is what
		// appears.
		layout = new FilterContainerLayout()
		{			
			@Override
			protected Control[] getControls(Composite parent)
			{
				return orderedItems.toArray(new Control[orderedItems.size()]);
			}
		};
		
		// Left and right margins stay zero because getClientArea already removes the horizontal
		// margins and the gutter.
		layout.leftMargin = 0;
		layout.verticalMargin = VERTICAL_MARGIN;
		layout.rightMargin = 0;
		layout.topMargin = VERTICAL_MARGIN;
		layout.bottomMargin = VERTICAL_MARGIN;
		
		this.setLayout(layout);
		// Children inherit this background, so the colour set on selection shows behind them too.
		this.setBackgroundMode(SWT.INHERIT_FORCE);
		
		createDropTarget();
		
		setFocus();
	}
	
	@Override
	public Rectangle getClientArea()
	{
		// Example: a raw area at x 0 and width 200 becomes x 3 and width 194, and with two
		// children it becomes x 36 and width 161. The count includes every SWT child, not only
		// items.
		Rectangle r = super.getClientArea();

		r.x += HORIZONTAL_MARGIN;
		r.width -= 2 * HORIZONTAL_MARGIN;

		// We only have an extra margin when we have at least two children
		if(this.getChildren().length >= 2)
		{
			r.x += OPERATOR_WIDTH + 3;
			r.width -= OPERATOR_WIDTH + 3;
		}

		return r;
	}

	@Override
	public Rectangle computeTrim(int x,int y,int width,int height)
	{
		// Matches getClientArea in width only. SWT's Composite.computeSize passes the layout's
		// size through computeTrim, so the result leaves room for the margins and the gutter.
		Rectangle r = new Rectangle(x, y, width, height);

		r.width += 2 * HORIZONTAL_MARGIN;

		// We only have an extra margin when we have at least two children
		if(this.getChildren().length >= 2)
			r.width += OPERATOR_WIDTH + 3;

		return r;
	}	
	
	@Override
	protected void onMouseDoubleClick(Event e)
	{
		// Only toggles when the operator is shown, that is with two or more children, and the
		// click lands inside its box.
		if(this.getChildren().length >= 2 && this.getOperatorRect().contains(e.x, e.y))
		{
			if(operatorType == OperatorType.And)
				setOperatorType(OperatorType.Or);
			else
				setOperatorType(OperatorType.And);
		}
	}
	
	@Override
	protected void onMouseDown(Event e)
	{					
		// Through each parent's forwarding listener, the click reaches the listeners of every
		// enclosing item.
		this.fireItemSelected(this);
	}	
	
	@Override
	protected void onPaint(Event e)
	{
		GC gc = e.gc;
		// Uses the raw area, not the shrunk one, so the bracket, operator and frame fall in the
		// margins outside the children.
		Rectangle r = super.getClientArea();
		
		if(this.getChildren().length >= 2)
		{
			// The bracket is drawn first because its line runs through the operator box, which
			// then paints over it.
			this.drawBracket(gc,r);
			this.drawOperator(gc,this.getOperatorRect());
		}
		
		if(isSelected())
		{
			drawSelection(gc,r);
		}

		if(isVisibleInsertionMark)
			drawInsertionMark(gc,insertionMarkRectangle);
	}
	
	protected void onDragOver(DropTargetEvent e)
	{
		IStructuredSelection selection = (IStructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();
		Point local = toControl(e.x,e.y);
		// The index comes from the layout in local coordinates, and e.detail tells the behaviour
		// whether this drag is a copy.
		int index = layout.getInsertionIndex(this,local.y);

		if(dropBehaviour != null && dropBehaviour.canDropSelection(selection,this,index,e.detail == DND.DROP_COPY))
			setInsertMark(index);
		else
		{
			// Setting DROP_NONE refuses the drop at this spot.
			e.detail = DND.DROP_NONE;
			hideInsertMark();
		}
	}
	
	protected void onDragLeave(DropTargetEvent e)
	{
		hideInsertMark();
	}
	
	protected void onDrop(DropTargetEvent e)
	{
		IStructuredSelection selection = (IStructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();
		Point local = toControl(e.x,e.y);

		// The index is recomputed from the drop point rather than taken from the mark that was
		// shown.
		int index = layout.getInsertionIndex(this,local.y);

		if(dropBehaviour != null)
			dropBehaviour.selectionDropped(selection,this,index,e.detail == DND.DROP_COPY);
	}
	
	/**
	 * Creates the drop target used for the quick pane containers.
	 */
	protected DropTarget createDropTarget()
	{
		DropTarget target = new DropTarget(this, DND.DROP_MOVE | DND.DROP_COPY);
		target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		target.addDropListener(new DropTargetAdapter()
		{
			public void dragLeave(DropTargetEvent event)
			{
				onDragLeave(event);
			}
			
			public void dragOver(DropTargetEvent event)
			{
				onDragOver(event);
			}

			public void drop(DropTargetEvent event)
			{
				onDrop(event);
			}
		});

		return target;
	}	
	
	protected void drawBracket(GC gc,Rectangle r)
	{
		// r.x + 3 is the operator's left edge and 15 is half its width, so the line sits at the
		// centre of the box. Short ticks at both ends point right.
		int x = r.x + 3 + 15;
		
		gc.setForeground(scheme.primaryArea5Color);
		
		gc.drawLine(x, r.y + 2, x, r.y + r.height -3);
		gc.drawLine(x + 1, r.y + 2, x + 3, r.y + 2);
		gc.drawLine(x + 1, r.y + r.height - 3, x + 3, r.y + r.height - 3);
		
	}
	
	protected void drawSelection(GC gc,Rectangle r)
	{		
		gc.setForeground(scheme.primaryArea2Color);
		gc.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
	}

	protected void drawOperator(GC gc, Rectangle r)
	{

		Color bottomColor = isSelected() ? ColorScheme.getCurrent().groupSelect1Color : ColorScheme.getCurrent().primaryArea3Color;

		gc.setForeground(Colors.White);
		gc.setBackground(bottomColor);

		// Vertical gradient from white down to the selected or normal colour, inset by two pixels.
		gc.fillGradientRectangle(r.x + 2, // x
				r.y + 2, // y
				r.width - 4, // width
				r.height - 4, // height
				true); // vertical

		gc.setForeground(scheme.primaryArea1Color);

		gc.drawRectangle(r.x + 1, r.y + 1, r.width - 3, r.height - 3);

		gc.setForeground(ColorScheme.getCurrent().primaryArea4Color);
		gc.drawRoundRectangle(r.x, r.y, r.width - 1, r.height - 1, 5, 5);

		gc.setForeground(ColorScheme.getCurrent().primaryArea1Color);
		gc.drawLine(r.x + 2, r.y, r.x + r.width - 3, r.y);
		gc.drawLine(r.x + 1, r.y + 1, r.x + 1, r.y + 1);

		gc.setForeground(Colors.White);
		gc.drawLine(r.x + 2, r.y + 1, r.x + r.width - 3, r.y + 1);

		gc.setForeground(ColorScheme.getCurrent().primaryArea1Color);
		gc.drawLine(r.x, r.y + 2, r.x, r.y + r.height - 3);

		gc.setForeground(Colors.White);
		gc.drawLine(r.x + 1, r.y + 2, r.x + 1, r.y + r.height - 3);

		gc.setForeground(Colors.Black);
		GraphicsHelper.drawText(gc, operatorType.name(), r, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);
	}	
	
	protected void drawInsertionMark(GC gc,Rectangle r)
	{
		// Horizontal line through the middle of the rectangle with a three-pixel tick at each end.
		// For y 10 and height 7 the line is at 13 and the ticks span 12 to 14.
		int y = r.y + r.height / 2;
		gc.setForeground(Colors.Black);
		gc.drawLine(r.x, y, r.x + r.width - 1, y);

		gc.drawLine(r.x, y - 1, r.x, y + 1);
		gc.drawLine(r.x + r.width - 1, y - 1, r.x + r.width - 1, y + 1);
	}	
	
	protected Rectangle getOperatorRect()
	{
		
		Rectangle r = super.getClientArea();
		
		// The box's left edge is at x + 3 and it is centred vertically: for a height of 60 its top
		// is r.y + 21.
		return new Rectangle(r.x + 3,r.y + (r.height - OPERATOR_HEIGHT) / 2,OPERATOR_WIDTH,OPERATOR_HEIGHT);
	}
	
	protected void hideInsertMark()
	{
		isVisibleInsertionMark = false;
		insertionMarkRectangle = null;
		redraw();
	}
	
	protected void setInsertMark(int index)
	{
		// Redraws only when the mark moves, so repeated drag-over events at the same slot cost no
		// repaint.
		Rectangle r = layout.getInsertionRectangle(this,index);

		// No need to redraw anything if the mark has not moved
		if(r != null && !r.equals(this.insertionMarkRectangle))
		{
			this.insertionMarkRectangle = r;
			isVisibleInsertionMark = true;
			redraw();
		}
	}
	
	public OperatorType getOperatorType()
	{
		return operatorType;
	}

	public void setOperatorType(OperatorType operatorType)
	{
		this.operatorType = operatorType;
		redraw();
	}
	
	@Override
	public void setSelected(boolean isSelected)
	{
		if(isSelected() != isSelected)
		{
			super.setSelected(isSelected);
			
			// An unselected container falls back to the inherited background
			this.setBackground(isSelected ? scheme.primaryArea0Color : null);
		}
	}	
	
	@Override
	public FilterContainer copyTo(AbstractItem target)
	{
		// The constructor appends the new container to target's ordered list, so each copy lands
		// at the end of target.
		FilterContainer newItem = new FilterContainer(target,SWT.NONE);
		
		newItem.setOperatorType(this.operatorType);
		// The data object is shared by reference, not duplicated. Children are copied recursively
		// in the order shown.
		newItem.setData(this.getData());
		
		for(AbstractItem oldItem : this.getOrderedChildren())
			oldItem.copyTo(newItem);
		
		return newItem;
	}	
}
