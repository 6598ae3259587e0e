package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.basic.combos.TreeViewerCombo;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell Editor allowing to render a combo using TreeViewer<br>
 * To set content and label providers, use : <br>
 * 
 * setContentProvider();<br>
 * setLabelProvider();<br>
 * setInput();<br>
 * 
 * 
 */
public class TreeViewerComboCellEditor extends CellEditor {
	
	/**
	 * The tree view combo
	 */
	protected TreeViewerCombo treeViewerCombo;

	/**
	 * Reference to the content provider
	 */
	protected ITreeContentProvider contentProvider = null;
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
	
	/**
	 * Number of levels to expand to on tree creation
	 */
	protected int expandToLevel = 2;
	
	/**
	 * The popup size
	 */
	protected Point popupSize = new Point(-1,-1);
	
	/**
	 * Constructor
	 */
	public TreeViewerComboCellEditor(Composite parent) {
		// READ_ONLY is kept as the editor style and reaches the combo through getStyle() when the
		// constructor builds the control.
		super(parent,SWT.READ_ONLY);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControl(Composite parent) {
		treeViewerCombo = new TreeViewerCombo(parent,getStyle());
		// Only the providers and input are applied at creation. The sorter, expand level and popup
		// size reach the combo only through their setters.
		treeViewerCombo.setContentProvider(contentProvider);
		treeViewerCombo.setLabelProvider(labelProvider);
		treeViewerCombo.setInput(input);

		treeViewerCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Any selection change commits at once and closes the editor, so each pick in the
				// tree ends the edit.
				applyEditorValueAndDeactivate();
			}

		});

		// The label and the arrow get the focus events, so the listener goes on them
		ChildControlsListeners.hook((Composite) treeViewerCombo.getControl(), null, new Runnable() {
			public void run() {
				// Losing focus ends the edit through the standard CellEditor focus handling.
				TreeViewerComboCellEditor.this.focusLost();
			}
		});

		return treeViewerCombo.getControl();
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
	 */
	@Override
	protected Object doGetValue() {
		return treeViewerCombo.getSelectedValue();
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value) {
		treeViewerCombo.setSelectedValue(value);
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
	 */
	@Override
	protected void doSetFocus() {
		treeViewerCombo.getControl().setFocus();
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
		if (treeViewerCombo == null || treeViewerCombo.getControl().isDisposed()) {
			data.minimumWidth = 60;
		} else {
			// The GC is created on the control so that control's font is measured. It is disposed
			// right after to free the native handle.
			GC gc = new GC(treeViewerCombo.getControl());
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
	 * @return the contentProvider
	 */
	public ITreeContentProvider getContentProvider() {
		return contentProvider;
	}

	/**
	 * @return the labelProvider
	 */
	public IBaseLabelProvider getLabelProvider() {
		return labelProvider;
	}

	/**
	 * @return the input
	 */
	public Object getInput() {
		return input;
	}

	/**
	 * @return the viewerSorter
	 */
	public ViewerSorter getViewerSorter() {
		return viewerSorter;
	}
	
	/**
	 * @return Number of levels to expand to on tree creation
	 */
	public int getExpandToLevel() {
		return expandToLevel;
	}
	
	
	/**
	 * @return The popup size
	 */
	public Point getPopupSize() {
		// Returns the stored Point itself, so changing it alters this field but not the combo.
		return popupSize;
	}
	
	
	
	
	/**
	 * @param contentProvider the contentProvider to set
	 */
	public void setContentProvider(ITreeContentProvider contentProvider) {
		// Each setter keeps the value in its field and forwards it only once the combo exists. The
		// getters return these fields, not what the combo holds.
		this.contentProvider = contentProvider;
		if(treeViewerCombo != null) {
			treeViewerCombo.setContentProvider(contentProvider);
		}
	}

	/**
	 * @param labelProvider the labelProvider to set
	 */
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		if(treeViewerCombo != null) {
			treeViewerCombo.setLabelProvider(labelProvider);
		}
	}

	/**
	 * @param input the input to set
	 */
	public void setInput(Object input) {
		this.input = input;
		if(treeViewerCombo != null) {
			treeViewerCombo.setInput(input);
		}
	}

	/**
	 * @param viewerSorter the viewerSorter to set
	 */
	public void setViewerSorter(ViewerSorter viewerSorter) {
		this.viewerSorter = viewerSorter;
		if(treeViewerCombo != null) {
			treeViewerCombo.setViewerSorter(viewerSorter);
		}
	}
	
	/**
	 * Set the number of levels to expand to on tree creation
	 * @param expandToLevel Number of levels to expand to on tree creation
	 */
	public void setExpandToLevel(int expandToLevel) {
		this.expandToLevel = expandToLevel;
		if(treeViewerCombo != null) {
			treeViewerCombo.setExpandToLevel(expandToLevel);
		}
	}
	
	/**
	 * Set the popup size
	 * @param popupSize The popup size
	 */
	public void setPopupSize(Point popupSize) {
		this.popupSize = popupSize;
		if(treeViewerCombo != null) {
			treeViewerCombo.setPopupSize(popupSize);
		}
	}

}
