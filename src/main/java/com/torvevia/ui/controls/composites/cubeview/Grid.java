/*
 * Draws a scrollable table of CellInfo values on an SWT canvas, lets the user drag or double-click
 * row and column edges to resize them, and tracks a single selected cell that is reported to
 * SelectionListeners. setCellInfos must be called first: it fills the height and width arrays and
 * their running-sum offset arrays, which every hit test, rectangle and paint routine reads.
 * Positions are worked out in table coordinates from those offsets, then shifted by the selections
 * of the visible scroll bars into client coordinates. The mouse handlers share the resized* fields
 * as drag state between press, move and release. Each size change recomputes offsets, then scroll
 * bars, then redraws.
 */
package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * 
 * Control that understands and displays tabular views
 */
public class Grid extends AbstractCanvas
{
	private boolean isBorderVisible = false;
	private ICellRenderer cellRenderer = new DefaultCellRenderer();
	/**
	 * Indexed [row][column]. Null means no data, and the mouse, paint and hit-test methods check
	 * it before touching the size arrays.
	 */
	private CellInfo[][] cellInfos = null;
	private boolean isResizeAllowedForRows = true;
	private boolean isResizeAllowedForColumns = true;

	private RGB verticalLinesColor = Grid.scheme.primaryArea3;
	private RGB horizontalLinesColor = Grid.scheme.primaryArea3;
	private RGB borderColor = Grid.scheme.primaryArea3;
	private int rowCount = 0;
	private int columnCount = 0;
	private int[] columnWidths = null;
	private int[] rowHeights = null;
	/**
	 * Each offset is the sum of the sizes before it, e.g. widths {90, 50, 70} give columnOffsets
	 * {0, 90, 140}; they must be rebuilt after any size change or hit tests and painting use stale
	 * positions.
	 */
	private int[] columnOffsets = null;
	private int[] rowOffsets = null;
	private int defaultCellWidth = 0;
	private int defaultCellHeight = 0;
	/**
	 * -1 while no column edge is being dragged; otherwise the dragged column, with its width and
	 * the mouse x taken at the press, so each move sets the width relative to the press point
	 * rather than adding up deltas.
	 */
	private int resizedColumnIndex = -1;
	private int resizedColumnOriginalWidth = 0;
	private int resizedColumnOriginalLocation = 0;
	/**
	 * Same drag state for a row's bottom edge, using y and the height at the press.
	 */
	private int resizedRowIndex = -1;
	private int resizedRowOriginalHeight = 0;
	private int resizedRowOriginalLocation = 0;
	private ScrollBar verticalScrollBar = null;
	private ScrollBar horizontalScrollBar = null;
	/**
	 * Holds cell indices, not pixels: x is the column and y is the row; null means nothing is
	 * selected.
	 */
	private Point selectedCell = null;
	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	/**
	 * PUBLIC CONSTRUCTORS **************************************************
	 */
	
	/**
	 * Creates a new instance of the grid
	 */
	public Grid(Composite aParent, int aStyle)
	{
		// The scroll styles make getHorizontalBar and getVerticalBar return bars; double buffering
		// suits the many full redraws made during a drag.
		super(aParent, aStyle | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		
		this.horizontalScrollBar = getHorizontalBar();
		this.horizontalScrollBar.setVisible(false);
		// The scroll position is read during painting through getScrollOffset, so a redraw is all
		// that moving a bar needs.
		this.horizontalScrollBar.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt)
			{
				redraw();
			}
		});
		
		this.verticalScrollBar = getVerticalBar();
		this.verticalScrollBar.setVisible(false);
		this.verticalScrollBar.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				redraw();
			}
		});

		this.setBackground(Colors.White);
		this.setForeground(Colors.Black);
		
		// The default row height is the text height of a sample string plus 7 px of padding,
		// measured with a temporary GC that is disposed right away because it holds a native
		// resource.
		GC gc = new GC(this);
		defaultCellHeight = gc.textExtent("AAA").y + 7;
		defaultCellWidth = 90;
		gc.dispose();
	}

	/**
	 * PUBLIC OVERRIDES **************************************************
	 */

	/**
	 * taille par defaut du controle
	 */
	public Point computeSize(int aWidth, int aHeight, boolean aBoolean)
	{
		// The preferred size is fixed and ignores both the hints and the content.
		return new Point(400, 300);
	}
	
	/**
	 * PROTECTED OVERRIDES **********************************************
	 */
	
	/**
	 * debut du redimensionnement des cellules ou selection d'une cellule
	 */
	protected void onMouseDown(Event anEvent)
	{
		if (this.cellInfos == null) return;

		// Column edges are tested before row edges, so a press near both a column's right edge and
		// a row's bottom edge starts a column drag; the press only records the start, and
		// onMouseMove does the resizing.
		if (this.isResizeAllowedForColumns)
		{
			int resizedColumnIndexAtLocation = getResizedColumnIndexAtLocation(anEvent.x, anEvent.y);
			if (resizedColumnIndexAtLocation != -1)
			{
				resizedColumnIndex = resizedColumnIndexAtLocation;
				resizedColumnOriginalLocation = anEvent.x;
				resizedColumnOriginalWidth = columnWidths[resizedColumnIndexAtLocation];
				return;
			}
		}
		
		if (this.isResizeAllowedForRows)
		{
			int resizedRowIndexAtLocation = getResizedRowIndexAtLocation(anEvent.x, anEvent.y);
			if (resizedRowIndexAtLocation != -1)
			{
				resizedRowIndex = resizedRowIndexAtLocation;
				resizedRowOriginalLocation = anEvent.y;
				resizedRowOriginalHeight = rowHeights[resizedRowIndexAtLocation];
				return;
			}
		}
		
		// A press away from any edge selects a cell only when both the row and the column are hit;
		// a press past the last row or column clears the selection and notifies no listener.
		Point cellLocation = getCellLocation(anEvent.x, anEvent.y);
		if ((cellLocation.x != -1) && (cellLocation.y != -1))
		{
			this.selectedCell = cellLocation;
			redraw();
			fireSelectionListeners(anEvent);
		}
		else
		{
			this.selectedCell = null;
			redraw();
		}
	}

	/**
	 * fin du redimensionnement des cellules
	 */
	protected void onMouseUp(Event anEvent)
	{
		// Releasing anywhere ends either drag; the cursor is left as it is until the next move.
		this.resizedColumnIndex = -1;
		this.resizedRowIndex = -1;
	}

	/**
	 * redimensionnement des cellules
	 */
	protected void onMouseMove(Event anEvent)
	{
		if (this.cellInfos == null) return;

		if (this.isResizeAllowedForColumns && (resizedColumnIndex != -1))
		{
			// The delta is measured from the press, e.g. a 90 px column pressed at x=200 and moved
			// to x=170 becomes 60 px; the floor of 1 px keeps a column from reaching zero or
			// negative width.
			int delta = (anEvent.x - resizedColumnOriginalLocation);
			int newWidth = Math.max(resizedColumnOriginalWidth + delta, 1);
			setColumnWidth(resizedColumnIndex, newWidth);
			return;
		}
		else if (this.isResizeAllowedForRows && (this.resizedRowIndex != -1))
		{
			int delta = (anEvent.y - this.resizedRowOriginalLocation);
			int newHeight = Math.max(this.resizedRowOriginalHeight + delta, 1);
			setRowHeight(resizedRowIndex, newHeight);
			return;
		}
		
		// With no drag under way, a move only switches the cursor to hint that an edge under it
		// can be resized.
		if (this.isResizeAllowedForColumns || this.isResizeAllowedForRows)
		{
			int resizedColumnIndexAtLocation = getResizedColumnIndexAtLocation(anEvent.x, anEvent.y);
			int resizedRowIndexAtLocation = getResizedRowIndexAtLocation(anEvent.x, anEvent.y);
			
			if (this.isResizeAllowedForColumns && (resizedColumnIndexAtLocation != -1))
			{
				this.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE));
			}
			else if (this.isResizeAllowedForRows && (resizedRowIndexAtLocation != -1))
			{
				this.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZENS));
			}
			else
			{
				this.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
			}
		}
	}

	/**
	 * ajustement automatique des colonnes et des lignes
	 */
	protected void onMouseDoubleClick(Event anEvent)
	{
		if (this.cellInfos == null) return;

		// On a column edge the column is sized to its widest content; on a row edge the row only
		// goes back to the default height, since packRow does not measure content.
		if (this.isResizeAllowedForColumns)
		{
			int resizedColumnIndexAtLocation = getResizedColumnIndexAtLocation(anEvent.x, anEvent.y);
			if (resizedColumnIndexAtLocation != -1)
			{
				packColumn(resizedColumnIndexAtLocation);
				return;
			}
		}
		
		if (this.isResizeAllowedForRows)
		{
			int resizedRowIndexAtLocation = getResizedRowIndexAtLocation(anEvent.x, anEvent.y);
			if (resizedRowIndexAtLocation != -1)
			{
				packRow(resizedRowIndexAtLocation);
				return;
			}
		}

		// A double click inside the cell at column 0, row 0 resizes every column to its content
		// and resets every row to the default height.
		Point cellLocation = getCellLocation(anEvent.x, anEvent.y);
		if ((cellLocation.x == 0) && (cellLocation.y == 0))
		{
			packAllColumns();
			packAllRows();
		}
	}

	/**
	 * mise a jour des barres de defilement
	 */
	protected void onResize(Event anEvent)
	{
		// Hiding the horizontal bar in the constructor resizes before the vertical bar is kept.
		if (this.verticalScrollBar != null) updateScrollBars();
	}

	/**
	 * dessin des cellules et des lignes si les donnees existent, puis de la bordure
	 */
	protected void onPaint(Event anEvent)
	{
		// Cells are painted first, grid lines over them, and the border last so nothing covers it.
		GC gc = anEvent.gc;
		if (this.cellInfos != null)
		{
			paintTableCells(gc);
			paintTableHorizontalLines(gc);
			paintTableVerticalLines(gc);
		}
		
		if (this.isBorderVisible)
		{
			paintTableBorders(gc);
		}
	}

	/**
	 * suppression du controle et des ressources associees
	 */
	protected void onDispose()
	{
		if (this.cellRenderer != null) this.cellRenderer.dispose();
	}

	/**
	 * dessin des cellules visibles
	 */
	protected void paintTableCells(GC gc)
	{
		Rectangle clientArea = getClientArea();
		// The cell at the client origin gives the first visible row and column; each loop breaks
		// once a rectangle starts past the client area, so only the visible part of the table is
		// drawn.
		Point cellLocation = getCellLocation(0, 0);
		int xCellStart = cellLocation.x;
		int yCellStart = cellLocation.y;
		for (int rowIndex = yCellStart; (rowIndex < this.rowHeights.length); rowIndex++)
		{
			Rectangle rowRect = getRowRect(rowIndex);
			if (rowRect.y > clientArea.height) break;

			for (int columnIndex = xCellStart; (columnIndex < this.columnWidths.length); columnIndex++)
			{
				Rectangle cellRect = getCellRect(columnIndex, rowIndex);
				if (cellRect.x > clientArea.width) break;

				// Only the selected cell gets a dark blue fill with white foreground; other cells
				// get a black foreground and no fill. These GC colors are still set when the
				// renderer is called.
				if ((selectedCell != null) && (selectedCell.x == columnIndex) && (selectedCell.y == rowIndex))
				{
					gc.setBackground(Colors.DarkBlue);
					gc.setForeground(Colors.White);
					gc.fillRectangle(cellRect);
				}
				else
				{
					gc.setForeground(Colors.Black);
				}
				
				CellInfo info = this.cellInfos[rowIndex][columnIndex];
				// A null entry leaves its cell blank, but the grid lines are still drawn over it.
				if (info != null)
				{
					this.cellRenderer.paintCell(gc, cellRect, info);
				}
			}
		}
	}

	/**
	 * Construction de l' horizontale dessin de lignes horizontales
	 */
	protected void paintTableHorizontalLines(GC gc)
	{
		Rectangle clientArea = getClientArea();
		// A Color is built from the stored RGB for each paint and disposed at the end, because SWT
		// colors hold native resources.
		Color color = new Color(getDisplay(), this.horizontalLinesColor);
		gc.setForeground(color);
		int rowIndex = getCellLocation(0, 0).y;
		while (rowIndex < this.rowCount)
		{
			Rectangle rowRect = getRowRect(rowIndex);
			if (rowRect.y > clientArea.height) break;

			// The line sits on the last pixel row inside each row rectangle, and its length is the
			// table width capped at the client width.
			gc.drawLine(rowRect.x, rowRect.y + rowRect.height - 1, rowRect.x + rowRect.width - 1, rowRect.y
					+ rowRect.height - 1);
			rowIndex++;
		}

		color.dispose();
	}

	/**
	 * Construction de la verticale dessin de lignes verticales
	 */
	protected void paintTableVerticalLines(GC gc)
	{
		Rectangle clientArea = getClientArea();
		Color color = new Color(getDisplay(), this.verticalLinesColor);
		gc.setForeground(color);
		int columnIndex = getCellLocation(0, 0).x;
		while (columnIndex < this.columnCount)
		{
			Rectangle columnRect = getColumnRect(columnIndex);
			if (columnRect.y > clientArea.width) break;

			// The line sits on the last pixel column inside each column rectangle, reaching down
			// to the table height capped at the client height.
			gc.drawLine(columnRect.x + columnRect.width - 1, columnRect.y, columnRect.x + columnRect.width - 1,
					columnRect.y + columnRect.height - 1);
			columnIndex++;
		}

		color.dispose();
	}

	/**
	 * Construction de la bordure
	 */
	protected void paintTableBorders(GC gc)
	{
		Rectangle clientArea = getClientArea();
		Color color = new Color(getDisplay(), this.borderColor);
		gc.setForeground(color);
		// The four edges of the client area are drawn regardless of scrolling or data.
		gc.drawLine(clientArea.x, clientArea.y, clientArea.x, clientArea.y + clientArea.height - 1);
		gc.drawLine(clientArea.x + clientArea.width - 1, clientArea.y, clientArea.x + clientArea.width - 1, clientArea.y
				+ clientArea.height - 1);
		gc.drawLine(clientArea.x, clientArea.y, clientArea.x + clientArea.width - 1, clientArea.y);
		gc.drawLine(clientArea.x, clientArea.y + clientArea.height - 1, clientArea.x + clientArea.width - 1, clientArea.y + clientArea.height - 1);

		color.dispose();
	}

	/**
	 * taille de la table par rapport aux cellules htotales et largeur totale des cellules
	 */
	protected Point getPreferredSize()
	{
		if (this.cellInfos != null)
		{
			// The content size is the last offset plus the last size, e.g. offsets {0, 90, 140}
			// with widths {90, 50, 70} give a width of 210.
			return new Point(this.columnOffsets[this.columnCount - 1] + this.columnWidths[this.columnCount - 1], this.rowOffsets[this.rowCount - 1] + this.rowHeights[this.rowCount - 1]);
		}

		// With no data a 1x1 size is reported, so both bars are hidden by updateScrollBars.
		return new Point(1, 1);
	}

	/**
	 * mise a jour des barres de defilement
	 */
	protected void updateScrollBars()
	{
		Rectangle clientArea = getClientArea();
		Point preferredSize = getPreferredSize();

		if (clientArea.width < preferredSize.x)
		{
			int selection = horizontalScrollBar.getSelection();
			// The current selection is kept; the thumb equals the visible width, so scrolling
			// stops at content width minus client width, with 10 px steps and a page of a
			// fifteenth of the client width (300 px gives 20).
			horizontalScrollBar.setValues(selection, 0, preferredSize.x, clientArea.width, 10, clientArea.width / 15);
			horizontalScrollBar.setVisible(true);
		}
		else
		{
			// getScrollOffset ignores a hidden bar, so hiding it also shows the table from its
			// left edge again.
			horizontalScrollBar.setVisible(false);
		}

		if (clientArea.height < preferredSize.y)
		{
			int selection = verticalScrollBar.getSelection();
			verticalScrollBar.setValues(selection, 0, preferredSize.y, clientArea.height, 10, clientArea.height / 15);
			verticalScrollBar.setVisible(true);
		}
		else
		{
			verticalScrollBar.setVisible(false);
		}
	}

	/**
	 * decalage des lignes
	 */
	protected void updateRowOffsets()
	{
		// A new array is built each time, so it always matches the current length of rowHeights.
		this.rowOffsets = new int[this.rowHeights.length];
		int offset = 0;
		for (int rowIndex = 0; rowIndex < this.rowHeights.length; rowIndex++)
		{
			this.rowOffsets[rowIndex] = offset;
			offset += this.rowHeights[rowIndex];
		}
	}

	/**
	 * decalage des colonnes
	 */
	protected void updateColumnOffsets()
	{
		this.columnOffsets = new int[this.columnWidths.length];
		int offset = 0;
		for (int columnIndex = 0; columnIndex < this.columnWidths.length; columnIndex++)
		{
			this.columnOffsets[columnIndex] = offset;
			offset += this.columnWidths[columnIndex];
		}
	}

	/**
	 * decalage de defilement, nul pour une barre de defilement non visible
	 */
	protected Point getScrollOffset()
	{
		// A hidden bar contributes 0 whatever selection it still holds.
		return new Point((this.horizontalScrollBar.getVisible()) ? this.horizontalScrollBar.getSelection() : 0, (this.verticalScrollBar.getVisible()) ? this.verticalScrollBar.getSelection() : 0);
	}

	/**
	 * si les donnees existent retourne la colonne et la ligne de la cellule a la position donnee
	 */
	protected Point getCellLocation(int anXOffset, int anYOffset)
	{
		if (this.cellInfos == null) return new Point(-1, -1);

		Point location = new Point(-1, -1);
		// The client point is shifted by the scroll offset into table coordinates, then rows and
		// columns are scanned for the half-open span [offset, offset + size) that holds it, e.g.
		// 20 px rows scrolled by 35 with y=10 give 45, which is row 2. A coordinate outside the
		// table stays -1.
		Point scrollOffset = getScrollOffset();
		scrollOffset.x += anXOffset;
		scrollOffset.y = scrollOffset.y + anYOffset;

		for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++)
		{
			if ((scrollOffset.y >= this.rowOffsets[rowIndex])
					&& (scrollOffset.y < (this.rowOffsets[rowIndex] + this.rowHeights[rowIndex])))
			{
				location.y = rowIndex;
				break;
			}
		}

		for (int columnIndex = 0; columnIndex < this.columnCount; columnIndex++)
		{
			if ((scrollOffset.x >= this.columnOffsets[columnIndex])
					&& (scrollOffset.x < (this.columnOffsets[columnIndex] + this.columnWidths[columnIndex])))
			{
				location.x = columnIndex;
				break;
			}
		}

		return location;
	}

	/**
	 * Retourne le rectangle de la cellule sans tenir compte du defilement
	 */
	protected Rectangle getCellAbsoluteRect(int aColumnIndex, int aRowIndex)
	{
		// Indices are not checked here; an index outside the arrays throws
		// ArrayIndexOutOfBoundsException.
		int x = this.columnOffsets[aColumnIndex];
		int width = this.columnWidths[aColumnIndex];
		int y = this.rowOffsets[aRowIndex];
		int height = this.rowHeights[aRowIndex];

		return new Rectangle(x, y, width, height);
	}

	/**
	 * Retourne le rectangle de la cellule dans la zone visible
	 */
	protected Rectangle getCellRect(int aColumnIndex, int aRowIndex)
	{
		Rectangle cellAbsoluteRect = getCellAbsoluteRect(aColumnIndex, aRowIndex);
		Point scrollOffset = getScrollOffset();
		// Subtracting the scroll offset gives client coordinates, which are negative for a cell
		// partly scrolled off the top or left.
		cellAbsoluteRect.x -= scrollOffset.x;
		cellAbsoluteRect.y -= scrollOffset.y;

		return cellAbsoluteRect;
	}

	/**
	 * Retourne le rectangle de la colonne
	 */
	protected Rectangle getColumnRect(int aColumnIndex)
	{
		Rectangle clientArea = getClientArea();
		int x = this.columnOffsets[aColumnIndex]
				- ((this.horizontalScrollBar.getVisible()) ? this.horizontalScrollBar.getSelection() : 0);
		int width = this.columnWidths[aColumnIndex];

		// The rectangle starts at the client top and is as tall as the table, capped at the client
		// height.
		return new Rectangle(x, clientArea.y, width, Math.min(this.rowOffsets[this.rowCount - 1]
				+ this.rowHeights[this.rowCount - 1], clientArea.height));
	}

	/**
	 * Retourne un rectangle de ligne courante
	 */
	protected Rectangle getRowRect(int aRowIndex)
	{
		Rectangle clientArea = getClientArea();
		int y = this.rowOffsets[aRowIndex]
				- ((this.verticalScrollBar.getVisible()) ? this.verticalScrollBar.getSelection() : 0);
		int height = this.rowHeights[aRowIndex];

		// The rectangle starts at the client left and is as wide as the table, capped at the
		// client width.
		return new Rectangle(clientArea.x, y, Math.min(this.columnOffsets[this.columnCount - 1]
				+ this.columnWidths[this.columnCount - 1], clientArea.width), height);
	}

	/**
	 * Retourne l'index de la colonne dont le bord droit est sous la position, sinon -1
	 */
	protected int getResizedColumnIndexAtLocation(int anXLocation, int anYLocation)
	{
		if (this.cellInfos == null) return -1;

		// A y beyond the table's total height returns -1 before any edge is tested.
		if (anYLocation > (this.rowOffsets[this.rowCount - 1] + this.rowHeights[this.rowCount - 1])) return -1;

		Point scrollOffset = getScrollOffset();
		Point cellLocation = getCellLocation(0, 0);
		int xCellStart = cellLocation.x;

		// The hit zone is 4 px either side of each right edge in table coordinates, e.g. an edge
		// at 90 matches 86 to 94; the scan starts at the first visible column and returns the
		// first match, so the lower index wins where zones overlap.
		anXLocation += scrollOffset.x;
		for (int columnIndex = xCellStart; columnIndex < this.columnCount; columnIndex++)
		{
			int end = this.columnOffsets[columnIndex] + this.columnWidths[columnIndex];
			if ((anXLocation >= (end - 4)) && (anXLocation <= (end + 4)))
			{
				return columnIndex;
			}
		}

		return -1;
	}

	/**
	 * Retourne l'index de la ligne dont le bord inferieur est sous la position, sinon -1
	 */
	protected int getResizedRowIndexAtLocation(int anXLocation, int anYLocation)
	{
		if (this.cellInfos == null) return -1;

		if (anXLocation > (this.columnOffsets[this.columnCount - 1] + this.columnWidths[this.columnCount - 1]))
			return -1;

		Point scrollOffset = getScrollOffset();
		Point cellLocation = getCellLocation(0, 0);
		int yCellStart = cellLocation.y;

		// The same 4 px zone is tested around each row's bottom edge, from the first visible row
		// down.
		anYLocation += scrollOffset.y;
		for (int rowIndex = yCellStart; (rowIndex < this.rowCount); rowIndex++)
		{
			int end = this.rowOffsets[rowIndex] + this.rowHeights[rowIndex];
			if ((anYLocation >= (end - 4)) && (anYLocation <= (end + 4)))
			{
				return rowIndex;
			}
		}

		return -1;
	}

	/**
	 * ajout d'un ecouteur de selection
	 */
	public void addSelectionListener(SelectionListener aSelectionListener)
	{
		// A listener already in the list, by equals, is not added twice.
		if (!selectionListeners.contains(aSelectionListener)) selectionListeners.add(aSelectionListener);
	}

	/**
	 * suppression d'un ecouteur de selection
	 */
	public void removeSelectionListener(SelectionListener aSelectionListener)
	{
		if (selectionListeners.contains(aSelectionListener)) selectionListeners.remove(aSelectionListener);
	}

	/**
	 * notification des ecouteurs de selection
	 */
	protected void fireSelectionListeners(Event anEvent)
	{
		SelectionEvent event = new SelectionEvent(anEvent);
		// Listeners are called from a copy of the list, so one may add or remove listeners during
		// notification without disturbing the loop.
		SelectionListener[] listeners = this.selectionListeners.toArray(new SelectionListener[this.selectionListeners.size()]);
		for (SelectionListener listener : listeners)
		{
			listener.widgetSelected(event);
		}

	}

	/**
	 * PUBLIC INTERFACE *************************************************
	 */

	public Point getSelectedCell()
	{
		return selectedCell;
	}

	/**
	 * The point is not checked against the table size; x is the column, y the row, and null clears
	 * the selection.
	 */
	public void setSelectedCell(Point value)
	{
		selectedCell = value;
		redraw();
	}

	public boolean isBorderVisible()
	{
		return this.isBorderVisible;
	}

	public ICellRenderer getCellRenderer()
	{
		return this.cellRenderer;
	}

	public RGB getVerticalLinesColor()
	{
		return this.verticalLinesColor;
	}

	public RGB getHorizontalLinesColor()
	{
		return this.horizontalLinesColor;
	}

	public RGB getBorderColor()
	{
		return this.borderColor;
	}

	public void setBorderVisible(boolean value)
	{
		this.isBorderVisible = value;
		redraw();
	}

	public void setCellRenderer(ICellRenderer value)
	{
		// The replaced renderer is not disposed here; onDispose disposes only the renderer current
		// at that time.
		this.cellRenderer = value;
		redraw();
	}

	public void setVerticalLinesColor(RGB value)
	{
		this.verticalLinesColor = value;
		redraw();
	}

	public void setHorizontalLinesColor(RGB value)
	{
		this.horizontalLinesColor = value;
		redraw();
	}

	public void setBorderColor(RGB value)
	{
		this.borderColor = value;
		redraw();
	}

	/**
	 * largeur de la colonne, -1 sans donnees
	 */
	public int getColumnWidth(int aColumnIndex)
	{
		// Returns -1 only when no data has ever been set; the index is not checked.
		if (this.columnWidths != null) return this.columnWidths[aColumnIndex];
		return -1;
	}

	/**
	 * hauteur de la ligne, -1 sans donnees
	 */
	public int getRowHeight(int aRowIndex)
	{
		if (this.rowHeights != null) return this.rowHeights[aRowIndex];
		return -1;
	}

	public boolean isResizeAllowedForRows()
	{
		return this.isResizeAllowedForRows;
	}

	public boolean isResizeAllowedForColumns()
	{
		return this.isResizeAllowedForColumns;

	}

	/**
	 * affectation des donnees et reinitialisation des tailles par defaut
	 */
	public void setCellInfos(CellInfo[][] value)
	{
		// The row count is the outer length and the column count is the length of the first row,
		// so every row is expected to have at least that many entries. All sizes go back to the
		// defaults, dropping earlier resizes, and offsets are rebuilt before updateScrollBars,
		// which reads them through getPreferredSize. Setting null only clears the data and
		// repaints; the size arrays are kept.
		this.cellInfos = value;
		if (value != null)
		{
			this.rowCount = value.length;
			this.columnCount = value[0].length;

			this.rowHeights = new int[this.rowCount];
			for (int rowIndex = 0; rowIndex < this.rowHeights.length; rowIndex++)
			{
				this.rowHeights[rowIndex] = this.defaultCellHeight;
			}
			updateRowOffsets();

			this.columnWidths = new int[this.columnCount];
			for (int columnIndex = 0; columnIndex < this.columnWidths.length; columnIndex++)
			{
				this.columnWidths[columnIndex] = this.defaultCellWidth;
			}
			updateColumnOffsets();
			updateScrollBars();
		}

		redraw();
	}

	/**
	 * modification de la largeur d'une colonne
	 */
	public void setColumnWidth(int aColumnIndex, int aWidth)
	{
		// The width is not validated: the drag path clamps it to at least 1, but packColumn can
		// pass 0.
		if (this.cellInfos == null) throw new IllegalArgumentException(
				"You must call setCellInfos before calling setColumnWidth");
		if ((aColumnIndex < 0) || (aColumnIndex >= this.columnCount)) throw new IndexOutOfBoundsException(
				"columnIndex is out of bounds");

		this.columnWidths[aColumnIndex] = aWidth;
		updateColumnOffsets();
		updateScrollBars();

		redraw();
	}

	/**
	 * modification de la hauteur d'une ligne
	 */
	public void setRowHeight(int aRowIndex, int aHeight)
	{
		if (this.cellInfos == null) throw new IllegalArgumentException(
				"You must call setCellInfos before calling setRowHeight");
		if ((aRowIndex < 0) || (aRowIndex >= this.rowCount)) throw new IndexOutOfBoundsException(
				"columnIndex is out of bounds");

		this.rowHeights[aRowIndex] = aHeight;
		updateRowOffsets();
		updateScrollBars();

		redraw();
	}

	/**
	 * ajustement de la largeur de la colonne a son contenu
	 */
	public void packColumn(int aColumnIndex)
	{
		// The width is the largest renderer width among the non-null cells of the column, so a
		// column of only null cells becomes 0 wide.
		int width = 0;
		GC gc = new GC(this);

		for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++)
		{
			CellInfo info = this.cellInfos[rowIndex][aColumnIndex];
			if (info != null)
			{
				width = Math.max(width, this.cellRenderer.computeCellWidth(gc, info));
			}
		}
		gc.dispose();

		setColumnWidth(aColumnIndex, width);
	}

	/**
	 * ajustement de la largeur de toutes les colonnes a leur contenu
	 */
	public void packAllColumns()
	{
		int width = 0;
		// Widths are written straight into the array and offsets and scroll bars are updated once
		// at the end, instead of once per column through setColumnWidth.
		GC gc = new GC(this);

		for (int columnIndex = 0; columnIndex < this.columnCount; columnIndex++)
		{
			int maxWidth = 0;
			for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++)
			{
				CellInfo info = this.cellInfos[rowIndex][columnIndex];
				if (info != null)
				{
					maxWidth = Math.max(maxWidth, this.cellRenderer.computeCellWidth(gc, info));
				}
			}
			this.columnWidths[columnIndex] = maxWidth;
		}
		gc.dispose();
		updateColumnOffsets();
		updateScrollBars();
		redraw();
	}

	/**
	 * remise de la ligne a la hauteur par defaut
	 */
	public void packRow(int aRowIndex)
	{
		// No content is measured; the row simply returns to the default height from the
		// constructor.
		setRowHeight(aRowIndex, this.defaultCellHeight);
	}

	/**
	 * remise de toutes les lignes a la hauteur par defaut
	 */
	public void packAllRows()
	{
		for (int rowIndex = 0; rowIndex < this.rowCount; rowIndex++)
		{
			// Heights are written directly, with a single offset and scroll-bar update after the
			// loop.
			this.rowHeights[rowIndex] = this.defaultCellHeight;
		}

		updateRowOffsets();
		updateScrollBars();
		redraw();
	}

	/**
	 * The flag is read on every mouse event, so clearing it during a drag stops the resize at the
	 * next move.
	 */
	public void setResizeAllowedForRows(boolean value)
	{
		this.isResizeAllowedForRows = value;
	}

	public void setResizeAllowedForColumns(boolean value)
	{
		this.isResizeAllowedForColumns = value;

	}
}
