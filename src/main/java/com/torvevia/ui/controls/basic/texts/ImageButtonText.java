package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.basic.buttons.ImageButton;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.composites.misc.BorderComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

    /**
     * This class combines a MessageText and an ImageButton to create a control for which
     * the user can enter a message. It also allows the client to assign an image to its button.
     */
    public class ImageButtonText extends BorderComposite {
        
        /**
         * The MessageText instance.
         */
        private MessageText messageText = null;
        
        /**
         * The ImageButton.
         */
        private ImageButton imageButton = null;
        
        /**
         * The alignment of the Button with respect to the Text control.
         */
        private Enums.Alignment alignment = Enums.Alignment.FAR;

        /**
         * This contructor creates a MessageText using a Text control and a Button. The messageText is anchored to
         * the left of the Button.
         * 
         * @param  parent  the shell that contains this control
         * @param  style   the style (SWT values) for this control
         */
        public ImageButtonText(final Composite parent, final int style) {
            
            // As in ButtonText, LEFT and RIGHT choose the button side and scroll bars are kept off
            // the outer BorderComposite.
            super(parent, style & (~SWT.LEFT) & (~SWT.RIGHT) & (~SWT.V_SCROLL) & (~SWT.H_SCROLL));
            // RIGHT is tested after LEFT, so FAR wins when both are given and is the default when
            // neither is.
            if ((style & SWT.LEFT) == SWT.LEFT) {
                this.alignment = Enums.Alignment.NEAR;
            }
            if ((style & SWT.RIGHT) == SWT.RIGHT) {
                this.alignment = Enums.Alignment.FAR;
            }
            
            // INHERIT_FORCE makes both children paint with this white background, so text and
            // image button read as one field.
            setBackgroundMode(SWT.INHERIT_FORCE);
            setBackground(Colors.White);

            // The border is dropped from the inner text; only the outer composite keeps it.
            this.messageText = new MessageText(this, (style & (~SWT.BORDER)) & (~SWT.LEFT) & (~SWT.RIGHT));
            this.messageText.setMessage(""); //$NON-NLS-1$
            this.imageButton = new ImageButton(this, SWT.NULL);
            // Set last, because ImageButtonTextLayout reads both children.
            setLayout(new ImageButtonTextLayout());
        }
        
        /**
         * Adds a SelectionListener to this instance to allow a client to react when the Button is pressed.
         *  
         * @param listener  the SelectionListener to add to the Button control
         */
        public void addSelectionListener(final SelectionListener listener) {
            
            this.imageButton.addSelectionListener(listener);
        }
        
        /**
         * Removes the SelectionListener from this instance.
         * 
         * @param  listener  the SelectionListener to remove from the Button control
         */
        public void removeSelectionListener(final SelectionListener listener) {
            
            this.imageButton.removeSelectionListener(listener);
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
         * This override of the{@code setEnabled()} method ensures that the MessageText
         * and the ImageButton instances are enabled or disabled as well.
         * 
         * @param  enabled  {@code true} to enable the Text control, {@code false} otherwise
         */
        @Override
        public void setEnabled(final boolean enabled) {
            
            // Children are switched first and the composite itself last, so the whole group
            // changes state together.
            this.messageText.setEnabled(enabled);
            this.imageButton.setEnabled(enabled);
            super.setEnabled(enabled);
        }
        
        /**
         * Sets the focus to the text control of this instance.
         */        
        @Override
        public boolean setFocus() {
            
            // Focus always goes to the text, never to the image button.
            return this.messageText.getTextControl().setFocus();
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
        public ImageButton getImageButtonControl() {
            
            return this.imageButton;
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
         * Returns the image applied to the button.
         * 
         * @return  the image of the ImageButton
         */
        public Image getImage() {

            return this.imageButton.getImage();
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
         * This method sets the image of the button.
         * 
         * @param  image  the image of the button
         */
        public void setImage(final Image image) {

            this.imageButton.setImage(image);
            // The button's preferred width comes from its image, so a new image needs a new
            // layout.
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
         * A class that extends from Layout, used internally by ImageButtonText to layout the Text control and Button.
         */
        protected class ImageButtonTextLayout extends Layout {
            
            /**
             * Used internally by ImageButtonText to layout the Text control and Button. Overrides
             * Layout.computeSize().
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
                                        final boolean flushCache) {

                // Width is text plus button and height is the text height plus 2, ignoring the
                // button's height. Text 100x21 with button 16x16 gives 116x23. Each hint other
                // than -1 (SWT.DEFAULT) replaces its own dimension.
                Point textSize = ImageButtonText.this.messageText.getTextControl().computeSize(-1, -1);
                Point buttonSize = ImageButtonText.this.imageButton.computeSize(-1, -1);
                Point point = new Point(textSize.x + buttonSize.x, textSize.y + 2);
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
            protected void layout(Composite composite, boolean flush) {

                // Same split as ButtonText, but the button always keeps its preferred width since
                // there is no width override. The text receives the rest, which goes negative when
                // the area is narrower than the button.
                Rectangle rect = ImageButtonText.this.getClientArea();
                Point buttonSize = ImageButtonText.this.imageButton.computeSize(-1, -1);
                if (ImageButtonText.this.alignment == Enums.Alignment.NEAR) {
                    ImageButtonText.this.imageButton.setBounds(rect.x, rect.y, buttonSize.x, rect.height);
                    ImageButtonText.this.messageText.getControl().setBounds(rect.x + buttonSize.x, rect.y,
                                                                     (rect.width - buttonSize.x), rect.height);
                    
                } else {
                    ImageButtonText.this.messageText.getControl().setBounds(rect.x, rect.y, (rect.width - buttonSize.x),
                                                                     rect.height);
                    ImageButtonText.this.imageButton.setBounds(rect.x + rect.width - buttonSize.x, rect.y, buttonSize.x,
                                                    rect.height);         
                }
            }
        }
    }
