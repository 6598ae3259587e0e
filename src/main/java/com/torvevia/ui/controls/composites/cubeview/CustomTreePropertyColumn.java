package com.torvevia.ui.controls.composites.cubeview;

import org.eclipse.swt.graphics.GC;

/** Specialization of {@link AbstractColumn} for the property columns of a {@link CustomTree}.
  * <p><b>Warning :</b> This API is still in development, its signature may be modified at any time.</p>
  *
  */
public class CustomTreePropertyColumn extends AbstractColumn
{
	/** The tree of this column.*/
	private CustomTree tree = null;

	/** The constructor.
	  * @param tree    the <code>CustomTree</code> that will own the property column.
	  * @param dataKey the key to retrieve the datas from the {@link ICellProvider}
	  * for the properties of this column.
	  */
	public CustomTreePropertyColumn(CustomTree tree, String dataKey)
	{
            super(tree, dataKey);
            this.tree = tree;
            tree.addColumn(this);
	}


	/** Called when a column is no longer used.
	  * Removes this property column from the parent tree.
	  */
	@Override
	public void dispose()
	{
		tree.removeColumn(this);
	}


	/** Retrieves the parent tree.
	  * @return the parent <code>CustomTree</code>.
	  */
	public CustomTree getTree()
	{
		return tree;
	}


	/**  The column width is set to the widest property cell of this column.
	  */
	@Override
	public void pack()
	{
		GC		gc 		= new GC(tree);
		CellInfo	data 		= null;
		// Starts at 5, so a column with no properties still gets a small width, the same value
		// computeCellWidth gives a null cell.
		int		maxWidth 	= 5;
		int 		columnIndex     = tree.getTreePropertyColumns().indexOf(this);
		CustomTreeItem[][] mxi  	= tree.getRows();

		for (int l=0; l < tree.getRowCount(); l++)
		{
                    // Properties are only set on items in the last tree column, so only that cell
                    // of each row is read.
                    CustomTreeItem item = mxi[l][tree.getTreeColumnsCount() - 1];
                    if (item == null || item.getProperties() == null || columnIndex >= item.getProperties().length)
                        continue;
                    data = item.getProperties()[columnIndex];
                    maxWidth = Math.max(maxWidth, tree.getCellRenderer().computeCellWidth(gc, data));
		}
		// The measuring GC holds a native handle and is released before the width is set.
		gc.dispose();
		setWidth(maxWidth);
	}
}
