package com.torvevia.ui.controls.common;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * A selection provider whose listeners stay registered on it while the provider it routes to
 * changes: events of the current provider are re-fired with this object as the source, and
 * getSelection and setSelection go to the current provider.
 */
public class RoutingSelectionProvider extends MultiSelectionProvider {

    private ISelectionProvider currentSelectionProvider = null;

    /**
     * Routes to the given provider from now on.
     * @param selectionProvider the provider to route to, or null for none
     */
    public void setCurrentSelectionProvider(ISelectionProvider selectionProvider) {
        if (currentSelectionProvider != null) {
            removeSelectionProvider(currentSelectionProvider);
        }
        currentSelectionProvider = selectionProvider;
        if (selectionProvider != null) {
            addSelectionProvider(selectionProvider);
        }
    }

    @Override
    public ISelection getSelection() {
        if (currentSelectionProvider != null) {
            return currentSelectionProvider.getSelection();
        }
        return StructuredSelection.EMPTY;
    }

    @Override
    public void setSelection(ISelection selection) {
        if (currentSelectionProvider != null) {
            currentSelectionProvider.setSelection(selection);
        }
    }
}
