package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Basic cell editor to allow editing of an item composed of text on multiple lines. 
 */
public class MultiLineTextCellEditor extends DialogCellEditor
{
	/**
	 * Empty until the constructor stores the caller's title and message.
	 */
	private String dialogTitle	 = ""; //$NLS-1$
	private String dialogMessage = ""; //$NLS-1$

	/**
	 * Create a new multi-line text cell editor, complete with a suggestive title and message
	 * @param parent parent control
	 * @param dialogTitle suggestive title for the editor
	 * @param dialogMessage suggestive message for the edition of text
	 */
	public MultiLineTextCellEditor(Composite parent, String dialogTitle, String dialogMessage)
	{
		super(parent);
		this.dialogTitle = dialogTitle;
		this.dialogMessage = dialogMessage;
	}

	/**
	 * @see org.eclipse.jface.viewers.DialogCellEditor#openDialogBox(org.eclipse.swt.widgets.Control)
	 */
	@Override
	protected Object openDialogBox(Control cellEditorWindow)
	{
		// Create the dialog box with the needed text
		MultiLineTextCellEditorDialog dialog = new MultiLineTextCellEditorDialog(cellEditorWindow.getShell(), dialogTitle);

		// Fill in the initial text
		Object value = getValue();
		// With a null value the dialog keeps "" as its text, so a cancel returns "" rather than
		// null.
		if (value != null)
		{
			// The value must be a String, otherwise this cast throws ClassCastException.
			dialog.setText((String) value);
		}

		// Fill in the initial message
		dialog.setMessage(dialogMessage);

		// Block UI until the user is done with the dialog box
		dialog.setBlockOnOpen(true);

		// Check again how the dialog box was closed
		if (dialog.open() == Window.OK)
		{
			// Holds the field's content captured in okPressed.
			return dialog.getText();
		}
		else
		{
			// If the user cancelled, revert to the original text
			return dialog.getOriginalText();
		}
	}

	/**
	 * Gets the dialog title of this cell editor
	 * @return the dialog title that is shown on the cell editor dialog
	 */
	public String getDialogTitle()
	{
		return dialogTitle;
	}

	/**
	 * Gets the dialog message of this cell editor
	 * @return the dialog message that is shown on the cell editor dialog (with the text edit box)
	 */
	public String getDialogMessage()
	{
		return dialogMessage;
	}

	/**
	 * Sets the dialog title of this cell editor
	 * @param dialogTitle the new dialog title that will be shown on the cell editor dialog
	 */
	public void setDialogTitle(String dialogTitle)
	{
		this.dialogTitle = dialogTitle;
	}

	/**
	 * Sets the dialog message of this cell editor
	 * @param dialogMessage the new dialog message that will be shown on the cell editor dialog (with the text edit box)
	 */
	public void setDialogMessage(String dialogMessage)
	{
		this.dialogMessage = dialogMessage;
	}
}
