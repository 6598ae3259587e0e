package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.basic.tooltips.BalloonShell;
import com.torvevia.ui.controls.basic.tooltips.BalloonTooltipShell;
import com.torvevia.ui.controls.basic.tooltips.TooltipDescriptor;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

    /**
     * This class implements the SWT Text control and associates a "balloon" Tooltip when the control gains focus.
     */
    public class BalloonText {
        
        /**
         * The SWT Text control.
         */
        private Text textControl = null;
        
        /**
         * The balloon shell that wraps a Tooltip for BalloonText.
         */
        private BalloonTooltipShell balloonTooltipShell = null;
        
        /**
         * The default message that shows in the Text control "Enter Text".
         */
        private String message = Messages.getString("CONTROL_MESSAGETEXT_ENTERTEXT"); //$NON-NLS-1$
        
        /**
         * The descriptor for Tooltip, set through the {@code setTooltipDescriptor()} method.
         */
        private TooltipDescriptor tooltipDescriptor = null;
        
        /**
         * The foreground color of the text input.
         */
        private Color foregroundColor = null;
        
        /**
         * The color for empty text input.
         */
        private Color emptyColor = Colors.Gray;
        
        /**
         * This contructor creates the SWT Text control.
         * 
         * @param  parent  the shell that contains this control 
         * @param  style   the style (SWT values) for this control
         */
        public BalloonText(final Composite parent, final int style) {
            
            this.textControl = new Text(parent, style);
            // Captures the Text's own starting foreground so typed text can get this color back
            // after the placeholder was shown in emptyColor.
            this.foregroundColor = this.textControl.getForeground();
            this.textControl.addFocusListener(new FocusListener() {
                
                /**
                 * Sets the shell of the Tooltip based on the location of the Text control relative to the Display
                 * and shows the shell with the Tooltip description.
                 * 
                 * @param  event  the SWT event
                 */
                public void focusGained(final FocusEvent event) {
                    
                    // Restores the typing color before anything else, so the field never shows
                    // user input in the placeholder's gray.
                    BalloonText.this.textControl.setForeground(BalloonText.this.foregroundColor);
                    // Text equal to the message is treated as the placeholder and cleared on
                    // focus, including text the user typed that happens to match it.
                    if (BalloonText.this.textControl.getText().equals(BalloonText.this.message)) {
                        BalloonText.this.textControl.setText(""); //$NON-NLS-1$
                    }
                    // Without a descriptor no balloon is built or shown; the text still swaps the
                    // placeholder.
                    if (BalloonText.this.tooltipDescriptor != null) {
                        // The shell is built once, on the first focus that has a descriptor. Later
                        // calls to setTooltipDescriptor only store the field, so they no longer
                        // change an existing shell.
                        if (BalloonText.this.balloonTooltipShell == null) {
                            BalloonText.this.balloonTooltipShell = 
                                new BalloonTooltipShell(BalloonText.this.textControl.getShell(),
                                                        BalloonShell.AnchorLocation.BOTTOM_LEFT,
                                                        BalloonText.this.tooltipDescriptor);
                        }
                        final Rectangle bounds = BalloonText.this.textControl.getBounds();
                        final Point preferredSize = BalloonText.this.balloonTooltipShell.getPreferredSize();
                        // Places the balloon 30 px left of the Text's right edge, with its bottom
                        // at the Text's vertical middle. For a 200x24 Text and a 150x60 balloon,
                        // the local point is (170, 12 - 60 = -48), then it is converted to display
                        // coordinates. Only width and height of getBounds are used, so the
                        // parent-relative x/y does not matter.
                        final Point point = 
                            BalloonText.this.textControl.toDisplay(bounds.width - 30, (bounds.height / 2)
                                                                   - preferredSize.y);
                        BalloonText.this.balloonTooltipShell.setBounds(point.x, point.y, preferredSize.x,
                                                                       preferredSize.y);
                        BalloonText.this.balloonTooltipShell.setVisible(true);
                    }
                }
                
                /**
                 * Hides the shell that contains the Tooltip.
                 * 
                 * @param  event  the SWT event
                 */
                public void focusLost(final FocusEvent event) {
                    
                    // An empty field on focus loss goes back to the placeholder in emptyColor.
                    // This mirrors the initial state set at the end of the constructor.
                    if (BalloonText.this.textControl.getText().length() == 0) {
                        BalloonText.this.textControl.setForeground(BalloonText.this.emptyColor);
                        BalloonText.this.textControl.setText(BalloonText.this.message);
                    } else {
                        BalloonText.this.textControl.setForeground(BalloonText.this.foregroundColor);
                    }
                    // The shell is null if focus was never gained while a descriptor was set.
                    if (BalloonText.this.balloonTooltipShell != null) {
                        BalloonText.this.balloonTooltipShell.setVisible(false);
                    }
                }
            });
            // Starts in the placeholder state, the same as focusLost on empty text.
            this.textControl.setText(this.message);
            this.textControl.setForeground(this.emptyColor);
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
         * Returns the Text control.
         * 
         * @return  the SWT Text control
         */
        public Text getTextControl() {
            
            return this.textControl;
        }
        
        /**
         * Returns the text of this Text control.
         * <b>Note</b> that it returns an empty String if {@code BalloonText.getMessage()} is the text displayed.
         * 
         * @return  the text of this Text control
         */
        public String getText() {
            
            // The placeholder reads back as "". Real text equal to the message is
            // indistinguishable from it and also returns "".
            if (this.textControl.getText().equals(this.message)) {
                return ""; //$NON-NLS-1$
            } else {
                return this.textControl.getText();
            }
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
         * Returns the message of this Text control (that is being displayed if no text has been entered).
         * 
         * @return  the message of this Text control
         */
        public String getMessage() {
            
            return this.message;
        }
        
        /**
         * Returns the color for an empty Text control.
         * 
         * @return  the color for an empty Text control
         */
        public Color getEmptyColor() {
            
            return this.emptyColor;
        }
        
        /**
         * Returns the foreground color for this Text control.
         * 
         * @return  the foreground color for this Text control
         */
        public Color getForegroundColor() {
            
            return this.foregroundColor;
        }
        
        /**
         * Returns the descriptor used for setting the Tooltip. 
         * 
         * @return  the descriptor used for setting the Tooltip
         */
        public TooltipDescriptor getTooltipDescriptor() {
            
            return this.tooltipDescriptor;
        }
        
        /**
         * Sets the text for this Text control.
         * 
         * @param  text  the text to apply to this Text control
         */
        public void setText(final String text) {
            
            // text must not be null. Empty text shows the placeholder only while unfocused. With
            // focus the field is left truly empty, so the placeholder never mixes with typing.
            if ((text.length() == 0) && !this.textControl.isFocusControl()) {
                this.textControl.setText(this.message);
                this.textControl.setForeground(this.emptyColor);
            } else {
                this.textControl.setText(text);
                this.textControl.setForeground(this.foregroundColor);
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
         * Sets the message to show in this Text control.
         * 
         * @param  message  the message to show when the Text is empty
         */
        public void setMessage(final String message) {
            
            // Swaps the displayed placeholder only if it is currently shown. This compares against
            // the old message, so it must run before the field is reassigned below.
            if (!this.textControl.isFocusControl() && this.message.equals(this.textControl.getText())) {
                this.textControl.setText(message);
            }
            this.message = message;
        }
        
        /**
         * Sets the color for empty Text control.
         * 
         * @param  color  the color of an empty Text control
         */
        public void setEmptyColor(final Color color) {
            
            this.emptyColor = color;
            // The new color is applied now only while the placeholder is displayed; otherwise it
            // is used on the next focus loss with empty text.
            if (!this.textControl.isFocusControl() && this.message.equals(this.textControl.getText())) {
                this.textControl.setForeground(color);
            }
        }
        
        /**
         * Sets the foreground color for this Text control.
         * 
         * @param color  the foreground color for this Text control
         */
        public void setForegroundColor(final Color color) {
            
            this.foregroundColor = color;
            // While the placeholder is shown unfocused, the color is only stored and applied on
            // the next focus gain or setText.
            if (this.textControl.isFocusControl() || !this.message.equals(this.textControl.getText())) {
                this.textControl.setForeground(color);
            }
        }
        
        /**
         * Sets the descriptor for the Tooltip that shows when the Text control has focus.
         * 
         * @param descriptor  the descriptor of the Tooltip for this BalloonText
         */
        public void setTooltipDescriptor(final TooltipDescriptor descriptor) {
            
            // This only has effect if no balloon shell has been built yet.
            this.tooltipDescriptor = descriptor;
        }
    }
