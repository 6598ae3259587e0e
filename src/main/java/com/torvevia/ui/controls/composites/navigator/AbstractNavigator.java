package com.torvevia.ui.controls.composites.navigator;

import com.torvevia.ui.controls.common.AbstractComposite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the navigators: keeps the items and the selected item, and notifies the
 * INavigatorListeners. Subclasses show the items and the selected item's control.
 * 
 * @see INavigatorListener
 */
public abstract class AbstractNavigator extends AbstractComposite {

	/**
	 * Items of the navigator, in display order
	 */
	protected List<INavigatorItem> items = new ArrayList<INavigatorItem>();

	/**
	 * Selected item, or null when none is selected
	 */
	protected INavigatorItem selectedItem = null;

	/**
	 * Listeners notified of the changes in this navigator
	 */
	protected List<INavigatorListener> listeners = new ArrayList<INavigatorListener>();

	/**
	 * One property listener per item: the event source may be another object than the item (a
	 * PaneNavigatorItem forwards its pane's events), so each listener knows its own item.
	 */
	private Map<INavigatorItem, IPropertyChangeListener> itemListeners = new HashMap<INavigatorItem, IPropertyChangeListener>();

	/**
	 * Constructor of the class
	 * 
	 * @param parent		parent control
	 * @param style			control style (from the SWT class)
	 */
	public AbstractNavigator(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Inserts an item and notifies the listeners with itemAdded. The item is not selected.
	 * 
	 * @param item			item to add
	 * @param index			position of the item, from 0 to getItemsCount()
	 */
	public void addItem(final INavigatorItem item, int index) {
		items.add(index, item);

		IPropertyChangeListener listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				for (INavigatorListener l : new ArrayList<INavigatorListener>(listeners))
					l.itemChanged(AbstractNavigator.this, item);
			}
		};
		itemListeners.put(item, listener);
		item.addPropertyChangeListener(listener);

		for (INavigatorListener l : new ArrayList<INavigatorListener>(listeners))
			l.itemAdded(this, item);
	}

	/**
	 * Removes an item, notifies the listeners with itemRemoved, then disposes the item. Removing
	 * the selected item leaves the navigator with no selection.
	 * 
	 * @param item			item to remove
	 */
	public void removeItem(INavigatorItem item) {
		if (!items.remove(item))
			return;

		if (item == selectedItem)
			selectedItem = null;

		item.removePropertyChangeListener(itemListeners.remove(item));

		for (INavigatorListener l : new ArrayList<INavigatorListener>(listeners))
			l.itemRemoved(this, item);

		item.dispose();
	}

	/**
	 * Returns the number of items
	 * 
	 * @return				number of items in this navigator
	 */
	public int getItemsCount() {
		return items.size();
	}

	/**
	 * Returns an item
	 * 
	 * @param index			index of the item
	 * @return				the item, or null if the index is out of range
	 */
	public INavigatorItem getItem(int index) {
		if (index < 0 || index >= items.size())
			return null;

		return items.get(index);
	}

	/**
	 * Returns the selected item
	 * 
	 * @return				the selected item, or null if none
	 */
	public INavigatorItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Selects an item of this navigator and notifies the listeners with selectionChanged. Nothing
	 * happens if the item is already selected or does not belong to this navigator.
	 * 
	 * @param item			item to select
	 */
	public void setSelectedItem(INavigatorItem item) {
		int to = items.indexOf(item);
		if (to == -1 || item == selectedItem)
			return;

		int from = items.indexOf(selectedItem);
		selectedItem = item;

		for (INavigatorListener l : new ArrayList<INavigatorListener>(listeners))
			l.selectionChanged(this, from, to);
	}

	/**
	 * Adds a listener notified of the changes in this navigator
	 * 
	 * @param listener		listener to add
	 */
	public void addNavigatorListener(INavigatorListener listener) {
		listeners.add(listener);
	}

	/**
	 * Detaches the property listeners from the items
	 */
	protected void onDispose() {
		for (Map.Entry<INavigatorItem, IPropertyChangeListener> entry : itemListeners.entrySet())
			entry.getKey().removePropertyChangeListener(entry.getValue());

		itemListeners.clear();
	}
}
