/*
 * Base for nestable quick-pane items built as a tree of SWT composites, where each item keeps its
 * child items in an ordered list that can differ from SWT's own child order. A new item registers
 * with its parent item, which subscribes to the child's key and click events and re-fires them to
 * its own listeners, so events reach the listeners of every enclosing item. By default each item
 * is a drag source that publishes itself as the local selection. A child inherits the parent's
 * drop behaviour and leaves the parent's list when it is disposed.
 */
package com.torvevia.ui.controls.basic.qp;

import com.torvevia.ui.controls.common.AbstractComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractItem extends AbstractComposite
{
	/**
	 * Child items in display and tab order. insertItem fills it, each child's dispose listener
	 * removes that child, and moveItem reorders it.
	 */
	protected List<AbstractItem> orderedItems = new ArrayList<AbstractItem>();
	protected IDropBehaviour dropBehaviour = new IDropBehaviour.DefaultDropBehaviour();
	
	private List<ItemListener> itemListeners = new ArrayList<ItemListener>();	
	/**
	 * Shared by every child: it forwards a child's events to this item's listeners and passes the
	 * originating item on unchanged.
	 */
	private ItemListener childrenItemsListener = null;
	private DisposeListener childrenItemsDisposeListener = null;	
	private boolean isSelected = false;

	public AbstractItem(Composite parent, int style)
	{
		super(parent, style);

		if(isDragSource())
			createDragSource();
		
		childrenItemsListener = new ItemListener()
		{
			public void itemKeyDown(AbstractItem item,Event e)
			{
				fireItemKeyDown(item,e);
			}

			public void itemKeyUp(AbstractItem item,Event e)
			{
				fireItemKeyUp(item,e);
			}

			public void itemClicked(AbstractItem item)
			{
				fireItemSelected(item);
			}

		};
		
		childrenItemsDisposeListener = new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				orderedItems.remove(e.widget);
			}			
		};
		
		// Appends this item (index -1) to the parent item's ordered list, which hooks the parent's
		// forwarding listeners and passes its drop behaviour down.
		if(parent instanceof AbstractItem)
			((AbstractItem)parent).insertItem(-1,this);
	}
	
	protected void onKeyDown(Event e)
	{
		this.fireItemKeyDown(this,e);
	}
	
	protected void onKeyUp(Event e)
	{
		this.fireItemKeyUp(this,e);
	}
	
	/**
	 * Depth-first search through the descendants of parent: true when this item is a direct child
	 * or sits anywhere below a child item.
	 */
	protected boolean isChildOf(AbstractItem parent)
	{
		for(Control child : parent.getChildren())
		{
			if(child == this)
				return true;
			
			if(child instanceof AbstractItem && this.isChildOf((AbstractItem)child))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Creates the drag source used for the quick pane items.
	 */
	protected DragSource createDragSource()
	{
		// Allows move and copy drags that carry only the in-process selection transfer, which
		// FilterContainer reads on drag-over and on drop.
		DragSource source = new DragSource(this, DND.DROP_MOVE | DND.DROP_COPY);		
		source.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });
		source.addDragListener(new DragSourceAdapter()
		{
			public void dragStart(DragSourceEvent event)
			{
				event.doit = true;
				// Drop targets read the dragged item from this shared transfer, not from the event
				// data, so it is cleared again when the drag finishes.
				LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(AbstractItem.this));
			}

			public void dragFinished(DragSourceEvent event)
			{
				LocalSelectionTransfer.getTransfer().setSelection(StructuredSelection.EMPTY);
			}
		});
		
		return source;		
	}
	
	/**
	 * Pre-order walk over SWT children rather than orderedItems. Each item is added before its
	 * descendants, and unselected items are still descended into, so a selected grandchild under
	 * an unselected child is found. The starting item is never added.
	 */
	protected void fillRecursiveChildrenItems(AbstractItem parent,List<AbstractItem> items,boolean selectedOnly)
	{
		for(AbstractItem item : parent.getChildrenItems())
		{
			if(!selectedOnly || selectedOnly && item.isSelected())
				items.add(item);
			fillRecursiveChildrenItems(item,items,selectedOnly);
		}
	}
	
	protected void fireItemSelected(AbstractItem item)
	{
		for(ItemListener listener : itemListeners)
			listener.itemClicked(item);
	}
	
	protected void fireItemKeyDown(AbstractItem item,Event e)
	{
		for(ItemListener listener : itemListeners)
			listener.itemKeyDown(item,e);
	}
	
	protected void fireItemKeyUp(AbstractItem item,Event e)
	{
		for(ItemListener listener : itemListeners)
			listener.itemKeyUp(item,e);
	}
	
	/**
	 * An index of -1 appends. Any other index goes to List.add, so it must lie between 0 and the
	 * list size.
	 */
	protected void insertItem(int index,AbstractItem item)
	{
		// Note that we don't remove it from orderedItems when item is disposed. It's disposeListener is,
		// in fact, responsible for removing itself from the list.
		item.addItemListener(childrenItemsListener);
		item.addDisposeListener(childrenItemsDisposeListener);		
		item.setDropBehaviour(dropBehaviour);
		
		if(index == -1)
			orderedItems.add(item);
		else
			orderedItems.add(index,item);		
	}
	
	protected boolean isDragSource()
	{
		return true;
	}
	
	public abstract AbstractItem copyTo(AbstractItem target);
	
	public boolean isSelected()
	{
		return isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		if(this.isSelected != isSelected)
		{
			this.isSelected = isSelected;
			redraw();
		}
	}
	
	public void addItemListener(ItemListener listener)
	{
		// A listener that is already registered is ignored, so each listener is notified once per
		// event.
		if(!itemListeners.contains(listener))
			itemListeners.add(listener);
	}
	
	public void removeItemListener(ItemListener listener)
	{
		if(itemListeners.contains(listener))
			itemListeners.remove(listener);
	}
	
	public AbstractItem getParentItem()
	{
		if(this.getParent() instanceof AbstractItem)
			return (AbstractItem)this.getParent();
		
		return null;
	}
	
	public List<AbstractItem> getChildrenItems()
	{
		List<AbstractItem> result = new ArrayList<AbstractItem>();
		
		for(Control child : this.getChildren())
		{
			if(child instanceof AbstractItem)
				result.add((AbstractItem)child);
		}
		
		return result;
	}
	
	/**
	 * Climbs past every enclosing AbstractItem to the first ancestor that is not one, and lays it
	 * out with changed and all set. Example: for an item inside a container inside a plain
	 * Composite, that Composite is laid out, so the whole item tree re-measures.
	 */
	public void layoutAll()
	{
		Composite parent = this;
		while((parent = parent.getParent()) instanceof AbstractItem)
		{
		}
		
		parent.layout(true,true);
	}
	
	public List<AbstractItem> getRecursiveChildrenItems()
	{
		List<AbstractItem> result = new ArrayList<AbstractItem>();
		fillRecursiveChildrenItems(this,result,false);
		return result;
	}
	
	public List<AbstractItem> getSelectedItems()
	{
		List<AbstractItem> result = new ArrayList<AbstractItem>();
		fillRecursiveChildrenItems(this,result,true);
		return result;
	}
	
	public IDropBehaviour getDropBehaviour()
	{
		return dropBehaviour;
	}

	/**
	 * Sets the drop behaviour on this item and on all of its children.
	 */
	public void setDropBehaviour(IDropBehaviour dropBehaviour)
	{
		this.dropBehaviour = dropBehaviour;
		
		for(AbstractItem child : this.getChildrenItems())
			child.setDropBehaviour(dropBehaviour);
	}
	
	/**
	 * Climbs the parents of potentialChild while they are items, so this is true for any enclosing
	 * item, not just the direct parent. It stops at the first ancestor that is not an item.
	 */
	public boolean isParentOf(AbstractItem potentialChild)
	{
		if(potentialChild == this)	// An item is not its own parent
			return false;
		
		Control item = potentialChild;
		
		while((item = item.getParent()) instanceof AbstractItem)
		{
			if(item == this)
				return true;				
		}
		
		return false;
	}
	
	/**
	 * Moves an Item around within a composite and sets the new tab list of the composite.<BR>
	 * Lets you reoder the controls
	 * 
	 * @param item the item to move
	 * @param index the index to move the item to
	 */
	public void moveItem(AbstractItem item,int index)
	{
		if(!orderedItems.contains(item))
			throw new IllegalArgumentException("The item you want to move must be a child of the control");
		
		int orgIndex = orderedItems.indexOf(item);
		
		// index is a position in the list before removal. Moving down subtracts one because the
		// removal shifts later entries up. In [A,B,C], moving A to 2 gives [B,A,C] and moving it
		// to 3 gives [B,C,A]. An equal index leaves the list unchanged.
		if(index < orgIndex) // moving up
		{
			orderedItems.remove(orgIndex);
			orderedItems.add(index,item);
			layout();
		}
		else if(index > orgIndex) 	// moving down
		{
			orderedItems.remove(orgIndex);
			orderedItems.add(index-1,item);
			layout();
		}
		// Runs even when nothing moved, keeping keyboard traversal in list order.
		this.setTabList(orderedItems.toArray(new Control[orderedItems.size()]));
	}
	
	/**
	 * Gets a copy of the list of children in order
	 * @return AbstractItem[]
	 */
	public AbstractItem[] getOrderedChildren()
	{
		// A fresh array, so callers cannot reorder the list through it. After moveItem its order
		// may differ from getChildren.
		return orderedItems.toArray(new AbstractItem[orderedItems.size()]);
	}
	
	/**
	 * Returns the index of the specifed child in the children. <BR>
	 * Returns -1 if the child doesn't exist
	 * @param item
	 * @return int
	 */
	public int indexOfChildren(AbstractItem item)
	{
		return orderedItems.indexOf(item);
	}
}
