package com.torvevia.ui.controls.basic.popups;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * Label provider for selection popup
 */
public interface ISelectionLabelProvider extends ILabelProvider
{

	/**
	 * Tells if an item is selectable
	 * 
	 * @param element
	 *            the element for which we want to know if it can be selected or
	 *            not
	 * @return <code>true</code> if the item is selectable, false otherwise
	 */
	public boolean canBeSelected(Object element);

}
