package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Meant to be a simple edit box filled up with text.
 *
 */
public class MultiLineTextCellEditorDialog extends Dialog
{
	private String title = ""; //$NLS-1$
	private String message = ""; //$NLS-1$
	private String text = ""; //$NLS-1$
	private String originalText = ""; //$NLS-1$

	private Text			textField		= null;
	private Label			label			= null;
	private Button			resetButton 	= null;

	/**
	 * Creates a new <code>MultiLineTextCellEditorDialog</code> with the specified parameters.
	 * @param parent The parent shell of this dialog.
	 * @param title The title of the dialog window.
	 */
	protected MultiLineTextCellEditorDialog(Shell parent, String title)
	{
		super(parent);
		// Modal to the application, with a title bar, and resizable by the user.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);

		this.title = title;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		// The base class builds the dialog area and button bar before the shell is titled and
		// sized.
		Control control = super.createContents(parent);

		getShell().setText(title);

		// Make the window a bit bigger by default ..
		getShell().setSize(400, 300);
		// Keeps the label and text field visible when the user shrinks the window.
		getShell().setMinimumSize(300, 150);

		return control;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite composite = (Composite) super.createDialogArea(parent);

		// Create the layout ..
		composite.setLayout(new FormLayout());

		// Create and place the components ..
		label = new Label(composite, SWT.NONE);
		// A message set before opening is shown here. Later calls to setMessage update the label
		// directly.
		label.setText(message);
		textField = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.BORDER);
		// Shows the text given to setText before the dialog was opened.
		textField.setText(text);

		// Define of the layout of the label above the text field ..
		FormData formData = new FormData();
		formData.left = new FormAttachment(0, 5);
		// Attached at 100% minus 5 pixels, giving a 5-pixel margin on each side.
		formData.right = new FormAttachment(100, -5);
		formData.top = new FormAttachment(0, 5);
		label.setLayoutData(formData);

		// Define the layout of the text field below the message ..
		formData = new FormData();
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// Sits 5 pixels below the label's bottom edge.
		formData.top = new FormAttachment(label, 5);
		// The text field takes all remaining height as the window is resized.
		formData.bottom = new FormAttachment(100, 0);
		textField.setLayoutData(formData);

		return composite;
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// 132 is the button id of the reset button
		resetButton = createButton(parent, 132,
				"Reset", false); //$NON-NLS-1$

		resetButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Puts originalText back into both the field and the stored text.
				setText(originalText);
			}
		});
		// The base class adds OK and Cancel after Reset, so Reset comes first in the bar.
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void okPressed()
	{
		// The field is read only on OK. On cancel the text stays as the last value given to
		// setText.
		text = textField.getText();

		super.okPressed();
	}

	/**
	 * @return The message that will be displayed to the user 
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return The text filled in the dialog
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * @return The original pretext that was there before filling up in the dialog
	 */
	public String getOriginalText()
	{
		return originalText;
	}

	/**
	 * Sets the message displayed to the user
	 * @param message The message that will be displayed to the user
	 */
	public void setMessage(String message)
	{
		this.message = message;

		if (label != null)
		{
			label.setText(message);
		}
	}

	/**
	 * Sets the text in the dialog
	 * @param originalText The text to show in the dialog
	 */
	public void setText(String originalText)
	{
		// Both are set, so Reset and a cancelled dialog go back to this value.
		this.originalText = originalText;
		this.text = originalText;

		if (textField != null)
		{
			textField.setText(originalText);
		}
	}
}
