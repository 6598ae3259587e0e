package com.torvevia.ui.controls.composites.misc;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Four buttons that move items between two lists: ">" (ADD), ">>" (ADDALL), "<" (REMOVE) and
 * "<<" (REMOVEALL). The caller sets the layout.
 */
public class TransferButtonsComposite extends Composite {

	private static final String[] LABELS = { ">", ">>", "<", "<<" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final Button[] buttons = new Button[LABELS.length];

	private ArrayList<TransferButtonsListener> listeners = new ArrayList<TransferButtonsListener>();

	/**
	 * Creates the four buttons, in the order of TransferType.
	 * @param parent the parent composite
	 * @param style the composite's style
	 */
	public TransferButtonsComposite(Composite parent, int style) {
		super(parent, style);
		for (final TransferType type : TransferType.values()) {
			Button button = new Button(this, SWT.PUSH);
			button.setText(LABELS[type.ordinal()]);
			button.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					for (TransferButtonsListener listener : new ArrayList<TransferButtonsListener>(listeners)) {
						listener.buttonPressed(TransferButtonsComposite.this, type);
					}
				}
			});
			buttons[type.ordinal()] = button;
		}
	}

	/**
	 * Shows or hides the button of a move.
	 */
	public void setTransferVisible(TransferType type, boolean visible) {
		buttons[type.ordinal()].setVisible(visible);
		layout();
	}

	/**
	 * Enables or disables the button of a move.
	 */
	public void setTransferEnabled(TransferType type, boolean enabled) {
		buttons[type.ordinal()].setEnabled(enabled);
	}

	public void addTransferButtonListener(TransferButtonsListener listener) {
		listeners.add(listener);
	}
}
