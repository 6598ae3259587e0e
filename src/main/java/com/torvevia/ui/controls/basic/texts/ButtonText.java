package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

    /**
     * This class combines a MessageText instance and a Button to create a control for which
     * the user can enter a message. It also allows the client to assign an image to its button.
     */
    public class ButtonText extends Composite {
        
        /**
         * The MessageText instance that contain an instance of the SWT Text control.
         */
        private MessageText messageText = null;
        
        /**
         * The Button control. 
         */
        private Button buttonControl = null;
        
        /**
         * The alignment of the Button control with respect to the Text control.
         */
        private Enums.Alignment alignment = Enums.Alignment.FAR;
        
        /**
         * The width of the Button.
         */
        private int buttonWidth = -1;

        /**
         * This contructor creates a MessageText using a Text control and a Button. The messageText is anchored to
         * the left of the Button.
         * 
         * @param  parent  the shell that contains this control
         * @param  style   the style (SWT values) for this control 
         */
        public ButtonText(final Composite parent, final int style) {
            
            // LEFT and RIGHT pick the button side rather than being passed to the Composite, and
            // scroll bars are kept off the Composite. BORDER stays on the Composite.
            super(parent, style & (~SWT.LEFT) & (~SWT.RIGHT) & (~SWT.V_SCROLL) & (~SWT.H_SCROLL));
            // RIGHT is tested after LEFT, so when both are given FAR wins. With neither, the field
            // default FAR applies.
            if ((style & SWT.LEFT) == SWT.LEFT) {
                this.alignment = Enums.Alignment.NEAR;
            }
            if ((style & SWT.RIGHT) == SWT.RIGHT) {
                this.alignment = Enums.Alignment.FAR;
            }

            // The inner text drops BORDER so only the outer Composite draws a border. The scroll
            // bits removed from the Composite still reach the text.
            this.messageText = new MessageText(this, (style & (~SWT.BORDER)) & (~SWT.LEFT) & (~SWT.RIGHT));
            // Starts with an empty message; callers set one through setMessage.
            this.messageText.setMessage(""); //$NON-NLS-1$
            this.buttonControl = new Button(this, SWT.CENTER);
            this.buttonControl.setText("..."); //$NON-NLS-1$
            // Set after both children exist, because ButtonTextLayout reads both of them.
            setLayout(new ButtonTextLayout());
        }
        
        /**
         * Adds a SelectionListener to this instance to allow a client to react when the Button is pressed.
         *  
         * @param listener  the SelectionListener to add to the Button control
         */
        public void addSelectionListener(final SelectionListener listener) {
            
            this.buttonControl.addSelectionListener(listener);
        }
        
        /**
         * Removes the SelectionListener from this instance.
         * 
         * @param  listener  the SelectionListener to remove from the Button control
         */
        public void removeSelectionListener(final SelectionListener listener) {
            
            this.buttonControl.removeSelectionListener(listener);
        }
        
        /**
         * Adds a ModifyListener to this instance.
         * 
         * @param  listener  the ModifyListener to add to the text control
         */
        public void addModifyListener(final ModifyListener listener) {
            
            this.messageText.getTextControl().addModifyListener(listener);
        }
        
        /**
         * Removes a ModifyListener from this instance.
         * 
         * @param  listener  the ModifyListener to remove from the text control
         */
        public void removeModifyListener(final ModifyListener listener) {
            
            this.messageText.getTextControl().removeModifyListener(listener);
        }

        /**
         * Sets the focus to the text control of this instance.
         */
        @Override
        public boolean setFocus() {
            
            // Focus always goes to the text, never to the button.
            return this.messageText.getTextControl().setFocus();
        }
        
        /**
         * This override of the{@code setEnabled()} method ensures that the background color of the Text control is
         * set to {@code White} (when enabled) or {@code WidgetBackground} (when disabled).
         * 
         * @param  enabled  {@code true} to enable the Text control, {@code false} otherwise
         */
        @Override
        public void setEnabled(final boolean enabled) {
            
            this.messageText.setEnabled(enabled);
            // The background is set here as well as in MessageText.setEnabled, keeping
            // ButtonText's white/gray rule regardless of the inner control. Enabled, it stays
            // see-through for MessageText to paint under the hint.
            this.messageText.getTextControl().setBackground(enabled ? new Color(Colors.White.getRGB(), 0) : Colors.WidgetBackground);
            this.buttonControl.setEnabled(enabled);
        }
        
        /**
         * Returns the text control of this instance.
         * 
         * @return  the SWT Text control
         */
        public Text getTextControl() {
            
            return this.messageText.getTextControl();
        }
        
        /**
         * Returns the Button control of this instance.
         * 
         * @return  the Button control of this instance
         */
        public Button getButtonControl() {
            
            return this.buttonControl;
        }
        
        /**
         * Returns the text of the Text control of this instance.
         * 
         * @return  the string in the Text control of this instance
         */
        public String getText() {
            
            return this.messageText.getText();
        }

        /**
         * Returns the alignment of the Button control with respect to the Text control.
         * 
         * @return  the alignment of the Button control with respect to the Text control
         */
        public Enums.Alignment getAlignment() {
            
            return this.alignment;
        }
        
        /**
         * Returns the width of the button.
         * 
         * @return  the width of the button
         */
        public int getButtonWidth() {
            
            return this.buttonWidth;
        }
        
        /**
         * Returns the message attached to the Text control.
         * 
         * @return  the message attached to the Text control
         */
        public String getMessage() {
            
            return this.messageText.getMessage();
        }

        /**
         * Sets the text in the Text control of this instance.
         * 
         * @param  text  the text to apply to the Text control
         */
        public void setText(final String text) {
            
            this.messageText.setText(text);
        }
       
        /**
         * Sets the text of the Button control of this instance.
         * 
         * @param  text  the text to apply to the Button control
         */
        public void setButtonText(final String text) {
            
            this.buttonControl.setText(text);
        }

        /**
         * Assigns an image to the Button control.
         * 
         * @param  image  the image to apply to the Button control
         */
        public void setButtonImage(final Image image) {
            
            this.buttonControl.setImage(image);
        }

        /**
         * This method sets the width of the button.
         * 
         * @param  width  the width of the button
         */
        public void setButtonWidth(final int width) {
            
            this.buttonWidth = width;
            // Re-runs ButtonTextLayout so the new width applies at once; -1 returns to the
            // button's preferred width.
            layout();
        }
        
        /**
         * Sets the Tooltip of the Button control.
         * 
         * @param  text  the Tooltip to set on the Button control
         */
        public void setButtonTooltipText(final String text) {
            
            this.buttonControl.setToolTipText(text);
        }

        /**
         * Sets the alignment of the Button control with respect to the Text control.
         * 
         * @param  alignment  the alignment to set of the Button control with respect to the Text control
         */
        public void setAlignment(final Enums.Alignment alignment) {
            
            this.alignment = alignment;
            // Re-lays out so the button moves to the other side immediately.
            layout();
        }

        /**
         * Sets the message to display in the Text control.
         *
         * @param  message  the message to set in the Text control 
         */
        public void setMessage(final String message) {
            
            this.messageText.setMessage(message);
        }

        /**
         * A class that extends from Layout, used internally by ButtonText to layout the Text control and Button.
         */
        protected class ButtonTextLayout extends Layout {
            
            /**
             * Used internally by ButtonText to layout the Text control and Button. Overrides Layout.computeSize().
             * @param  composite    The composite to layout.
             * @param  widthHint    the desired width. If {@code wHint} is set to {@code SWT.DEFAULT}, then
             * the control will use the default width. Otherwise, it must be a non-negative
             * integer hint as to what the client would like the width to be.
             * @param  heightHint   the height. If {@code hHint} is set to {@code SWT.DEFAULT}, the control will use
             * the default height. Otherwise, it must be a non-negative integer hint as to
             * what the client would like the height to be.
             * @return  the computed size of the composite.
             */
            @Override
            protected Point computeSize(final Composite composite, final int widthHint, final int heightHint,
                                        final boolean flush) {

                // The -1 arguments are SWT.DEFAULT, asking each child for its preferred size.
                Point buttonSize;
                final Point textSize = ButtonText.this.messageText.getControl().computeSize(-1, -1);
                buttonSize = ButtonText.this.buttonControl.computeSize(-1, -1);
                // -1 in buttonWidth means "use the button's preferred width".
                if (ButtonText.this.buttonWidth != -1) {
                    buttonSize.x = ButtonText.this.buttonWidth;
                }
                // Width is text plus button; height is the text height plus 2, and the button's
                // height is ignored. Text 100x21 with button 24x25 gives 124x23.
                final Point point = new Point(textSize.x + buttonSize.x, textSize.y + 2);
                // Each hint replaces its own dimension independently of the other.
                if (widthHint != -1) {
                    point.x = widthHint;
                }
                if (heightHint != -1) {
                    point.y = heightHint;
                }
                return point;
            }
            
            /**
             * Used to layout the Text control and Button. Overrides Layout.layout().
             * @param  composite  the composite to layout
             * @param  flush      a Boolean value indicating whether the cached information should be flushed 
             * into the layout.
             */
            @Override
            protected void layout(final Composite composite, final boolean flush) {

                // Both children take the full client height. Only the width is split, with the
                // text getting what the button leaves. A 200-wide area with a 24-wide button gives
                // text 0..176 and button 176..200 for FAR. The text width goes negative if the
                // area is narrower than the button.
                final Rectangle rect = ButtonText.this.getClientArea();
                final Point buttonSize = ButtonText.this.buttonControl.computeSize(-1, -1);
                if (ButtonText.this.buttonWidth != -1) {
                    buttonSize.x = ButtonText.this.buttonWidth;
                }
                // NEAR puts the button at the left edge with the text after it; any other
                // alignment puts the text first and the button at the right edge.
                if (ButtonText.this.alignment == Enums.Alignment.NEAR) {
                    ButtonText.this.buttonControl.setBounds(rect.x, rect.y, buttonSize.x, rect.height);
                    ButtonText.this.messageText.getControl().setBounds(rect.x + buttonSize.x, rect.y,
                                                               (rect.width - buttonSize.x), rect.height);

                } else {
                    ButtonText.this.messageText.getControl().setBounds(rect.x, rect.y, (rect.width - buttonSize.x),
                                                               rect.height);
                    ButtonText.this.buttonControl.setBounds(rect.x + rect.width - buttonSize.x, rect.y, buttonSize.x,
                                                    rect.height);         
                }         
            }
        }
    }
