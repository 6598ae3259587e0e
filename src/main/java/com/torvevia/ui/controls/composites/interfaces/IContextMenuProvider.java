package com.torvevia.ui.controls.composites.interfaces;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Gives the context menu of a tab folder's tabs.
 */
public interface IContextMenuProvider {

    /**
     * @param control the control that was right-clicked
     * @param tabIndex the index of the clicked tab, -1 for the background
     * @return the menu to show, or null for none
     */
    Menu getContextMenu(Control control, int tabIndex);
}
