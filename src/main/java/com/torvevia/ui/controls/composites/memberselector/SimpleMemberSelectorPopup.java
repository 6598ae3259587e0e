package com.torvevia.ui.controls.composites.memberselector;

import com.torvevia.ui.controls.common.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup for selecting (a) member(s).
 * 
 * This component implements:
 * <ul>
 * <li>IMember: represent the member (optional). If not provided, use the default image.</li>
 * </ul>
 * 
 */
public class SimpleMemberSelectorPopup {

	private Shell shell = null;
	private Point shellSize = new Point(250, 350);
	private SimpleMemberSelectorComposite simpleMemberSelectorComposite = null;
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param members
	 *            the list of members to populate the menu
	 * @param isAllowMultipleSelection
	 *            indicates if multiple selection is allowed
	 */
	public SimpleMemberSelectorPopup(Shell parentShell,
			List<IMember> members,
			boolean isAllowMultipleSelection) {
		// NO_FOCUS and TOOL make a light, non-modal popup; open() returns at once, so the result
		// only arrives through the selection listeners.
		this.shell = new Shell(parentShell, SWT.NO_FOCUS | SWT.RESIZE
				| SWT.TOOL);
		this.shell.setText(Messages.getString("CONTROL_SELECT_MEMBER_DIALOG")); //$NON-NLS-1$
		this.shell.setLayout(new FormLayout());

		// Create the controls
		this.simpleMemberSelectorComposite = new SimpleMemberSelectorComposite(this.shell, 
				isAllowMultipleSelection ? SWT.MULTI : SWT.NULL, members);
		this.simpleMemberSelectorComposite.getTreeViewer().addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// A double click with nothing selected is ignored. Otherwise listeners run before
				// close, while the shell and the selection still exist.
				if (simpleMemberSelectorComposite.getSelectedMembersCount() > 0) {
					fireSelectionListeners();
					close();
				}
			}
		});
		
		// This FillLayout replaces the FormLayout set above and fills the shell with the
		// composite, leaving a 5-pixel margin.
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		this.shell.setLayout(layout);
		
		// Close the popup when it is deactivated
		this.shell.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				// No listener is notified here, so dismissing the popup by clicking elsewhere
				// discards the selection.
				close();
			}
		});
	}

	/**
	 * Closes the popup.
	 */
	protected void close() {
		// Both the double-click and the deactivate handler may land here; the check keeps a second
		// call from touching a disposed shell.
		if (!this.shell.isDisposed())
			this.shell.close();
	}

	/**
	 * Opens the popup.
	 * 
	 * @param x
	 * 			the x position where to open the popup
	 * @param y
	 * 			the y position where to open the popup
	 */
	public void open(int x, int y) {
		this.shell.setLocation(x, y);
		this.shell.setSize(this.shellSize.x, this.shellSize.y);
		this.shell.open();
	}

	/**
	 * Fire the listeners to notify that the selection has been validated.
	 */
	protected void fireSelectionListeners() {
		// Iterating over a snapshot lets a listener add or remove listeners while being notified.
		SelectionListener[] listeners = this.listeners
				.toArray(new SelectionListener[this.listeners.size()]);

		Event event = new Event();
		// Only the widget is set, to the composite; the other event fields keep their defaults, so
		// listeners read the selection from the popup.
		event.widget = simpleMemberSelectorComposite;
		SelectionEvent selectionEvent = new SelectionEvent(event);

		for (SelectionListener listener : listeners) {
			listener.widgetSelected(selectionEvent);
		}
	}

	/**
	 * Gets the list of members which populate the menu.
	 * 
	 * @return the list of members which populate the menu
	 */
	public List<IMember> getMembers() {
		return this.simpleMemberSelectorComposite.getMembers();
	}

	/**
	 * Returns the list of members selected by the user, or null if nothing has been selected yet.
	 * 
	 * @return the list of members selected by the user
	 */
	public List<IMember> getSelectedMembers() {
		// Null until the first selection change in the tree.
		return this.simpleMemberSelectorComposite.getSelectedMembers();
	}

	/**
	 * Returns the member selected by the user or null if none is selected.
	 * 
	 * @return the member selected by the user
	 */
	public IMember getSelectedMember() {
		return this.simpleMemberSelectorComposite.getSelectedMember();
	}
	
	/**
	 * Add a listener to this popup to be notified when the selection is validated.
	 * 
	 * This listener receives the selected member with item selection.
	 * 
	 * @param listener
	 *            the listener to be notify
	 */
	public void addSelectionListener(SelectionListener listener) {
		// Registering the same listener twice has no effect, so each listener fires once per
		// validation.
		if (!this.listeners.contains(listener))
			this.listeners.add(listener);
	}

	/**
	 * Remove a listener from this popup.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeSelectionListener(SelectionListener listener) {
		// Removing a listener that was never added does nothing.
		if (this.listeners.contains(listener))
			this.listeners.remove(listener);
	}

}
