/*
 * Builds a composite with a toggle-all toolbar button and a filter box on one row, above a
 * checkbox table. Typing in the filter stores the lowercased text and refreshes the viewer. The
 * viewer's filter keeps checked rows, plus rows whose label starts with the text, or contains it
 * when the text begins with "*". The two toolbar images are static and counted across instances:
 * the first constructor loads them, and onDispose frees them when the count returns to zero.
 * Selection and provider calls are passed on to the inner CheckboxTableViewer.
 */
package com.torvevia.ui.controls.composites.viewers;

import com.torvevia.ui.controls.basic.texts.FilterText;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Composite which contains a checkbox table viewer and a filter text box.
 */
public class CheckboxTableViewerComposite extends AbstractComposite implements ISelectionProvider
{
    private ToolBar toolbarCheckAll = null;
    private FilterText textFilter = null;
    /**
     * Created in initializeControls during construction. Methods without a null check depend on
     * construction having finished.
     */
    private CheckboxTableViewer tableViewer = null;

    /**
     * Style bits for the table only; the composite itself is created with SWT.NONE.
     */
    private int style = SWT.NONE;
    /**
     * With an ITableLabelProvider, the filter reads the text of this column. A plain
     * ILabelProvider ignores it.
     */
    private int filteredColumnIndex = 0;

    /**
     * Filter text stored in lowercase; empty means every row is shown.
     */
    private String currentFilterText = ""; //$NON-NLS-1$

    /**
     * The value the next toggle click applies to every row. It starts false, so the first click
     * unchecks all.
     */
    private boolean checkState = false;

    private static Image imageClearFilter = null;
    private static Image imageToggleCheck = null;
    /**
     * Number of live instances sharing the two static images.
     */
    private static int refCount = 0;

    /**
     * Constructor.
     * 
     * @param parent  -  parent composite
     * @param style  -  style bits for the table 
     * @see SWT#MULTI
     * @see SWT#SINGLE
     * @see SWT#FULL_SELECTION
     */
    public CheckboxTableViewerComposite(Composite parent, int style)
    {
        super(parent, SWT.NONE);
        
        // Must be stored before initializeControls, which passes it to the table.
        this.style = style;

        // Images load through the calling thread's Display, so construct this on the UI thread.
        if (imageClearFilter == null)
            imageClearFilter = ImageHelper.loadImage(Display.getCurrent(), CheckboxTableViewerComposite.class, "Clear.png"); //$NON-NLS-1$

        if (imageToggleCheck == null)
            imageToggleCheck = ImageHelper.loadImage(Display.getCurrent(), CheckboxTableViewerComposite.class, "ToggleCheck.png"); //$NON-NLS-1$

        refCount++;

        // Controls must exist before initializeLayout attaches layout data to them.
        initializeControls(this);
        initializeLayout(this);
    }
    
    // *** AbstractComposite overrides ***

    public boolean setFocus()
    {
        if (tableViewer != null)
        {
            return tableViewer.getTable().setFocus();
        }
        else
        {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.torvevia.ui.controls.common.AbstractComposite#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        // The table, the filter and the toggle toolbar all change state together.
        tableViewer.getTable().setEnabled(enabled);
        toolbarCheckAll.setEnabled(enabled);
        textFilter.setEnabled(enabled);
    }

    @Override
    public void onDispose()
    {
        // Dispose of the shared images if this is the last control being disposed.

        refCount--;

        // Only the last instance frees the images. Resetting the fields to null makes a later
        // constructor load fresh ones.
        if (refCount == 0)
        {
            imageClearFilter.dispose();
            imageToggleCheck.dispose();
            imageClearFilter = null;
            imageToggleCheck = null;
        }
    }
    
    /**
     * Initializes and arranges the UI controls of this composite.
     * @param parent parent composite
     */
    protected void initializeControls(Composite parent)
    {
        toolbarCheckAll = new ToolBar(parent, SWT.FLAT);

        ToolItem titem = new ToolItem(toolbarCheckAll, SWT.PUSH);
        titem.setToolTipText(Messages.getString("CONTROL_TOGGLE_CHECK")); //$NON-NLS-1$
        titem.setImage(imageToggleCheck);
        titem.addSelectionListener(new SelectionAdapter()
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e)
            {
                // Flipping after each apply makes clicks alternate: uncheck all, then check all,
                // then uncheck all.
                tableViewer.setAllChecked(checkState);
                checkState = !checkState;
            }
        });

        textFilter = new FilterText(parent, SWT.BORDER);
        textFilter.setMessage(Messages.getString("CONTROL_FILTER_STRING")); //$NON-NLS-1$
        textFilter.getTextControl().addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // Lowercased because element text is lowercased too, which makes matching
                // case-insensitive.
                currentFilterText = textFilter.getText().toLowerCase();
                // refresh runs the ViewerFilter again with the new text.
                tableViewer.refresh();
            }
        });

        tableViewer = CheckboxTableViewer.newCheckList(parent, style);
        tableViewer.addFilter(new ViewerFilter()
        {
            public boolean select(Viewer viewer, Object parentElement, Object element)
            {
                // Checked rows pass whatever the filter text is, so filtering never hides a
                // checked row.
                if (tableViewer.getChecked(element))
                {
                    // Always show checked elements
                    return true;
                }
                else
                {
                    if (currentFilterText.length() != 0)
                    {
                        // Stays empty if the label provider is neither kind, so such rows match
                        // only a "*" filter.
                        String elementText = ""; //$NON-NLS-1$
                        IBaseLabelProvider labelProvider = tableViewer.getLabelProvider();

                        if (labelProvider instanceof ITableLabelProvider)
                        {
                            elementText = ((ITableLabelProvider) labelProvider).getColumnText(element, filteredColumnIndex).toLowerCase();
                        }
                        else if (labelProvider instanceof ILabelProvider)
                        {
                            elementText = ((ILabelProvider) labelProvider).getText(element).toLowerCase();
                        }

                        // A leading "*" switches to substring matching. "*ell" matches "hello"
                        // through contains("ell"). "he" matches "hello" as a prefix but not "the".
                        // A filter of just "*" matches every row, because the remaining substring
                        // is empty.
                        if (currentFilterText.startsWith("*")) //$NON-NLS-1$
                        {
                            return elementText.contains(currentFilterText.substring(1));
                        }
                        else
                        {
                            return elementText.startsWith(currentFilterText);
                        }
                    }
                    else
                    {
                        // Show everything if the filter string is empty
                        return true;
                    }
                }
            }
        });
    }

    /**
     * Initializes the layout for this composite.
     * @param parent parent composite
     */
    protected void initializeLayout(Composite parent)
    {
        // The toolbar sits top-left. The filter starts 5 pixels to its right and stretches to the
        // right edge. The table fills the rest below.
        parent.setLayout(new FormLayout());

        FormData fd = new FormData();
        fd.left = new FormAttachment(0, 0);
        fd.top = new FormAttachment(0, 0);
        toolbarCheckAll.setLayoutData(fd);

        fd = new FormData();
        fd.left = new FormAttachment(toolbarCheckAll, 5);
        fd.right = new FormAttachment(100, 0);
        fd.top = new FormAttachment(0, 0);
        textFilter.setLayoutData(fd);

        fd = new FormData();
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        // The table is placed 5 pixels below the filter box, not below the toolbar.
        fd.top = new FormAttachment(textFilter, 5);
        fd.bottom = new FormAttachment(100, 0);
        tableViewer.getTable().setLayoutData(fd);
    }
    
    // *** ISelectionProvider implementation ***

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
        tableViewer.addSelectionChangedListener(listener);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
     */
    public ISelection getSelection()
    {
        return tableViewer.getSelection();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
     */
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
        tableViewer.removeSelectionChangedListener(listener);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    public void setSelection(ISelection selection)
    {
        tableViewer.setSelection(selection);
    }

    // *** Properties ***

    public Table getTable()
    {
        if (tableViewer != null)
            return tableViewer.getTable();
        else
            return null;
    }

    public TableViewer getTableViewer()
    {
        return tableViewer;
    }

    public IStructuredContentProvider getContentProvider()
    {
        return (IStructuredContentProvider) tableViewer.getContentProvider();
    }

    public IBaseLabelProvider getLabelProvider()
    {
        return tableViewer.getLabelProvider();
    }

    public Object getInput()
    {
        return tableViewer.getInput();
    }

    public ViewerSorter getSorter()
    {
        return tableViewer.getSorter();
    }
    
    public int getFilteredColumnIndex()
    {
        return filteredColumnIndex;
    }

    public void setContentProvider(IStructuredContentProvider provider)
    {
        tableViewer.setContentProvider(provider);
    }

    public void setLabelProvider(IBaseLabelProvider provider)
    {
        tableViewer.setLabelProvider(provider);
    }

    public void setInput(Object input)
    {
        tableViewer.setInput(input);
    }

    public void setSorter(ViewerSorter sorter)
    {
        tableViewer.setSorter(sorter);
    }

    public void setFilteredColumnIndex(int filteredColumnIndex)
    {
        // Does not refresh the viewer. The new column is used at the next filter pass, such as the
        // next edit of the filter text.
        this.filteredColumnIndex = filteredColumnIndex;
    }
}
