package com.torvevia.ui.controls.basic.splitters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays its children out side by side (SWT.HORIZONTAL) or one above the other (SWT.VERTICAL),
 * sharing the room by weight, with a {@link Splitter} bar between each two of them. Dragging a bar
 * moves the boundary between its two neighbours.
 */
public class SplitterForm extends Composite
{
	/** <code>true</code>, if the children are side by side */
	private boolean isHorizontal = true;
	
	/** <code>true</code> if the bars paint their gradient */
	private boolean isGradientVisible = true;
	
	/** The weights of the children, or <code>null</code> for equal shares */
	private int[] weights = null;
	
	/** The bars, bar i lies between child i and child i + 1 */
	private List<Splitter> bars = new ArrayList<Splitter>();
	
	/**
	 * Public constructor.
	 * 
	 * @param parent the parent control
	 * @param style SWT.HORIZONTAL (the default) or SWT.VERTICAL, plus any Composite style
	 */
	public SplitterForm(Composite parent, int style)
	{
		super(parent, style & ~(SWT.HORIZONTAL | SWT.VERTICAL));
		
		isHorizontal = (style & SWT.VERTICAL) == 0;
		setLayout(new SplitterFormLayout());
	}
	
	/**
	 * Sets the relative share of each child, in child order, and lays the children out again.
	 * 
	 * @param weights one weight per child, none negative and not all zero
	 */
	public void setWeights(int[] weights)
	{
		int sum = 0;
		for (int weight : weights)
		{
			if (weight < 0)
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			sum += weight;
		}
		if (weights.length != getControls().length || sum == 0)
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		
		this.weights = weights.clone();
		layout();
	}
	
	/**
	 * Sets visibility of the bars' gradient, for the bars there are and those made later.
	 * 
	 * @param isVisible set to <code>true</code> if gradient is visible
	 */
	public void setGradientVisible(boolean isVisible)
	{
		isGradientVisible = isVisible;
		
		for (Splitter bar : bars)
		{
			bar.setGradientVisible(isVisible);
		}
	}
	
	/**
	 * Returns the visible children that are not bars.
	 */
	private Control[] getControls()
	{
		List<Control> controls = new ArrayList<Control>();
		for (Control child : getChildren())
		{
			if (!bars.contains(child) && child.getVisible())
				controls.add(child);
		}
		return controls.toArray(new Control[controls.size()]);
	}
	
	/**
	 * Makes or disposes bars so there is one fewer than children.
	 */
	private void updateBars(int count)
	{
		while (bars.size() > Math.max(count - 1, 0))
		{
			bars.remove(bars.size() - 1).dispose();
		}
		while (bars.size() < count - 1)
		{
			final Splitter bar = new Splitter(this, isHorizontal);
			bar.setGradientVisible(isGradientVisible);
			bar.addSplitterListener(new SplitterListener()
			{
				public void splitterMoved(Object splitter, int x, int y)
				{
					moveBar(bars.indexOf(bar), isHorizontal ? x : y);
				}
			});
			bars.add(bar);
		}
	}
	
	/**
	 * Moves bar <code>index</code> to <code>position</code> (along the layout axis, in this
	 * composite's coordinates). Only its two neighbours change size, and the weights become the
	 * children's sizes.
	 */
	private void moveBar(int index, int position)
	{
		Control[] controls = getControls();
		if (index < 0 || index + 1 >= controls.length)
			return;
		
		int[] sizes = new int[controls.length];
		for (int i = 0; i < controls.length; i++)
		{
			Rectangle bounds = controls[i].getBounds();
			sizes[i] = isHorizontal ? bounds.width : bounds.height;
		}
		
		Rectangle first = controls[index].getBounds();
		int start = isHorizontal ? first.x : first.y;
		int pair = sizes[index] + sizes[index + 1];
		
		sizes[index] = Math.max(0, Math.min(pair, position - start));
		sizes[index + 1] = pair - sizes[index];
		
		if (pair > 0)
		{
			weights = sizes;
			layout();
		}
	}
	
	/**
	 * Places the children and the bars between them.
	 */
	private class SplitterFormLayout extends Layout
	{
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
			Control[] controls = getControls();
			int length = 0;
			int thickness = 0;
			
			for (Control control : controls)
			{
				Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				length += isHorizontal ? size.x : size.y;
				thickness = Math.max(thickness, isHorizontal ? size.y : size.x);
			}
			for (Splitter bar : bars)
			{
				length += getBarLength(bar);
			}
			
			Point result = isHorizontal ? new Point(length, thickness) : new Point(thickness, length);
			if (wHint != SWT.DEFAULT) result.x = wHint;
			if (hHint != SWT.DEFAULT) result.y = hHint;
			
			return result;
		}
		
		protected void layout(Composite composite, boolean flushCache)
		{
			Control[] controls = getControls();
			updateBars(controls.length);
			if (controls.length == 0)
				return;
			
			Rectangle area = getClientArea();
			int barsLength = 0;
			for (Splitter bar : bars)
			{
				barsLength += getBarLength(bar);
			}
			
			// Without weights matching the children every child gets an equal share.
			int[] shares = weights;
			if (shares == null || shares.length != controls.length)
			{
				shares = new int[controls.length];
				Arrays.fill(shares, 1);
			}
			int sum = 0;
			for (int share : shares)
			{
				sum += share;
			}
			
			// Each child gets its share of the room, and the last one the rounding remainder.
			int room = Math.max(0, (isHorizontal ? area.width : area.height) - barsLength);
			int position = isHorizontal ? area.x : area.y;
			int used = 0;
			
			for (int i = 0; i < controls.length; i++)
			{
				int size = i == controls.length - 1 ? room - used : (int) ((long) room * shares[i] / sum);
				used += size;
				position += place(controls[i], position, size, area);
				
				if (i < bars.size())
					position += place(bars.get(i), position, getBarLength(bars.get(i)), area);
			}
		}
		
		/**
		 * Returns the bar's thickness along the layout axis.
		 */
		private int getBarLength(Splitter bar)
		{
			Point size = bar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			return isHorizontal ? size.x : size.y;
		}
		
		/**
		 * Gives the control <code>size</code> along the layout axis from <code>position</code> and
		 * the full area across it. Returns the size.
		 */
		private int place(Control control, int position, int size, Rectangle area)
		{
			if (isHorizontal)
				control.setBounds(position, area.y, size, area.height);
			else
				control.setBounds(area.x, position, area.width, size);
			return size;
		}
	}
}
