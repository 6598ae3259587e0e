package com.torvevia.ui.controls.composites.memberselector;

import com.torvevia.ui.controls.basic.splitters.SplitterForm;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.common.SelectionHelper;
import com.torvevia.ui.controls.composites.layouts.VerticalFlowLayout;
import com.torvevia.ui.controls.composites.misc.TransferButtonsComposite;
import com.torvevia.ui.controls.composites.misc.TransferButtonsListener;
import com.torvevia.ui.controls.composites.misc.TransferType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

/**
 * Defines a control that allows the user to select members from a list of available
 * members. The control provides an adapter (TreeViewer) to provide a tree representation
 * of the available members. The selected members are displayed in a TableViewer.
 * 
 */
public class MemberSelectorComposite extends Composite {

	/** Initial splitter weight of each side. */
	private static final int SIZE_MIDDLE = 50;

	/** Underlying data model. */
	private List<IMember> availableMembers = new ArrayList<IMember>();
	private List<IMemberSelectionFunction> memberSelectionFunctions = null;
	private IMemberSelectionFunction defaultMemberSelectionFunction = null;
	private List<IMemberSelection> memberSelections = new ArrayList<IMemberSelection>();

	private Image imageMember = null;
	private Image imageEdit = null;
	private Image imageChangeView = null;

	private SplitterForm splitterForm = null;
	private Composite compositeAvailableMembers = null;
	private TreeViewer treeViewerAvailableMembers = null;
	private Tree treeAvailableMembers = null;

	private Composite compositeMemberSelections = null;
	private ToolBar toolbarManageMemberSelections = null;
	private ToolItem itemChangeType = null;
	private ToolItem itemChangeView = null;
	private TableViewer tableViewerMemberSelections = null;
	private Table tableMemberSelections = null;
	private MemberSelectionsViewerSorter memberSelectionsViewerSorter = null;
	private TableColumn colMemberName = null;
	private TableColumn colMemberSelection = null;

	private TransferButtonsComposite transferButtonsComposite = null;

	public boolean bModeFull = false;

	/**
	 * Constructor.
	 * 
	 * @param parent Parent composite.
	 * @param style Style of the composite.
	 */
	public MemberSelectorComposite(Composite parent, int style) {
		super(parent, style);

		// The images are loaded from resources next to this class. Each one holds a native
		// resource and is freed in the dispose listener below.
		imageMember = ImageHelper.loadImage(getDisplay(), MemberSelectorComposite.class, "Member.png");
		imageEdit = ImageHelper.loadImage(getDisplay(), MemberSelectorComposite.class, "Edit.png");
		imageChangeView = ImageHelper.loadImage(getDisplay(), MemberSelectorComposite.class, "ViewMode.png");
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (imageMember != null) {
					imageMember.dispose();
				}
				if (imageEdit != null) {
					imageEdit.dispose();
				}
				if (imageChangeView != null) {
					imageChangeView.dispose();
				}
			}
		});

		// Controls must exist before the layout is built, because initializeLayout attaches to the
		// tree, table and toolbar controls.
		initializeControls(this);
		initializeLayout(this);
	}

	/**
	 * Initialise controls.
	 * 
	 * @param parent Parent composite.
	 */
	protected void initializeControls(Composite parent) {
		splitterForm = new SplitterForm(parent, SWT.HORIZONTAL);
		splitterForm.setGradientVisible(false);

		compositeAvailableMembers = new Composite(splitterForm, SWT.NONE);
		compositeAvailableMembers.setLayout(new FormLayout());

		// The transfer buttons sit inside the left pane, in the 50-pixel strip the tree leaves
		// free on its right.
		transferButtonsComposite = new TransferButtonsComposite(compositeAvailableMembers, SWT.NONE);
		transferButtonsComposite.setLayout(new VerticalFlowLayout(Enums.VerticalAlignment.CENTER));
		/** Do not allow user to add all tree members - suppress button */
		transferButtonsComposite.setTransferVisible(TransferType.ADDALL, false);

		createTreeViewerAvailableMembers(compositeAvailableMembers);

		compositeMemberSelections = new Composite(splitterForm, SWT.NONE);
		compositeMemberSelections.setLayout(new FormLayout());

		transferButtonsComposite.addTransferButtonListener(new TransferButtonsListener() {
			public void buttonPressed(Object source, TransferType type) {
				switch (type) {
					case ADD:
						List<IMember> listMember = getSelectedAvailableMembersInternal();
						// An empty tree selection adds nothing, so the table and its selection are
						// left untouched.
						if (listMember.size() > 0) {
							addSelectedMembers(listMember, defaultMemberSelectionFunction, null, -1);
						}
						break;

					case REMOVE:
						removeMemberSelections(getSelectedMemberSelectionsInternal());
						tableViewerMemberSelections.refresh();
						break;
					case REMOVEALL:
						// This clears the caller's list in place, so anyone holding the list from
						// getMemberSelections sees it emptied.
						memberSelections.clear();
						tableViewerMemberSelections.refresh();
						updateState();
						break;
				}
			}
		});

		toolbarManageMemberSelections = new ToolBar(compositeMemberSelections, SWT.FLAT | SWT.RIGHT);
		/** Generate special menu for "change" button */
		final Menu menu = createMemberSelectionFunctionsMenu(toolbarManageMemberSelections, false);

		itemChangeView = new ToolItem(toolbarManageMemberSelections, SWT.CHECK);
		itemChangeView.setToolTipText("Switch View");
		itemChangeView.setImage(imageChangeView);
		itemChangeView.setEnabled(true);
		itemChangeView.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The name column and its sort both read this flag, so refresh both redraws and
				// re-sorts.
				bModeFull = !bModeFull;
				tableViewerMemberSelections.refresh();
			}
		});

		itemChangeType = new ToolItem(toolbarManageMemberSelections, SWT.DROP_DOWN);
		itemChangeType.setToolTipText("Change Function");
		itemChangeType.setImage(imageEdit);
		// This stays disabled until the table selection listener finds at least one selected row.
		itemChangeType.setEnabled(false);
		itemChangeType.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The menu opens under the tool item. The bottom-left corner of the item is
				// converted to display coordinates for that.
				Rectangle rect = itemChangeType.getBounds();
				Point point = new Point(rect.x, rect.y + rect.height);
				point = toolbarManageMemberSelections.toDisplay(point);
				menu.setLocation(point.x, point.y);
				menu.setVisible(true);
			}
		});

		createTableViewerMemberSelections(compositeMemberSelections);
		updateState();

		splitterForm.setWeights(new int[] {
			SIZE_MIDDLE, SIZE_MIDDLE });
	}

	/**
	 * Initialise the layout.
	 * 
	 * @param parent Parent composite.
	 */
	protected void initializeLayout(Composite parent) {
		parent.setLayout(new FillLayout());

		// Left: ObjectSelectorComposite
		FormData formData = new FormData();

		// Available members
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		// The -50 offset reserves the strip for the transfer buttons.
		formData.right = new FormAttachment(100, -50);
		formData.top = new FormAttachment(0, 5);
		formData.bottom = new FormAttachment(100, 0);
		treeViewerAvailableMembers.getControl().setLayoutData(formData);

		// Buttons
		formData = new FormData();
		formData.left = new FormAttachment(treeViewerAvailableMembers.getControl(), 0);
		formData.right = new FormAttachment(100, 0);
		formData.top = new FormAttachment(0, 5);
		formData.bottom = new FormAttachment(100, 0);
		transferButtonsComposite.setLayoutData(formData);

		// Toolbar
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.bottom = new FormAttachment(tableViewerMemberSelections.getControl(), 0);
		toolbarManageMemberSelections.setLayoutData(formData);

		// Selected members
		formData = new FormData();
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(100, 0);
		formData.top = new FormAttachment(toolbarManageMemberSelections, 0);
		formData.bottom = new FormAttachment(100, 0);
		tableViewerMemberSelections.getControl().setLayoutData(formData);
	}

	/**
	 * Create a standard tree viewer to host the available member names.
	 * 
	 * @param parent Parent composite.
	 */
	protected void createTreeViewerAvailableMembers(Composite parent) {
		treeViewerAvailableMembers = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
		/** Set the tree content provider */
		treeViewerAvailableMembers.setContentProvider(new AvailableMembersContentProvider());
		/** Set the tree label provider */
		treeViewerAvailableMembers.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof IMember) {
					IMember member = (IMember) element;
					return member.getName();
				} else {
					return "";
				}
			}

			public Image getImage(Object element) {
				if (element instanceof IMember) {
					IMember member = (IMember) element;
					if (member.getImage() != null) {
						return member.getImage();
					}
				}

				// Elements with no image of their own, and non-member elements, get the shared
				// member image.
				return imageMember;
			}
		});

		treeViewerAvailableMembers.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateState();
			}
		});

		treeViewerAvailableMembers.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				List<IMember> listMember = getSelectedAvailableMembersInternal();
				if (listMember.size() > 0) {
					addSelectedMembers(listMember, defaultMemberSelectionFunction, null, -1);
				}

				updateState();
			}
		});

		treeViewerAvailableMembers.addDragSupport(DND.DROP_MOVE, new Transfer[] {
			LocalSelectionTransfer.getTransfer() }, new DragSourceAdapter() {
			public void dragStart(DragSourceEvent e) {
				// The drag is cancelled unless the tree selection holds at least one IMember. The
				// whole viewer selection is then placed in the local transfer for the table's drop
				// handler.
				e.doit = false;

				List<IMember> listMember = getSelectedAvailableMembersInternal();
				if (listMember.size() > 0) {
					LocalSelectionTransfer.getTransfer().setSelection(treeViewerAvailableMembers.getSelection());
					e.doit = true;
				}
			}
		});

		treeAvailableMembers = treeViewerAvailableMembers.getTree();
		/**
		 * Context menu for adding the selected available members with a chosen function.
		 */
		final Menu menu = createMemberSelectionFunctionsMenu(treeAvailableMembers, true);
		treeAvailableMembers.setMenu(menu);
	}

	/** 
	 * Verifies that category to which component belongs is 
	 *  set to enabled from CategoryFunction
	 * @param category
	 * @param addRoot if root items involved
	 * @return boolean is enabled
	 */
	private boolean isCategoryEnabled(int category, boolean addRoot) {
		boolean ret = false;

		if (addRoot) {
			List<IMember> selected = getSelectedAvailableMembersInternal();
			ret = selected.size() >= 1;
			/**
			 * If selected available members has different categories -> add all disabled
			 */
			if (ret) {
				for (IMember iMember : selected) {
					if (iMember.getCategorieFunction() != category) {
						ret = false;
						break;
					}
				}
			}
		} else {
			List<IMemberSelection> selected = getSelectedMemberSelectionsInternal();
			ret = selected.size() >= 1;
			/**
			 * If selected member selections have different categories -> all disabled
			 */
			if (ret) {
				for (IMemberSelection iMember : selected) {
					// Every member selection must have a non-null member.
					if (iMember.getMember().getCategorieFunction() != category) {
						ret = false;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Create a standard table viewer to host the selected member names.
	 * 
	 * @param parent Parent composite.
	 */
	protected void createTableViewerMemberSelections(Composite parent) {
		/** Create a table viewer. */
		tableViewerMemberSelections = new TableViewer(parent, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		/** Get the table control. */
		tableMemberSelections = tableViewerMemberSelections.getTable();
		/** Set the header row. */
		tableViewerMemberSelections.getTable().setHeaderVisible(true);
		/** Set the content provider. */
		tableViewerMemberSelections.setContentProvider(new MemberSelectionsContentProvider());
		/** Set the label provider. */
		tableViewerMemberSelections.setLabelProvider(new ITableLabelProvider() {

			public void removeListener(ILabelProviderListener listener) {
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void dispose() {
			}

			public void addListener(ILabelProviderListener listener) {
			}

			public String getColumnText(Object element, int columnIndex) {
				if (element instanceof IMemberSelection) {
					IMemberSelection memberSelection = (IMemberSelection) element;
					switch (columnIndex) {
						case 0:
							if (bModeFull)
								return memberSelection.getMember().getFullName();
							return memberSelection.getMember().getName();

						case 1:
							// The function must be non-null. The text comes from the function
							// formatting the selection's data.
							return memberSelection.getMemberSelectionFunction().formatValue(
								memberSelection.getMemberSelectionData());
					}
				}

				return "";
			}

			public Image getColumnImage(Object element, int columnIndex) {
				switch (columnIndex) {
					case 0:
						// Every row shows the shared member image, whatever image the member
						// itself has.
						return imageMember;
					case 1:
						return null;
				}
				return null;
			}
		});

		// The viewer is given the live list itself, so changing memberSelections and then calling
		// refresh is enough to update the table.
		tableViewerMemberSelections.setInput(memberSelections);
		tableViewerMemberSelections.addDropSupport(DND.DROP_MOVE, new Transfer[] {
			LocalSelectionTransfer.getTransfer() }, new DropTargetAdapter() {
			public void drop(DropTargetEvent e) {
				// Only IMember objects are taken from the transferred selection. Other elements in
				// it are ignored.
				List<IMember> selectedMembers = SelectionHelper.getSelectedObjects((IStructuredSelection) (LocalSelectionTransfer.getTransfer())
					.getSelection(), IMember.class);

				TableItem item = (TableItem) e.item;
				if (item != null) {
					// This is the row's position as displayed through the sorter, and it is used
					// directly as the insertion index into memberSelections.
					int index = tableMemberSelections.indexOf(item);
					addSelectedMembers(selectedMembers, defaultMemberSelectionFunction, null, index);
				} else {
					addSelectedMembers(selectedMembers, defaultMemberSelectionFunction, null, -1);
				}
			}
		});

		tableViewerMemberSelections.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				removeMemberSelections(getSelectedMemberSelectionsInternal());
			}
		});

		tableViewerMemberSelections.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				boolean enable = getSelectedMemberSelectionsInternal().size() >= 1;
				itemChangeType.setEnabled(enable);

				// This keeps the REMOVE button in step with the table selection.
				updateState();
			}
		});

		/** Create a member selection sorter. */
		memberSelectionsViewerSorter = new MemberSelectionsViewerSorter();
		// With the sorter set, the table order follows the sort column, not the order of
		// memberSelections.
		tableViewerMemberSelections.setSorter(memberSelectionsViewerSorter);

		colMemberName = new TableColumn(tableMemberSelections, SWT.NONE);
		colMemberName.setText(Messages.getString("CONTROL_SELECTED_MEMBERS"));
		colMemberName.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memberSelectionsViewerSorter.doSort(0);
				tableViewerMemberSelections.refresh();
			}
		});

		colMemberSelection = new TableColumn(tableMemberSelections, SWT.NONE);
		colMemberSelection.setText("Function");
		colMemberSelection.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				memberSelectionsViewerSorter.doSort(1);
				tableViewerMemberSelections.refresh();
			}
		});

		packSelectedMembersColumns();

		tableMemberSelections.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.DEL) {
					removeMemberSelections(getSelectedMemberSelectionsInternal());
				}
			}
		});

		final Menu menu = createMemberSelectionFunctionsMenu(tableMemberSelections, false);
		tableMemberSelections.setMenu(menu);

		/** 
		 * To autosize inserted columns when the table size is changed
		 */
		tableMemberSelections.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// The columns are re-fitted whenever the table is resized, once it has its new size.
				packSelectedMembersColumns();
			}
		});
	}

	/**
	 * Set states.
	 */
	private void updateState() {
		List<IMemberSelection> elemList = getSelectedMemberSelectionsInternal();
		// REMOVE needs a table selection, REMOVEALL needs a non-empty list, and ADD needs a tree
		// selection.
		transferButtonsComposite.setTransferEnabled(TransferType.REMOVE, elemList.size() >= 1);
		elemList = getMemberSelections();
		transferButtonsComposite.setTransferEnabled(TransferType.REMOVEALL, elemList.size() >= 1);
		List<IMember> memberList = getSelectedAvailableMembersInternal();
		transferButtonsComposite.setTransferEnabled(TransferType.ADD, memberList.size() >= 1);
	}
	
	/** 
	 * Create a menu with menu items for selecting the function to be applied.
	 * @param parent Parent control.
	 * @param addRoot if root items involved
	 * 
	 * @return The menu instance.
	 */
	protected Menu createMemberSelectionFunctionsMenu(Control parent, final boolean addRoot) {
		final Menu menu = new Menu(parent);

		menu.addListener(SWT.Show, new Listener() {

			public void handleEvent(Event event) {
				// Remove any previous menu items
				MenuItem[] menuItems = menu.getItems();
				for (MenuItem menuItem : menuItems) {
					menuItem.dispose();
				}

				// The tree menu needs a tree selection, the table and toolbar menus a table
				// selection, and all menus stay empty until functions are set.
				int selectedCount = addRoot ? getSelectedAvailableMembersInternal().size()
						: getSelectedMemberSelectionsInternal().size();
				if (selectedCount <= 0 || memberSelectionFunctions == null) {
					return;
				}

				// Add menu items to menu
				MenuItem defaultMenuItem = null;
				for (final IMemberSelectionFunction memberSelectionFunction : memberSelectionFunctions) {
					final MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
					menuItem.setText(memberSelectionFunction.getName());
					menuItem.setImage(memberSelectionFunction.getImage());
					menuItem.setData(memberSelectionFunction);
					// A function is offered only when every selected item has that function's
					// category. An empty selection disables every item.
					menuItem.setEnabled(isCategoryEnabled(memberSelectionFunction.getCategorieFunction(), addRoot));
					menuItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							IMemberSelectionFunction memberSelectionFunction = (IMemberSelectionFunction) menuItem.getData();
							Object memberSelectionData = null;
							if (memberSelectionFunction.hasEditDialog()) {
								// The dialog starts with no data. Functions without an edit dialog
								// pass null data on.
								memberSelectionData = memberSelectionFunction.showEditDialog(getShell(), null);
							}

							if (addRoot) {
								addSelectedMembers(getSelectedAvailableMembersInternal(), memberSelectionFunction, memberSelectionData,
									-1);
							} else {
								changeMembersFunction(getSelectedMemberSelectionsInternal(), memberSelectionFunction, memberSelectionData);
							}
						}
					});

					if (memberSelectionFunction == defaultMemberSelectionFunction) {
						defaultMenuItem = menuItem;
					}
				}

				// This is null when the default function is not in the list by identity, and then
				// no item is marked as default.
				menu.setDefaultItem(defaultMenuItem);
			}
		});

		return menu;
	}

	/**
	 * Add the selected member to the list of selected members. The list of selected members
	 * is a table viewer which defines a column for the member name and a column for the fucntion.
	 * 
	 * @param selectedMembers The selected members.
	 * @param memberSelectionFunction The fucntion member selection fucntion.
	 * @param memberSelectionData The member selection data.
	 */
	protected void addSelectedMembers(List<IMember> selectedMembers, IMemberSelectionFunction memberSelectionFunction,
			Object memberSelectionData, int index) {
		List<IMemberSelection> newSelections = new ArrayList<IMemberSelection>();

		for (IMember member : selectedMembers) {
			MemberSelection newSelection = null;
			/** Get the categories from member and selection function to check if user is trying 
			 *  to add to TSV a component that doesn't belong to same category as set function
			 **/
			int memberCategory = member.getCategorieFunction();
			// The function passed in must be non-null. For ADD, double-click and drop this means
			// defaultMemberSelectionFunction has to be set first.
			int functionCategory = memberSelectionFunction.getCategorieFunction();
			/** If member and TSV are of same category add accordingly, otherwise use the first function of the member's category */
			if (functionCategory == memberCategory) {
				newSelection = new MemberSelection(member, memberSelectionFunction, memberSelectionData);
			} else {
				// This is the case where the member's category differs from the requested
				// function's. It needs memberSelectionFunctions to be set. If no function shares
				// the member's category, the selection keeps the requested function.
				IMemberSelectionFunction firstFunction = getFirstFunction(memberCategory);
				newSelection = new MemberSelection(member, firstFunction != null ? firstFunction : memberSelectionFunction,
					memberSelectionData);
			}
			// An index of -1 appends. Any other index inserts every member at that same position,
			// so several dropped members end up in reverse of their list order, ahead of the row
			// they were dropped on.
			if (index != -1) {
				memberSelections.add(index, newSelection);
			} else {
				memberSelections.add(newSelection);
			}
			newSelections.add(newSelection);
		}

		tableViewerMemberSelections.refresh();

		IStructuredSelection selection = new StructuredSelection(newSelections);
		tableViewerMemberSelections.setSelection(selection);

		packSelectedMembersColumns();
	}

	/**
	 * Method returns first function available for the component
	 * @param category to finds function for
	 * @return IMemberSelectionFunction which corresponds to the category given
	 */
	private IMemberSelectionFunction getFirstFunction(int category) {
		for (IMemberSelectionFunction function : memberSelectionFunctions) {
			if (function.getCategorieFunction() == category) {
				return function;
			}
		}

		return null;
	}

	/**
	 * Change the selected member's function. The list of selected members
	 * is a table viewer which defines a column for the member name and a column for the fucntion.
	 * 
	 * @param selectedMemberSelections The selected members.
	 * @param memberSelectionFunction The fucntion member selection fucntion.
	 * @param memberSelectionData The member selection data.
	 */
	protected void changeMembersFunction(List<IMemberSelection> selectedMemberSelections,
			IMemberSelectionFunction memberSelectionFunction, Object memberSelectionData) {
		for (IMemberSelection memberSelection : selectedMemberSelections) {
			memberSelection.setMemberSelectionFunction(memberSelectionFunction);
			// Null data keeps the data already on each selection, so switching to a function
			// without an edit dialog carries the previous data over.
			if (memberSelectionData != null) {
				memberSelection.setMemberSelectionData(memberSelectionData);
			}
			tableViewerMemberSelections.update(memberSelection, null);
		}
	}

	/**
	 * Remove the selected members from the list selected members.
	 * 
	 * @param selectedMemberSelections The selected members.
	 */
	protected void removeMemberSelections(List<IMemberSelection> selectedMemberSelections) {
		// Each selection is removed once, matched with equals. Entries that were not in the list
		// are ignored.
		for (IMemberSelection memberSelection : selectedMemberSelections) {
			memberSelections.remove(memberSelection);
		}

		tableViewerMemberSelections.refresh();
	}

	/**
	 * Edit a member selection. This method should be called after a member selection has been added.
	 * 
	 * @param memberSelection The member selection instance.
	 */
	protected void editMemberSelection(IMemberSelection memberSelection) {
		Object data = memberSelection.getMemberSelectionFunction().showEditDialog(getShell(),
			memberSelection.getMemberSelectionData());
		// The value the dialog returns always replaces the stored data, even when it is null.
		memberSelection.setMemberSelectionData(data);
		tableViewerMemberSelections.update(memberSelection, null);
	}

	/**
	 * Utility method to retrieve the selected members. The return array is empty if no members are selected.
	 * 
	 * @return The selected members.
	 */
	protected List<IMember> getSelectedAvailableMembersInternal() {
		return SelectionHelper.getSelectedObjects((IStructuredSelection) treeViewerAvailableMembers.getSelection(),
			IMember.class);
	}

	/**
	 * Utility method to retrieve the selected member selections. The return array is empty if no member selections are selected.
	 * 
	 * @return The selected member selections.
	 */
	protected List<IMemberSelection> getSelectedMemberSelectionsInternal() {
		return SelectionHelper.getSelectedObjects((IStructuredSelection) tableViewerMemberSelections.getSelection(),
			IMemberSelection.class);
	}

	/**
	 * Pack selected members columns.
	 */
	protected void packSelectedMembersColumns() {
		colMemberSelection.pack();
		// The name column takes whatever client width the packed function column leaves, minus 2
		// pixels. For example, a client area 300 wide with the function column packed to 80 gives
		// a name column of 218.
		colMemberName.setWidth(tableMemberSelections.getClientArea().width - colMemberSelection.getWidth() - 2);
	}

	/**
	 * Get available members. This list defines the content of tree viewer displayed as the root
	 * of the split; the actual viewer will return a tree representation of the available members.
	 * The final tree can be used to reflect hierarchical data.
	 * 
	 * @return The available members.
	 */
	public List<IMember> getAvailableMembers() {
		return availableMembers;
	}

	/**
	 * Set the available members. This list defines the content of tree viewer displayed as the root
	 * of the split; the actual viewer will return a tree representation of the available members.
	 * The final tree can be used to reflect hierarchical data.
	 * 
	 * @param availableMembers The available members.
	 */
	public void setAvailableMembers(List<IMember> availableMembers) {
		// A null list is stored, but the tree keeps showing its previous input.
		this.availableMembers = availableMembers;
		if (availableMembers != null) {
			treeViewerAvailableMembers.setInput(availableMembers);
		}
	}

	/**
	 * Get the selected member selections.
	 * 
	 * @return The selected member selections.
	 */
	public List<IMemberSelection> getMemberSelections() {
		return memberSelections;
	}

	/**
	 * Set the selected member selections.
	 * 
	 * @param memberSelections The selected member selections.
	 */
	public void setMemberSelections(List<IMemberSelection> memberSelections) {
		// A null list is stored, but the table keeps showing its previous list.
		this.memberSelections = memberSelections;
		if (memberSelections != null) {
			tableViewerMemberSelections.setInput(memberSelections);
			updateState();
		}
	}

	/**
	 * Get the member functions.
	 * 
	 * @return The member functions.
	 */
	public List<IMemberSelectionFunction> getMemberSelectionFunctions() {
		return memberSelectionFunctions;
	}

	/**
	 * Set the member functions.
	 * 
	 * @param memberSelectionFunctions The member functions.
	 */
	public void setMemberSelectionFunctions(List<IMemberSelectionFunction> memberSelectionFunctions) {
		// The list is kept as given and read on every menu show, so later changes to it appear the
		// next time a menu opens.
		this.memberSelectionFunctions = memberSelectionFunctions;
	}

	/**
	 * Get default member function.
	 * 
	 * @return The default member function.
	 */
	public IMemberSelectionFunction getDefaultMemberSelectionFunction() {
		return defaultMemberSelectionFunction;
	}

	/**
	 * Set the default member function.
	 * 
	 * @param defaultMemberSelectionFunction The default member function.
	 */
	public void setDefaultMemberSelectionFunction(IMemberSelectionFunction defaultMemberSelectionFunction) {
		// Menus mark the default by identity with the entries of the functions list.
		this.defaultMemberSelectionFunction = defaultMemberSelectionFunction;
	}

	/**
	 * Define a content provider for the available members tree viewer.
	 */
	protected class AvailableMembersContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			// The input list's elements form the top level of the tree.
			if (parentElement instanceof List<?>) {
				return ((List<?>) parentElement).toArray();
			} else if (parentElement instanceof IMember) {
				return ((IMember) parentElement).getChildren().toArray();
			} else {
				return new Object[0];
			}
		}

		public boolean hasChildren(Object element) {
			if (element instanceof IMember) {
				return ((IMember) element).hasChildren();
			}

			return false;
		}

		public Object getParent(Object element) {
			if (element instanceof IMember) {
				return ((IMember) element).getParent();
			}

			return null;
		}

		public Object[] getElements(Object inputElement) {
			// The root is expanded the same way as any parent.
			return getChildren(inputElement);
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	/**
	 * Define a content provider for the selected members table viewer.
	 */
	protected class MemberSelectionsContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// Any input that is not a List shows an empty table.
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}

			return new Object[0];
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	/**
	 * Define a sorter for the selected members table viewer.
	 */
	protected class MemberSelectionsViewerSorter extends ViewerSorter {
		/** The current column index used for sorting - defaulted to member name. */
		private int columnIndex = 0;

		/** The current column sort direction. */
		private boolean ascending = false;

		/**
		 * Sort method - this is used to toggle the sort direction given the column index.
		 * @param columnIndex The column index to be sorted.
		 */
		public void doSort(int columnIndex) {
			// Set sort direction via toggle or to default (ascending)
			if (this.columnIndex == columnIndex) {
				// A repeated click on the same column flips the direction. Ascending is shown with
				// the SWT.DOWN indicator and descending with SWT.UP.
				ascending = !ascending;
				tableMemberSelections.setSortColumn(tableMemberSelections.getColumn(columnIndex));
				tableMemberSelections.setSortDirection(ascending ? SWT.DOWN : SWT.UP);
			} else {
				// Store the sort index and default to ascending order
				this.columnIndex = columnIndex;
				ascending = true;

				// Update table
				tableMemberSelections.setSortColumn(tableMemberSelections.getColumn(columnIndex));
				tableMemberSelections.setSortDirection(ascending ? SWT.DOWN : SWT.UP);
			}
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			// The sorter starts with column 0 and ascending false, so until a header is clicked
			// the result below is negated and rows show in descending name order. The first click
			// on the name header therefore switches to ascending.
			int result = 0;

			IMemberSelection memberSelection1 = (IMemberSelection) e1;
			IMemberSelection memberSelection2 = (IMemberSelection) e2;
			switch (columnIndex) {
				case 0:
					// The name sort follows the current view mode, full name or short name.
					if (bModeFull) {
						// Insensitive string compare.
						result = memberSelection1.getMember().getFullName().compareToIgnoreCase(memberSelection2.getMember().getFullName());
					} else {
						result = memberSelection1.getMember().getName().compareToIgnoreCase(memberSelection2.getMember().getName());
					}
					break;

				case 1:
					// Function sorting compares the same formatted text the column shows, ignoring
					// case.
					result = memberSelection1.getMemberSelectionFunction().formatValue(memberSelection1.getMemberSelectionData()).compareToIgnoreCase(
						memberSelection2.getMemberSelectionFunction().formatValue(memberSelection2.getMemberSelectionData()));
					break;
			}

			// If sorting descending, then reverse result
			if (!ascending)
				result = -result;

			return result;
		}
	}
}
