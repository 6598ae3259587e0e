package com.torvevia.ui.controls.composites.memberselector;

import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.common.SelectionHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A simple composite to select (a) member(s) in a tree.
 * 
 * This component respects the standard selection mechanism of SWT (with Ctrl
 * and Shift keys).
 * 
 * This component implements:
 * <ul>
 * <li>{@link IMember}: represent the member (optional). If not provided, use
 * the default image.</li>
 * </ul>
 * 
 * 
 */
public class SimpleMemberSelectorComposite extends Composite {

	private TreeViewer treeViewerMembers = null;
	private Label label = null;

	private List<IMember> members = new ArrayList<IMember>();
	private List<IMember> selectedMembers = null;
	private boolean isAllowMultipleSelection = false;

	private Image imageMember = null;

	/**
	 * Create the simple selector.
	 *
	 * @param parent
	 *            the parent
	 * @param style
	 *            the style. SWT.MULTI allows the selection of multiple
	 *            members; it is not passed to the composite itself.
	 * @param members
	 *            the members.
	 */
	public SimpleMemberSelectorComposite(Composite parent, int style, List<IMember> members) {
		// SWT.MULTI only sets the tree's selection mode and is removed before it reaches
		// Composite.
		super(parent, style & ~SWT.MULTI);
		// An empty list is accepted and shows an empty tree; null is rejected because the list
		// becomes the viewer input.
		if (members == null)
			throw new IllegalArgumentException("Members cannot be null");
		// The list is kept by reference, so getMembers returns the caller's own list.
		this.members = members;

		this.isAllowMultipleSelection = (style & SWT.MULTI) == SWT.MULTI;

		// Member.png is looked up next to this class. The image belongs to this composite and is
		// disposed with it; member images are never disposed here.
		this.imageMember = ImageHelper.loadImage(getDisplay(), SimpleMemberSelectorComposite.class, "Member.png");
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (imageMember != null)
					imageMember.dispose();
			}
		});

		initializeControls(this);
		initializeLayout(this);
	}

	protected void initializeControls(Composite container) {
		this.label = new Label(container, SWT.NULL);
		if (this.isAllowMultipleSelection)
			this.label.setText(Messages.getString("CONTROL_SELECTMEMBERS")); //$NON-NLS-1$
		else
			this.label.setText(Messages.getString("CONTROL_SELECTMEMBER")); //$NON-NLS-1$

		// Single selection unless SWT.MULTI was passed to the constructor.
		this.treeViewerMembers = new TreeViewer(container, SWT.BORDER | (isAllowMultipleSelection ? SWT.MULTI : SWT.NONE));
		this.treeViewerMembers.setContentProvider(new MembersContentProvider());
		this.treeViewerMembers.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Elements that are not members get an empty label rather than null.
				String text = ""; //$NON-NLS-1$

				if (element instanceof IMember) {
					text = ((IMember) element).getName();
				}

				return text;
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof IMember) {
					IMember member = (IMember) element;
					if (member.getImage() != null) return member.getImage();
				}
				// Shared default for members that supply no image of their own.
				return imageMember;
			}
		});
		// The member list itself is the input; the List branch of the content provider turns it
		// into the root elements.
		this.treeViewerMembers.setInput(members);
		this.treeViewerMembers.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Rebuilt from the viewer on every change, filtered by IMember.class; it stays
				// null until the first selection change.
				selectedMembers = SelectionHelper.getSelectedObjects((IStructuredSelection)treeViewerMembers.getSelection(), IMember.class);
			}
		});
	}

	protected void initializeLayout(Composite container) {
		container.setLayout(new FormLayout());
		FormData layoutData = null;

		layoutData = new FormData();
		layoutData.left = new FormAttachment(0, 0);
		layoutData.right = new FormAttachment(100, 0);
		layoutData.top = new FormAttachment(0, 0);
		this.label.setLayoutData(layoutData);

		layoutData = new FormData();
		layoutData.left = new FormAttachment(0, 0);
		layoutData.right = new FormAttachment(100, 0);
		layoutData.top = new FormAttachment(this.label, 5);
		layoutData.bottom = new FormAttachment(100, 0);
		this.treeViewerMembers.getControl().setLayoutData(layoutData);
	}

	@Override
	public boolean setFocus() {
		// SWT also calls this while the popup's shell is being disposed, after the tree.
		return !this.treeViewerMembers.getControl().isDisposed() && this.treeViewerMembers.getControl().setFocus();
	}

	/**
	 * @return the internal tree viewer containing the members list
	 */
	public TreeViewer getTreeViewer() {
		return this.treeViewerMembers;
	}

	/**
	 * Gets the list of members in these selections.
	 *
	 * @return the list of members in these selections
	 */
	public List<IMember> getMembers() {
		return this.members;
	}
	
	/**
	 * Gets the list of the selected members in these selections.
	 *
	 * @return the list of the selected members in these selections
	 */
	public List<IMember> getSelectedMembers() {
		return this.selectedMembers;
	}
	
	/**
	 * @return the count of selected items in the tree viewer
	 */
	public int getSelectedMembersCount() {
		// A null list means no selection has happened yet and counts as zero.
		if (this.selectedMembers == null) return 0;
		return this.selectedMembers.size();
	}
	
	/**
	 * 
	 * @return the first of selected items in the tree viewer or null if none selected
	 */
	public IMember getSelectedMember() {
		// Null both before any selection and after the selection is cleared.
		if (this.selectedMembers != null && this.selectedMembers.size() > 0) 
			return this.selectedMembers.get(0);
		return null;
	}
	
	/**
	 * Content provider for members.
	 * 
	 * @see ITreeContentProvider
	 */
	protected class MembersContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			Object[] elements = new Object[0];

			// Only a List, the viewer input, or a member has children; any other element yields an
			// empty array.
			if (parentElement instanceof List<?>) {
				elements = ((List<?>) parentElement).toArray();
			} else if (parentElement instanceof IMember) {
				IMember member = (IMember) parentElement;
				// The viewer asks for children only after hasChildren() returned true, so members
				// reporting true must return a non-null list here.
				elements = member.getChildren().toArray();
			}

			return elements;
		}

		public boolean hasChildren(Object element) {
			boolean hasChildren = false;

			if (element instanceof IMember) {
				IMember member = (IMember) element;
				hasChildren = member.hasChildren();
			}

			return hasChildren;
		}

		public Object getParent(Object element) {
			Object parent = null;

			if (element instanceof IMember) {
				IMember member = (IMember) element;
				// Null for top-level members, which the viewer treats as children of the input
				// list.
				parent = member.getParent();
			}

			return parent;
		}

		public Object[] getElements(Object inputElement) {
			// Root elements come from the same List branch as getChildren.
			return getChildren(inputElement);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
