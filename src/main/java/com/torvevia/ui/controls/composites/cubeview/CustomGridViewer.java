/*
 * Shows a tree of members beside a table of measures, both filled from an
 * ICustomGridContentProvider and labelled by an ILabelProvider, scrolled together by the
 * composite's vertical bar. refresh builds one tree column per hierarchy and one table column per
 * measure, then gives the first hierarchy to the tree viewer as input. Each table cell is fetched
 * by collecting the row's IMember path and passing it, with the column's measure, to the content
 * provider.
 */
package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.basic.splitters.SplitterForm;
import com.torvevia.ui.controls.composites.memberselector.IMember;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

public class CustomGridViewer extends Composite {

	private ICustomGridContentProvider contentProvider = null;
	private ILabelProvider labelProvider = null;

	private SplitterForm splitterForm = null;
	private CustomTreeViewer treeViewer = null;

	private CustomTree tree = null;
	private VirtualTable table = null;
	private ScrollBar scroll = null;

	public CustomGridViewer(Composite parent, int style) {
		// The bar starts hidden; updateScrollValues shows it once there are more rows than the
		// table fits.
		super(parent, style | SWT.V_SCROLL);
		initializeControls(this);
		this.setLayout(new FillLayout());
	}

	protected void initializeControls(Composite parent) {

		scroll = this.getVerticalBar();
		scroll.setVisible(false);
		scroll.setMinimum(0);
		scroll.setIncrement(1);
		scroll.setPageIncrement(4);
		scroll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The selection is the first row to show; both panes redraw so the table's cells,
				// which read that index, match the tree.
				tree.setFirstItemIndex(scroll.getSelection());
				table.redraw();
				tree.redraw();
			}
		});

		splitterForm = new SplitterForm(parent, SWT.HORIZONTAL);

		treeViewer = new CustomTreeViewer(splitterForm, SWT.NONE);
		treeViewer.setContentProvider(new ICustomTreeContentProvider() {
			// The input is the first hierarchy, set by refresh, so the roots are that hierarchy's
			// root members.
			public Object[] getElements(Object inputElement) {
				return contentProvider.getRootMembers(inputElement);
			}

			public Object[] getChildren(Object element) {
				if (element instanceof IMember) {
					return ((IMember) element).getChildren().toArray();
				}
				return new Object[0];
			}

			// level is a tree column index; siblings are the root members of the next column's
			// data, the hierarchy refresh stored there. With three columns, level 0 reads column 1
			// and level 2 gets an empty array.
			public Object[] getSiblings(Object element, int level) {
				if (level < tree.getTreeColumnsCount() - 1) {
					Object parent = tree.getColumn(level + 1).getData();
					return contentProvider.getRootMembers(parent);
				}
				return new Object[0];
			}

			public boolean hasChildren(Object element) {
				if (element instanceof IMember) {
					return ((IMember) element).hasChildren();
				}
				return false;
			}
		});
		treeViewer.setLabelProvider(new ICustomTreeLabelProvider() {
			public CellInfo getCellInfo(Object element) {

				if (element instanceof IMember) {
					IMember member = (IMember) element;
					CellInfo cell = new CellInfo();
					cell.setText(member.getName());
					return cell;
				}
				return null;
			}

			public CellInfo getProperty(Object[] elements, int level) {
				return null;
			}
		});

		tree = treeViewer.getTree();
		tree.setBorderVisible(false);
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
		// Expanding or collapsing changes the row count, so the bar is recomputed before the table
		// redraws.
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
		table.setBorderVisible(false);
		// The bar depends on the table's height, which the splitter sets after the tree's.
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				updateScrollValues();
			}
		});
		table.setCellProvider(new ICellProvider() {
			public CellInfo getCellInfo(int row, int column) {

				// Maps the visible row to an absolute tree row; rows past the end return null.
				int rowIndex = tree.getFirstItemIndex() + row;
				if (rowIndex < tree.getRowCount()) {
					List < IMember > members = new ArrayList < IMember >();
					// Walks up from the row's rightmost item, so members of earlier columns shown
					// on an earlier row are included; non-IMember items are skipped.
					CustomTreeItem item = null;
					// Keeps the last non-null item of the row, e.g. C for [null, B, C] and A for
					// [A, null, null].
					for (CustomTreeItem cell : tree.getRow(rowIndex)) {
						item = (cell != null) ? cell : item;
					}
					// Inserting at index 0 while walking up leaves the members ordered from the
					// outermost ancestor down to the row's own item.
					for (; item != null; item = item.getPreviousParentItem()) {
						if (item.getData() instanceof IMember) {
							members.add(0, (IMember) item.getData());
						}
					}
					// The column's data is the measure refresh stored there, so the content
					// provider gets the member path and the measure.
					return contentProvider.getCellInfo(members.toArray(new IMember[members.size()]), table.getColumn(column).getData());
				}
				return null;
			}
		});

		splitterForm.setWeights(new int[] { 30, 70 });
		splitterForm.setGradientVisible(true);
	}

	protected void updateScrollValues() {
		// Counts only rows that fit whole: a 95-px area with 20-px items gives 4, and with 10 rows
		// the bar's selection then runs 0 to 6.
		int visibleRows = table.getItemsRect().height / table.getItemHeight();
		int rowCount = tree.getRowCount();
		if (rowCount > visibleRows) {
			if (!scroll.getVisible()) {
				scroll.setVisible(true);
			}
			scroll.setMaximum(rowCount);
			scroll.setThumb(Math.min(visibleRows, rowCount));
		}
		else if (scroll.getVisible()) {
			scroll.setVisible(false);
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

	public CustomTreeViewer getTreeViewer() {
		return treeViewer;
	}

	public ICustomGridContentProvider getContentProvider() {
		return contentProvider;
	}

	public ILabelProvider getLabelProvider() {
		return labelProvider;
	}

	public void setContentProvider(ICustomGridContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Throws IllegalArgumentException when either provider is missing; otherwise clears tree items
	 * and both column sets before rebuilding, then sets the input and recomputes the bar last so
	 * it reflects the new row count.
	 */
	public void refresh() {
		if (contentProvider == null) {
			throw new IllegalArgumentException("The content provider must be set before refreshing");
		}
		if (labelProvider == null) {
			throw new IllegalArgumentException("The label provider must be set before refreshing");
		}

		tree.removeAllItems();
		tree.removeAllColumns();
		table.removeAllColumns();

		Object[] hierarchies = contentProvider.getHierarchies();
		Object[] measures = contentProvider.getMeasures();

		// Each hierarchy becomes a tree column and each measure a table column, keeping the object
		// as data for getSiblings and the cell provider.
		for (Object hierarchy : hierarchies) {
			CustomTreeColumn column = new CustomTreeColumn(tree, labelProvider.getText(hierarchy));
			column.setImage(labelProvider.getImage(hierarchy));
			column.setData(hierarchy);
		}

		for (Object measure : measures) {
			VirtualTableColumn column = new VirtualTableColumn(table, labelProvider.getText(measure));
			column.setImage(labelProvider.getImage(measure));
			column.setData(measure);
		}

		// With no hierarchies no input is set and the cleared tree is left as it is.
		if (hierarchies.length > 0) {
			treeViewer.setInput(hierarchies[0]);
		}
		updateScrollValues();
	}
}
