package com.torvevia.ui.controls.basic.popups;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider that allows every element to be selected.
 */
public class SelectionLabelProvider extends LabelProvider implements ISelectionLabelProvider {
	/**
	 * Tell if this element can be selected
	 * @return true
	 */
	public boolean canBeSelected(Object element) {
		// Returns true for any element, including null, so every element can be selected.
		return true;
	}
}
