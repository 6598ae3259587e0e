package com.torvevia.ui.controls.composites.cubeview;

import java.util.Arrays;

import org.eclipse.swt.graphics.GC;

/** Specialization of {@link AbstractColumn} for the main columns of a {@link CustomTree}.
  * <p><b>Warning :</b> This API is still in development, its signature may be modified
  * at any time.</p>
  *
  */
public class CustomTreeColumn extends AbstractColumn
{
	/** The tree of this column.*/
	private CustomTree tree = null;

	/**  The constructor.
	  * @param tree    the <code>CustomTree</code> that will own the column.
	  * @param dataKey the key to retrieve the data for this column.
	  */
	public CustomTreeColumn(CustomTree tree, String dataKey)
	{
		super(tree, dataKey);
		this.tree = tree;
		tree.addColumn(this);
	}


	/** Called when a column is no longer used.
	  * Removes this column from the parent tree.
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


	/** The column width is set to the widest cell of this column,
	  * including the indent and the expand/collapse image.
	  */
	@Override
	public void pack()
	{
		// The GC is only used to measure text; it holds a native handle and is disposed after the
		// loop.
		GC		gc          = new GC(tree);
		int		colWidth    = 0;
		int		columnIndex = Arrays.asList(tree.getTreeColumns()).indexOf(this);
		final int nodeSize  = tree.getImagePlus().getBounds().width;
		CustomTreeItem[][] mxi = tree.getRows();

		for (int l=0; l < mxi.length; l++)
		{
			CustomTreeItem item = mxi[l][columnIndex];
			if (item != null)
			{
				// Indent is 12 pixels per depth level plus 6: an item at depth 2 gets 30 pixels
				// before its cell.
				int width = 12 * item.getDepth() + 6;
				width += tree.getCellRenderer().computeCellWidth(gc, item.getCellInfo());
				// if it is not a leaf add room for the expand/collapse image
				if (item.getState() != CustomTreeItem.ItemState.LEAF)
					width += nodeSize + 3;

				// Empty cells are skipped, so a column with no items packs to width 0.
				colWidth = Math.max(colWidth, width);
			}
		}
		gc.dispose();

		// set the column width to the widest cell
		setWidth(colWidth);
	}
}
