package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.common.Messages;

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
 * Basic cell editor for Boolean values. This one allows for the value to be null as well by
 * using a combo with the 3 possible values. 
 */
public class BooleanCellEditor extends CellEditor
{
	/**
	 * Read only by fillCombo, which runs on every doSetValue, so a change applies from the next
	 * value set.
	 */
	private boolean isAllowNullValues  = false;
	private String	trueLabel		   = Messages.getString("CONTROL_TRUE"); //$NLS-1$
	private String	falseLabel		   = Messages.getString("CONTROL_FALSE"); //$NLS-1$
	private String	nullLabel		   = Messages.getString("CONTROL_NULL"); //$NLS-1$

	/**
	 * The combo box control
	 */
	protected CCombo	 comboBox;

	/**
	 * Default BooleanCellEditor style
	 */
	private static final int defaultStyle = SWT.READ_ONLY;

	/**
	 * Creates a new BooleanCellEditor instance. This one allows for the value to be null as well by
	 * using a combo with the 3 possible values.
	 *
	 * @param parent the parent element
	 * @param isAllowNullValues if we want to accept <code>null</code> values as well for the cell value.
	 * If this boolean is set to true, another label will be added to the combo
	 */
	public BooleanCellEditor(Composite parent, boolean isAllowNullValues)
	{
		// getStyle() hands this READ_ONLY style to the combo in createControl, so only the listed
		// labels can be chosen.
		super(parent, defaultStyle);
		this.isAllowNullValues = isAllowNullValues;
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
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
				// Key handling runs on press rather than release, so Escape cancels the edit
				// before the combo handles the key.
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
				// empty for now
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
					// Stops Escape and Return from traversing focus; SWT then delivers them as key
					// events to the listeners above.
					e.doit = false;
				}
			}
		});

		comboBox.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusLost(FocusEvent e)
			{
				BooleanCellEditor.this.focusLost();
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
		// Index order must match fillCombo: 0 is true, 1 is false. Index 2, or -1 when nothing is
		// selected, gives null.
		if (comboBox.getSelectionIndex() == 0)
		{
			return true;
		}
		else if (comboBox.getSelectionIndex() == 1)
		{
			return false;
		}
		else
		{
			return null;
		}
	}

	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value)
	{
		if (value != null && !(value instanceof Boolean))
		{
			throw new IllegalArgumentException("Value must be a Boolean"); //$NLS-1$
		}
		// Before the control exists the value is dropped, but its type is still checked.
		if (comboBox != null)
		{
			// The items are rebuilt on each set, so changes from setLabels or setAllowNullValues
			// show up here.
			fillCombo();
			if (value == null)
			{
				// Index 2 is the null label, which exists only when null values are allowed.
				comboBox.select(2);
			}
			else
			{
				if (((Boolean) value).booleanValue())
				{
					comboBox.select(0);
				}
				else
				{
					comboBox.select(1);
				}
			}
		}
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
			// Fallback width when there is no live combo to measure.
			layoutData.minimumWidth = 60;
		}
		else
		{
			// Room for ten average characters plus a small margin
			GC gc = new GC(comboBox);
			// For example, an average character width of 7 pixels gives 70, so the minimum width
			// is 80.
			int width = gc.getFontMetrics().getAverageCharWidth() * 10;
			// A GC holds a native resource and must be disposed as soon as measuring is done.
			gc.dispose();
			layoutData.minimumWidth = width + 10;
		}

		return layoutData;
	}

	/**
	 * Reacts to the selection of a combo item
	 */
	protected void applyEditorValueAndDeactivate()
	{
		// The value is read before the editor is deactivated. Listeners are notified before
		// deactivate(), while the control is still active.
		Object newValue = doGetValue();
		markDirty();
		setValueValid(isCorrect(newValue));
		fireApplyEditorValue();
		deactivate();
	}

	/**
	 * Fills the combo with values
	 */
	protected void fillCombo()
	{
		if (comboBox != null)
		{
			comboBox.removeAll();
			// The add order fixes the index mapping used by doGetValue and doSetValue.
			comboBox.add(trueLabel);
			comboBox.add(falseLabel);
			if (isAllowNullValues)
			{
				comboBox.add(nullLabel);
			}
		}
	}

	/**
	 * Gets the label for the <code>false</code> value
	 * 
	 * @return A String containing the label for the <code>false</code> value.
	 */
	public String getFalseLabel()
	{
		return falseLabel;
	}

	/**
	 * Gets the label for the <code>null</code> value. Will only be used if this cell editor has
	 * been set up to accept <code>null</code> values.
	 * 
	 * @return A String containing the label for the <code>null</code> value.
	 */
	public String getNullLabel()
	{
		return nullLabel;
	}

	/**
	 * Gets the label for the <code>true</code> value
	 * 
	 * @return A String containing the label for the <code>true</code> value.
	 */
	public String getTrueLabel()
	{
		return trueLabel;
	}

	/**
	 * @return Whether this cell editor accepts <code>null</code> values.
	 */
	public boolean isAllowNullValues()
	{
		return isAllowNullValues;
	}

	/**
	 * Sets the labels to be used for the <code>true</code>, <code>false</code> and
	 * <code>null</code> labels. The <code>null</code> label will <i>only</i> be used
	 * if this cell editor has been setup to accept <code>null</code> values.
	 * @param trueLabel A String containing the label to be used for the <code>true</code> value.
	 * @param falseLabel A String containing the label to be used for the <code>false</code> value.
	 * @param nullLabel A String containing the label to be used for the <code>null</code> value.
	 */
	public void setLabels(String trueLabel, String falseLabel, String nullLabel)
	{
		// The combo is not refilled here. New labels appear on the next doSetValue.
		this.falseLabel = falseLabel;
		this.trueLabel = trueLabel;
		this.nullLabel = nullLabel;
	}

	/**
	 * Sets whether this cell editor accepts <code>null</code> values.
	 * @param allowNullValues whether this cell editor accepts <code>null</code> values.
	 */
	public void setAllowNullValues(boolean allowNullValues)
	{
		this.isAllowNullValues = allowNullValues;
	}
}
