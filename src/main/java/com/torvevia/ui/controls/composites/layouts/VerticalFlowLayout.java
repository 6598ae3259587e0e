package com.torvevia.ui.controls.composites.layouts;

import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Stacks the visible children from top to bottom at their preferred size, each one centred
 * horizontally; the stack as a whole is aligned to the top, the centre or the bottom of the
 * composite. Invisible children take no room.
 */
public class VerticalFlowLayout extends Layout
{
	private Enums.VerticalAlignment alignment;

	/**
	 * @param alignment where the stack goes in the composite's height
	 */
	public VerticalFlowLayout(Enums.VerticalAlignment alignment)
	{
		this.alignment = alignment;
	}

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		Point stack = FlowLayouts.measure(composite, true, flushCache);
		Point size = new Point(stack.y, stack.x);

		if (wHint != SWT.DEFAULT)
			size.x = wHint;

		if (hHint != SWT.DEFAULT)
			size.y = hHint;

		return size;
	}

	@Override
	protected void layout(Composite composite, boolean flushCache)
	{
		Rectangle area = composite.getClientArea();
		int stackHeight = FlowLayouts.measure(composite, true, flushCache).x;
		int y = area.y;

		if (alignment == Enums.VerticalAlignment.CENTER)
			y += (area.height - stackHeight) / 2;
		else if (alignment == Enums.VerticalAlignment.BOTTOM)
			y += area.height - stackHeight;

		for (Control child : composite.getChildren())
		{
			if (child.getVisible())
			{
				Point childSize = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

				child.setBounds(area.x + (area.width - childSize.x) / 2, y, childSize.x, childSize.y);
				y += childSize.y + FlowLayouts.SPACING;
			}
		}
	}
}
