package com.torvevia.ui.controls.basic.qp;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

/**
 * Captures what a control paints, for the tests of the qp and result objects controls.
 */
public final class ControlImages {

    private ControlImages() {
    }

    /** Paints the control into an image of its size and returns the pixels. */
    public static ImageData print(Control control) {
        Rectangle size = control.getBounds();
        Image shot = new Image(control.getDisplay(), size.width, size.height);
        GC gc = new GC(shot);
        control.print(gc);
        gc.dispose();
        ImageData data = shot.getImageData();
        shot.dispose();
        return data;
    }
}
