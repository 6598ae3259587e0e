package com.torvevia.ui.controls.composites.cubeview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/** Defines an item from a {@link CustomTree} control.
  * <p>The {@link CustomTreeItem.ItemState} enumeration list the possible state of the tree items.</p>
  *
  */
public class CustomTreeItem
{
	/** Possible state of the tree items.
	  * <ul>
	  *	<li>EXPANDED : The item has children and they're visible.</li>
	  *	<li>COLLAPSED : The item has children and they're not visible.</li>
	  *	<li>LEAF : The item has no children.</li>
	  * </ul>
	  */
	public enum ItemState
	{
		/** This item has children and is expanded. */
		EXPANDED,

		/** This item has children and is collapsed. */
		COLLAPSED,

		/** This item has no children. */
		LEAF,
	}


	/** The root tree of the item.*/
	private CustomTree tree = null;

	/** The parent of this item.*/
	private CustomTreeItem parentItem = null;

	/** The children of this item.*/
	private List<CustomTreeItem> items = new ArrayList<CustomTreeItem>();
        
        /** The sibling items of this item, placed in the next column.*/
	private List<CustomTreeItem> siblingItems = new ArrayList<CustomTreeItem>();

	/** The attached properties of this item.*/
	private CellInfo[] properties = null;

        /** True if this item is a sibling of its parent, false if it's a child.*/
	private boolean isSibling = false;
        
	/** True if the item is expanded, false otherwise.*/
	private boolean isExpanded = false;

	/** The column index (which treeColumn) of this item.*/
	private int columnIndex = 0;

	/** The depth (indent) of this item.*/
	private int depth = 0;

	/** The data attached to this item.*/
	private CellInfo cellInfo = new CellInfo();


	/** Create a new root item.
		The root item is a top of the item hierarchy,
		meaning that there isn't any parent for it.
		@param parent    the parent. This parameter must not be null.
	**/
	public CustomTreeItem(CustomTree parent)
	{
		this.tree = parent;
		this.parentItem = null;
		this.depth = 0;
		this.columnIndex = 0;
                this.isSibling=false;
		// A root item registers itself with the tree, then invalidates the cache so the row matrix
		// is rebuilt with it.
		parent.addItem(this);
		parent.invalidateCache();
	}


	/** The constructor.
	  * @param parent a valid parent. This parameter must not be null.
          @param isSibling true if this item is a sibling of the parent (placed in the next column) or false if
          it's a child.
	  */
	public CustomTreeItem(CustomTreeItem parent, boolean isSibling)
	{
		this.tree = parent.getTree();
		this.parentItem = parent;
                this.isSibling=isSibling;
		// A sibling moves one column right and restarts at depth 0; a child stays in the parent's
		// column one level deeper. Under a column 0 item at depth 1, a child gets column 0, depth
		// 2 and a sibling column 1, depth 0.
		if(isSibling){
                    this.depth = 0;
                    this.columnIndex = parent.getColumnIndex() + 1;
                }
                else{
                    this.depth = parent.getDepth() + 1;
                    this.columnIndex = parent.getColumnIndex();
                }
		// The item is linked to its parent before the cache is invalidated, so the rebuild sees
		// it.
		parent.addItem(this, isSibling);
		parent.getTree().invalidateCache();
	}


	/** A new item is added to this item's children or sibling list.
          * @param item the item to add.
          * @param isSibling true if the item is added as a sibling or false if
          it's a child.
          */
	void addItem(CustomTreeItem item, boolean isSibling)
	{
                if(isSibling){
                    siblingItems.add(item);
                }
                else{
                    items.add(item);
                }
		this.getTree().redraw();
	}


	/** The passed item will be removed from this item's children or sibling list.
	  * @param item the item to remove.
	  */
	void removeItem(CustomTreeItem item)
	{
		// The list is chosen by the item's own flag, which is set once in the constructor, so it
		// matches the list the item was added to.
		if(item.isSibling()){
                    siblingItems.remove(item);
                }
                else{
                    items.remove(item);
                }
		tree.redraw();
	}


	/** Called when an item is removed.
	  * This item will automatically be removed from its parent list.
	  */
	public void dispose()
	{
		// Only this item is detached: a root item leaves the tree, any other leaves its parent's
		// list. Its own children and siblings stay attached to it.
		if (parentItem != null)
                {
			parentItem.removeItem(this);
                }
		else
			tree.removeItem(this);

		tree.invalidateCache();
	}


	/** Retrieves this item's parent tree.
	  * @return a CustomTree Object.
	  */
	public CustomTree getTree()
	{
		return tree;
	}


	/** Retrieves this item's parent.
	  * @return a CustomTreeItem Object. This value can be null if this item has no parent particularly if it's a root item.
	  */
	public CustomTreeItem getParentItem()
	{
		return parentItem;
	}


	/** Retrieves the first ancestor that lies in a different column than this item's chain.
	  * @return a CustomTreeItem object. This value can be null if this item has no parent particularly if it's a root item.
	  */
	public CustomTreeItem getPreviousParentItem()
	{
		// Climbs while the parent is in the same column, then returns the first ancestor in
		// another column. If A in column 0 has sibling B and B has child C, both B and C return A;
		// an item whose chain reaches a root in its own column returns null.
		if (parentItem == null)
			return null;

		CustomTreeItem item = this;
		while (item.getParentItem() != null &&
		       item.getParentItem().getColumnIndex() == item.getColumnIndex())
			item = item.getParentItem();

		return item.getParentItem();
	}


	/** Retrieves this item's children list
	  * @return a list of CustomTreeItem
	  */
	public List<CustomTreeItem> getItems()
	{
            
		// This is the live list; adding to it directly skips the redraw and cache invalidation
		// done by the constructors.
		return items;
	}


	/** Retrieves an item from the children of the item.
	  * @param index the index of the item to retrieve.
	  * @return a CustomTreeItem object.
	  * @throws IndexOutOfBoundsException exception if the <code>index</code> is out of range.
	  */
	public CustomTreeItem getItem(int index)
	{
		return items.get(index);
	}


	/** Retrieves the count of this item's children.
	  * @return the children count.
	  */
	public int getItemsCount()
	{
		return items.size();
	}
        
	public List<CustomTreeItem> getSiblingItems()
	{
		return siblingItems;
	}


	/** Retrieves the count of this item's sibling items.
	  * @return the sibling items count.
	  */
	public int getSiblingsItemsCount()
	{
		return siblingItems.size();
	}

        
        /** Get the item count. Used to detect the fake item when
         * doing lazy content provider 
         */
	public int getItemCount()
	{
		// Same value as getItemsCount; the viewer uses it to spot an item whose single child is
		// the lazy-loading marker.
		return items.size();
	}        

	/** Retrieves the column index of this item.
	  * @return the column index.
	  */
	public int getColumnIndex()
	{
		return columnIndex;
	}

        
        public boolean isSibling()
	{
		return isSibling;
	}


	/** Retrieves the depth of this item.
	  * @return the depth.
	  */
	public int getDepth()
	{
		return depth;
	}


	/** Retrieves the cell info of the item.
	  * @return a <code>CellInfo</code>.
	  */
	public CellInfo getCellInfo()
	{
		return cellInfo;
	}


	/** Gets the array of properties (<code>CellInfo</code>) if any.
	  * @return the properties (<code>CellInfo</code>) if any, else null.
	  */
	public CellInfo[] getProperties()
	{
		return properties;
	}


	/** Retrieves the custom data of this item.
	  * @return an Object.
	  */
	public Object getData()
	{
		return cellInfo.getData();
	}


	/** Retrieves the custom text of this item.
	  * @return a string. This value can be null if no text was set.
	  */
	public String getText()
	{
		return cellInfo.getText();
	}


	/** Retrieves the custom image of this item.
	  * @return an Image. This value can be null if no image was set.
	  */
	public Image getImage()
	{
		return cellInfo.getImage();
	}


	/** Retrieves the custom font of this item.
	  * @return a Font. This value can be null if no font was set.
	  */
	public Font getFont()
	{
		return cellInfo.getFont();
	}


	/** Retrieves the custom foreground color of this item.
	  * @return a <code>RGB</code>.
	  */
	public RGB getForeground()
	{
		return cellInfo.getForeground();
	}


	/** Retrieves the custom background color of this item.
	  * @return a <code>RGB</code>.
	  */
	public RGB getBackground()
	{
		return cellInfo.getBackground();
	}


	/** Gets the state (<code>ItemState</code>) of this item.
	  * @return the state (<code>ItemState</code>).
	  */
	public ItemState getState()
	{
		// Children are checked first: an item without children is LEAF even when isExpanded is
		// true.
		if (items.size() == 0)
			return ItemState.LEAF;
		else if (isExpanded)
			return ItemState.EXPANDED;
		else
			return ItemState.COLLAPSED;
	}


	/** Gets a flag indicating whether the item is expanded or collapsed.
	  * @return true if the item is expanded. False otherwise.
	  */
	public boolean isExpanded()
	{
		return isExpanded;
	}


	/** Sets a flag indicating whether the item is expanded or collapsed.
	  * @param expanded true if the item is expanded or false if it's collapsed.
	  */
	public void setExpanded(boolean expanded)
	{
		// Expanding or collapsing changes which children take rows, so the row cache is dropped.
		isExpanded = expanded;
                
		tree.invalidateCache();
	}


	/** Sets the cell info of this item.
	  * @param cellInfo the data attached to this item.
	  */
	public void setCellInfo(CellInfo cellInfo)
	{
		// Replaces the whole CellInfo; setText, setData and the other setters then write into the
		// new object.
		this.cellInfo = cellInfo;
	}


	/** Sets the custom properties (included data for each) of this item.
	  * @param inCelInfo the <code>CellInfo</code> objects that represent the properties.
	  */
	public void setProperties(CellInfo[] inCelInfo)
	{
		// Stored as given; property columns read entry i for property column i and skip items
		// whose array is null or too short.
		this.properties = inCelInfo;
	}


	/** Sets the custom data of this item.
	  * @param data the data attached to this item.
	  */
	public void setData(Object data)
	{
		cellInfo.setData(data);
	}


	/** Sets the custom text of this item.
	  * @param text a String. This value can be null.
	  */
	public void setText(String text)
	{
		cellInfo.setText(text);
	}


	/** Sets the custom image of this item.
	  * @param image an Image. This value can be null.
	  */
	public void setImage(Image image)
	{
		cellInfo.setImage(image);
	}


	/** Sets the custom font of this item.
	  * @param font a Font. This value can be null.
	  */
	public void setFont(Font font)
	{
		cellInfo.setFont(font);
	}


	/** Sets the custom foreground color of this item.
	  * @param foreground a <code>RGB</code> object.
	  */
	public void setForeground(RGB foreground)
	{
		cellInfo.setForeground(foreground);
	}


	/** Sets the custom background color of this item.
	  * @param background a RGB.
	  */
	public void setBackground(RGB background)
	{
		cellInfo.setBackground(background);
	}


	/** Gets the custom text of this item.
	  * @see java.lang.Object#toString()
	  */
	@Override
	public String toString()
	{
		// May return null when no text was set.
		return cellInfo.getText();
	}
}
