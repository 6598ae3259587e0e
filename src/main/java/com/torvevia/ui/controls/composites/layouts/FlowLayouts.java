package com.torvevia.ui.controls.composites.layouts;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * What the horizontal and vertical flow layouts share.
 */
final class FlowLayouts
{
	/** Gap between two neighbours */
	static final int SPACING = 4;

	private FlowLayouts()
	{
	}

	/**
	 * Measures the visible children put one after the other at their preferred size.
	 * 
	 * @return x: their lengths along the flow plus the gaps; y: their greatest width across it
	 */
	static Point measure(Composite composite, boolean vertical, boolean flushCache)
	{
		Point size = new Point(0, 0);
		int gap = 0;

		for (Control child : composite.getChildren())
		{
			if (child.getVisible())
			{
				Point childSize = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);

				// A gap before every child but the first
				size.x += gap + (vertical ? childSize.y : childSize.x);
				size.y = Math.max(size.y, vertical ? childSize.x : childSize.y);
				gap = SPACING;
			}
		}
		return size;
	}
}
