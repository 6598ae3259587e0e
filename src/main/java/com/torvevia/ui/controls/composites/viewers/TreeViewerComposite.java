package com.torvevia.ui.controls.composites.viewers;

import com.torvevia.ui.controls.basic.texts.FilterText;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.composites.interfaces.IToolbarItemsProvider;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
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
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This Composite contains :
 * <ul>
 * <li>a Tree with type of your choice</li>
 * <li>a Filter text</li>
 * <li>two optional ToolBars</li>
 * </ul>
 */
public class TreeViewerComposite extends AbstractComposite implements ISelectionProvider
{
	/** Filter allowing to know if an object need to be shown or not */
	public static interface IFilter
	{
		/**
		 * Return if an object need to be shown or not
		 * 
		 * @param parentElement parent of the element to show or not
		 * @param element element to show or not
		 * @param filterText current working filter (lower case)
		 * @return true if the element need to be shown, false otherwise
		 */
		boolean select( Object parentElement, Object element, String filterText );
	}

	/** Refresh Image */
	private static Image		imageRefresh		= null;

	/** Expand All Image */
	private static Image		imageExpandAll		= null;

	/** Collapse All Image */
	private static Image		imageCollapseAll	= null;

	/** Clear seach string Image */
	private static Image		imageClearSearch	= null;

	/** Show/Hide seach string Image */
	private static Image		imageShowSearch		= null;

	/** Number of instance of this class */
	private static int			refCount			= 0;

	/** Container of the textFilter and its toobar */
	protected Composite			filterComposite		= null;

	/** Main toolbar */
	protected ToolBar			mainToolbar			= null;

	/** Toolbar for the tree (filter, expand ...) */
	protected ToolBar			treeToolbar			= null;

	/** Filter text control */
	protected FilterText		textFilter			= null;

	/** Separator between the toolbars and the tree */
	protected Label				mainToolbarSeparator	= null;

	/** Separator between tree toolbar and filter */
	protected Label				filterToolbarSeparator	= null;

	/** Toolbar items contributor */
	protected IToolbarItemsProvider	toolbarContributor	= null;

	/** Tree viewer */
	protected TreeViewer		treeViewer			= null;

	/** Content Provider */
	protected ITreeContentProvider	contentProvider		= null;

	/** Label Provider */
	protected ILabelProvider	labelProvider		= null;

	/** Content Filter */
	protected IFilter			filter				= null;

	/** Input of the tree viewer */
	protected Object			input				= null;

	/** Style of the tree viewer */
	protected int				treeStyle			= SWT.NONE;

	/** Is the expand all item affect only the selected item */
	protected boolean			isExpandAllDependingOnSelection	= false;

	/** Is the separator between the toolbars and the tree visible */
	protected boolean			isVisibleToolBarSeparator			= true;

	/** Is the refresh item visible */
	protected boolean			isVisibleRefresh	= false;

	/** Is the search item visible */
	protected boolean			isVisibleSearch		= true;

	/** Is the expand all item visible */
	protected boolean			isVisibleExpandAll	= true;

	/** Is the collapse all item visible */
	protected boolean			isVisibleCollapseAll	= true;

	/** Is show/hide item fo the filter bar */
	private ToolItem			itemShowFilter;
	// The filter bar's state; the show-filter item may be hidden or disposed.
	private boolean				isFilterBarVisible	= false;

	/**
	 * Constructor
	 * 
	 * @param parent Parent of this Composite
	 * @param style Style of this Composite
	 * @param treeStyle Style of the tree viewer (SWT.SINGLE ...)
	 */
	public TreeViewerComposite(Composite parent, int style, int treeStyle)
	{
		super(parent, style);
		this.treeStyle = treeStyle;

		// Initialize the refresh image if not already created ...
		if (imageRefresh == null)
		{
			// Display.getCurrent() is non-null only on the UI thread, so instances must be
			// constructed there. The images must exist before initializeControls, because the tree
			// toolbar items take them.
			imageRefresh = ImageHelper.loadImage(Display.getCurrent(), TreeViewerComposite.class, "Refresh.png");
		}

		// Initialize the ExpandAll image if not already created ...
		if (imageExpandAll == null)
		{
			imageExpandAll = ImageHelper.loadImage(Display.getCurrent(), TreeViewerComposite.class, "ExpandAll.png");
		}

		// Initialize the CollapseAll image if not already created ...
		if (imageCollapseAll == null)
		{
			imageCollapseAll = ImageHelper.loadImage(Display.getCurrent(), TreeViewerComposite.class, "CollapseAll.png");
		}

		// Initialize the image to clear search if not already created ...
		if (imageClearSearch == null)
		{
			imageClearSearch = ImageHelper.loadImage(Display.getCurrent(), TreeViewerComposite.class, "Clear.png");
		}

		// Initialize the image to show/hide search if not already created ...
		if (imageShowSearch == null)
		{
			imageShowSearch = ImageHelper.loadImage(Display.getCurrent(), TreeViewerComposite.class, "Search.png");
		}

		// Increment for the dispose
		TreeViewerComposite.refCount++;

		// Initialize all the control of this composite
		initializeControls();

		// Initialize the layout of all the control of this composite
		initializeLayout();
	}

	/**
	 * Constructor
	 * 
	 * @param parent Parent of this Composite
	 * @param style Style of this Composite
	 */
	public TreeViewerComposite(Composite parent, int style)
	{
		// The default tree allows multiple selection and has both scrollbars.
		this(parent, style, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	/** {@inheritDoc} */
	@Override
	public boolean setFocus()
	{
		// treeViewer is null until initializeControls has run.
		if (treeViewer != null)
		{
			return treeViewer.getTree().setFocus();
		}
		else
		{
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onDispose()
	{
		// The five images are shared by every instance and created only by the first constructor
		// that finds them null. The last instance to be disposed frees them, so the count must
		// match the constructor's increment exactly once per instance.
		TreeViewerComposite.refCount--;
		if (TreeViewerComposite.refCount == 0)
		{
			// Dispose all images as no more TreeViewerComposite
			TreeViewerComposite.imageRefresh.dispose();
			TreeViewerComposite.imageExpandAll.dispose();
			TreeViewerComposite.imageCollapseAll.dispose();
			TreeViewerComposite.imageShowSearch.dispose();
			TreeViewerComposite.imageClearSearch.dispose();

			// Nulling the fields lets a later constructor detect that the images are gone and
			// create them again, instead of reusing disposed images.
			TreeViewerComposite.imageRefresh = null;
			TreeViewerComposite.imageExpandAll = null;
			TreeViewerComposite.imageCollapseAll = null;
			TreeViewerComposite.imageShowSearch = null;
			TreeViewerComposite.imageClearSearch = null;
		}
	}

	/**
	 * Initialize the controls of this composite
	 */
	protected void initializeControls()
	{
		// Create the main toolbar
		mainToolbar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		// This hook runs from the superclass constructor chain. An override runs before its own
		// subclass's field initializers, so it must not rely on them.
		createMainToolbarItems(mainToolbar);

		// Create the tree toolbar
		treeToolbar = new ToolBar(this, SWT.FLAT);
		// Tree toolbar items read the isVisible flags. Only their default values are in effect at
		// this point.
		createTreeToolbarItems(treeToolbar);

		// A composite grouping the filter text control and a separator above it
		createFilterComposite(this);

		// Separator between the toolbars and the tree
		mainToolbarSeparator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);

		// Create the tree viewer with the influent style
		treeViewer = new TreeViewer(this, treeStyle);

		//Filter : check if we have to hide this node
		treeViewer.addFilter(new ViewerFilter()
				{
					@Override
					public boolean select(Viewer viewer, Object parentElement, Object element)
					{
						// The IFilter is consulted only while the filter bar is shown.
						// With the bar hidden, every element passes whatever the text holds. The
						// text is lower-cased on each call, so IFilter implementations compare
						// against lower case.
						if (filter != null && isFilterBarVisible)
						{
							return filter.select(parentElement, element, textFilter.getText().toLowerCase());
						}
						else
						{
							return true;
						}
					}
				});
	}

	/**
	 * Initialize the layout of the controls of this composite
	 */
	protected void initializeLayout()
	{
		// Layout of the composite
		setLayout(new FormLayout());

		// Form attachments for the main toolbar
		FormData mainToolbarData = new FormData();
		mainToolbarData.top = new FormAttachment(0, 0);
		mainToolbarData.left = new FormAttachment(0, 2);
		// The main toolbar stretches up to the left edge of the tree toolbar, which is pinned to
		// the right edge. Both share the top row, so the main toolbar takes whatever width the
		// tree toolbar leaves.
		mainToolbarData.right = new FormAttachment(treeToolbar, 0);
		mainToolbar.setLayoutData(mainToolbarData);

		// form attachments for the tree toolbar
		FormData treeToolbarData = new FormData();
		// Centering on the main toolbar keeps the two toolbars aligned when their heights differ.
		treeToolbarData.top = new FormAttachment(mainToolbar, 0, SWT.CENTER);
		treeToolbarData.right = new FormAttachment(100, -2);
		treeToolbar.setLayoutData(treeToolbarData);

		// form attachments for the composite that contains the filter text
		FormData filterCompositeData = new FormData();
		// The filter bar sits just below the tree toolbar, which also places it below the main
		// toolbar row.
		filterCompositeData.top = new FormAttachment(treeToolbar, +1);
		// The filter bar starts collapsed to zero height. It only takes space once
		// setVisibleFilterBar(true) restores SWT.DEFAULT.
		filterCompositeData.height = 0;
		filterCompositeData.left = new FormAttachment(0, 0);
		filterCompositeData.right = new FormAttachment(100, 0);
		filterComposite.setLayoutData(filterCompositeData);

		// form attachments for the separator between the toolbars and the tree
		FormData separatorData = new FormData();
		separatorData.top = new FormAttachment(filterComposite, +1);
		// A zero height hides the separator without breaking the attachment chain, because the
		// tree is attached to the separator's bottom.
		if (isVisibleToolBarSeparator)
		{
			separatorData.height = SWT.DEFAULT;
		}
		else
		{
			separatorData.height = 0;
		}
		separatorData.left = new FormAttachment(0, 0);
		separatorData.right = new FormAttachment(100, 0);
		mainToolbarSeparator.setLayoutData(separatorData);

		// Form attachments for the tree viewer
		FormData treeViewerData = new FormData();
		// The tree fills everything below the separator down to the bottom edge.
		treeViewerData.top = new FormAttachment(mainToolbarSeparator, 0);
		treeViewerData.bottom = new FormAttachment(100, 0);
		treeViewerData.left = new FormAttachment(0, 0);
		treeViewerData.right = new FormAttachment(100, 0);
		treeViewer.getTree().setLayoutData(treeViewerData);
	}

	/**
	 * Create the composite grouping the filter controls
	 * 
	 * @param parent parent of the composite
	 */
	protected void createFilterComposite(Composite parent)
	{
		filterComposite = new Composite(parent, SWT.NULL);

		// Create the filter text that allows to filter the tree
		textFilter = new FilterText(filterComposite, SWT.BORDER);
		textFilter.setMessage(Messages.getString("CONTROL_SEARCH_STRING"));
		textFilter.getTextControl().addModifyListener(new ModifyListener()
				{
					public void modifyText(ModifyEvent e)
					{
						// Two modes. With an IFilter, refresh re-runs the viewer filter and hides
						// non-matching nodes. Without one, nothing is hidden and matching items
						// are only recoloured in place.
						if (filter != null)
						{
							treeViewer.refresh();
						}
						else
						{
							highlightText(textFilter.getText());
						}
					}
				});

		// Separator above the filter text
		filterToolbarSeparator = new Label(filterComposite, SWT.SEPARATOR | SWT.HORIZONTAL);

		// Layout of the composite
		filterComposite.setLayout(new FormLayout());

		// form attachments for the separator above the filter text
		FormData separatorData = new FormData();
		separatorData.top = new FormAttachment(0, 0);
		separatorData.left = new FormAttachment(0, 0);
		separatorData.right = new FormAttachment(100, 0);
		filterToolbarSeparator.setLayoutData(separatorData);

		// Form attachments for the filter text controls
		FormData textFilterData = new FormData();
		textFilterData.top = new FormAttachment(filterToolbarSeparator, +2);
		textFilterData.bottom = new FormAttachment(100, -2);
		textFilterData.left = new FormAttachment(0, 3);
		textFilterData.right = new FormAttachment(100, -3);
		textFilter.setLayoutData(textFilterData);
	}

	/**
	 * Create the items in tree toolbar
	 * 
	 * @param parent parent of the toolbar
	 */
	protected void createTreeToolbarItems(ToolBar parent)
	{
		ToolItem itemRefresh, itemExpandAll, itemCollapseAll;

		// Create the show/hide filter item
		if (isVisibleSearch)
		{
			itemShowFilter = new ToolItem(parent, SWT.CHECK);
			itemShowFilter.setToolTipText(Messages.getString("CONTROL_SHOW_HIDE_SEARCH_BAR"));
			itemShowFilter.setImage(TreeViewerComposite.imageShowSearch);
			itemShowFilter.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(SelectionEvent e)
						{
							// The bar follows the toggle's new state. Focus goes to the text so
							// typing can start immediately.
							setVisibleFilterBar(((ToolItem)e.widget).getSelection());
							textFilter.getTextControl().setFocus();
						}
					});
		}

		// Create the refresh item
		if (isVisibleRefresh)
		{
			itemRefresh = new ToolItem(parent, SWT.PUSH);
			itemRefresh.setToolTipText(Messages.getString("CONTROL_REFRESH"));
			itemRefresh.setImage(TreeViewerComposite.imageRefresh);
			itemRefresh.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(SelectionEvent e)
						{
							treeViewer.refresh();
						}
					});
		}

		// Create the expand all item for the tree
		if (isVisibleExpandAll)
		{
			itemExpandAll = new ToolItem(parent, SWT.PUSH);
			itemExpandAll.setToolTipText(Messages.getString("CONTROL_EXPAND_ALL"));
			itemExpandAll.setImage(TreeViewerComposite.imageExpandAll);
			itemExpandAll.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(SelectionEvent e)
						{
							IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
							// The first selected element is captured before expanding, so it can
							// be scrolled back into view afterwards.
							Object selectedItem = selection.getFirstElement();

							// Expand all only for selected element
							if (isExpandAllDependingOnSelection && selection.size() > 0)
							{
								for (Object elem : selection.toArray())
								{
									// ALL_LEVELS expands each selected subtree down to its leaves,
									// not just one level.
									treeViewer.expandToLevel(elem, AbstractTreeViewer.ALL_LEVELS);
								}
							}
							else
							{
								treeViewer.expandAll();
							}

							// Reveal the selected Item
							if (selectedItem != null)
							{
								treeViewer.reveal(selectedItem);
							}
						}
					});
		}

		// Create the collapse item for the tree
		if (isVisibleCollapseAll)
		{
			itemCollapseAll = new ToolItem(parent, SWT.PUSH);
			itemCollapseAll.setToolTipText(Messages.getString("CONTROL_COLLAPSE_ALL"));
			itemCollapseAll.setImage(TreeViewerComposite.imageCollapseAll);
			itemCollapseAll.addSelectionListener(new SelectionAdapter()
					{
						@Override
						public void widgetSelected(SelectionEvent e)
						{
							treeViewer.collapseAll();
						}
					});
		}
	}

	/**
	 * Allows to create the item visible on the main toolbar by overriding this method
	 * 
	 * @param parent parent of the toolbar
	 */
	protected void createMainToolbarItems(ToolBar parent)
	{
		// Intentionally empty
	}

	/**
	 * Highlight all tree items (and children) matching a string
	 * 
	 * @param filterString the string to filter
	 */
	protected void highlightText(String filterString)
	{
		// The filter is lower-cased once here. highlightTreeItem compares it against lower-cased
		// item text and expects it already lower case.
		filterString = filterString.toLowerCase();
		TreeItem[] items = treeViewer.getTree().getItems();
		for (TreeItem item : items)
		{
			highlightTreeItem(item, filterString);
		}
	}

	/**
	 * Highlight a TreeItem if it matches a string
	 * 
	 * @param item TreeItem to highlight
	 * @param filterString the string to filter
	 */
	protected void highlightTreeItem(TreeItem item, String filterString)
	{
		boolean matchText = false;

		// An empty filterString or "*" highlights nothing; a leading "*" matches anywhere in the text
		if (filterString.length() != 0 && !filterString.equals("*"))
		{
			// For example, "*bar" matches "FooBar" because the rest is searched anywhere. "foo"
			// matches "Foobar" but not "MyFoo".
			String itemString = item.getText().toLowerCase();
			if (filterString.startsWith("*"))
			{
				matchText = itemString.contains(filterString.substring(1));
			}
			else
			{
				matchText = itemString.startsWith(filterString);
			}
		}

		// Change the colors of the item...
		item.setBackground( matchText ? Colors.DarkGray : null);
		// Null restores the default colours, so items that matched an earlier string lose their
		// highlight.
		item.setForeground( matchText ? Colors.White : null);

		// ... and his children
		TreeItem[] items = item.getItems();
		for (TreeItem subItem : items)
		{
			// Recursion visits every child TreeItem the widget currently holds, expanded or not.
			highlightTreeItem(subItem, filterString);
		}
	}

	/**
	 * Add the specified SelectionChangedListener to the treeViewer
	 * 
	 * @param listener the listener
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener)
	{
		treeViewer.addSelectionChangedListener(listener);
	}

	/** {@inheritDoc} */
	public IStructuredSelection getSelection()
	{
		return (IStructuredSelection) treeViewer.getSelection();
	}

	/**
	 * Remove the SelectionChangedListener from the treeViewer
	 * 
	 * @param listener the listener
	 */
	public void removeSelectionChangedListener(ISelectionChangedListener listener)
	{
		treeViewer.removeSelectionChangedListener(listener);
	}

	/** {@inheritDoc} */
	public void setSelection(ISelection selection)
	{
		treeViewer.setSelection(selection);
	}

	/**
	 * Return the main toolbar
	 * 
	 * @return the main toolbar
	 */
	public ToolBar getMainToolbar()
	{
		return mainToolbar;
	}

	/**
	 * Return the tree toolbar
	 * 
	 * @return the tree toolbar
	 */
	public ToolBar getTreeToolbar()
	{
		return treeToolbar;
	}

	/**
	 * Return the tree control
	 * 
	 * @return the Tree control or null if treeViewer is not already set
	 */
	public Tree getTree()
	{
		if (treeViewer != null)
		{
			return treeViewer.getTree();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Return the tree viewer
	 * 
	 * @return the Tree Viewer
	 */
	public TreeViewer getTreeViewer()
	{
		return treeViewer;
	}

	/**
	 * Return the content Provider
	 * 
	 * @return the content provider
	 */
	public ITreeContentProvider getContentProvider()
	{
		// The cast holds for providers set through setContentProvider. A provider of another type
		// set directly on the viewer fails here.
		return (ITreeContentProvider) treeViewer.getContentProvider();
	}

	/**
	 * Return the label Provider
	 * 
	 * @return the label provider
	 */
	public IBaseLabelProvider getLabelProvider()
	{
		return treeViewer.getLabelProvider();
	}

	/**
	 * Return the sorter
	 * 
	 * @return the sorter
	 */
	public ViewerSorter getSorter()
	{
		return treeViewer.getSorter();
	}

	/**
	 * Return the input of the tree viewer
	 * 
	 * @return the input Object
	 */
	protected Object getInput()
	{
		return treeViewer.getInput();
	}

	/**
	 * Return the current string filter
	 * 
	 * @return the current string filter or null if textFilter is not already set
	 */
	public String getSearchString()
	{
		if (textFilter != null)
		{
			return textFilter.getText();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Return the toolbar Items contributor
	 * 
	 * @return the toolbar Items contributor
	 */
	public IToolbarItemsProvider getToolbarContributor()
	{
		return toolbarContributor;
	}

	/**
	 * Return if the refresh item is visible
	 * 
	 * @return if the refresh item is visible
	 */
	public boolean isVisibleRefresh()
	{
		return isVisibleRefresh;
	}

	/**
	 * Return if search actions are visible
	 * 
	 * @return if the search actions are visible
	 */
	public boolean isVisibleSearch()
	{
		return isVisibleSearch;
	}

	/**
	 * Return if the collapse item is visible
	 * 
	 * @return the collapse item is visible
	 */
	public boolean isVisibleCollapseAll()
	{
		return isVisibleCollapseAll;
	}

	/**
	 * Return if the expand all item is visible
	 * 
	 * @return the expand all item
	 */
	public boolean isVisibleExpandAll()
	{
		return isVisibleExpandAll;
	}

	/**
	 * Return if the expand all action depend on the selected item or if it is applied to all the tree
	 * 
	 * @return if expand the selected item or the whole tree
	 */
	public boolean isExpandAllDependingOnSelection()
	{
		return isExpandAllDependingOnSelection;
	}

	/**
	 * Return if the separator between the toolbars and the tree need to be visible
	 * 
	 * @return the visibility of the separator
	 */
	public boolean isVisibleToolBarSeparator()
	{
		return isVisibleToolBarSeparator;
	}

	/**
	 * Set the ContentProvider of the TreeViewer
	 * 
	 * @param provider the content provider
	 */
	public void setContentProvider(ITreeContentProvider provider)
	{
		treeViewer.setContentProvider(provider);
	}

	/**
	 * Set the Filter of the TreeViewer
	 * 
	 * @param filter filter to display or not the element of the tree
	 */
	public void setFilter(IFilter filter)
	{
		// The new filter takes effect on the next refresh, not here. It also switches the text
		// listener between refreshing and highlighting.
		this.filter = filter;
	}

	/**
	 * Set the LabelProvider of the TreeViewer
	 * 
	 * @param provider the label provider
	 */
	public void setLabelProvider(IBaseLabelProvider provider)
	{
		treeViewer.setLabelProvider(provider);
	}

	/**
	 * Set the sorter of the tree viewer
	 * 
	 * @param sorter
	 */
	public void setSorter(ViewerSorter sorter)
	{
		treeViewer.setSorter(sorter);
	}

	/**
	 * Set the input of the TreeViewer
	 * 
	 * @param input the input
	 */
	public void setInput(Object input)
	{
		treeViewer.setInput(input);
	}

	/**
	 * Refresh the TreeViewer
	 */
	public void refresh()
	{
		treeViewer.refresh();
	}

	/**
	 * Set the string to use for the filter
	 * 
	 * @param filterString string to use for the filter
	 */
	public void setSearchString(String filterString)
	{
		// A null string is ignored. setText fires the modify listener, which applies filtering or
		// highlighting at once.
		if (filterString != null)
		{
			textFilter.setText(filterString);
		}
	}

	/**
	 * Add contributed items to the main toolbar
	 * 
	 * @param toolbarContributor the items
	 */
	public void setToolbarContributor(IToolbarItemsProvider toolbarContributor)
	{
		this.toolbarContributor = toolbarContributor;
		// Every call contributes items again to the same toolbar. The contributor must be
		// non-null.
		toolbarContributor.contributeToToolbar(mainToolbar);
	}

	/**
	 * Set the visibility of the tree actions
	 * 
	 * @param isVisibleRefresh visibility of the refresh actions
	 * @param isVisibleSearch visibility of the filter actions
	 * @param isVisibleCollapseAll visibility of the collapse all action
	 * @param isVisibleExpandAll visibility of the expand all action
	 */
	public void setTreeActionsVisibility(boolean isVisibleRefresh, boolean isVisibleSearch, boolean isVisibleCollapseAll, boolean isVisibleExpandAll)
	{
		// The visibility flags are read only by createTreeToolbarItems. They must be set before
		// the toolbar is rebuilt below.
		this.isVisibleRefresh = isVisibleRefresh;
		this.isVisibleSearch = isVisibleSearch;
		this.isVisibleCollapseAll = isVisibleCollapseAll;
		this.isVisibleExpandAll = isVisibleExpandAll;

		// Remove all children of the tree toolbar
		ToolItem[] items = treeToolbar.getItems();
		for (ToolItem item : items)
		{
			// Items are disposed and rebuilt rather than shown or hidden. A recreated show-filter
			// item is synced with the bar's state below.
			item.dispose();
		}

		// and recreate them with the new visibility
		createTreeToolbarItems(treeToolbar);
		if (itemShowFilter != null && !itemShowFilter.isDisposed())
		{
			itemShowFilter.setSelection(isFilterBarVisible);
		}
		layout();
	}

	/**
	 * Set the expand all item depends to the selected element or to the whole tree
	 * 
	 * @param isExpandAllDependingOnSelection if expand the selected item or the whole tree
	 */
	public void setExpandAllDependingOnSelection(boolean isExpandAllDependingOnSelection)
	{
		this.isExpandAllDependingOnSelection = isExpandAllDependingOnSelection;
	}

	/**
	 * Set the visibility of the filter bar
	 * 
	 * @param isVisible if the filter bar is visible
	 */
	public void setVisibleFilterBar(boolean isVisible)
	{
		// Edit the form attachments to show/Hide the filter bar
		isFilterBarVisible = isVisible;
		if (itemShowFilter != null && !itemShowFilter.isDisposed())
		{
			itemShowFilter.setSelection(isVisible);
		}
		// The toggle, when shown, is synced just above, so programmatic calls keep the check
		// state in line with the bar. The viewer filter reads the bar's state.
		if (isVisible)
		{
			// Show filter composite and search field
			filterComposite.setVisible(true);
			((FormData) filterComposite.getLayoutData()).height = SWT.DEFAULT;
		}
		else
		{
			// Dont show filter composite and search field
			filterComposite.setVisible(false);
			((FormData) filterComposite.getLayoutData()).height = 0;
			// Clearing the text fires the modify listener. Hiding the bar therefore also drops any
			// highlighting or refreshes the tree, so a hidden bar leaves no filtering behind.
			textFilter.setText("");
		}

		// Update the layout composite
		this.layout();
	}

	/**
	 * Set the visibility of the separator between the toolbars and the tree
	 * 
	 * @param isVisibleToolBarSeparator visibility of the separator
	 */
	public void setVisibleToolBarSeparator(boolean isVisibleToolBarSeparator)
	{
		this.isVisibleToolBarSeparator = isVisibleToolBarSeparator;
		if (isVisibleToolBarSeparator)
		{
			mainToolbarSeparator.setVisible(true);
			((FormData) mainToolbarSeparator.getLayoutData()).height = SWT.DEFAULT;
		}
		else
		{
			mainToolbarSeparator.setVisible(false);
			((FormData) mainToolbarSeparator.getLayoutData()).height = 0;
		}

		// Update the layout composite
		this.layout();
	}
}
