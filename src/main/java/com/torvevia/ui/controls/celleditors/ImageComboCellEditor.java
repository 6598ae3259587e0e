package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.basic.combos.ImageCombo;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Cell editor that contains an {@link ImageCombo}
 */
public class ImageComboCellEditor extends CellEditor
{
	// Items returned by the content provider installed through setItems
	private Object[] items = null;

	/**
	 * These fields record the row and cell image hidden in activate, so deactivate can put the
	 * image back.
	 */
	private TreeItem treeItem;
	private TableItem tableItem;
	private Image cachedImage;
	private int column;

	/**
	 * Creates a new ImageComboCellEditor instance.<br>
	 * Will setup image cache if column index is greater or
	 * equal than zero.
	 * @param parent Parent composite
	 * @param curColumn Column of the tree we are currently editing.
	 */
	public ImageComboCellEditor(Composite parent, int curColumn)
	{
		super(parent);
		// A negative column turns off hiding and restoring of the cell image.
		column = curColumn;
	}

	@Override
	protected Control createControl(Composite parent)
	{
		ImageCombo newCombo = new ImageCombo(parent, getStyle());
		newCombo.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent e)
			{
				if (e.detail == SWT.TRAVERSE_ESCAPE
						|| e.detail == SWT.TRAVERSE_RETURN)
				{
					e.doit = false;
				}
			}
		});

		newCombo.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				keyReleaseOccured(e);
			}
		});

		newCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				// Default selection only applies the value. Closing is left to the editor's
				// caller. The cell then shows the new value's image: the cached one is not put back.
				cachedImage = null;
				fireApplyEditorValue();
			}
		});

		// The label and the arrow get the focus events, so the listener goes on them
		ChildControlsListeners.hook(newCombo, null, new Runnable()
		{
			@Override
			public void run()
			{
				ImageComboCellEditor.this.focusLost();
			}
		});

		return newCombo;
	}

	@Override
	protected void doSetFocus()
	{
		getControl().setFocus();
	}

	@Override
	protected Object doGetValue()
	{
		return ((ImageCombo) getControl()).getValue();
	}

	@Override
	protected void doSetValue(Object value)
	{
		((ImageCombo) getControl()).setValue(value);
	}

	@Override
	public void activate()
	{
		super.activate();

		final Composite composite = getControl().getParent();

		if (composite instanceof Tree)
		{
			final Tree tree = (Tree) composite;
			// The edited row must be selected, since an empty selection makes [0] throw.
			treeItem = tree.getSelection()[0];
		}
		else if (composite instanceof Table)
		{
			final Table table = (Table) composite;
			tableItem = table.getSelection()[0];
		}

		// The cell image is cached and cleared for the duration of the edit.
		if (column >= 0)
		{
			// remove image if it's in edit mode
			if (treeItem != null)
			{
				cachedImage = treeItem.getImage(column);
				treeItem.setImage(column, null);
			}
			else if (tableItem != null)
			{
				cachedImage = tableItem.getImage(column);
				tableItem.setImage(column, null);

				if ((tableItem.getImage(column) == null)
						&& (tableItem.getImageBounds(column) == null))
				{
					return;
				}
			}
		}
	}

	@Override
	public void deactivate()
	{
		// Images are restored only after a real activation. A null cached image is never written
		// back.
		if (isActivated())
		{
			if (treeItem != null)
			{
				if (cachedImage != null)
				{
					treeItem.setImage(column, cachedImage);
				}
			}
			else if ((tableItem != null) && (cachedImage != null))
			{
				tableItem.setImage(column, cachedImage);
			}
		}

		// The image is restored before the base class deactivates the editor.
		super.deactivate();
	}

	/**
	 * Adds a filter to the set of filters for this viewer.
	 * This causes the viewer to apply this new filter 
	 * to all input when computing the visible items, possibly
	 * running it against all items.
	 * @param filter the filter to add to the viewer
	 */
	public void addFilter(ViewerFilter filter)
	{
		((ImageCombo) getControl()).addFilter(filter);
	}

	/**
	 * Removes a filter from the set of filters for this menu.
	 * This causes the viewer to not apply this filter to
	 * any of its inputs when computing visible items.
	 * @param filter the filter to remove from this viewer
	 */
	public void removeFilter(ViewerFilter filter)
	{
		((ImageCombo) getControl()).removeFilter(filter);
	}

	/**
	 * Sets the label provider that will provide the labels for the combo entries.
	 * (Can only be set after creation of the control)
	 * @param labelProvider The label provider used
	 */
	public void setLabelProvider(ILabelProvider labelProvider)
	{
		((ImageCombo) getControl()).setLabelProvider(labelProvider);
	}

	/**
	 * Sets the content provider of this ComboViewer
	 * (Can only be set after creation of the control)
	 * @param contentProvider The new content provider to be used
	 */
	public void setContentProvider(IContentProvider contentProvider)
	{
		((ImageCombo) getControl()).setContentProvider(contentProvider);
	}

	/**
	 * Sets the content input of the viewer to a new value.
	 * This content input will go through the viewers content provider so that
	 * it has a chance to pre-process it before returning the items. if the content
	 * input is already set, this method will notify the viewer.<br>
	 * (Can only be set after creation of the control)
	 * @param input The new content input of the viewer
	 */
	public void setInput(Object input)
	{
		((ImageCombo) getControl()).setInput(input);
	}
	
	/**
	 * Replaces the combo's content with a content provider returning the list of items passed.
	 * 
	 * @param items
	 */
	public void setItems(List<?> items)
	{
		// toArray takes a snapshot, so later changes to the list are not seen.
		setItems(items.toArray());
	}
	
	/**
	 * Replaces the combo's content with a content provider returning the array of items passed.
	 * 
	 * @param items
	 */
	public void setItems(Object[] items)
	{
		// Checked only when assertions are enabled. Otherwise a null array reaches the content
		// provider.
		assert items != null;
		
		// The content provider reads this field on every call, so a later setItems replaces the
		// contents.
		this.items = items;

		ImageCombo imageCombo = (ImageCombo) getControl();

		IStructuredContentProvider contentProvider = new IStructuredContentProvider()
		{
			@Override
			public Object[] getElements(Object newInput)
			{
				// The input argument is ignored. Elements always come from the stored items.
				return ImageComboCellEditor.this.items;
			}

			@Override
			public void dispose()
			{
			}

			@Override
			public void inputChanged(Viewer arg0, Object arg1, Object arg2)
			{
			}
		};

		imageCombo.setContentProvider(contentProvider);
		// The input serves only to trigger a refresh, since getElements ignores it.
		imageCombo.setInput(contentProvider);
	}
}
