package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/** A tree over several columns: each {@link CustomTreeColumn} holds one level of
  * {@link CustomTreeItem}s, an item's sibling items fill the next column, and the
  * {@link CustomTreePropertyColumn}s at the right show the properties of the last column's items.
  * <p>The rows come from {@link CustomTreeHelper#getMatrix} and are painted from the first item
  * index; clicking an expander expands or collapses its item and notifies the
  * {@link CustomTreeListener}s. The header and the rows are as high as those of a
  * {@link VirtualTable}.</p>
  * <p><b>Warning :</b> This API is still in development, its signature may be modified
  * at any time.</p>
  *
  */
public class CustomTree extends AbstractCanvas
{
	/** The indent of each depth level, as in {@link CustomTreeColumn#pack()}.*/
	private static final int INDENT = 12;

	/** The space before the first level, as in {@link CustomTreeColumn#pack()}.*/
	private static final int MARGIN = 6;

	/** The space between the expander and the cell, as in {@link CustomTreeColumn#pack()}.*/
	private static final int EXPANDER_GAP = 3;

	/** The root items.*/
	private List<CustomTreeItem> items = new ArrayList<CustomTreeItem>();

	/** The tree columns, left to right.*/
	private List<CustomTreeColumn> columns = new ArrayList<CustomTreeColumn>();

	/** The property columns, right of the tree columns.*/
	private List<CustomTreePropertyColumn> propertyColumns = new ArrayList<CustomTreePropertyColumn>();

	/** The listeners told of expand and collapse.*/
	private List<CustomTreeListener> treeListeners = new ArrayList<CustomTreeListener>();

	/** The rows matrix, rebuilt on demand once invalidated.*/
	private CustomTreeItem[][] rows = null;

	/** The index of the row shown first.*/
	private int firstItemIndex = 0;

	/** True if a one pixel border is drawn around the tree.*/
	private boolean isBorderVisible = true;

	/** The height of the header and of each row, as in a {@link VirtualTable}.*/
	private int itemHeight = 0;

	/** Paints the cells.*/
	private ICellRenderer cellRenderer = new DefaultCellRenderer();

	/** Paints the column headers.*/
	private IHeaderRenderer headerRenderer = new DefaultHeaderRenderer();

	/** The expander of a collapsed item.*/
	private Image imagePlus = null;

	/** The expander of an expanded item.*/
	private Image imageMinus = null;


	/** The constructor.
	  * @param parent the parent composite.
	  * @param style  the SWT style.
	  */
	public CustomTree(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setBackground(Colors.White);
		itemHeight = VirtualTable.computeItemHeight(this);
		imagePlus  = createExpanderImage(true);
		imageMinus = createExpanderImage(false);
	}


	/** Draws a 9x9 expander: a box with a minus, and a plus when <code>plus</code> is true.*/
	private Image createExpanderImage(boolean plus)
	{
		Image image = new Image(getDisplay(), 9, 9);
		GC gc = new GC(image);
		gc.setBackground(Colors.White);
		gc.fillRectangle(0, 0, 9, 9);
		gc.setForeground(Colors.Gray);
		gc.drawRectangle(0, 0, 8, 8);
		gc.setForeground(Colors.Black);
		gc.drawLine(2, 4, 6, 4);
		if (plus)
			gc.drawLine(4, 2, 4, 6);
		gc.dispose();
		return image;
	}


	/** Paints the visible rows from the first item index, then the headers, lines and border.*/
	@Override
	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		Rectangle area = getItemsRect();
		CustomTreeItem[][] matrix = getRows();
		for (int row = firstItemIndex; row < matrix.length && (row - firstItemIndex) * itemHeight < area.height; row++)
		{
			int y = area.y + (row - firstItemIndex) * itemHeight;
			int x = area.x;
			for (int column = 0; column < columns.size(); column++)
			{
				int width = columns.get(column).getWidth();
				if (matrix[row][column] != null)
					paintItem(gc, matrix[row][column], new Rectangle(x, y, width, itemHeight));
				x += width;
			}

			// The properties belong to the item of the last tree column.
			CustomTreeItem last = columns.isEmpty() ? null : matrix[row][columns.size() - 1];
			CellInfo[] properties = (last == null) ? null : last.getProperties();
			for (int index = 0; index < propertyColumns.size(); index++)
			{
				int width = propertyColumns.get(index).getWidth();
				if (properties != null && index < properties.length)
					VirtualTable.paintCell(gc, cellRenderer, new Rectangle(x, y, width, itemHeight), properties[index]);
				x += width;
			}
		}
		VirtualTable.paintFrame(gc, headerRenderer, getAllColumns(), getClientArea(), isBorderVisible, itemHeight);
	}


	/** Paints one item in its column cell: indent, expander unless a leaf, then the cell.*/
	private void paintItem(GC gc, CustomTreeItem item, Rectangle cell)
	{
		int x = getExpanderX(cell.x, item);
		if (item.getState() != CustomTreeItem.ItemState.LEAF)
		{
			Image image = (item.getState() == CustomTreeItem.ItemState.EXPANDED) ? imageMinus : imagePlus;
			int size = image.getBounds().width;
			gc.setClipping(cell);
			gc.drawImage(image, x, cell.y + (cell.height - image.getBounds().height) / 2);
			gc.setClipping((Rectangle) null);
			x += size + EXPANDER_GAP;
		}
		VirtualTable.paintCell(gc, cellRenderer, new Rectangle(x, cell.y, cell.x + cell.width - x, cell.height), item.getCellInfo());
	}


	/** The left of an item's expander, or of its cell for a leaf.*/
	private int getExpanderX(int columnX, CustomTreeItem item)
	{
		return columnX + INDENT * item.getDepth() + MARGIN;
	}


	/** The tree columns followed by the property columns.*/
	private List<AbstractColumn> getAllColumns()
	{
		List<AbstractColumn> all = new ArrayList<AbstractColumn>(columns);
		all.addAll(propertyColumns);
		return all;
	}


	/** A click on a header calls the column's selection listeners; a click on an expander
	  * expands or collapses its item.
	  */
	@Override
	protected void onMouseDown(Event event)
	{
		Rectangle area = getItemsRect();
		if (event.y < area.y - itemHeight || event.x < area.x)
			return;

		int x = area.x;
		if (event.y < area.y)
		{
			for (AbstractColumn column : getAllColumns())
			{
				if (event.x < x + column.getWidth())
				{
					column.fireSelectionListener(event);
					return;
				}
				x += column.getWidth();
			}
			return;
		}

		int row = firstItemIndex + (event.y - area.y) / itemHeight;
		if (row >= getRows().length)
			return;
		for (int column = 0; column < columns.size(); column++)
		{
			CustomTreeItem item = getRows()[row][column];
			if (item != null && item.getState() != CustomTreeItem.ItemState.LEAF)
			{
				int expanderX = getExpanderX(x, item);
				if (event.x >= expanderX && event.x < expanderX + imagePlus.getBounds().width + EXPANDER_GAP)
				{
					toggle(item);
					return;
				}
			}
			x += columns.get(column).getWidth();
		}
	}


	/** Sets the item's new state, then notifies the listeners in registration order.*/
	private void toggle(CustomTreeItem item)
	{
		boolean expand = (item.getState() == CustomTreeItem.ItemState.COLLAPSED);
		item.setExpanded(expand);
		for (CustomTreeListener listener : new ArrayList<CustomTreeListener>(treeListeners))
		{
			if (expand)
				listener.treeExpanded(this, item);
			else
				listener.treeCollapsed(this, item);
		}
		redraw();
	}


	/** Disposes the expander images and the renderers.*/
	@Override
	protected void onDispose()
	{
		imagePlus.dispose();
		imageMinus.dispose();
		cellRenderer.dispose();
		headerRenderer.dispose();
	}


	/** The area of the rows, under the header and inside the border.*/
	private Rectangle getItemsRect()
	{
		return VirtualTable.computeItemsRect(getClientArea(), isBorderVisible, itemHeight);
	}


	/** Registers a listener told when an item is expanded or collapsed by a click.
	  * @param listener the listener.
	  */
	public void addTreeListener(CustomTreeListener listener)
	{
		treeListeners.add(listener);
	}


	/** Adds a root item; called by the {@link CustomTreeItem} constructor.*/
	void addItem(CustomTreeItem item)
	{
		items.add(item);
	}


	/** Removes a root item; called by {@link CustomTreeItem#dispose()}.*/
	void removeItem(CustomTreeItem item)
	{
		items.remove(item);
	}


	/** Drops the rows matrix so the next paint rebuilds it.*/
	void invalidateCache()
	{
		rows = null;
		redraw();
	}


	/** Removes every item and shows the first row again.*/
	public void removeAllItems()
	{
		items.clear();
		firstItemIndex = 0;
		invalidateCache();
	}


	/** Retrieves the rows: one array per row, one item or null per tree column.
	  * @return the rows matrix.
	  */
	public CustomTreeItem[][] getRows()
	{
		if (rows == null)
			rows = CustomTreeHelper.getMatrix(items, Math.max(1, columns.size()), getRowCount());
		return rows;
	}


	/** Retrieves one row.
	  * @param index the row index.
	  * @return one item or null per tree column.
	  */
	public CustomTreeItem[] getRow(int index)
	{
		return getRows()[index];
	}


	/** Retrieves the count of rows of the expanded items.
	  * @return the row count.
	  */
	public int getRowCount()
	{
		return CustomTreeHelper.getMatrixRowCount(items);
	}


	/** Retrieves the index of the row shown first.
	  * @return the first item index.
	  */
	public int getFirstItemIndex()
	{
		return firstItemIndex;
	}


	/** Sets the index of the row shown first.
	  * @param firstItemIndex the row index.
	  */
	public void setFirstItemIndex(int firstItemIndex)
	{
		this.firstItemIndex = firstItemIndex;
		redraw();
	}


	/** Adds a tree column at the right of the tree columns.*/
	void addColumn(CustomTreeColumn column)
	{
		columns.add(column);
		invalidateCache();
	}


	/** Adds a property column at the right.*/
	void addColumn(CustomTreePropertyColumn column)
	{
		propertyColumns.add(column);
		redraw();
	}


	/** Removes a tree column.*/
	void removeColumn(CustomTreeColumn column)
	{
		columns.remove(column);
		invalidateCache();
	}


	/** Removes a property column.*/
	void removeColumn(CustomTreePropertyColumn column)
	{
		propertyColumns.remove(column);
		redraw();
	}


	/** Removes every tree and property column.*/
	public void removeAllColumns()
	{
		columns.clear();
		propertyColumns.clear();
		invalidateCache();
	}


	/** Retrieves a tree column.
	  * @param index the index of the column, from the left.
	  * @return the column.
	  */
	public CustomTreeColumn getColumn(int index)
	{
		return columns.get(index);
	}


	/** Retrieves the tree columns.
	  * @return a new array of the tree columns, left to right.
	  */
	public CustomTreeColumn[] getTreeColumns()
	{
		return columns.toArray(new CustomTreeColumn[columns.size()]);
	}


	/** Retrieves the property columns.
	  * @return the live list of the property columns, left to right.
	  */
	public List<CustomTreePropertyColumn> getTreePropertyColumns()
	{
		return propertyColumns;
	}


	/** Retrieves the count of tree columns.
	  * @return the count.
	  */
	public int getTreeColumnsCount()
	{
		return columns.size();
	}


	/** Retrieves the count of property columns.
	  * @return the count.
	  */
	public int getTreePropertyColumnsCount()
	{
		return propertyColumns.size();
	}


	/** Retrieves the expander image of a collapsed item.
	  * @return the image, owned by the tree.
	  */
	public Image getImagePlus()
	{
		return imagePlus;
	}


	/** Retrieves the renderer of the cells.
	  * @return the cell renderer.
	  */
	public ICellRenderer getCellRenderer()
	{
		return cellRenderer;
	}


	/** Shows or hides the one pixel border.
	  * @param isBorderVisible true to draw the border.
	  */
	public void setBorderVisible(boolean isBorderVisible)
	{
		this.isBorderVisible = isBorderVisible;
		redraw();
	}
}
