package com.torvevia.ui.controls.composites.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays the visible children out from left to right at their preferred size, each one centred
 * vertically between the top and bottom margins. Invisible children take no room.
 */
public class HorizontalFlowLayout extends Layout
{
	public int topMargin = 0;
	public int bottomMargin = 0;

	@Override
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
	{
		Point size = FlowLayouts.measure(composite, false, flushCache);
		size.y += topMargin + bottomMargin;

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
		int height = area.height - topMargin - bottomMargin;
		int x = area.x;

		for (Control child : composite.getChildren())
		{
			if (child.getVisible())
			{
				Point childSize = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

				child.setBounds(x, area.y + topMargin + (height - childSize.y) / 2, childSize.x, childSize.y);
				x += childSize.x + FlowLayouts.SPACING;
			}
		}
	}
}
