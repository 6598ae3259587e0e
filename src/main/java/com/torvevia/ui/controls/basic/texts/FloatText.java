package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.Colors;

import java.math.BigDecimal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

    /**
     * This class offers a Text control that accepts only real values (float), optionally negative. In addition, it also
     * controls that the value entered is within a range.
     */
    public class FloatText {
        
        /**
         * The SWT Text control that permits entering only float values.
         */
        private Text textControl = null;
        
        /**
         * The minimal value accepted by the FloatText.
         */
        private float minValue = -Float.MAX_VALUE;
        
        /**
         * The maximum value accepted by the FloatText.
         */
        private float maxValue = Float.MAX_VALUE;

        /**
         * A Boolean indicating whether an empty input of the Text control is accepted.
         */
        private boolean isAllowNullValues = true;
        
        /**
         * The format string used by {@code setValue()}.
         */
        private String format = null;

        /**
         * The constructor of the FloatText class.
         * @param  parent  the parent shell of the FloatText control
         * @param  style   the style of the Text control
         */
        public FloatText(final Composite parent, final int style) {
            
            super();
            this.textControl = new Text(parent, style);
            this.textControl.addVerifyListener(new VerifyListener() {
                
                /**
                 * Ensures that the text is a float value and within the range set by minValue and maxValue.
                 * @param  event  the SWT event
                 */
                public void verifyText(final VerifyEvent event) {
                    // Builds the text as it would be after the edit: the current text with [start,
                    // end) replaced by event.text. For "12.5" with start 2, end 2 and "3", the
                    // result is "123.5".
                    final String text =
                        FloatText.this.textControl.getText().substring(0, event.start) + event.text
                              + FloatText.this.textControl.getText().substring(event.end,
                                                                       FloatText.this.textControl.getText().length());
                    // An empty result is always accepted while typing; isAllowNullValues is
                    // applied only on focus loss.
                    if (text.length() != 0) {
                        // A lone "-" is let through so a negative number can be typed, even when
                        // minValue is not negative. focusLost makes it 0, or minValue above 0.
                        if (text.equals("-")) { //$NON-NLS-1$
                            event.doit = true;
                        } else {
                            try {
                                // Whatever Float.parseFloat accepts gets in, including forms such
                                // as "1e3" or "2f".
                                final float f = Float.parseFloat(text);
                                // The maximum is inclusive. The minimum is checked on focus loss,
                                // so "1" can be typed on the way to "15". Negative text may still fall
                                // below the maximum as digits are added, so it is checked on focus loss.
                                if (f > FloatText.this.maxValue && !text.startsWith("-")) { //$NON-NLS-1$
                                    event.doit = false;
                                }
                            } catch (final Exception e) {
                                // Any text that does not parse vetoes the keystroke, leaving the
                                // previous text unchanged.
                                event.doit = false;
                            }
                        }
                    }
                }
            });

            this.textControl.addFocusListener(new FocusAdapter() {

                /**
                 * When the focus is lost and nothing in the FloatText control, sets the default float value.
                 * @param  event  the SWT event
                 */
                @Override
                public void focusLost(final FocusEvent event) {

                    // Normalizes on focus loss. "-" counts as 0, and text is rewritten through
                    // Float.toString, so "5" becomes "5.0" and "1e3" becomes "1000.0".
                    // Empty text stays empty unless null values are disallowed, which writes "0".
                    final String value = FloatText.this.textControl.getText();
                    if (value.equals("-")) { //$NON-NLS-1$
                        FloatText.this.textControl.setText("" + Math.min(Math.max(0, FloatText.this.minValue), FloatText.this.maxValue));
                    } else if (value.length() != 0) {
                        FloatText.this.textControl.setText("" + Math.min(Math.max(Float.parseFloat(value), FloatText.this.minValue), FloatText.this.maxValue));
                    } else if (!isAllowNullValues) {
                        FloatText.this.textControl.setText("0"); //$NON-NLS-1$
                    }
                }
            });
        }
        
        /**
         * Enables or disables the Text control and sets its background color to {@code White} (when enabled)
         * or {@code WidgetBackground} (when disabled).
         * 
         * @param  enabled  {@code true} to enable the Text control, {@code false} otherwise
         */
        public void setEnabled(final boolean enabled) {

            this.textControl.setEnabled(enabled);
            this.textControl.setBackground(enabled ? Colors.White : Colors.WidgetBackground);
        }
        
        /**
         * Returns the SWT Text control.
         * @return  the SWT Text control that accepts only float values
         */
        public Text getControl() {
            return this.textControl;
        }

        /**
         * Returns the FloatText control.
         * @return  the SWT Text control that accepts only float values
         */
        public Text getTextControl() {

            return this.textControl;
        }    
        
        /**
         * Returns the text of this Text control.
         * 
         * @return  the text of this Text control
         */
        public String getText() {
            return this.textControl.getText();
        }

        /**
         * Returns the layout data for this Text control.
         * 
         * @return  the layout data for this Text control
         */
        public Object getLayoutData() {

            return this.textControl.getLayoutData();
        }
        
        /**
         * Returns the value of the Text control.
         * @return  the value of the Text control
         */
        public float getValue() {
            // Empty text, or a lone minus sign, reads as 0.
            float value = 0.0f;
            if (this.textControl.getText().length() != 0 && !this.textControl.getText().equals("-")) { //$NON-NLS-1$
                value = Float.parseFloat(this.textControl.getText());
            }
            return value;
        }
        
        /**
         * Returns the maximum value accepted by the Text control.
         * @return  the maximum value accepted by the Text control
         */
        public float getMaxValue() {
            return this.maxValue;
        }
        
        /**
         * Returns the minimum value accepted by the Text control.
         * @return  the minimum value accepted by the Text control
         */
        public float getMinValue() {
            return this.minValue;
        }
        
        /**
         * Sets the format of the Text control.
         * @param  format the format of the Text control
         */
        public void setFormat(final String format) {
            
            this.format = format;
        }
        
        /**
         * Sets the text of the Text control if it contains a valid value within the range defined by minValue
         * and maxValue.
         * @param  text  the text of the Text control
         */
        public void setText(final String text) {
           
            // Only checks that the text parses, not that it is in range. Text that does not parse
            // raises SWT's invalid-argument error, and null text fails on length().
            if (text.length() != 0) {
                try {
                    Float.parseFloat(text);
                    this.textControl.setText(text);
                } catch (final Exception e) {
                    SWT.error(SWT.ERROR_INVALID_ARGUMENT);
                }
            } else {
                this.textControl.setText(""); //$NON-NLS-1$                
            }            
        }
        
        /**
         * Sets the layout data for this Text control.
         * 
         * @param  data  the layout data for this Text control
         */
        public void setLayoutData(final Object data) {

            this.textControl.setLayoutData(data);
        }
        
        /**
         * Sets the value of the Text control.
         * @param  value the value of the Text control
         */
        public void setValue(final float value) {
            
            // The format receives the value as a Float, so it needs a float conversion. For
            // example "%.2f" with 3.14159 gives "3.14".
            if (this.format != null) {
                final String s = String.format(this.format, value);
                this.textControl.setText(s);
            } else {
                // Whole numbers are shown without a decimal part, such as 5.0 as "5" and -3.0 as
                // "-3". Fractional values use Float.toString, such as 2.5 as "2.5".
                final double doubleResult = Math.floor(value) - value;
                if (doubleResult == 0) {
                    final String integerResult = new BigDecimal(value).toPlainString();
                    this.textControl.setText("" + integerResult); //$NON-NLS-1$
                } else {
                    this.textControl.setText(Float.valueOf(value).toString());
                }                
            }
        }
        
        /**
         * Sets the minimum value for the FloatText control.
         * @param  minValue the minimum value of the FloatText control
         */
        public void setMinValue(final float minValue) {
            
            // Keeps minValue <= maxValue, with equal bounds allowed. The current text is not
            // re-checked against the new range.
            if (minValue > this.maxValue) {
                SWT.error(SWT.ERROR_INVALID_ARGUMENT);
            } else {
                this.minValue = minValue;
            }
        }
        
        /**
         * Sets the maximum value for the FloatText control.
         * @param  maxValue the maximum value of the FloatText control
         */
        public void setMaxValue(final float maxValue) {
            
            // The same rule from the other side: a maximum below the current minimum is rejected
            // and leaves maxValue unchanged.
            if (maxValue < this.minValue) {
                SWT.error(SWT.ERROR_INVALID_ARGUMENT);
            } else {
                this.maxValue = maxValue;            
            }
        }
    }
