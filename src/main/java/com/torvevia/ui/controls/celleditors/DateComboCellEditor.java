package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.basic.date.DateComposite;

import java.util.Calendar;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *Simple cell editor that lets the user edit a date in a table
 */
public class DateComboCellEditor extends CellEditor
{
	private DateComposite dateCombo;

	/**
	 * Creates a new DateComboCellEditor
	 *
	 * @param parent Table to get created on
	 */
	public DateComboCellEditor(Composite parent)
	{
		super(parent);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		dateCombo = new DateComposite(parent, SWT.NONE);
		// The combos and the spinner get the focus events, so the listener goes on them
		ChildControlsListeners.hook(dateCombo, null, new Runnable()
		{
			@Override
			public void run()
			{
				// Leaving the date control is handled by the standard CellEditor focus-lost
				// behaviour.
				DateComboCellEditor.this.focusLost();
			}
		});

		return dateCombo;
	}

	@Override
	protected Object doGetValue()
	{
		// The value comes straight from the date control, whatever the last set value was.
		return dateCombo.getCalendar();
	}

	@Override
	protected void doSetFocus()
	{
		dateCombo.setFocus();
	}

	@Override
	protected void doSetValue(Object value)
	{
		// Values that are not a Calendar, including null, are ignored and leave the shown date
		// unchanged.
		if (value instanceof Calendar)
		{
			dateCombo.setCalendar((Calendar) value);
		}
	}
}
