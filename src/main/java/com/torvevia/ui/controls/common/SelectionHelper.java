package com.torvevia.ui.controls.common;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Reads typed elements out of structured selections.
 */
public class SelectionHelper {

    private SelectionHelper() {
    }

    /**
     * @return the selected elements of the given type, in selection order; empty, never null,
     *         for a null selection
     */
    public static <T> List<T> getSelectedObjects(IStructuredSelection selection, Class<T> type) {
        List<T> result = new ArrayList<T>();
        if (selection != null) {
            for (Object element : selection.toList()) {
                if (type.isInstance(element)) {
                    result.add(type.cast(element));
                }
            }
        }
        return result;
    }
}
