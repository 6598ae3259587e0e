/*
 * Callback receiving the sender, selected ListItem and its index.
 */
package com.torvevia.ui.controls.basic.lists;

public interface ListListener
{
	public void itemSelected(Object sender, ListItem item, int index);
}
