package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.TableViewerPopup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class is a replacement for the JFace Combo viewer, showing its elements in a table popup
 * (with optional columns and header) when the combo's button is pressed. It is the table twin of
 * {@link TreeViewerCombo}.
 */
public class TableViewerCombo extends Viewer {

	// The UI
	protected CustomComboComposite customComboComposite = null;

	// The viewer data
	protected IStructuredContentProvider contentProvider = null;
	protected IBaseLabelProvider labelProvider = null;
	protected ViewerSorter viewerSorter = null;
	protected Object input = null;
	protected Object selectedValue = null;

	// The view data
	protected String[] columnNames = null;
	protected boolean isHeaderVisible = false;

	// Filters handed to the popup's viewer (see ImageCombo)
	final List<ViewerFilter> filters = new ArrayList<ViewerFilter>();

	// The limit sizes for the popup
	protected static final int MAX_POPUP_WIDTH = 500;
	protected static final int MAX_POPUP_HEIGHT = 250;

	/**
	 * Main constructor
	 * @param parent the parent composite
	 * @param style the style
	 */
	public TableViewerCombo(Composite parent, int style) {
		this(new CustomComboComposite(parent, style));
	}

	/**
	 * Builds the viewer on an existing combo composite, which becomes its control.
	 * @param comboComposite the combo showing the selected value
	 */
	TableViewerCombo(CustomComboComposite comboComposite) {
		customComboComposite = comboComposite;
		customComboComposite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showPopup();
			}
		});
	}

	/**
	 * @see org.eclipse.jface.viewers.Viewer#getSelection()
	 */
	@Override
	public ISelection getSelection() {
		return (selectedValue != null) ? new StructuredSelection(selectedValue) : StructuredSelection.EMPTY;
	}

	/**
	 * @see org.eclipse.jface.viewers.Viewer#getControl()
	 */
	@Override
	public Control getControl() {
		return customComboComposite;
	}

	/**
	 * @see org.eclipse.jface.viewers.Viewer#refresh()
	 */
	@Override
	public void refresh() {
	}

	/**
	 * @see org.eclipse.jface.viewers.Viewer#setSelection(org.eclipse.jface.viewers.ISelection, boolean)
	 */
	@Override
	public void setSelection(ISelection selection, boolean reveal) {
		if (selection instanceof IStructuredSelection) {
			setSelectedValue(((IStructuredSelection) selection).getFirstElement());
		}
	}

	/**
	 * Shows the table viewer popup under the combo; a pick of another element selects it and fires
	 * a selection changed event.
	 */
	protected void showPopup() {
		TableViewerPopup popup = new TableViewerPopup(getControl().getShell());

		// Set the columns, the data and the current value
		if (columnNames != null) {
			popup.setColumnNames(columnNames);
		}
		popup.setHeaderVisible(isHeaderVisible);
		TableViewer tableViewer = popup.getTableViewer();
		tableViewer.setComparator(viewerSorter);
		tableViewer.setFilters(filters.toArray(new ViewerFilter[filters.size()]));
		if (contentProvider != null) {
			popup.setContentProvider(contentProvider);
			if (labelProvider != null) {
				popup.setLabelProvider(labelProvider);
			}
			popup.setInput(input);
		}
		popup.setSelectedValue(selectedValue);

		// Just under the combo, at least as wide as it, within the limit sizes
		Rectangle bounds = getControl().getBounds();
		Point location = getControl().getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		Point size = popup.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		popup.open(location.x, location.y, Math.min(Math.max(size.x, bounds.width), MAX_POPUP_WIDTH), Math.min(size.y, MAX_POPUP_HEIGHT));

		// The popup gives null when nothing was chosen
		Object popupSelection = popup.getSelectedValue();
		if (popupSelection != null && popupSelection != selectedValue) {
			setSelectedValue(popupSelection);
			fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
		}
	}

	/**
	 * Shows the text and image of a value (column 0 for a table label provider), "[Null]" for null.
	 * @param value
	 */
	protected void updateUIValue(Object value) {
		String text = "";
		Image image = null;

		if (value == null) {
			text = "[Null]";
		} else if (labelProvider instanceof ILabelProvider) {
			text = ((ILabelProvider) labelProvider).getText(value);
			image = ((ILabelProvider) labelProvider).getImage(value);
		} else if (labelProvider instanceof ITableLabelProvider) {
			text = ((ITableLabelProvider) labelProvider).getColumnText(value, 0);
			image = ((ITableLabelProvider) labelProvider).getColumnImage(value, 0);
		}
		customComboComposite.setText(text);
		customComboComposite.setImage(image);
	}

	/**
	 * @return String[] the names of the popup's columns (null for one column without a name)
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * @return IStructuredContentProvider the content provider
	 */
	public IStructuredContentProvider getContentProvider() {
		return contentProvider;
	}

	/**
	 * @return IBaseLabelProvider the label provider
	 */
	public IBaseLabelProvider getLabelProvider() {
		return labelProvider;
	}

	/**
	 * @return boolean the visibility of the popup's table header
	 */
	public boolean getHeaderVisible() {
		return isHeaderVisible;
	}

	/**
	 * @return Object the value used for input
	 */
	public Object getInput() {
		return input;
	}

	/**
	 * @return Object the currently selected value
	 */
	public Object getSelectedValue() {
		return selectedValue;
	}

	/**
	 * @return ViewerSorter the sorter of the popup's elements
	 */
	public ViewerSorter getSorter() {
		return viewerSorter;
	}

	/**
	 * @param columnNames the names of the popup's columns
	 */
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * @param contentProvider the content provider to be set.
	 */
	public void setContentProvider(IStructuredContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	/**
	 * @param labelProvider the label provider to be set (an ILabelProvider or an ITableLabelProvider).
	 */
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		updateUIValue(selectedValue);
	}

	/**
	 * @param headerVisible the visibility of the popup's table header
	 */
	public void setHeaderVisible(boolean headerVisible) {
		this.isHeaderVisible = headerVisible;
	}

	/**
	 * @param input the input to be assigned to the TableViewer.
	 */
	public void setInput(Object input) {
		this.input = input;
	}

	/**
	 * @param selectedValue the selected value to be set.
	 * Setting the selected value also updates the displayed value; no event is fired.
	 */
	public void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
		updateUIValue(selectedValue);
	}

	/**
	 * @param viewerSorter the sorter of the popup's elements
	 */
	public void setSorter(ViewerSorter viewerSorter) {
		this.viewerSorter = viewerSorter;
	}
}
