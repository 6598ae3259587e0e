package com.torvevia.ui.controls.basic.splitters;

/**
 * Receives events from splitter.
 */
public interface SplitterListener
{
	/**
	 * Sent while the splitter is dragged.
	 * 
	 * @param splitter the splitter
	 * @param x the x position, in the coordinates of the splitter's parent
	 * @param y the y position, in the coordinates of the splitter's parent
	 */
	public void splitterMoved(Object splitter, int x, int y);
}
