package com.torvevia.ui.controls.composites.tabs;

import java.util.EventListener;

/**
 * Basic notification of tab folder events (move/closure/activation/...)
 */
public interface TabFolderListener extends EventListener {

	/**
	 * Event: A tab is activated (which means selected)
	 * 
	 * @param source
	 *            the tab folder band or tab folder container
	 * @param item
	 *            the item
	 * @param itemStatus
	 *            item status
	 */
	void tabItemSelected(Object source, ITabItem item, int itemStatus);

	/**
	 * Event: A tab is renamed
	 * 
	 * @param source
	 *            the tab folder band or tab folder container
	 * @param item
	 *            the item
	 * @param itemStatus
	 *            item status
	 * @param oldText
	 *            old item text
	 */
	void tabItemRenamed(Object source, ITabItem item, int itemStatus, String oldText);

	/**
	 * Event: A tab is moved in the list
	 * 
	 * @param source
	 *            the tab folder band or tab folder container
	 * @param item
	 *            the item
	 * @param oldLoc
	 *            old location
	 * @param newLoc
	 *            new location
	 */
	void tabItemMoved(Object source, ITabItem item, int oldLoc, int newLoc);

	/**
	 * Event: A tab is closed (closable must be set to true)
	 * 
	 * @param source
	 *            the tab folder band or tab folder container
	 * @param item
	 *            the item
	 * @param location
	 *            the location
	 */
	void tabItemClosed(Object source, ITabItem item, int location);

}
