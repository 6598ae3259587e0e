package com.torvevia.ui.controls.composites.cubeview;

/** CustomTreeListener allows to receive {@link CustomTree} notifications.
  *
  */
public interface CustomTreeListener
{    
	/** This event is fired when a node is collapsed.
	  * The callback will be called with the {@link CustomTree} the item belongs to and the {@link CustomTreeItem} collapsed.
	  * @param tree the parent {@link CustomTree}.
	  * @param item the {@link CustomTreeItem} collapsed.
	  */
	public void treeCollapsed(CustomTree tree, CustomTreeItem item);


	/** This event is fired when a node is expanded.
	  * The callback will be called with the {@link CustomTree} the item belongs to and the {@link CustomTreeItem} expanded
	  * @param tree the parent {@link CustomTree}.
	  * @param item the {@link CustomTreeItem} expanded.
	  */
	public void treeExpanded(CustomTree tree, CustomTreeItem item);
}
