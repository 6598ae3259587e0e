package com.torvevia.ui.controls.basic.popups;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class represents a popup that lets the user choose a value in a table
 */
public class TableViewerPopup {
	// Our owner
	protected Shell shell = null;
	protected TableViewer tableViewer = null;

	protected Table table = null;
	protected String[] columnNames = null;
	protected Object selectedValue = null;

	public TableViewerPopup(Shell parent) {
		shell = new Shell(parent, SWT.NONE);
		// Close the popup when it loses activation
		shell.addListener(SWT.Deactivate, new Listener() {
			@Override
			public void handleEvent(Event event) {
				close();
			}
		});

		shell.addListener(SWT.Dispose, new Listener() {
			@Override
			public void handleEvent(Event event) {
				onDispose();
			}
		});

		shell.setLayout(new FillLayout());
		tableViewer = new TableViewer(shell, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		// Clicks below the last row hit no item and leave the popup open.
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				TableItem item = tableViewer.getTable().getItem(new Point(e.x, e.y));
				if (item != null) {
					close();
				}
			}
		});

		table.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// When pressing RETURN, close
				if (e.character == SWT.CR) {
					close();
				}
			}
		});
	}

	/**
	 * The selection must be read before shell.close, because closing disposes the table and its
	 * viewer. A single-selection table gives at most one element, and null means nothing was
	 * chosen.
	 */
	protected void close() {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		if (selection.size() > 0) {
			selectedValue = selection.getFirstElement();
		} else {
			selectedValue = null;
		}

		shell.close();
	}

	protected void onDispose() {
	}

	protected void runEventLoop(Shell loopShell) {
		Display display;

		if (shell == null) {
			display = Display.getCurrent();
		} else {
			display = loopShell.getDisplay();
		}

		// Starting the event listener
		while (loopShell != null && !loopShell.isDisposed()) {
			try {
				if (!display.readAndDispatch())
					display.sleep();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		display.update();
	}

	/**
	 * Allow the selection to be done
	 * 
	 * @param x
	 *            X location of the shell
	 * @param y
	 *            Y location of the shell
	 */
	public void open(int x, int y, int width, int height) {
		shell.setLocation(x, y);
		shell.setSize(width, height);

		// One column is stretched to the full table width; with more columns, the widths packed in
		// setColumnNames and setInput are kept. This runs after setSize so the client area matches
		// the new size.
		if (table.getColumnCount() == 1) {
			table.getColumn(0).setWidth(table.getClientArea().width);
		}

		// Focused with no cursor, GTK would select the first row, taken as a pick: a cursor
		// without a selection keeps the table unselected until the user picks.
		if (table.getSelectionCount() == 0) {
			table.setSelection(0);
			table.deselectAll();
		}
		// Open it
		shell.open();
		// Set focus on the table
		table.setFocus();

		// We need our very own event loop...
		runEventLoop(shell);
	}

	public Shell getShell() {
		return shell;
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Get the selected object
	 * 
	 * @return Selected Object
	 */
	public Object getSelectedValue() {
		return selectedValue;
	}

	public IBaseLabelProvider getLabelProvider() {
		return tableViewer.getLabelProvider();
	}

	public IContentProvider getContentProvider() {
		return tableViewer.getContentProvider();
	}

	public Object getInput() {
		return tableViewer.getInput();
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public boolean getHeaderVisible() {
		return table.getHeaderVisible();
	}

	/**
	 * Null leaves the current selection unchanged instead of clearing it.
	 */
	public void setSelectedValue(Object value) {
		if (value != null) {
			tableViewer.setSelection(new StructuredSelection(value));
		}
	}

	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		tableViewer.setLabelProvider(labelProvider);
	}

	public void setContentProvider(IContentProvider contentProvider) {
		tableViewer.setContentProvider(contentProvider);
	}

	public void setInput(Object input) {
		tableViewer.setInput(input);

		// Pack the columns
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) {
			column.pack();
		}
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;

		// Delete existing columns
		TableColumn[] columns = table.getColumns();
		for (TableColumn column : columns) {
			column.dispose();
		}

		// Add new ones
		for (String columnName : columnNames) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(columnName);
			column.pack();
		}
	}

	public void setHeaderVisible(boolean headerVisible) {
		table.setHeaderVisible(headerVisible);
	}
}
