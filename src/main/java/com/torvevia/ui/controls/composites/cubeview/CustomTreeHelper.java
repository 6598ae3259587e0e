package com.torvevia.ui.controls.composites.cubeview;

import java.util.List;

import org.eclipse.swt.graphics.Point;

/** This class includes all helper methods for the {@link CustomTree} control.
  * <p><b>Warning :</b> This API is still in development, its signature may be modified
  * at any time.</p>
  *
  */
public class CustomTreeHelper
{
	/** Utility function to convert a {@link CustomTreeItem} hierarchy to a rectangular matrix.
	  * @param rootItems the root items to convert.
	  * @param colCount  the number of columns.
	  * @param rowCount  the number of rows.
	  * @return a {@link CustomTreeItem}'s matrix.
	  */
	public static CustomTreeItem[][] getMatrix(List<CustomTreeItem> rootItems, int colCount, int rowCount)
	{
		CustomTreeItem[][] mxi = new CustomTreeItem[rowCount][colCount];
		// One Point is shared by every recursive call, so its y is a running row cursor; copying
		// it would restart rows.
		fillMatrix(mxi, rootItems, colCount, new Point(0, 0));
		return mxi;
	}


	/** This method iterates each item to fill the right matrix cell.
	   * @param matrix    the matrix to fill.
	   * @param items     the items to place in the matrix.
	   * @param colCount  the number of current columns.
	   * @param location  a Point whose y holds the current row.
	   */
	private static void fillMatrix(CustomTreeItem[][] matrix,
						 List<CustomTreeItem> items, int colCount, Point location)
	{
		for (CustomTreeItem item : items)
		{
                    // When the matrix has fewer rows than the hierarchy needs, the rest is dropped
                    // instead of overflowing.
                    if (location.y > matrix.length-1)
                        break;
			// An item and its sibling chain share one row across columns; an item with no sibling
			// items advances the row, as getMatrixRowCount counts it.
			matrix[location.y][item.getColumnIndex()] = item;

			// is this node not the last one of the hierarchy ?
			if (item.getColumnIndex() < colCount - 1 && item.getSiblingsItemsCount() > 0)
				fillMatrix(matrix, item.getSiblingItems(), colCount, location);
			else
				location.y++;

			// does it need to be seen expanded ?
			if (item.getState() == CustomTreeItem.ItemState.EXPANDED)
				fillMatrix(matrix, item.getItems(), colCount, location);
		}
	}


	/** Utility function that returns the total count of rows for a given list of rootItems.
	  * @param rootItems the root items to count.
	  * @return the row count.
	  */
	public static int getMatrixRowCount(List<CustomTreeItem> rootItems)
	{        
            
		int rowCount = 0;
		if(rootItems.size()>0){
			for (CustomTreeItem item : rootItems)
			{
				// An item with sibling items takes the rows of its sibling lists instead of one
				// row of its own.
				if (item.getSiblingsItemsCount() > 0)
					rowCount += getMatrixRowCount(item.getSiblingItems());
				else
					rowCount++;

				// the node needs to be seen expanded parse its items
				if (item.getState() == CustomTreeItem.ItemState.EXPANDED)
					rowCount += getMatrixRowCount(item.getItems());
			}
                        return rowCount;
		}
                else return rowCount;
	}	
}
