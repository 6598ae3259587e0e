package com.torvevia.ui.controls.basic.qp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class FilterContainerLayout extends Layout
{
	public int leftMargin = 5;
	public int rightMargin = 5;
	public int topMargin = 5;
	public int bottomMargin = 5;
	public int verticalMargin = 5;
	
	// Computes what the size of the composite should be if the entire content was laid out at that size
	protected Point computeSize(Composite parent,int wHint,int hHint,boolean flushCache)
	{
		// With child heights 20 and 30 and all margins 7, the height is 7+20+7+30+7 = 71.
		Point size = new Point(0,0);
		
		Control[] children = getControls(parent);

		for(int index = 0;index < children.length;index++)
		{
			
			if(children[index].getVisible())
			{
				Point childSize = children[index].computeSize(SWT.DEFAULT,SWT.DEFAULT);

				size.x = Math.max(size.x,childSize.x);
				size.y += childSize.y + verticalMargin;
			}
		}
		
		size.x += leftMargin + rightMargin;
		// Subtracts one gap, because n children have only n-1 gaps between them.
		size.y += topMargin + bottomMargin - verticalMargin;

		if(wHint != SWT.DEFAULT)
			size.x = wHint;

		if(hHint != SWT.DEFAULT)
			size.y = hHint;

		return size;
	}

	// Layout children
	protected void layout(Composite parent,boolean flushCache)
	{

		// Positions are relative to the client area. Each child keeps its preferred width and is
		// not stretched.
		Rectangle area = parent.getClientArea();

		int y = topMargin;
		Control[] children = getControls(parent);

		for(int index = 0;index < children.length;index++)
		{
			if(!children[index].getVisible())
				continue;

			Point childSize = children[index].computeSize(SWT.DEFAULT,SWT.DEFAULT);

			children[index].setBounds(area.x + leftMargin,area.y + y,childSize.x,childSize.y);

			y += childSize.y + verticalMargin;
		}
	}
	

	/**
	 * Gets the controls laid out on the given composite.
	 * 
	 * @param parent
	 * @return
	 */
	protected Control[] getControls(Composite parent)
	{
		Control[] children = parent.getChildren();
		return children;
	}
	
	/**
	 * Gets the index at which an element, draged over at the passed y position, would be inserted.
	 * 
	 * @param parent
	 * @param y
	 * @return
	 */
	public int getInsertionIndex(Composite parent,int y)
	{
		// A slot runs from half the previous child's height above the gap down to the current
		// child's midpoint. With top 7, gap 7 and heights 20 and 30, y 0..17 gives 0, 17..49 gives
		// 1, and below that gives 2, meaning append.
		Rectangle area = parent.getClientArea();

		int index = 0;
		int boundaryHeight = 0;
		int boundarySeparator = 0;
		int boundaryStart = 0;

		Control[] children = getControls(parent);

		for(index = 0;index < children.length;index++)
		{
			if(!children[index].getVisible())
				continue;

			int childHeight = children[index].computeSize(SWT.DEFAULT,SWT.DEFAULT).y;

			if(boundarySeparator == 0)
				boundaryStart = area.y + topMargin + childHeight;
			else
				boundaryStart = boundarySeparator + verticalMargin + childHeight;

			if(y >= boundarySeparator - (boundaryHeight / 2) && y <= boundaryStart - (childHeight / 2))
				return index;

			boundaryHeight = childHeight;
			boundarySeparator = boundaryStart;
		}

		return children.length;
	}

	/**
	 * Gets the rectangle of the insertion mark shown above the child at the given index.
	 * 
	 * @param parent
	 * @param index
	 * @return
	 */
	public Rectangle getInsertionRectangle(Composite parent,int index)
	{
		// Returns the gap above the child at index, using the child's width. An index past the end
		// gets the full-width gap below the last child.
		Rectangle area = parent.getClientArea();

		int y = area.y + topMargin;
		Control[] children = getControls(parent);

		for(int i = 0;i < children.length;i++)
		{
			Point childSize = children[i].computeSize(SWT.DEFAULT,SWT.DEFAULT);

			if(i == index)
				return new Rectangle(area.x,y - verticalMargin,childSize.x,verticalMargin);

			if(children[i].getVisible())
				y += childSize.y + verticalMargin;
		}

		return new Rectangle(area.x,y - verticalMargin,area.width,verticalMargin);
	}
	
}
