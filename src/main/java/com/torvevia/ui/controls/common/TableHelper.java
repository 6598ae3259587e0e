package com.torvevia.ui.controls.common;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * TableHelper is a helper class to provide help for the tables (e.g. SWT <code>Table</code>).
 */
public class TableHelper {

	/**
	 * Set redimensionning properties on a table (e.g. <code>Table</code> from SWT). The default redimensionning property is: the last
	 * column of the table take the remaining size when whole table is redimensioned
	 * 
	 * @param table the table that use this redimensionning property
	 */
	public static void configureTableResizing(Table table) {
		// The last column is index count - 1, so a table with no columns passes -1 and no column
		// absorbs the rounding remainder.
		configureTableResizing(table, table.getColumnCount() - 1);
	}

	/**
	 * Set redimensionning properties on a table (e.g. <code>Table</code> from SWT). The privileged column of the table takes the
	 * remaining size when whole table is redimensioned
	 * 
	 * @param table the table that use this redimensionning property
	 * @param idxPrivilegedColumn the index of privilegied column
	 */
	public static void configureTableResizing(Table table, int idxPrivilegedColumn) {
		// One adapter serves the table and every column, so its resizing flag blocks the events
		// its own setWidth calls trigger. Width arrays are sized here, so columns added after this
		// call are not tracked.
		ControlAdapterResizer adapter = new ControlAdapterResizer(table, idxPrivilegedColumn);
		table.addControlListener(adapter);
		TableColumn[] columns = table.getColumns();
		for (TableColumn element : columns){
			element.addControlListener(adapter);
		}
	}

	/**
	 * ControlAdapterResizer is a specific <code>ControlListener</code> use to specify the redimentionning behaviour of columns in table
	 */
	private static class ControlAdapterResizer extends ControlAdapter {

		private Table table;
		private int privilegedColumnIndex;
		/**
		 * True while a resize is being handled, so nested controlResized calls return at once.
		 */
		private boolean resizing;
		/**
		 * The client width at the table's last own resize event.
		 */
		private int lastTableWidth;

		private int currentSum;
		private int initialSum;
		private int minimumSum;

		private int[] initialWidths;
		private int[] currentWidths;
		private int[] minimumWidths;

		public ControlAdapterResizer(Table table, int idxPrivilegedColumn) {
			this.table = table;
			privilegedColumnIndex = idxPrivilegedColumn;
			lastTableWidth = table.getClientArea().width;

			TableColumn[] columns = this.table.getColumns();

			int l = columns == null ? 0 : columns.length;
			initialWidths = new int[l];
			currentWidths = new int[l];
			minimumWidths = new int[l];

			// Initial and current widths start equal; the initial widths later act as a floor when
			// shrinking.
			initialSum = computeWidths(columns, initialWidths);
			currentSum = computeWidths(columns, currentWidths);
		}

		public void controlResized(ControlEvent e) {

			if (resizing) return;
			try {
				resizing = true;

				TableColumn[] columns = table.getColumns();
				int tableWidth = table.getClientArea().width;
				// GTK sends events before the table has a real width (0, or 1 px), and stretches the
				// last column to fill the table, and reports it, when the table changes width
				// before the table's own event, and when a column narrows: these are left alone, so
				// the table's event still sees the old sum and the stretch report, not a guess made
				// during GTK's layout, records the narrowed column's room.
				if (tableWidth <= 1 || e.widget != table && (tableWidth != lastTableWidth
						|| computeWidths(columns, new int[columns.length]) < tableWidth)) return;

				int totalWidth;
				// A column event resizes relative to that column; if the widget is not found, the
				// privileged index is used.
				if (e.widget != table) {
					int l = columns == null ? 0 : columns.length;
					int idxCol = privilegedColumnIndex;

					for (int i = 0; i < l; i++) {
						if (e.widget == columns[i]) {
							idxCol = i;
							break;
						}
					}
					totalWidth = columnResizing(columns, tableWidth, idxCol);
				}
				else {
					lastTableWidth = tableWidth;
					totalWidth = tableResizing(columns, tableWidth);
				}
				// The bar shows while the columns are wider than the table.
				table.getHorizontalBar().setVisible(totalWidth > tableWidth);

			}
			finally {
				// Cleared in finally so an exception cannot leave every later event ignored.
				resizing = false;
			}
		}

		private int tableResizing(TableColumn[] columns, int tableWidth) {

			computeMinimumWidths(columns);
			// Columns grow to fill the table, or shrink to it but not below minimumSum. For
			// example, currentSum 300 and width 400 give delta +100; currentSum 500, width 400 and
			// minimumSum 450 give delta -50.
			int newSum = currentSum < tableWidth ? tableWidth : Math.max(tableWidth, minimumSum);
			int delta = newSum - currentSum;

			if (delta == 0) return currentSum;

			int l = columns == null ? 0 : columns.length;
			int count = 0;
			int[] indices = new int[l];

			// the privileged column is handled last so that it absorbs the remaining delta
			for (int i = 0; i < l; i++) {
				if (i == privilegedColumnIndex) {
					indices[l - 1] = i;
				}
				else {
					indices[count] = i;
					count++;
				}
			}

			int remaining = delta;
			int totalWidth = 0;
			for (int i = 0; i < l; i++) {
				int idxCol = indices[i];
				int newWidth;
				if (currentSum > 0) {
					int colDelta;
					if (idxCol == privilegedColumnIndex) {
						colDelta = remaining;
					}
					else {
						// Proportional share, truncated. For example, delta 100 with widths 100
						// and 200 (privileged) gives 100*100/300 = 33, leaving 67 for the
						// privileged column.
						colDelta = delta * currentWidths[idxCol];
						if (currentSum > 0) colDelta /= currentSum;
					}
					remaining -= colDelta;
					// Clamping to the minimum can make the total exceed newSum; the returned total
					// reflects this.
					newWidth = Math.max(minimumWidths[idxCol], currentWidths[idxCol] + colDelta);
				}
				else {
					// With all current widths zero, delta equals newSum and is split by the
					// initial widths.
					newWidth = delta * initialWidths[idxCol];
					if (initialSum > 0) newWidth /= initialSum;
				}
				columns[idxCol].setWidth(newWidth);
				currentWidths[idxCol] = newWidth;
				totalWidth += newWidth;
			}
			currentSum = totalWidth;
			return totalWidth;
		}

		private int columnResizing(TableColumn[] columns, int tableWidth, int idxCol) {

			// Widths are captured again only if every column had zero width at configure time.
			if (initialSum == 0) initialSum = computeWidths(columns, initialWidths);
			currentSum = computeWidths(columns, currentWidths);
			computeMinimumWidths(columns);

			// Column events come only while the columns fill the table, so the sum never grows here.
			int newSum = Math.max(tableWidth, minimumSum);
			int delta = newSum - currentSum;

			// Another column absorbs the change when the dragged column is the privileged one: the
			// last column, or the one before it if the privileged one is last, or itself if it is
			// the only column.
			int idxAdjust = privilegedColumnIndex;
			if (idxCol == privilegedColumnIndex) {
				int l = columns == null ? 0 : columns.length;
				idxAdjust = privilegedColumnIndex == l - 1 ? privilegedColumnIndex > 0 ? privilegedColumnIndex - 1
						: privilegedColumnIndex : l - 1;
			}

			// delta may be negative, which narrows this column.
			columns[idxAdjust].setWidth(currentWidths[idxAdjust] += delta);
			currentSum = newSum;

			return newSum;
		}

		private void computeMinimumWidths(TableColumn[] columns) {
			int l = columns == null ? 0 : columns.length;
			minimumSum = 0;
			for (int i = 0; i < l; i++) {
				// A column is never pushed below the smaller of its initial and current widths.
				// For example, initial 80 and current 60 give 60.
				minimumWidths[i] = Math.min(currentWidths[i], initialWidths[i]);
				minimumSum += minimumWidths[i];
			}
		}

		/**
		 * Fills widths, which must be at least columns.length long, and returns their sum.
		 */
		private static int computeWidths(TableColumn[] columns, int[] widths) {
			int result = 0;
			int l = columns == null ? 0 : columns.length;
			for (int i = 0; i < l; i++) {
				int w = columns[i].getWidth();

				widths[i] = w;
				result += w;
			}
			return result;
		}
	}
}
