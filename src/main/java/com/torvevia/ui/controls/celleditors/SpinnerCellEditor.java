package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

/**
 * Cell editor allowing to edit a value with a spinner.
 * 
 */
public class SpinnerCellEditor extends CellEditor {
	
	/**
	 * The <code>Spinner</code> control
	 */
	private Spinner spinner;
	
	/**
	 * Defines the spinner type (integer / float)
	 */
	private boolean isFloat = false;
	
	/**
	 * Default constructor
	 * 
	 * @param parent The parent <code>Composite</code>
	 */
	public SpinnerCellEditor(Composite parent) {
		super(parent);
	}

	/**
	 * Extended constructor
	 * 
	 * @param parent The parent <code>Composite</code>
	 * @param iSpinnerType Defines wether the spinner must display integers or floats
	 */
	public SpinnerCellEditor(Composite parent, boolean iSpinnerType) {
		super(parent);
		isFloat = iSpinnerType;
		if (isFloat) {
			spinner.setDigits(3);
			spinner.setIncrement(10);
		}
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControl(Composite parent) {
		spinner = new Spinner(parent, SWT.NONE);
		if (isFloat) {
			spinner.setDigits(3);
			spinner.setIncrement(10);
		}
		return spinner;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
	 */
	@Override
	protected Object doGetValue() {
		// Returns the raw selection as an Integer. Digits only place the displayed decimal point,
		// so 1.500 shown with three digits comes back as 1500.
		return spinner.getSelection();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
	 */
	@Override
	protected void doSetFocus() {
		spinner.setFocus();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value) {
		// Anything but an Integer, including null, leaves the previous selection. The Spinner
		// clamps to its range, which is 0 to 100 by default, so 250 shows as 100.
		if (value instanceof Integer) {
			spinner.setSelection((Integer) value);
		}
	}
}
