/*
 * Checks how a progress composite lays out and swaps its parts once processing starts, and that
 * its cancel link reports through the composite. assertFlow walks the visible parts in order and
 * places each one relative to the one before it.
 */
package com.torvevia.ui.controls.basic.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class ProgressCompositeTest extends SwtTestCase {

    /** Checks the visible parts are laid out left to right, centred in 30 pixels less the 2+2 margins */
    private static void assertFlow(Control... parts) {
        int x = 0;
        for (Control part : parts) {
            Rectangle bounds = part.getBounds();
            assertEquals(x, bounds.x);
            // A 16 px tall part, in the 26 px left inside the margins, sits at y = 2 + 5 = 7.
            assertEquals(2 + (26 - bounds.height) / 2, bounds.y);
            // Each next part starts 4 px after the previous one ends.
            x = bounds.x + bounds.width + 4;
        }
    }

    @Test
    public void showsImageOrAnimationWithMessageAndCancelLink() {
        ProgressComposite progress = new ProgressComposite(shell, SWT.NONE);
        progress.setBounds(0, 0, 400, 30);
        Image image = new Image(display, 16, 16);
        progress.setImage(image);
        progress.setMessage("Loading");
        final List<Object> cancels = new ArrayList<Object>();
        progress.addCancelListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                cancels.add(e.widget);
            }
        });
        // animation, image, message, cancel link
        Control[] parts = progress.getChildren();
        assertFlow(parts[1], parts[2]);
        // Before processing, only the image and the message are laid out, and the cancel link
        // stays hidden.
        assertFalse(parts[3].getVisible());

        progress.setProcessing(true);
        // Processing swaps the image for the animation and shows the cancel link.
        assertFlow(parts[0], parts[2], parts[3]);
        assertFalse(parts[1].getVisible());
        parts[3].notifyListeners(SWT.Selection, null);
        assertEquals(1, cancels.size());
        // The listener receives the composite as the event widget, not the link that was selected.
        assertSame(progress, cancels.get(0));
        progress.dispose();
        image.dispose();
    }
}
