/*
 * A JFace cell editor that lets the user pick one constant of an enum from a read-only CCombo.
 * doSetValue stores the given constant, refills the combo with the names of all constants of its
 * enum type, and selects the matching name. doGetValue turns the selected name back into a
 * constant with Enum.valueOf. A default selection commits the value and closes the editor, and
 * focus loss goes through the base CellEditor handling. doSetValue must run before doGetValue,
 * because the enum type is taken from the stored constant.
 */
package com.torvevia.ui.controls.celleditors;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Basic cell editor to allow edition of the values of an enum. 
 */
public class EnumCellEditor extends CellEditor
{
	/**
	 * The combo box control
	 */
	protected CCombo	 comboBox;

	/**
	 * Default EnumCellEditor style
	 */
	private static final int defaultStyle = SWT.READ_ONLY;
	
	/**
	 * Holds the last value passed to doSetValue. Its declaring class supplies both the combo items
	 * and the type that doGetValue converts names into.
	 */
	protected Enum<?> enumeration = null;

	/**
	 * Create a EnumCellEditor with the default READ_ONLY attribute
	 */
	public EnumCellEditor(Composite parent)
	{
		super(parent, defaultStyle);
	}

	@Override
	protected Control createControl(Composite parent)
	{
		comboBox = new CCombo(parent, getStyle());
		comboBox.setFont(parent.getFont());

		comboBox.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				// Forwards key presses to the base class, so its Escape and Return handling runs
				// when the key goes down.
				keyReleaseOccured(e);
			}
		});

		comboBox.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				applyEditorValueAndDeactivate();
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// for now, it's empty
			}
		});

		comboBox.addTraverseListener(new TraverseListener()
		{
			@Override
			public void keyTraversed(TraverseEvent e)
			{
				if (e.detail == SWT.TRAVERSE_ESCAPE
					|| e.detail == SWT.TRAVERSE_RETURN)
				{
					// Cancelling the traversal stops Escape and Return from moving focus away, so
					// they reach the key listener instead.
					e.doit = false;
				}
			}
		});

		comboBox.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				EnumCellEditor.this.focusLost();
			}
		});

		return comboBox;
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
	 */
	@Override
	protected Object doGetValue()
	{
		// The items are constant names, so the selected text resolves back to a constant of the
		// stored value's enum type.
		return Enum.valueOf(enumeration.getDeclaringClass(), comboBox.getItem(comboBox.getSelectionIndex()));
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value)
	{
		if (!(value instanceof Enum<?>))
		{
			throw new IllegalArgumentException("value must be an Enum");
		}
		enumeration = (Enum<?>) value;
		fillCombo(enumeration);
		// For example, a value of GREEN in an enum {RED, GREEN, BLUE} gives the items RED, GREEN,
		// BLUE, and index 1 is selected.
		comboBox.select(comboBox.indexOf(enumeration.name()));
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
	 */
	@Override
	protected void doSetFocus()
	{
		comboBox.setFocus();
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#getLayoutData()
	 */
	@Override
	public LayoutData getLayoutData()
	{
		LayoutData layoutData = super.getLayoutData();
		if ((comboBox == null) || comboBox.isDisposed())
		{
			layoutData.minimumWidth = 60;
		}
		else
		{
			// Room for ten average characters plus a small margin
			GC gc = new GC(comboBox);
			// For example, an average character width of 7 pixels gives 70, so the minimum width
			// is 80.
			int width = gc.getFontMetrics().getAverageCharWidth() * 10;
			gc.dispose();
			layoutData.minimumWidth = width + 10;
		}

		return layoutData;
	}

	/**
	 * React to the selection of a combo item
	 */
	protected void applyEditorValueAndDeactivate()
	{
		Object newValue = doGetValue();
		markDirty();
		setValueValid(isCorrect(newValue));
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * Fill the combo with values
	 */
	protected void fillCombo(final Enum<?> value)
	{
		if ((comboBox == null) || (value == null))
		{
			return;
		}

		comboBox.removeAll();

		Class<?> clazz = value.getDeclaringClass();
		Object[] enumConstants = clazz.getEnumConstants();

		for (int i = 0; i < enumConstants.length; ++i)
		{
			// Adding at index i keeps the items in declaration order.
			comboBox.add(((Enum<?>) enumConstants[i]).name(), i);
		}
		// Every item now names a real constant, so the value is marked valid.
		setValueValid(true);
	}

}
