package com.torvevia.ui.controls.basic.lists;

import com.torvevia.ui.controls.common.AbstractCanvas;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Base of the self-drawn lists: keeps the items, watches their properties and notifies list and
 * selection listeners. Subclasses paint the items and decide when an item is selected.
 */
public abstract class AbstractList extends AbstractCanvas
{
	/** The items, in display order */
	protected List<ListItem> items = new ArrayList<ListItem>();

	private List<ListListener> listListeners = new ArrayList<ListListener>();
	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	private IPropertyChangeListener propertyListener = new IPropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			if (!isDisposed())
				onPropertyChange(event);
		}
	};

	public AbstractList(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Called after items were added or removed.
	 */
	protected void onItemsChanged()
	{
	}

	/**
	 * Called when a property of one of the items changes.
	 */
	protected void onPropertyChange(PropertyChangeEvent event)
	{
	}

	protected void onDispose()
	{
		super.onDispose();

		for (ListItem item : items)
			item.removePropertyChangeListener(propertyListener);
	}

	/**
	 * Tells the list listeners that the item, at its current index, was selected.
	 */
	protected void fireListListeners(ListItem item)
	{
		int index = items.indexOf(item);

		for (ListListener listener : new ArrayList<ListListener>(listListeners))
			listener.itemSelected(this, item, index);
	}

	/**
	 * Tells the selection listeners, with a selection event made from the given event.
	 */
	protected void fireSelectionListeners(Event event)
	{
		SelectionEvent selectionEvent = new SelectionEvent(event);

		for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners))
			listener.widgetSelected(selectionEvent);
	}

	public void addListListener(ListListener listener)
	{
		listListeners.add(listener);
	}

	public void addSelectionListener(SelectionListener listener)
	{
		selectionListeners.add(listener);
	}

	/**
	 * Appends the item.
	 */
	public void addItem(ListItem item)
	{
		addItem(items.size(), item);
	}

	/**
	 * Inserts the item at the index.
	 */
	public void addItem(int index, ListItem item)
	{
		items.add(index, item);
		item.addPropertyChangeListener(propertyListener);
		onItemsChanged();
	}

	public void removeItem(ListItem item)
	{
		if (items.remove(item))
		{
			item.removePropertyChangeListener(propertyListener);
			onItemsChanged();
		}
	}

	public void removeAllItems()
	{
		for (ListItem item : items)
			item.removePropertyChangeListener(propertyListener);

		items.clear();
		onItemsChanged();
	}

	public ListItem getItem(int index)
	{
		return items.get(index);
	}

	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<ListItem> getItems()
	{
		return items;
	}

	/**
	 * Returns the first item whose data is the given object (compared by identity), or
	 * <code>null</code>.
	 */
	public ListItem getItemByData(Object data)
	{
		for (ListItem item : items)
		{
			if (item.getData() == data)
				return item;
		}
		return null;
	}

	/**
	 * Returns the first selected item, or <code>null</code>.
	 */
	public ListItem getSelectedItem()
	{
		for (ListItem item : items)
		{
			if (item.isSelected())
				return item;
		}
		return null;
	}

	/**
	 * Sets the item's selected flag. No listener is told.
	 */
	public void setSelectedItem(ListItem item, boolean isSelected)
	{
		item.setSelected(isSelected);
	}
}
