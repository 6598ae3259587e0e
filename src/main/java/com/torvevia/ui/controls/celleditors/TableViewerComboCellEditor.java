package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.basic.combos.TableViewerCombo;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell Editor allowing to render a combo using TableViewer<br>
 * To set content and label providers, use : <br>
 * 
 * setContentProvider();<br>
 * setLabelProvider();<br>
 * setInput();<br>
 * 
 * 
 */
public class TableViewerComboCellEditor extends CellEditor {
	
	/**
	 * The table view combo
	 */
	protected TableViewerCombo tableComboViewer;
	/**
	 * The columns names
	 */
	protected String[] columnNames = null;
	/**
	 * Should the table header be visible ?
	 */
	protected boolean isHeaderVisible = false;

	/**
	 * Reference to the content provider
	 */
	protected IStructuredContentProvider contentProvider = null;
	/**
	 * Reference to the label provider
	 */
	protected IBaseLabelProvider labelProvider = null;
	/**
	 * Reference to the viewer sorter
	 */
	protected ViewerSorter viewerSorter = null;
	/**
	 * Reference to the input
	 */
	protected Object input = null;
	
	public TableViewerComboCellEditor(Composite parent) {
		// READ_ONLY is kept as the editor style and reaches the combo through getStyle() when the
		// constructor builds the control.
		super(parent,SWT.READ_ONLY);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControl(Composite parent) {
		tableComboViewer = new TableViewerCombo(parent,getStyle());
		tableComboViewer.setColumnNames(columnNames);
		tableComboViewer.setContentProvider(contentProvider);
		tableComboViewer.setLabelProvider(labelProvider);
		tableComboViewer.setHeaderVisible(isHeaderVisible);
		tableComboViewer.setInput(input);
		
		tableComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				// Any selection change commits at once and closes the editor, so each pick in the
				// combo ends the edit.
				applyEditorValueAndDeactivate();
			}
			
		});

		// The label and the arrow get the focus events, so the listener goes on them
		ChildControlsListeners.hook((Composite) tableComboViewer.getControl(), null, new Runnable() {
			public void run() {
				// Losing focus ends the edit through the standard CellEditor focus handling.
				TableViewerComboCellEditor.this.focusLost();
			}
		});

		// The combo's control becomes the editor's control, which the viewer places over the cell
		// and focuses.
		return tableComboViewer.getControl();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
	 */
	@Override
	protected Object doGetValue() {
		return tableComboViewer.getSelectedValue();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value) {
		tableComboViewer.setSelectedValue(value);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
	 */
	@Override
	protected void doSetFocus() {
		tableComboViewer.getControl().setFocus();
	}
	
	/**
	 * Add layout padding
	 * 
	 * @see org.eclipse.jface.viewers.CellEditor#getLayoutData()
	 */
	@Override
	public LayoutData getLayoutData() {
		LayoutData data = super.getLayoutData();
		// The null test comes first so getControl() is never called on a missing combo. Without a
		// live control, a fixed 60 pixels is used.
		if (tableComboViewer == null || tableComboViewer.getControl().isDisposed()) {
			data.minimumWidth = 60;
		} else {
			// The GC is created on the control so that control's font is measured. It is disposed
			// right after to free the native handle.
			GC gc = new GC(tableComboViewer.getControl());
			// Ten average characters plus 10 pixels of padding: a 7-pixel average gives 80 pixels.
			data.minimumWidth = gc.getFontMetrics().getAverageCharWidth() * 10 + 10;
			gc.dispose();
		}
		return data;
	}
	
	/**
	 * Apply the selected value to the model and deactivate the editor
	 */
	protected void applyEditorValueAndDeactivate() {
		Object newValue = doGetValue();
		markDirty();
		// Validity is recorded before fireApplyEditorValue so listeners checking isValueValid()
		// see this value's result. deactivate() runs last, after they have read it.
		setValueValid(isCorrect(newValue));
		fireApplyEditorValue();
		deactivate();
	}
	
	/**
	 * Get the input
	 * 
	 * @return the input
	 */
	public Object getInput() {
		// These getters and the setters below go straight to the combo rather than to the fields,
		// so they rely on the control the constructor created.
		return tableComboViewer.getInput();
	}
	
	/**
	 * Get the column names
	 * 
	 * @return the columns names
	 */
	public String[] getColumnNames() {
		return tableComboViewer.getColumnNames();
	}
	
	/**
	 * Get the content providers
	 * 
	 * @return the content provider
	 */
	public IStructuredContentProvider getContentProvider() {
		return tableComboViewer.getContentProvider();
	}
	
	/**
	 * Get the labels provider
	 * 
	 * @return the label provider
	 */
	public IBaseLabelProvider getLabelProvider() {
		return tableComboViewer.getLabelProvider();
	}
	
	/**
	 * Get the viewer sorter
	 * 
	 * @return the sorter
	 */
	public ViewerSorter getSorter() {
		return tableComboViewer.getSorter();
	}
	
	/**
	 * Is the header visible
	 * 
	 * @return the header visibility property
	 */
	public boolean getHeaderVisible() {
		return tableComboViewer.getHeaderVisible();
	}
	
	/**
	 * Set the content provider
	 * 
	 * @param iContentProvider the iContentProvider to set
	 */
	public void setContentProvider(IStructuredContentProvider iContentProvider) {
		tableComboViewer.setContentProvider(iContentProvider);
	}
	
	/**
	 * Set the label provider
	 * 
	 * @param iLabelProvider the iLabelProvider to set
	 */
	public void setLabelProvider(IBaseLabelProvider iLabelProvider) {
		tableComboViewer.setLabelProvider(iLabelProvider);
	}
	
	/**
	 * Set the input
	 * 
	 * @param iInput the input to set
	 */
	public void setInput(Object iInput) {
		tableComboViewer.setInput(iInput);
	}
	
	/**
	 * Set the sorter
	 * 
	 * @param iSorter the viewerSorter to set
	 */
	public void setSorter(ViewerSorter iSorter) {
		tableComboViewer.setSorter(iSorter);
	}
	
	/**
	 * Should the header be visible ?
	 * 
	 * @param iIsHeaderVisible the isHeaderVisible to set
	 */
	public void setHeaderVisible(boolean iIsHeaderVisible) {
		tableComboViewer.setHeaderVisible(iIsHeaderVisible);
	}
	
	/**
	 * Set the column names
	 * 
	 * @param iColumnNames the columnNames to set
	 */
	public void setColumnNames(String[] iColumnNames) {
		tableComboViewer.setColumnNames(iColumnNames);
	}
	
}
