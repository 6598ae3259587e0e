package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

    /**
     * The FilterText class extends the ImageButtonText control and adds an image button that clears
     * the content of the text control.
     */
    public class FilterText extends ImageButtonText {

        /**
         * The image of the clear button, shared by all instances.
         */
        private static Image imageClear = null;
        
        /**
         * The number of live instances using the shared image; the image is disposed when it drops to zero.
         */
        private static int refCount = 0;

        /**
         * Constructor that creates an image button and a message text control. A listener clears 
         * the content of the text control when the image button is pressed.
         * 
         * @param  parent  the Composite that contains this control
         * @param  style   the SWT style of this control
         */
        public FilterText(final Composite parent, final int style) {

            super(parent, style);
            // One image is shared by all instances and built on the first construction. It uses
            // Display.getCurrent(), so construction must happen on the UI thread.
            if (imageClear == null) {
                imageClear = ImageHelper.loadImage(Display.getCurrent(), ImageButtonText.class, "Clear.png"); //$NON-NLS-1$
            }
            // Counted per instance so the shared image lives as long as any FilterText does.
            refCount++;
            
            this.addDisposeListener(new DisposeListener() {
                
                /**
                 * Handles the widget dispose event.
                 * 
                 * @param  event  the SWT event
                 */
                public void widgetDisposed(final DisposeEvent event) {
                    
                    // The last disposed instance frees the image and nulls it, so a later instance
                    // builds a fresh one.
                    FilterText.refCount--;
                    if ((FilterText.refCount == 0) && (FilterText.imageClear != null)) {
                        FilterText.imageClear.dispose();
                        FilterText.imageClear = null;
                    }
                }
            });

            final SelectionListener listener = new SelectionAdapter() {

                /**
                 * Handles the image-button pressed event by invoking ImageButtonText.setText("").
                 * 
                 * @param  event  the SWT selection event
                 */
                @Override
                public void widgetSelected(final SelectionEvent event) {

                    // Pressing the clear button empties the text through the normal setText path.
                    FilterText.this.setText(""); //$NON-NLS-1$
                }
            };
            addSelectionListener(listener);
            // Always the shared image; it must not be disposed by callers while other instances
            // are still alive.
            setImage(FilterText.imageClear);
            setMessage(Messages.getString("CONTROL_MESSAGETEXT_ENTERTEXT")); //$NON-NLS-1$
        }
    }
