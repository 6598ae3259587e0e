/*
 * Edits a cell as text through the inherited text editor, storing each incoming value's string
 * form and an empty string for null.
 */
package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * Cell Editor allowing to edit string values.
 * 
 */

public class StringCellEditor extends TextCellEditor {
	
	
	public StringCellEditor(Composite parent, int styles) {
		super(parent, styles);
	}

	@Override
	protected Object doGetValue() {
		// Values come back as strings, so an Integer 5 set in returns as "5", not the original
		// object.
		return super.doGetValue();
	}

	@Override
	protected void doSetValue(Object value) {
		if (value != null) {
			super.doSetValue(value.toString());
		} else {
			super.doSetValue("");
		}
	}

}
