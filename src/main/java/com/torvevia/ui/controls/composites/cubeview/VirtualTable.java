package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/** A table that keeps no data: it paints its column headers, then asks its {@link ICellProvider}
  * for the cell of each visible row and column. Rows are counted from the top of the visible area.
  * <p>The header and the rows are as high as those of a {@link CustomTree}, so the rows of the two
  * line up when they stand side by side.</p>
  * <p><b>Warning :</b> This API is still in development, its signature may be modified
  * at any time.</p>
  *
  */
public class VirtualTable extends AbstractCanvas
{
	/** The columns of the table, left to right.*/
	private List<VirtualTableColumn> columns = new ArrayList<VirtualTableColumn>();

	/** Gives the cell shown at each visible row and column.*/
	private ICellProvider cellProvider = new DefaultCellProvider();

	/** Paints the cells.*/
	private ICellRenderer cellRenderer = new DefaultCellRenderer();

	/** Paints the column headers.*/
	private IHeaderRenderer headerRenderer = new DefaultHeaderRenderer();

	/** True if a one pixel border is drawn around the table.*/
	private boolean isBorderVisible = true;

	/** The height of the header and of each row.*/
	private int itemHeight = 0;


	/** The constructor.
	  * @param parent the parent composite.
	  * @param style  the SWT style.
	  */
	public VirtualTable(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
		setBackground(Colors.White);
		itemHeight = computeItemHeight(this);
	}


	/** The height of the header and of each row, shared by {@link CustomTree}: the text height
	  * plus 7 pixels, as the rows of {@link Grid}.
	  * @param control the control whose font is measured.
	  * @return the height in pixels.
	  */
	static int computeItemHeight(Control control)
	{
		GC gc = new GC(control);
		int height = gc.textExtent("AAA").y + 7;
		gc.dispose();
		return height;
	}


	/** Computes the area under the header row, inside the border when it is visible.
	  * @param clientArea      the client area of the control.
	  * @param isBorderVisible true if the border takes one pixel on each side.
	  * @param itemHeight      the height of the header and of each row.
	  * @return the area of the rows.
	  */
	static Rectangle computeItemsRect(Rectangle clientArea, boolean isBorderVisible, int itemHeight)
	{
		int border = isBorderVisible ? 1 : 0;
		return new Rectangle(clientArea.x + border, clientArea.y + border + itemHeight,
							 Math.max(0, clientArea.width - 2 * border),
							 Math.max(0, clientArea.height - 2 * border - itemHeight));
	}


	/** Paints one cell clipped to its rectangle, in black unless the cell sets a color.
	  * @param gc       the Graphics Context.
	  * @param renderer the cell renderer.
	  * @param rect     the cell rectangle.
	  * @param cellInfo the cell, may be null.
	  */
	static void paintCell(GC gc, ICellRenderer renderer, Rectangle rect, CellInfo cellInfo)
	{
		gc.setClipping(rect);
		gc.setForeground(Colors.Black);
		renderer.paintCell(gc, rect, cellInfo);
		gc.setClipping((Rectangle) null);
	}


	/** Paints what the table and the tree have in common over their rows: the vertical line at the
	  * right of each column and the horizontal line under each visible row, the header of each
	  * column with an empty header up to the right edge, and the border.
	  * @param gc              the Graphics Context.
	  * @param headerRenderer  the header renderer.
	  * @param columns         the columns, left to right.
	  * @param clientArea      the client area of the control.
	  * @param isBorderVisible true if the border is drawn.
	  * @param itemHeight      the height of the header and of each row.
	  */
	static void paintFrame(GC gc, IHeaderRenderer headerRenderer, List<? extends AbstractColumn> columns,
						   Rectangle clientArea, boolean isBorderVisible, int itemHeight)
	{
		Rectangle items = computeItemsRect(clientArea, isBorderVisible, itemHeight);
		int right = items.x + items.width;
		int x = items.x;
		gc.setForeground(scheme.primaryArea3Color);
		for (AbstractColumn column : columns)
			x += column.getWidth();
		for (int y = items.y + itemHeight - 1; y < items.y + items.height; y += itemHeight)
			gc.drawLine(items.x, y, x - 1, y);

		x = items.x;
		for (AbstractColumn column : columns)
		{
			gc.setForeground(scheme.primaryArea3Color);
			gc.drawLine(x + column.getWidth() - 1, items.y, x + column.getWidth() - 1, items.y + items.height - 1);
			// The renderer changes the rectangle it is given, so each header gets its own.
			headerRenderer.paintHeader(gc, new Rectangle(x, items.y - itemHeight, column.getWidth(), itemHeight),
									   column.getCellInfo(), 0, 0, 0);
			x += column.getWidth();
		}
		if (x < right)
			headerRenderer.paintHeader(gc, new Rectangle(x, items.y - itemHeight, right - x, itemHeight), new CellInfo(), 0, 0, 0);

		if (isBorderVisible)
		{
			gc.setForeground(scheme.primaryArea3Color);
			gc.drawRectangle(clientArea.x, clientArea.y, clientArea.width - 1, clientArea.height - 1);
		}
	}


	/** Paints the cells of the visible rows, partly visible last row included, then the frame.*/
	@Override
	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		Rectangle items = getItemsRect();
		for (int row = 0; row * itemHeight < items.height; row++)
		{
			int x = items.x;
			for (int column = 0; column < columns.size() && x < items.x + items.width; column++)
			{
				int width = columns.get(column).getWidth();
				paintCell(gc, cellRenderer, new Rectangle(x, items.y + row * itemHeight, width, itemHeight),
						  cellProvider.getCellInfo(row, column));
				x += width;
			}
		}
		paintFrame(gc, headerRenderer, columns, getClientArea(), isBorderVisible, itemHeight);
	}


	/** Disposes the renderers.*/
	@Override
	protected void onDispose()
	{
		cellRenderer.dispose();
		headerRenderer.dispose();
	}


	/** Computes the width of the widest visible cell of a column, or of its header if wider.
	  * @param column the column to measure.
	  * @return the width, at least 5 pixels as for a null cell.
	  */
	int computeColumnWidth(VirtualTableColumn column)
	{
		int index = columns.indexOf(column);
		int width = 5;
		GC gc = new GC(this);
		width = Math.max(width, headerRenderer.computeHeaderWidth(gc, column.getCellInfo()));
		for (int row = 0; row * itemHeight < getItemsRect().height; row++)
			width = Math.max(width, cellRenderer.computeCellWidth(gc, cellProvider.getCellInfo(row, index)));
		gc.dispose();
		return width;
	}


	/** Adds a column at the right; called by the {@link VirtualTableColumn} constructor.*/
	void addColumn(VirtualTableColumn column)
	{
		columns.add(column);
		redraw();
	}


	/** Removes a column; called by {@link VirtualTableColumn#dispose()}.*/
	void removeColumn(VirtualTableColumn column)
	{
		columns.remove(column);
		redraw();
	}


	/** Removes every column.*/
	public void removeAllColumns()
	{
		columns.clear();
		redraw();
	}


	/** Retrieves a column.
	  * @param index the index of the column, from the left.
	  * @return the column.
	  * @throws IndexOutOfBoundsException if the index is out of range.
	  */
	public VirtualTableColumn getColumn(int index)
	{
		return columns.get(index);
	}


	/** Sets the provider asked for each visible cell.
	  * @param cellProvider the provider; the default one shows "(row, column)".
	  */
	public void setCellProvider(ICellProvider cellProvider)
	{
		this.cellProvider = cellProvider;
		redraw();
	}


	/** Retrieves the area of the rows, under the header and inside the border.
	  * @return a new Rectangle.
	  */
	public Rectangle getItemsRect()
	{
		return computeItemsRect(getClientArea(), isBorderVisible, itemHeight);
	}


	/** Retrieves the height of the header and of each row.
	  * @return the height in pixels.
	  */
	public int getItemHeight()
	{
		return itemHeight;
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
