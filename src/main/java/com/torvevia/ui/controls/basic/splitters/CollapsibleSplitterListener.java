package com.torvevia.ui.controls.basic.splitters;

/**
 * Receives events from collapsible splitter.
 */
public interface CollapsibleSplitterListener
{
	/**
	 * Sent when splitter's move starts.
	 * 
	 * @param splitter the splitter
	 * @param x the x position
	 * @param y the y position
	 */
    public void splitterBeginMove(Object splitter, int x, int y);

    /**
     * Sent while the splitter is moving.
     * 
     * @param splitter the splitter
	 * @param x the x position
	 * @param y the y position
     */
    public void splitterMoving(Object splitter, int x, int y);
    
    /**
     * Sent when splitter's move ends.
     * 
     * @param splitter the splitter
     * @param x the x position
     * @param y the y position
     */
    public void splitterEndMove(Object splitter, int x, int y);
    
    /**
     * Sent when the splitter arrow is clicked.
     * 
     * @param splitter the splitter
     */
    public void splitterCollapsed(Object splitter);
}
