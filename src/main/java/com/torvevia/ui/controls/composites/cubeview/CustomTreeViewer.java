package com.torvevia.ui.controls.composites.cubeview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** {@link CustomTreeViewer} is a viewer wrapping a {@link CustomTree} control.
  * <p><b>Warning :</b> This class is still experimental, its signature may be modified
  * at any time.</p>
  *
  */
public class CustomTreeViewer
{
	/** The internal tree object.*/
	private CustomTree tree = null;

	/** The content provider.*/
	private ICustomTreeContentProvider contentProvider = null;

	/** The label provider.*/
	private ICustomTreeLabelProvider labelProvider = null;

	/** The input of the viewer.*/
	private Object input = null;


	/** CustomTreeViewer's constructor.
	  * @param parent a parent.
	  * @param style the native style of the tree.
	  */
	public CustomTreeViewer(Composite parent, int style)
	{
            // Constructs the tree
            tree = new CustomTree(parent, style);

            // Adds tree listener to spy on expand/collapse
            tree.addTreeListener(new CustomTreeListener()
                                    {
                                        /** Called when an item is collapsed. */
                                        public void treeCollapsed(CustomTree tree, CustomTreeItem item)
                                        {
                                        }


                                        /** Called when an item is expanded.
                                          * Does the generation of the children of the item (if isn't "real" yet)
                                          */
                                        public void treeExpanded(CustomTree tree, CustomTreeItem item)
                                        {
                                            // A single child carrying FakeElement means the
                                            // children were never loaded; they are built on first
                                            // expand. Once replaced, the check fails and later
                                            // expansions build nothing.
                                            if (item.getItemCount() == 1 && item.getItem(0).getData() instanceof FakeElement)
                                            {
                                                // The marker is disposed first so only real children
                                                // remain in the list.
                                                item.getItem(0).dispose();

                                                // The content provider is read at expand time, so it
                                                // must still be set then.
                                                Object[] children = contentProvider.getChildren(item.getData());
                                                for (Object child : children)
                                                    createItem(item, child,false);
                                            }
                                        }
                                    }
                                );
	}


	/** Creates an item for a given element.
	  * This method, called with null parent, creates the root items,
	  * then calls itself to generate the sibling items recursively.
	  * @param parent the parent item . This can be null for root items.
          * @param element the elements to set in the tree.
          @param isSibling if the item is the sibling of the parent.
          */
	protected CustomTreeItem createItem(CustomTreeItem parent, Object element, boolean isSibling)
	{
            // Verifies whether we've got a parent or not
            CustomTreeItem item;
            // A null parent makes a root item in column 0, registered directly on the tree.
            if (parent != null)
                item = new CustomTreeItem(parent, isSibling);
            else
                item = new CustomTreeItem(tree);

            // Gets the data and some properties
            CellInfo cellInfo = labelProvider.getCellInfo(element);

            // Stores the element with the item
            cellInfo.setData(element);
            // The element is kept as the item's data; the expand listener passes it back to
            // getChildren.
            item.setCellInfo(cellInfo);

            // Fills properties for items of the last column
            if (tree.getTreePropertyColumnsCount() > 0 && item.getColumnIndex() == tree.getTreeColumnsCount() - 1)
            {
                    // Properties are built only for last-column items, the only cells property
                    // columns read.
                    CellInfo[] info = new CellInfo[tree.getTreePropertyColumnsCount()];
                    // Retrieves the stack of all element groups to the element
                    List<Object> elements = new ArrayList<Object>();
                    // Gets the element first
                    elements.add(element);                   
                    // Elements are listed nearest first: the element, its parent's element when it
                    // is a sibling, then each ancestor where the column changes. With C a child of
                    // B and B a sibling of A, C gets [C, A] and B gets [B, A].
                    if(parent!=null){
                        if(isSibling){//it's sibling so add the parent as well
                           elements.add(parent.getData()); 
                        }
                    }
                    // Gets the parent items elements
                    CustomTreeItem parentItem = parent;
                    while (parentItem != null)
                    {
                            parentItem = parentItem.getPreviousParentItem();
                            if (parentItem != null)
                                    elements.add(parentItem.getData());
                    }
                    // Callback for filling the infos
                    for (int i = 0; i < tree.getTreePropertyColumnsCount(); i++)
                            info[i] = labelProvider.getProperty(elements.toArray(), i);
                    item.setProperties(info);
            }

            // Does this item have any child ?
            if (contentProvider.hasChildren(element))
            {
                    // A marker child makes the item COLLAPSED instead of LEAF without building its
                    // subtree; the expand listener replaces it.
                    CustomTreeItem fakeItem = new CustomTreeItem(item,false);
                    fakeItem.setData(FakeElement.getInstance());
            }
            
            //Add sibling nodes (nodes at the same level but in different column. 
            //For eg. Date, Country if Date, (Year,Quarter,Month) is selected
            Object[] siblings=contentProvider.getSiblings(element,item.getColumnIndex());
            // Each sibling is created with isSibling true, landing one column to the right;
            // recursion stops where the provider returns no siblings.
            for(Object hier:siblings){
                createItem(item,hier,true);
            }
            return item;
	}


	/** Retrieves the inner {@link CustomTree} object.
	  * @return the {@link CustomTree} object.
	  */
	public CustomTree getTree()
	{
		return tree;
	}


	/** Returns the inner tree as a control.
	  * @see #getTree()
	  */
	public Control getControl()
	{
		return this.tree;
	}


	/** Retrieves the content provider registered.
	  * @return a reference to a {@link ICustomTreeContentProvider}.
	  */
	public ICustomTreeContentProvider getContentProvider()
	{
		return contentProvider;
	}


	/** Retrieves the current input if any.
	  * @return The current input data.
	  */
	public Object getInput()
	{
		return input;
	}


	/** Retrieves the label provider registered.
	  * @return a reference to a ICustomTreeLabelProvider.
	  */
	public ICustomTreeLabelProvider getLabelProvider()
	{
		return labelProvider;
	}


	/** Registers a {@link ICustomTreeContentProvider} for this viewer.
	  * @param cp a {@link ICustomTreeContentProvider} Object.
	  */
	public void setContentProvider(ICustomTreeContentProvider cp)
	{
		contentProvider = cp;
	}


	/** Sets the input of the viewer.
	  * This method requires the previous assignation of a content/label providers then creates all items that will appear in the viewer using
	  * the {@link ICustomTreeLabelProvider} and {@link ICustomTreeContentProvider} interfaces.
	  * @param input The input of the viewer.
	  */
	public void setInput(Object input)
	{
            this.input = input;

            // The input is stored before the checks, so a call that throws still changes getInput.
            if (contentProvider == null)
                    throw new IllegalArgumentException("The content provider must be set before setting the input");
            if (labelProvider == null)
                    throw new IllegalArgumentException("The label provider must be set before setting the input");

            // Removes all items
            tree.removeAllItems();

            // Creates items
            Object[] children = contentProvider.getElements(input);
            for (Object child : children)
                    createItem(null, child,false);
	}


	/** Recreates all items from the current input.
	  */
	public void refresh()
	{
		// Rebuilds every item, so all expansion state is lost; new items start collapsed.
		setInput(input);
	}


	/** Recomputes the properties of all rows then redraws the tree.
	  */
	public void refreshProperties()
	{
            // The element list built here matches createItem's: for a sibling,
            // getPreviousParentItem returns its parent, which createItem adds explicitly.
            CustomTreeItem[][] mxi = tree.getRows();
            List<Object> elements = new ArrayList<Object>();
            // Only the last-column cell of each row gets properties, as in createItem.
            for (int l=0; l < tree.getRowCount(); l++)
            {
                CustomTreeItem item = mxi[l][tree.getTreeColumnsCount() - 1];
                if (item != null)
                {
                    // Constructs all properties
                    CellInfo[] info = new CellInfo[tree.getTreePropertyColumnsCount()];
                    // Retrieves the stack of all element groups
                    elements.clear();
                    elements.add(item.getData());

                    CustomTreeItem parentItem = item;
                    while (parentItem != null)
                    {
                        parentItem = parentItem.getPreviousParentItem();
                        if (parentItem != null)
                            elements.add(parentItem.getData());
                    }

                    for (int i = 0; i < tree.getTreePropertyColumnsCount(); i++)
                        info[i] = labelProvider.getProperty(elements.toArray(), i);
                    // Inits all properties for the item
                    item.setProperties(info);
                }
            }
            // Redraws the tree
            tree.redraw();
	}


	/** Sets the label provider (<code>ICustomTreeLabelProvider</code>) for this viewer.
	  * @param lbl a ICustomTreeLabelProvider Object.
	  */
	public void setLabelProvider(ICustomTreeLabelProvider lbl)
	{
		labelProvider = lbl;
	}



	/**
	  *	Internal marker for "fake" child items in the tree.
	  * This allows to create items only when they are expanded.
	  */
	private static class FakeElement
	{
		/** This singleton instance.*/
		private static FakeElement instance = null;	// NOSONAR singleton is non-final

		/** Retrieves this singleton instance.
		  * @return the instance.
		  */
		public static FakeElement getInstance()
		{
			// Lazily created; the expand listener tests with instanceof, so identity is not relied
			// on.
			if (instance == null)
				instance = new FakeElement();

			return instance;
		}
	}
}
