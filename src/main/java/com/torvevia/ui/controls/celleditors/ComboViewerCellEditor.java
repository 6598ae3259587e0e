package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Basic cell editor that contains a {@link ComboViewer}
 */
public class ComboViewerCellEditor extends CellEditor
{
	/**
	 * The combo box viewer
	 */
	protected ComboViewer	comboViewer;

	/**
	 * Create a ComboViewerCellEditor with the default READ_ONLY attribute
	 * @param parent
	 */
	public ComboViewerCellEditor(Composite parent)
	{
		// READ_ONLY restricts the combo to the viewer's elements.
		super(parent, SWT.READ_ONLY);
	}

	/**
	 * Create a ComboViewerCellEditor with the style attribute passed
	 * @param parent - the Composite to create control on
	 * @param style - the display style for the Combo
	 */
	public ComboViewerCellEditor(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		comboViewer = new ComboViewer(parent, getStyle());
		// A pick in the open editor commits the value and closes the editor at once; the value set
		// before activation does not.
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{

			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				if (isActivated())
				{
					applyEditorValueAndDeactivate();
				}
			}
		});

		comboViewer.getControl().addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				// Leaving the combo is handled by the standard CellEditor focus-lost behaviour. GTK
				// moves the focus into the combo's own list when it opens: that is no leaving.
				if (!comboViewer.getCombo().getListVisible())
				{
					ComboViewerCellEditor.this.focusLost();
				}
			}
		});

		return comboViewer.getControl();
	}

	@Override
	protected Object doGetValue()
	{
		IStructuredSelection sel = (IStructuredSelection) comboViewer.getSelection();

		// Only a single selected element counts as a value. An empty or multiple selection yields
		// null.
		if (sel.size() == 1)
		{
			return sel.getFirstElement();
		}

		return null;
	}

	@Override
	protected void doSetValue(Object value)
	{
		// A null value leaves the previous selection in place rather than clearing it.
		if (value != null)
		{
			comboViewer.setSelection(new StructuredSelection(value));
		}
	}

	/**
	 * The combo's own focus listener ends the edit: the viewer's would end it when the list opens.
	 */
	@Override
	protected boolean dependsOnExternalFocusListener()
	{
		return false;
	}

	@Override
	protected void doSetFocus()
	{
		comboViewer.getControl().setFocus();
	}

	@Override
	public LayoutData getLayoutData()
	{
		LayoutData layoutData = super.getLayoutData();
		// Fallback width when there is no live combo to measure.
		if ((comboViewer == null) || comboViewer.getControl().isDisposed())
		{
			layoutData.minimumWidth = 60;
		}
		else
		{
			// Room for ten average characters plus a small margin
			GC gc = new GC(comboViewer.getControl());
			// For example, an average character width of 8 pixels gives 80, so the minimum width
			// is 90.
			int width = gc.getFontMetrics().getAverageCharWidth() * 10;
			// A GC holds a native resource and must be disposed right after measuring.
			gc.dispose();
			layoutData.minimumWidth = width + 10;
		}

		return layoutData;
	}

	protected void applyEditorValueAndDeactivate()
	{
		// The value is read first. fireApplyEditorValue runs before deactivate() so listeners see
		// it while the editor is active.
		Object newValue = doGetValue();
		markDirty();
		setValueValid(isCorrect(newValue));
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * Returns the combo box viewer's content provider
	 *
	 * @return the content provider that is set on the combo
	 * @see Viewer#getContentProvider()
	 * @see #setContentProvider(IContentProvider)
	 */
	public IContentProvider getContentProvider()
	{
		return comboViewer.getContentProvider();
	}

	/**
	 * Returns the combo box viewer's label provider
	 *
	 * @return the label provider for this viewer
	 * @see Viewer#getLabelProvider()
	 * @see #setLabelProvider(IBaseLabelProvider)
	 */
	public IBaseLabelProvider getLabelProvider()
	{
		return comboViewer.getLabelProvider();
	}

	/**
	 * Returns the combo box viewer's input.
	 *
	 * @return the input
	 * @see Viewer#getInput()
	 * @see #setInput(Object)
	 */
	public Object getInput()
	{
		return comboViewer.getInput();
	}

	/**
	 * Returns this combo box viewer's sorter. Returns <code>null</code> if no sorter has been set.
	 *
	 * @return the sorter
	 * @see ViewerSorter
	 * @see #setViewerSorter(ViewerSorter)
	 */
	public ViewerSorter getViewerSorter()
	{
		return comboViewer.getSorter();
	}

	/**
	 * Sets the combo box viewer's content provider.
	 * 
	 * (Can only be set after creation of the control)
	 *
	 * @param contentProvider the content provider
	 * @see Viewer#setContentProvider(IContentProvider)
	 * @see #getContentProvider()
	 */
	public void setContentProvider(IContentProvider contentProvider)
	{
		// comboViewer exists once the CellEditor constructor has run createControl, so these
		// setters work on any constructed instance.
		comboViewer.setContentProvider(contentProvider);
	}

	/**
	 * Set the combo box viewer's label provider. The viewer must have been configured
	 * with a control before calling this method.
	 * 
	 * (Can only be set after creation of the control)
	 *
	 * @param labelProvider the label provider
	 * @see Viewer#setLabelProvider(IBaseLabelProvider)
	 * @see #getLabelProvider()
	 */
	public void setLabelProvider(IBaseLabelProvider labelProvider)
	{
		comboViewer.setLabelProvider(labelProvider);
	}

	/**
	 * Sets the combo box viewer's input.
	 * 
	 * (Can only be set after creation of the control)
	 *
	 * @param input the input of this viewer (also input of content and label providers).
	 * @see Viewer#setInput(Object)
	 * @see #getInput()
	 */
	public void setInput(Object input)
	{
		comboViewer.setInput(input);
	}

	/**
	 * Sets the combo box viewer's sorter
	 * 
	 * (Can only be set after creation of the control)
	 *
	 * @param sorter the viewer sorter
	 * @see ViewerSorter
	 * @see #getViewerSorter()
	 */
	public void setViewerSorter(ViewerSorter sorter)
	{
		comboViewer.setSorter(sorter);
	}
}
