package com.torvevia.ui.controls.jface;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class is a generic content provider for Enum Types.
 * It is able to give elements in response to a Class or a Enum object input.
 */
public class EnumContentProvider implements IStructuredContentProvider {

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object inputElement) {
        // Return the enumeration constant if the input element is an enum type
        if (inputElement instanceof Class<?>) {
            Class<?> enumType = (Class<?>) inputElement;
            // A Class that is not an enum falls through to the checks below and ends with the
            // empty array.
            if (enumType.isEnum()) {
                return enumType.getEnumConstants();
            }
        }
        // Return the enumeration constant if the input element is an enum value
        if (inputElement instanceof Enum<?>) {
            Enum<?> enumValue = (Enum<?>) inputElement;
            // A single constant as input lists every constant of its class, not just that one
            // value.
            return enumValue.getDeclaringClass().getEnumConstants();
        }       
        // Null and any other input give an empty array rather than null, so the viewer shows no
        // rows.
        return new Object[0];
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
