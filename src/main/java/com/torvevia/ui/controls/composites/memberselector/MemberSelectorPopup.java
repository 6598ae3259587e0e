package com.torvevia.ui.controls.composites.memberselector;

import com.torvevia.ui.controls.common.Messages;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Composite of selecting members.
 * 
 * @see IMember
 */
public class MemberSelectorPopup {

	/*
	 * Result If true, press OK; otherwise press Cancel
	 */
	private boolean isOK = false;

	/*
	 * Window of the dialog
	 */
	private Shell shell = null;

	/*
	 * Size of the dialog
	 */
	private Point shellSize = new Point(350, 450);

	/*
	 * Composite of selecting members
	 */
	private MemberSelectorComposite memberSelectorComposite = null;

	/*
	 * Buttons of the dialog
	 */
	private Button buttonOK = null;
	private Button buttonCancel = null;

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            the parent shell
	 */
	public MemberSelectorPopup(Shell parentShell) {
		// APPLICATION_MODAL blocks input to the application's other windows while this dialog is
		// open, and open() runs its own event loop until the shell is gone.
		shell = new Shell(parentShell, SWT.RESIZE | SWT.BORDER
				| SWT.APPLICATION_MODAL);
		shell.setText(Messages.getString("CONTROL_SELECT_MEMBER_DIALOG")); //$NON-NLS-1$
		shell.setLayout(new FormLayout());

		// Create the controls
		memberSelectorComposite = new MemberSelectorComposite(shell, SWT.NULL);

		buttonOK = new Button(shell, SWT.NULL);
		buttonOK.setText(Messages.getString("CONTROL_OK")); //$NON-NLS-1$
		buttonOK.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close(true);
			}
		});

		buttonCancel = new Button(shell, SWT.NULL);
		buttonCancel.setText(Messages.getString("CONTROL_CANCEL")); //$NON-NLS-1$
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close(false);
			}
		});

		// Create the layouts
		FormData layoutData = null;
		shell.setLayout(new FormLayout());

		layoutData = new FormData();
		layoutData.left = new FormAttachment(0, 5);
		layoutData.right = new FormAttachment(100, -5);
		layoutData.top = new FormAttachment(0, 5);
		// The composite fills the space above the buttons. Cancel sits at the bottom right and OK
		// to its left, both 80 pixels wide and 5 pixels from the edges.
		layoutData.bottom = new FormAttachment(buttonCancel, -5);
		this.memberSelectorComposite.setLayoutData(layoutData);

		layoutData = new FormData();
		layoutData.right = new FormAttachment(100, -5);
		layoutData.width = 80;
		layoutData.bottom = new FormAttachment(100, -5);
		buttonCancel.setLayoutData(layoutData);

		layoutData = new FormData();
		layoutData.right = new FormAttachment(buttonCancel, -5);
		layoutData.width = 80;
		layoutData.bottom = new FormAttachment(100, -5);
		buttonOK.setLayoutData(layoutData);
	}

	/**
	 * Opens the dialog.
	 * 
	 * @param x
	 *            the X position of the dialog
	 * @param y
	 *            the Y position of the dialog
	 */
	public boolean open(int x, int y) {
		// Location and size are set before open so the shell first appears at its final bounds;
		// every open resets the size to 350x450.
		shell.setLocation(x, y);
		// Open dialog window
		this.shell.setSize(this.shellSize.x, this.shellSize.y);
		this.shell.open();

		// Blocks here until the shell is disposed, so the member setters must be called before
		// open().
		runEventLoop(shell);

		// False unless the OK button closed the dialog.
		return isOK;
	}

	/**
	 * Closes the dialog.
	 * 
	 * @param isOK
	 *            <code>true</code> if the user had selected a member, otherwise <code>false</code>
	 */
	protected void close(boolean isOK) {
		// The result is recorded before closing, because closing disposes the shell and ends the
		// loop in open().
		this.isOK = isOK;

		// Guards against closing a shell that is already disposed.
		if (!this.shell.isDisposed())
			this.shell.close();
	}

	protected void runEventLoop(Shell loopShell) {
		Display display;

		// Falls back to the current thread's display when no shell exists.
		if (this.shell == null)
			display = Display.getCurrent();
		else
			display = loopShell.getDisplay();

		// Pumps events until the shell is disposed, sleeping while the queue is empty so the loop
		// does not spin.
		while ((loopShell != null) && !loopShell.isDisposed()) {
			try {
				// Exceptions from dispatching are reported and the loop goes on, so one failing
				// handler does not end the loop before the shell closes; errors propagate.
				if (display.readAndDispatch() == false) {
					display.sleep();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Flushes pending paints of the windows left behind once the dialog is gone.
		display.update();
	}

	/**
	 * These accessors delegate to the embedded MemberSelectorComposite.
	 */
	public List<IMember> getAvailableMembers() {
		return this.memberSelectorComposite.getAvailableMembers();
	}

	public List<IMemberSelection> getMemberSelections() {
		return this.memberSelectorComposite.getMemberSelections();
	}

	public List<IMemberSelectionFunction> getMemberSelectionFunctions() {
		return this.memberSelectorComposite.getMemberSelectionFunctions();
	}

	public IMemberSelectionFunction getDefaultMemberSelectionFunction() {
		return this.memberSelectorComposite.getDefaultMemberSelectionFunction();
	}

	public void setAvailableMembers(List<IMember> members) {
		this.memberSelectorComposite.setAvailableMembers(members);
	}

	public void setMemberSelections(List<IMemberSelection> memberSelections) {
		this.memberSelectorComposite.setMemberSelections(memberSelections);
	}

	public void setMemberSelectionFunctions(
			List<IMemberSelectionFunction> memberSelectionFunctions) {
		this.memberSelectorComposite
				.setMemberSelectionFunctions(memberSelectionFunctions);
	}

	public void setDefaultMemberSelectionFunction(
			IMemberSelectionFunction memberSelectionFunction) {
		this.memberSelectorComposite
				.setDefaultMemberSelectionFunction(memberSelectionFunction);
	}
 
}
