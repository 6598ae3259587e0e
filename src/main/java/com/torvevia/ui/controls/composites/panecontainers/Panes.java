package com.torvevia.ui.controls.composites.panecontainers;

import com.torvevia.ui.controls.composites.panes.IPane;

import java.util.ArrayList;

/**
 * A container list for panes that look like an expando manager.
 */
public class Panes {

	/**
	 * List of panes
	 */
	private ArrayList<IPane> panes = new ArrayList<IPane>();
	
	
	/**
	 * Add a pane at the end of the list
	 */
	public void add(IPane pane) {
		panes.add(pane);
	}
	
	
	/**
	 * Remove (first occurrence) from the list
	 * @return true if element was removed, false otherwise
	 */
	public boolean remove(IPane pane) {
		return panes.remove(pane);
	}
	
	/**
	 * Get the position of the pane.
	 */
	public int indexOf(IPane pane) {
		// Matches by equals, not by ID.
		return panes.indexOf(pane);
	}
	
	/**
	 * Get the position of the pane.
	 */
	public int indexOf(String paneID) {
		
		for (int i = 0; i < panes.size(); i++) {
			// IDs must match exactly and the first match wins, so a duplicate ID hides later
			// panes. A null paneID throws NullPointerException.
			if (panes.get(i).getID().compareTo(paneID) == 0) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Get element from list.
	 */
	public IPane get(int index) {
		return panes.get(index);
	}

	/**
	 * Get element from list.
	 */
	public IPane get(String paneID) {
		
		for (IPane pane: panes) {
			if (pane.getID().compareTo(paneID) == 0) {
				return pane;
			}
		}
		
		return null;
	}
	
	/**
	 * Get a list of all the panes. Danger it cannot be considered as proprietary.
	 * 
	 */
	public ArrayList<IPane> getPanes() {
		// This is the live list, so changes to it change this container directly.
		return panes;
	}	

	
	/**
	 * Returns the size of the list.
	 */
	public int size() {		
		return panes.size();
	}
	
	
	/**
	 * Clear the list.
	 */
	public void clear() {
		
		// dispose panes too
	    for (IPane pane: panes) {
			// Every held pane is disposed before the list is emptied. Panes taken out earlier
			// through remove are not disposed.
			pane.dispose();
		}
		
		panes.clear();
	}
	
	/**
	 * Dispose the list and all it's panes.
	 */
	public void dispose() {
		
		clear();
	}
}
