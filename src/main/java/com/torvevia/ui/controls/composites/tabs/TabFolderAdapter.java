package com.torvevia.ui.controls.composites.tabs;

/**
 * Adapter to make easier the implementation of {@link TabFolderListener} interface
 */
public class TabFolderAdapter implements TabFolderListener {

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.TabFolderListener#tabItemSelected(java.lang.Object, com.torvevia.ui.controls.composites.tabs.ITabItem, int)
	 */
	public void tabItemSelected(Object source, ITabItem item, int status) {
		//  Does nothing by default
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.TabFolderListener#tabItemRenamed(java.lang.Object, com.torvevia.ui.controls.composites.tabs.ITabItem, int, java.lang.String)
	 */
	public void tabItemRenamed(Object source, ITabItem item, int status, String oldText) {
		//  Does nothing by default
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.TabFolderListener#tabItemMoved(java.lang.Object, com.torvevia.ui.controls.composites.tabs.ITabItem, int, int)
	 */
	public void tabItemMoved(Object source, ITabItem item, int oldLoc, int newLoc) {
		//  Does nothing by default
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.TabFolderListener#tabItemClosed(java.lang.Object, com.torvevia.ui.controls.composites.tabs.ITabItem, int)
	 */
	public void tabItemClosed(Object source, ITabItem item, int location) {
		//  Does nothing by default
	}

}
