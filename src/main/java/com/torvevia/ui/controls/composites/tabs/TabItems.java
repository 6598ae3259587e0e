/*
 * Keeps an ordered list of ITabItem and notifies registered listeners when items are added,
 * removed or cleared. Each added item gets one shared forwarding listener, so any property change
 * on an item is rebroadcast to this collection's listeners as PROPERTY_REFRESH with the item's old
 * and new values. Removal by index, item or id disposes the item and detaches that listener.
 * moveBefore and moveAfter reorder the list without firing any event.
 */
package com.torvevia.ui.controls.composites.tabs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class TabItems
{

	/****** Properties *********/
	public static final String PROPERTY_ITEM_ADDED = "Add";
	public static final String PROPERTY_ITEM_REMOVED = "Remove";
	public static final String PROPERTY_REFRESH = "Refresh";
	
	/************ Variables *********/
	private ArrayList<ITabItem> items;
	private ArrayList<IPropertyChangeListener> listeners;
	/**
	 * One instance shared by all items, so the same object can be detached again on removal or
	 * clear.
	 */
	private IPropertyChangeListener propertyChangeListener;
	
	/******** Constructors *****/
	public TabItems()
	{
		items = new ArrayList<ITabItem>();
		listeners = new ArrayList<IPropertyChangeListener>();
		propertyChangeListener = null;
		propertyChangeListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) 
			{
				onPropertyChange(event);
			}};
	}
	
	/********** Properties ************/
	protected void onPropertyChange(PropertyChangeEvent event)
	{
		firePropertyChangeListeners(PROPERTY_REFRESH, event.getOldValue(), event.getNewValue());
	}
	
	
	/************** Management **************/
	// Property Listeners
	protected void firePropertyChangeListeners(String property, Object oldValue, Object newValue)
	{
		// Iterates over a copy, so a listener can add or remove listeners during notification.
		// Each listener gets its own event object.
		Iterator<IPropertyChangeListener> itt = new ArrayList<IPropertyChangeListener>(listeners).iterator();
		while(itt.hasNext())
			itt.next().propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
	}
	
	// Get
	public ITabItem get(final int index)
	{ 
		// An index that is out of range yields null instead of an exception.
		try 
		{ 
			return items.get(index); 
		} 
		catch(Exception err)
		{
			return null;
		}
	} 
	public ITabItem get(final String id)
	{ 
		for( int i=0; i<items.size(); i++ ) 
		{
			// Needs an exact id match, and the first match wins when ids repeat. A null id makes
			// compareTo throw.
			if( items.get(i).getID().compareTo(id) == 0 )
				return items.get(i);
		}
		return null;
	}
	public int indexOf(final String id)
	{
		for( int i=0; i<items.size(); i++ ) 
		{
			if( items.get(i).getID().compareTo(id) == 0 )
				return i;
		}
		return -1;
	}
	public int indexOf(final ITabItem item)
	{
		return items.indexOf(item);
	}
	public int size()
	{
		return items.size();
	}
	
	// List
	public List<ITabItem> toList()
	{
		// Returns the live list, so edits made through it skip listener attachment and events.
		return items;
	}
	
	// Manipulation
	public void add(final ITabItem item)
	{
		item.addPropertyChangeListener(propertyChangeListener);
		items.add(item);
		firePropertyChangeListeners(PROPERTY_ITEM_ADDED, null, item);
	}
	public void add(final int index, final ITabItem item)
	{
		item.addPropertyChangeListener(propertyChangeListener);
		items.add(index, item);
		firePropertyChangeListeners(PROPERTY_ITEM_ADDED, null, item);
	}
	public ITabItem remove(final int index)
	{
		// An index of -1, which remove(item) and remove(id) pass when nothing matches, throws here
		// before anything is disposed.
		ITabItem removedItem = items.get(index);
		removedItem.dispose();
		items.remove(index);
		removedItem.removePropertyChangeListener(propertyChangeListener);
		firePropertyChangeListeners(PROPERTY_ITEM_REMOVED, removedItem, null);
		return removedItem;
	}
	public void remove(final ITabItem item)
	{
		remove(indexOf(item));
	}
	public ITabItem remove(final String id)
	{
		return remove(indexOf(id));
	}
	public void moveBefore(final ITabItem movedItem, final ITabItem targetItem)
	{
		if( movedItem != targetItem )
		{
			// The target is looked up after the moved item is removed, so its index is current.
			// With [A,B,C], moving C before A gives [A,B], then A at 0, so the result is [C,A,B].
			// targetItem must be in the list.
			items.remove(movedItem);
			int index = items.indexOf(targetItem);
			items.add(index, movedItem);
		}
	}
	public void moveAfter(final ITabItem movedItem, final ITabItem targetItem)
	{
		if( movedItem != targetItem )
		{
			items.remove(movedItem);
			int index = items.indexOf(targetItem);
			// If the target is now last, the item is appended. With [A,B,C], moving A after C
			// gives [B,C], C at 1 equals size-1, so the result is [B,C,A].
			if( index < ( items.size() -1 ) )
				items.add(index+1, movedItem);
			else
				items.add(movedItem);
		}
	}
	
	public void clear()
	{
		for( int i=0; i<items.size(); i++ )
			items.get(i).removePropertyChangeListener(propertyChangeListener);
		items.clear();
		// One event with both values null stands for the whole bulk removal, rather than one event
		// per item.
		firePropertyChangeListeners(PROPERTY_ITEM_REMOVED, null, null);
	}
	public void dispose()
	{
		// Items are disposed first. clear then detaches listeners and fires the single removal
		// event.
		for( int i=0; i<items.size(); i++ )
			items.get(i).dispose();
		clear();
	}
	
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.add(listener);
	}
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.remove(listener);
	}
}
