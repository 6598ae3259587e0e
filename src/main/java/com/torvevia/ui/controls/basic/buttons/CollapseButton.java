/*
 * Draws a thin strip button whose arrow shows which way a panel will collapse or expand, based on
 * its placement and collapsed flag. The placement is read from the style bits in the constructor
 * and decides orientation, preferred size, gradient direction and which arrow image is painted.
 * All instances share eight static arrow images, loaded by the first constructor and counted by
 * refCount; onDispose releases them when the last instance goes away, and the next constructor
 * loads them again. setCollapsed and setPlacement only store the new state and repaint;
 * setPlacement also relays out the parent because the size depends on orientation.
 */
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

public class CollapseButton extends AbstractButton
{
	private Enums.Placement placement = Enums.Placement.LEFT;
	private boolean isCollapsed = true;
	
	private static Image upImage = null;
	private static Image downImage = null;
	private static Image leftImage = null;
	private static Image rightImage = null;	
	private static Image upImageOver = null;
	private static Image downImageOver = null;
	private static Image leftImageOver = null;
	private static Image rightImageOver = null;
	/**
	 * Number of live instances sharing the static images; each constructor adds one and each
	 * onDispose removes one, so the images are released only after the last button is disposed.
	 */
	private static int refCount = 0;
	private static final int DEFAULT_WIDTH = 50;
	
	public CollapseButton(Composite parent, int style)
	{
		super(parent, style);
		
		// Store the location.
		this.placement = getPlacement(style);
		
		// Allocate the images.
		if(upImage == null)
		{
			// Each image loads only while its static field is null, so later instances reuse the
			// images already loaded.
			upImage = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowUp.png");
		}
		
		if(downImage == null)
		{
			downImage = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowDown.png");
		}
		
		if(leftImage == null)
		{
			leftImage = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowLeft.png");
		}
		
		if(rightImage == null)
		{
			rightImage = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowRight.png");
		}
		
		if(upImageOver == null)
		{
			upImageOver = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowUpOver.png");
		}
		
		if(downImageOver == null)
		{
			downImageOver = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowDownOver.png");
		}
		
		if(leftImageOver == null)
		{
			leftImageOver = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowLeftOver.png");
		}
		
		if(rightImageOver == null)
		{
			rightImageOver = ImageHelper.loadImage(getDisplay(), CollapseButton.class, "ArrowRightOver.png");
		}
		
		refCount++;
	}

	@Override
	protected Region computeButtonRegion()
	{
		Region region = new Region(getDisplay());
		// The region is the plain client-area rectangle, with no rounded corners.
		region.add(getClientArea());
				
		return region;
	}

	@Override
	protected void paintBackground(GC gc, Rectangle rectangle, ButtonState state)
	{
		// Fill the background.
		if(state == ButtonState.HOT)
		{
			gc.setForeground(scheme.primaryArea3Color);
			gc.setBackground(scheme.primaryArea1Color);
		}
		else
		{
			gc.setForeground(scheme.primaryArea2Color);
			gc.setBackground(scheme.primaryArea4Color);
		}			
		// The last argument selects a top-to-bottom gradient, so TOP and BOTTOM strips shade top
		// to bottom, while LEFT and RIGHT strips shade left to right across their 8 pixel width.
		gc.fillGradientRectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height, !isVertical());
		
		// Fill the border.
		gc.setForeground(scheme.primaryArea4Color);
		GraphicsHelper.drawInnerRect(gc, rectangle, 1);
	}

	@Override
	protected void paintContent(GC gc, Rectangle rectangle, ButtonState state, boolean selected)
	{
		// Draw the arrow image.
		GraphicsHelper.drawImage(gc, getArrowImage(state), rectangle, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);
	}

	@Override
	protected void onDispose()
	{
		if(region != null)
		{
			region.dispose();
			region = null;
		}
		
		refCount--;
		
		// Resetting the fields to null after disposal makes the next constructor's null checks
		// load fresh images.
		if(refCount == 0)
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
		
		super.onDispose();
	}

	@Override
	protected Point getPreferredSize()
	{
		if(isVertical())
		{
			// The strip is 8 pixels thick and DEFAULT_WIDTH long, with width and height swapped
			// for LEFT and RIGHT placements.
			return new Point(8, DEFAULT_WIDTH);
		}
		else
		{
			return new Point(DEFAULT_WIDTH, 8);
		}
	}
	
	protected boolean isVertical()
	{
		if(placement == Enums.Placement.LEFT || placement == Enums.Placement.RIGHT)
		{
			return true;
		}
		
		return false;
	}

	protected Image getArrowImage(ButtonState state)
	{
		boolean hot = state == ButtonState.HOT;
		
		// A collapsed button shows the arrow pointing toward its own edge, and an expanded one
		// shows the opposite arrow; for example, TOP, collapsed and HOT gives upImageOver.
		switch(placement)
		{
			case TOP:
				
				return isCollapsed ? (hot ? upImageOver : upImage) : (hot ? downImageOver : downImage);
				
			case BOTTOM:
				
				return isCollapsed ? (hot ? downImageOver : downImage) : (hot ? upImageOver : upImage);
				
			case LEFT:
				
				return isCollapsed ? (hot ? leftImageOver : leftImage) : (hot ? rightImageOver : rightImage);
				
			case RIGHT:
				
				return isCollapsed ? (hot ? rightImageOver : rightImage) : (hot ? leftImageOver : leftImage);					
		}
		
		return null;
	}
	
	protected static Enums.Placement getPlacement(int style)
	{
		Enums.Placement placement;
		
		// The order of the checks sets precedence: SWT.LEFT | SWT.BOTTOM gives LEFT, and a style
		// with no side bit gives TOP.
		if((style & SWT.LEFT) == SWT.LEFT)
		{
			placement = Enums.Placement.LEFT;
		}
		else if((style & SWT.RIGHT) == SWT.RIGHT)
		{
			placement = Enums.Placement.RIGHT;
		}
		else if((style & SWT.BOTTOM) == SWT.BOTTOM)
		{
			placement = Enums.Placement.BOTTOM;
		}
		else
		{
			placement = Enums.Placement.TOP;
		}
		
		return placement;
	}
	
	public boolean isCollapsed()
	{
		return isCollapsed;
	}
	
	public Enums.Placement getPlacement()
	{
		return placement;
	}
	
	public void setCollapsed(boolean isCollapsed)
	{
		this.isCollapsed = isCollapsed;
		
		redraw();
	}
	
	public void setPlacement(Enums.Placement placement)
	{
		this.placement = placement;
		// The parent must lay out again because getPreferredSize swaps its width and height when
		// the orientation changes.
		this.getParent().layout();
		
		redraw();
	}
}
