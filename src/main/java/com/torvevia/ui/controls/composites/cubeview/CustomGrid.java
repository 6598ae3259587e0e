/*
 * Shows a tree and a virtual table side by side in a horizontal splitter and scrolls both with the
 * composite's own vertical bar. The bar's selection becomes the tree's first shown row, and the
 * table's cell provider reads that same index, so the rows stay aligned. Resizing either pane, or
 * expanding or collapsing a node, recomputes the bar through updateScrollValues.
 */
package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.basic.splitters.SplitterForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class CustomGrid extends Composite {

	private SplitterForm splitterForm = null;
	private CustomTree tree = null;
	private VirtualTable table = null;
	private ScrollBar scroll = null;

	public CustomGrid(Composite parent, int style) {
		super(parent, style | SWT.V_SCROLL);
		initializeControls(this);
		this.setLayout(new FillLayout());
	}

	protected void initializeControls(Composite parent) {

		scroll = this.getVerticalBar();
		scroll.setVisible(false);
		scroll.setEnabled(false);
		scroll.setMinimum(0);
		scroll.setIncrement(1);
		scroll.setPageIncrement(4);
		// The selection is the first row to show; both panes redraw so the table's cells, which
		// read that index, match the tree.
		scroll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int selection = scroll.getSelection();
				tree.setFirstItemIndex(selection);
				table.redraw();
				tree.redraw();
			}
		});

		splitterForm = new SplitterForm(parent, SWT.HORIZONTAL);

		tree = new CustomTree(splitterForm, SWT.NONE);
		// Scales every tree column by one ratio to fill the new client width, e.g. widths 100 and
		// 300 in a 200-px area become 100*200/400 = 50 and 150; Math.max keeps each at least 1 px.
		tree.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle rect = tree.getClientArea();
				int sumColumnsWidth = 0;

				CustomTreeColumn[] columns = tree.getTreeColumns();
				for (CustomTreeColumn column : columns) {
					sumColumnsWidth += column.getWidth();
				}

				for (CustomTreeColumn column : columns) {
					column.setWidth(Math.max(1, column.getWidth() * rect.width / sumColumnsWidth));
				}

				updateScrollValues();
			}
		});
		tree.addTreeListener(new CustomTreeListener() {
			public void treeCollapsed(CustomTree tree, CustomTreeItem property) {
				updateScrollValues();
				table.redraw();
			}

			public void treeExpanded(CustomTree tree, CustomTreeItem property) {
				updateScrollValues();
				table.redraw();
			}
		});

		table = new VirtualTable(splitterForm, SWT.NONE);
		// The bar depends on the table's height, which the splitter sets after the tree's.
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				updateScrollValues();
			}
		});
		table.setCellProvider(new ICellProvider() {
			public CellInfo getCellInfo(int row, int column) {

				// row counts from the top of the visible window; adding the tree's first item
				// index gives the absolute row, and rows past the end get null.
				int rowIndex = tree.getFirstItemIndex() + row;
				if (rowIndex < tree.getRowCount()) {
					CustomTreeItem[] items = tree.getRows()[rowIndex];
					CellInfo cell = new CellInfo();
					String text = "";
					for (CustomTreeItem item : items) {
						if (item != null) {
							text += item.getText() + " - ";
						}
						else {
							text += "[null]" + " - ";
						}
					}
					// Text is each item's text followed by " - ", with "[null]" for empty cells,
					// then the column number, e.g. items A and B in column 2 give "A - B - 2".
					cell.setText(text + column);
					return cell;
				}
				return null;
			}
		});

		splitterForm.setWeights(new int[] { 30, 70 });
		splitterForm.setGradientVisible(true);
	}

	protected void updateScrollValues() {
		// Counts only rows that fit whole: a 95-px area with 20-px items gives 4. With 10 rows the
		// bar gets maximum 10 and thumb 4, so its selection runs 0 to 6.
		int visibleRows = table.getItemsRect().height / table.getItemHeight();
		int rowCount = tree.getRowCount();
		if (rowCount > visibleRows) {
			if (!scroll.getVisible()) {
				scroll.setVisible(true);
				scroll.setEnabled(true);
			}
			scroll.setMaximum(rowCount);
			scroll.setThumb(Math.min(visibleRows, rowCount));
		}
		else if (scroll.getVisible()) {
			scroll.setVisible(false);
			scroll.setEnabled(false);
		}
		// The bar clamps its selection to the new range; the tree shows from there.
		tree.setFirstItemIndex(rowCount > visibleRows ? scroll.getSelection() : 0);
	}

	public VirtualTable getTable() {
		return table;
	}

	public CustomTree getTree() {
		return tree;
	}

}
