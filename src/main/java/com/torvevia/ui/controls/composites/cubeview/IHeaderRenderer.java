/*
 * Interface for drawing a header at a level, with child index and count, and measuring header
 * width.
 */
package com.torvevia.ui.controls.composites.cubeview;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 
 * rendu d' header
 */
public interface IHeaderRenderer
{
	public void paintHeader(GC aGC, Rectangle aHeaderRect, CellInfo anInfo, int aLevelIndex, int aChildIndex, int aChildCount);

	public int computeHeaderWidth(GC aGC, CellInfo anInfo);

	public void dispose();
}
