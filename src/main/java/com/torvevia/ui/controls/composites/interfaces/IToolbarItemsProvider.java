package com.torvevia.ui.controls.composites.interfaces;

import org.eclipse.swt.widgets.ToolBar;

/**
 * Adds an application's own items to a viewer composite's toolbar.
 */
public interface IToolbarItemsProvider {

    /**
     * Creates the contributed tool items on the given toolbar.
     * @param toolbar the toolbar to fill
     */
    void contributeToToolbar(ToolBar toolbar);
}
