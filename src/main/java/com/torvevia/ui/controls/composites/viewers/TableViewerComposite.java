/*
 * Wraps a JFace TableViewer in a form-laid-out composite with a main toolbar for subclasses or a
 * contributor, a table toolbar with show-filter and refresh items, a collapsible filter bar and a
 * separator above the table. Typing in the filter text refreshes the viewer, and a ViewerFilter
 * installed in initializeControls matches each row's label text against it. The constructor must
 * load the shared static images before building the controls, because the toolbar items use them.
 * Selection, providers, input and sorter calls are passed straight to the inner viewer.
 */
package com.torvevia.ui.controls.composites.viewers;

import com.torvevia.ui.controls.basic.texts.FilterText;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.composites.interfaces.IToolbarItemsProvider;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TableViewerComposite extends AbstractComposite implements ISelectionProvider
{

	protected Composite filterComposite = null;
	protected ToolBar mainToolbar = null;
	protected ToolBar tableToolbar = null;
	protected FilterText textFilter = null;
	protected Label mainToolbarSeparator = null;
	protected Label filterToolbarSeparator = null;
	protected IToolbarItemsProvider toolbarContributor = null;

	protected TableViewer tableViewer = null;
	
	protected IStructuredContentProvider contentProvider = null;
	protected ILabelProvider labelProvider = null;

	protected Object input = null;

	protected int tableStyle = SWT.NONE;

	protected boolean isVisibleToolBarSeparator = true;
	protected boolean isVisibleRefresh = false;
	protected boolean isVisibleFilter = true;
	// The filter bar's state; the show-filter item may be hidden or disposed.
	protected boolean isFilterBarVisible = false;
	protected ToolItem itemShowFilter;
	protected int[] filteredColumnIndexes = null;

	private static Image imageRefresh = null;
	private static Image imageClearFilter = null;
	private static Image imageShowFilter = null;
	private static int refCount = 0;

	public TableViewerComposite(Composite parent, int style, int tableStyle)
	{
		super(parent, style);
		
		this.tableStyle = tableStyle;
		
		// Each image is loaded only when the static slot is null, so the first instance loads it
		// and later instances reuse it until onDispose releases all three.
		if (imageRefresh == null)
		{
			imageRefresh = ImageHelper.loadImage(Display.getCurrent(), TableViewerComposite.class, "Refresh.png");
		}
		if (imageClearFilter == null)
		{
			imageClearFilter = ImageHelper.loadImage(Display.getCurrent(), TableViewerComposite.class, "Clear.png");
		}
		if (imageShowFilter == null)
		{
			imageShowFilter = ImageHelper.loadImage(Display.getCurrent(), TableViewerComposite.class, "Search.png");
		}
		refCount++;
		
		// The controls have to exist before initializeLayout, which attaches FormData to each of
		// them and anchors them to one another.
		initializeControls();
		initializeLayout();
	}

	public TableViewerComposite(Composite parent, int style)
	{
		this(parent, style, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
	}

	public boolean setFocus()
	{
		if (tableViewer != null)
			return tableViewer.getTable().setFocus();
		else
			return false;
	}

	public void onDispose()
	{
		// When the count drops to zero, all three images are disposed and nulled, so the next
		// constructor reloads them.
		refCount--;
		if (refCount == 0)
		{
			imageRefresh.dispose();
			imageShowFilter.dispose();
			imageClearFilter.dispose();
			imageRefresh = null;
			imageShowFilter = null;
			imageClearFilter = null;
		}
	}


	protected void initializeControls()
	{
		// create the two toolbars
		mainToolbar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// The main toolbar is filled through an overridable hook, so subclasses add their items
		// while the composite is being built.
		createMainToolbarItems(mainToolbar);

		tableToolbar = new ToolBar(this, SWT.FLAT);
		createTableToolbarItems(tableToolbar);

		// create the filter composite
		createFilterComposite(this);

		mainToolbarSeparator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		// create the table control
		tableViewer = new TableViewer(this, tableStyle);

		ViewerFilter viewFilter = new ViewerFilter()
		{
			public boolean select(Viewer viewer, Object parentElement,
					Object element)
			{
				// The filter is lowercased, and each row's text is lowercased below, so matching
				// ignores case. An empty filter lets every row through.
				String filter = textFilter.getText().toLowerCase();
				if (filter.length() != 0)
				{
					IBaseLabelProvider provider = tableViewer.getLabelProvider();

					String text = null;
					// ILabelProvider is tested first, so a provider that implements both
					// interfaces is matched on getText rather than on its columns. A provider of
					// any other type lets every row through.
					if (provider instanceof ILabelProvider)
					{
						// For custom case
						text = ((ILabelProvider) provider).getText(element).toLowerCase();
						return isMatchingText(text, filter);
					}
					else if (provider instanceof ITableLabelProvider)
					{
						// For table viewer (column) case
						if (filteredColumnIndexes == null)
						{
							text = ((ITableLabelProvider) provider).getColumnText(element, 0).toLowerCase();
							return isMatchingText(text, filter);
						}
						
						for (int i = 0; i < filteredColumnIndexes.length; i++)
						{
							text = ((ITableLabelProvider) provider).getColumnText(element,	filteredColumnIndexes[i]).toLowerCase();					
							if (isMatchingText(text, filter))
							{
								return true;
							}
						}
						
						return false;
					}
				}
				return true;
			}
		};
		tableViewer.addFilter(viewFilter);
	}

	/**
	 * 
	 * @param text
	 * @param filter
	 * @return if text starts with filter, when filter doesn't begin with * OR
	 *         if text contains filter, when filter begins with *
	 */
	protected boolean isMatchingText(String text, String filter)
	{
		// "*ab" keeps text containing "ab" anywhere, while "ab" keeps only text starting with
		// "ab". A leading "*" on its own matches everything.
		if (filter.startsWith("*"))
		{
			return text.contains(filter.substring(1));
		}
		else
		{
			return text.startsWith(filter);
		}
		
	}
	

	
	protected void initializeLayout()
	{
		// compose the components
		setLayout(new FormLayout());
		// the main toolbar
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 2);
		// The main toolbar stretches from the left edge up to the table toolbar, which is pinned 2
		// pixels from the right and centred vertically on the main toolbar.
		formData.right = new FormAttachment(tableToolbar, 0);
		mainToolbar.setLayoutData(formData);
		// the table toolbar
		formData = new FormData();
		formData.top = new FormAttachment(mainToolbar, 0, SWT.CENTER);
		formData.right = new FormAttachment(100, -2);
		tableToolbar.setLayoutData(formData);
		// the filter composite
		formData = new FormData();
		// The filter bar starts at zero height, so it takes no space until setVisibleFilterBar
		// sets its height to SWT.DEFAULT.
		formData.top = new FormAttachment(tableToolbar, 1);
		formData.height = 0;
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		filterComposite.setLayoutData(formData);
		// the separator
		formData = new FormData();
		formData.top = new FormAttachment(filterComposite, 1);
		// The separator's starting height follows the flag, and setVisibleToolBarSeparator changes
		// it later through the same FormData.
		if (isVisibleToolBarSeparator)
		{
			formData.height = SWT.DEFAULT;
		}
		else
		{
			formData.height = 0;
		}
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		mainToolbarSeparator.setLayoutData(formData);
		// the table viewer
		formData = new FormData();
		// The table is attached under the separator and to the bottom edge, so it fills whatever
		// height the rows above leave.
		formData.top = new FormAttachment(mainToolbarSeparator, 0);
		formData.bottom = new FormAttachment(100, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		tableViewer.getTable().setLayoutData(formData);
	}

	protected void createFilterComposite(Composite parent)
	{
		// the filter composite, hidden (zero height) until the filter bar is shown
		filterComposite = new Composite(parent, SWT.NONE);

		// the filter text
		textFilter = new FilterText(filterComposite, SWT.BORDER);
		textFilter.setMessage(Messages.getString("CONTROL_FILTER_STRING"));
		// Every keystroke refreshes the viewer, which runs the ViewerFilter again over all rows.
		textFilter.getTextControl().addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				tableViewer.refresh();
			}
		});

		// the label separator
		filterToolbarSeparator = new Label(filterComposite, SWT.SEPARATOR | SWT.HORIZONTAL);

		// compose the components
		filterComposite.setLayout(new FormLayout());
		// the separator
		FormData formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		filterToolbarSeparator.setLayoutData(formData);
		// the filter text
		formData = new FormData();
		// The text sits 2 pixels under the filter bar's own separator and is inset 3 pixels from
		// each side.
		formData.top = new FormAttachment(filterToolbarSeparator, 2);
		formData.bottom = new FormAttachment(100, -2);
		formData.left = new FormAttachment(0, 3);
		formData.right = new FormAttachment(100, -3);
		textFilter.setLayoutData(formData);
	}

	protected void createTableToolbarItems(ToolBar tableToolbar)
	{
		ToolItem item = null;
		// Both flags are read each time this runs, so setTableActionsVisibility can change them
		// and rebuild the items.
		if (isVisibleFilter)
		{
			itemShowFilter = new ToolItem(tableToolbar, SWT.CHECK);
			itemShowFilter
					.setToolTipText(Messages.getString("CONTROL_SHOW_HIDE_FILTER_BAR")); //$NON-NLS-1$
			itemShowFilter.setImage(imageShowFilter);
			// The check item starts in the current bar state, so a rebuilt item matches a bar that
			// is already open.
			itemShowFilter.setSelection(isFilterBarVisible);
			itemShowFilter.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// The new check state is read from the item itself. Focus then moves into the
					// filter text so the user can type straight away.
					setVisibleFilterBar(((ToolItem)event.widget).getSelection());
					textFilter.getTextControl().setFocus();
				}
			});
		}

		if (isVisibleRefresh)
		{
			item = new ToolItem(tableToolbar, SWT.PUSH);
			item.setToolTipText(Messages.getString("CONTROL_REFRESH")); //$NON-NLS-1$
			item.setImage(imageRefresh);
			item.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent event)
				{
					tableViewer.refresh();
				}
			});
		}
	}

	protected void createMainToolbarItems(ToolBar mainToolbar)
	{
		// may be overridden by inheriting classes
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		tableViewer.addSelectionChangedListener(listener);
	}

	/**
	 * The cast relies on TableViewer, a structured viewer, returning a structured selection.
	 */
	public IStructuredSelection getSelection()
	{
		return (IStructuredSelection) tableViewer.getSelection();
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		tableViewer.removeSelectionChangedListener(listener);
	}

	public void setSelection(ISelection selection)
	{
		tableViewer.setSelection(selection);
	}

	public ToolBar getMainToolbar()
	{
		return mainToolbar;
	}

	public ToolBar getTableToolbar()
	{
		return tableToolbar;
	}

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

	public ViewerSorter getSorter()
	{
		return tableViewer.getSorter();
	}

	public Object getInput()
	{
		return tableViewer.getInput();
	}

	public String getFilterString()
	{
		// An empty string is returned when the filter text has not been created.
		if (textFilter != null)
		{
			return textFilter.getText();
		}
		else
		{
			return "";
		}
	}

	public IToolbarItemsProvider getToolbarContributor()
	{
		return toolbarContributor;
	}

	public boolean isVisibleRefresh()
	{
		return isVisibleRefresh;
	}

	public boolean isVisibleFilterBar()
	{
		return isFilterBarVisible;
	}

	public boolean isVisibleToolBarSeparator()
	{
		return isVisibleToolBarSeparator;
	}

	public int[] getFilteredColumnIndexes()
	{
		return filteredColumnIndexes;
	}

	public void setContentProvider(IStructuredContentProvider contentProvider)
	{
		tableViewer.setContentProvider(contentProvider);
	}

	public void setLabelProvider(IBaseLabelProvider labelProvider)
	{
		tableViewer.setLabelProvider(labelProvider);
	}

	public void setInput(Object input)
	{
		tableViewer.setInput(input);
	}

	public void setSorter(ViewerSorter sorter)
	{
		tableViewer.setSorter(sorter);
	}

	/**
	 * A null string is ignored and leaves the current filter as it is.
	 */
	public void setSearchString(String searchString)
	{
		if (searchString != null)
		{
			textFilter.setText(searchString);
		}
	}

	public void refresh()
	{
		tableViewer.refresh();
	}

	public void setToolbarContributor(IToolbarItemsProvider toolbar)
	{
		toolbarContributor = toolbar;
		// The contributor adds its items to the main toolbar at once, so it must not be null.
		toolbarContributor.contributeToToolbar(mainToolbar);
	}

	public void setTableActionsVisibility(boolean showRefresh,boolean showFilterActivation)
	{
		this.isVisibleRefresh = showRefresh;
		this.isVisibleFilter = showFilterActivation;

		// The old items are disposed before the items are rebuilt. When the filter item is not
		// recreated, itemShowFilter still refers to the disposed one.
		ToolItem[] items = tableToolbar.getItems();
		for (ToolItem item:items)
		{
			item.dispose();
		}
		createTableToolbarItems(tableToolbar);
		// The parent has to lay out again because the table toolbar's width can change, and the
		// main toolbar is attached to it.
		layout();
	}

	public void setFilteredColumnIndexes(int[] filteredColumnIndexes)
	{
		this.filteredColumnIndexes = filteredColumnIndexes;
	}

	public void setVisibleFilterBar(boolean isVisibleFilterBar)
	{
		// Keeps the check item, when shown, in step when the bar is toggled from code.
		isFilterBarVisible = isVisibleFilterBar;
		if (itemShowFilter != null && !itemShowFilter.isDisposed())
		{
			itemShowFilter.setSelection(isVisibleFilterBar);
		}

		// Visibility and FormData height are set together: hiding alone would leave an empty gap,
		// and zero height alone would leave the control visible.
		if (isVisibleFilterBar)
		{
			filterComposite.setVisible(true);
			((FormData) filterComposite.getLayoutData()).height = SWT.DEFAULT;
		}
		else
		{
			filterComposite.setVisible(false);
			((FormData) filterComposite.getLayoutData()).height = 0;
			// Clearing the text on hide means a filter the user can no longer see does not keep
			// rows out of view.
			textFilter.setText("");
		}

		// The layout has to run again so the zero or default height takes effect and the rows
		// below move.
		layout();
	}

	public void setVisibleToolBarSeparator(boolean isVisible)
	{
		this.isVisibleToolBarSeparator = isVisible;

		if (isVisible)
		{
			mainToolbarSeparator.setVisible(true);
			((FormData) mainToolbarSeparator.getLayoutData()).height = SWT.DEFAULT;
		}
		else
		{
			// As with the filter bar, the height goes to zero as well as hidden, so the table
			// moves up into the freed space.
			mainToolbarSeparator.setVisible(false);
			((FormData) mainToolbarSeparator.getLayoutData()).height = 0;
		}

		layout();
	}

}
