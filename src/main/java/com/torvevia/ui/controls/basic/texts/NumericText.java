package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.Colors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Class that implements a simple numeric edit box. This class wraps a text
 * control, only numeric values are allowed while editing the text
 */
public class NumericText {

	/**
	 * The text control
	 */
	private Text textControl = null;

	/**
	 * The minimum value
	 */
	private int minValue = Integer.MIN_VALUE;

	/**
	 * The maximum value
	 */
	private int maxValue = Integer.MAX_VALUE;

	/**
	 * True if null values are allowed
	 */
	private boolean isAllowNullValues = true;

	/**
	 * Creates a NumericText widget
	 * 
	 * @param parent
	 *            The parent control
	 * @param style
	 *            The widget style
	 */
	public NumericText(Composite parent, int style) {
		// Create the text control
		this.textControl = new Text(parent, style);

		// Verify the text when a key is pressed
		this.textControl.addVerifyListener(new VerifyListener() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt
			 * .events.VerifyEvent)
			 */
			public void verifyText(VerifyEvent e) {
				// Create the new text and verify whether it can be parsed
				String newText = NumericText.this.textControl.getText().substring(0,
						e.start)
						+ e.text
						+ NumericText.this.textControl.getText().substring(e.end,
								NumericText.this.textControl.getText().length());

				// The edited text is built by putting e.text into the current text between e.start
				// and e.end. An empty result is always let through. Whether empty is allowed is
				// settled when focus is lost.
				if (newText.length() != 0) {
					// A lone minus sign is allowed so a negative number can be typed from the
					// start.
					if (newText.equals("-")) {
						// Allow a single minus sign
						e.doit = true;
					} else {
						// Non-digits and values beyond the int range both make parseInt throw, so
						// such an edit is cancelled.
						try {
							// Verify whether the new text can be parsed and
							// whether it is still in range
							int value = Integer.parseInt(newText);

							// An edit that parses but goes past the maximum is refused. With max
							// 100, typing "5" after "12" gives 125 and is rejected. The minimum is
							// checked on focus loss, so "1" can be typed on the way to "15".
							// Negative text may still fall below the maximum as digits are added,
							// so it is checked against the maximum on focus loss instead.
							if (value > NumericText.this.maxValue && !newText.startsWith("-")) {
								e.doit = false;
							}
						} catch (Exception exc) {
							// Cancel the event, the number is either to large
							// or contains invalid characters
							e.doit = false;
						}
					}
				}
			}
		});

		// Lost focus listener
		this.textControl.addFocusListener(new FocusAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * org.eclipse.swt.events.FocusAdapter#focusLost(org.eclipse.swt.
			 * events.FocusEvent)
			 */
			public void focusLost(FocusEvent e) {
				String text = NumericText.this.textControl.getText();
				// A lone minus sign left on exit counts as 0, so it becomes "0" or the minimum.
				if (text.equals("-")) {
					// Numeric text set to "-" -> set 0, or the minimum above it or the maximum below it, as text
					NumericText.this.textControl.setText(Integer.toString(Math.min(Math.max(0, NumericText.this.minValue), NumericText.this.maxValue)));
				} else if (text.length() != 0) {
					// Parsing and printing back normalises the text, for example "007" becomes "7"
					// and "-0" becomes "0". A value below the minimum becomes the minimum and a
					// value above the maximum becomes the maximum.
					NumericText.this.textControl.setText(new Integer(Math.min(Math.max(Integer
							.parseInt(text), NumericText.this.minValue), NumericText.this.maxValue)).toString());
				} else if (!NumericText.this.isAllowNullValues) {
					// No null values allowed -> set 0 as text
					NumericText.this.textControl.setText("0");
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		this.textControl.setEnabled(enabled);
		// If disabled, the text should also be grayed out:
		// if disabled the background should be changed in every case! does not
		// matter what background is set.
		this.textControl.setBackground(enabled ? Colors.White
				: Colors.WidgetBackground);
	}

	/**
	 * Get the text control
	 * 
	 * @return The text control
	 */
	public Text getTextControl() {
		return this.textControl;
	}

	/**
	 * Get the text control as a Control
	 * 
	 * @return The text control
	 */
	public Text getControl() {
		return this.textControl;
	}

	/**
	 * Get the text
	 * 
	 * @return The text
	 */
	public String getText() {
		return this.textControl.getText();
	}

	/**
	 * Get the layout data
	 * 
	 * @return The object representing the layout data
	 */
	public Object getLayoutData() {
		return this.textControl.getLayoutData();
	}

	/**
	 * Get the numeric value
	 * 
	 * @return The numeric value
	 */
	public int getValue() {
		// Parse and return the numeric text, if the text is empty 0 is returned
		if (this.textControl.getText().length() != 0 && !this.textControl.getText().equals("-")) {
			// An empty text also gives 0, so this cannot tell empty from zero. getText can.
			return Integer.parseInt(this.textControl.getText());
		}
		return 0;
	}

	/**
	 * Get the maximum value for this control
	 * 
	 * @return The maximum value
	 */
	public int getMaxValue() {
		return this.maxValue;
	}

	/**
	 * Get the minimum value for this control
	 * 
	 * @return The minimum value
	 */
	public int getMinValue() {
		return this.minValue;
	}

	/**
	 * Set the text
	 * 
	 * @param text
	 *            The text
	 */
	public void setText(String text) {
		// Verify whether a valid text is defined
		if (text.length() != 0) {
			// Text that does not parse as an int is refused with an IllegalArgumentException. A
			// null text throws at length().
			try {
				Integer.parseInt(text);
				this.textControl.setText(text);
			} catch (Exception exc) {
				// Set the error
				SWT.error(SWT.ERROR_INVALID_ARGUMENT);
			}
		} else {
			// Empty text is accepted here even when null values are not allowed.
			this.textControl.setText("");
		}
	}

	/**
	 * Set the layout data
	 * 
	 * @param layoutData
	 *            The layout data
	 */
	public void setLayoutData(Object layoutData) {
		this.textControl.setLayoutData(layoutData);
	}

	/**
	 * Set the value
	 * 
	 * @param value
	 *            The value
	 */
	public void setValue(int value) {
		// Set the value
		this.textControl.setText(new Integer(value).toString());
	}

	/**
	 * Set the minimum value for this control
	 * 
	 * @param minValue
	 *            The minimum value
	 */
	public void setMinValue(int minValue) {
		// Verify whether the new value is valid
		if (minValue > this.maxValue) {
			// Error, the minimum value is larger than the maximum value
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		} else {
			// Store the minimum value
			this.minValue = minValue;
		}
	}

	/**
	 * Set the maximum value for this control
	 * 
	 * @param maxValue
	 *            The maximum value
	 */
	public void setMaxValue(int maxValue) {
		// Verify whether the new value is valid
		if (maxValue < this.minValue) {
			// Error, the maximum value is smaller than the minimum value
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		} else {
			// Store the maximum value
			this.maxValue = maxValue;
		}
	}

}
