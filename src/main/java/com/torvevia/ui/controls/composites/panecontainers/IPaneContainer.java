package com.torvevia.ui.controls.composites.panecontainers;

import com.torvevia.ui.controls.composites.panes.IPane;

/**
 * Pane container interface. Every class that implements this interface must be able to contain panes.
 * A pane container must allow the user to view panes and manage them, whoever the use cases are.
 */
public interface IPaneContainer {

	/**
	 * Add a pane.
	 */
	public void addPane(IPane pane);
	
	/**
	 * Remove a pane.
	 */
	public void removePane(IPane pane);
	
	/**
	 * Returns true if the pane is selected
	 */
	public boolean isSelectedPane(String paneID);
	
	/**
	 * Returns true if the pane is visible
	 */
	public boolean isVisiblePane(String paneID);
	
	/**
	 * Returns the active pane. This means the pane whose control is visible.
	 */
	public IPane getActivePane();
	
	/**
	 * Returns the active pane. This means the pane whose control is visible.
	 */
	public IPane getSelectedPane();
	
	/**
	 * Returns a list of all the panes. Danger, it cannot be considered as proprietary.
	 */
	public Panes getPanes();
	
	/**
	 * Set a pane visible.
	 */
	public void setVisiblePane(String paneID, boolean visible);
}
