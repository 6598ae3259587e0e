/*
 * Tests three small composites by printing each to ImageData with ControlImages and sampling its
 * pixels. BackgroundComposite must put its image in the chosen corner, BorderComposite must frame
 * its child with a one-pixel border, and InformationComposite must keep a white bar above its
 * children that can be hidden.
 */
package com.torvevia.ui.controls.composites.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.qp.ControlImages;
import com.torvevia.ui.controls.common.Enums;

public class MiscCompositesTest extends SwtTestCase {

    @Test
    public void backgroundImageSitsInItsCorner() {
        // In a 100 × 80 composite, a 10 × 10 image 5 px from the bottom-right corner spans x 85–94
        // and y 65–74 (85 = 100 − 5 − 10, 65 = 80 − 5 − 10), so (90, 70) and (85, 65) are red and
        // (10, 10) is not.
        BackgroundComposite composite = new BackgroundComposite(shell, SWT.NONE, Enums.Position.BOTTOMRIGHT, 5);
        composite.setBounds(0, 0, 100, 80);
        // A red image is drawn with a GC and disposed once the composite has been printed.
        Image red = new Image(display, 10, 10);
        GC gc = new GC(red);
        gc.setBackground(display.getSystemColor(SWT.COLOR_RED));
        gc.fillRectangle(0, 0, 10, 10);
        gc.dispose();
        composite.setBackgroundImage(red);
        ImageData shot = ControlImages.print(composite);
        red.dispose();
        assertEquals(new RGB(255, 0, 0), shot.palette.getRGB(shot.getPixel(90, 70)));
        assertEquals(new RGB(255, 0, 0), shot.palette.getRGB(shot.getPixel(85, 65)));
        assertNotEquals(new RGB(255, 0, 0), shot.palette.getRGB(shot.getPixel(10, 10)));
    }

    @Test
    public void borderCompositeDrawsItsBorderAroundTheChild() {
        BorderComposite border = new BorderComposite(shell);
        border.setBorderColor(new RGB(0, 0, 255));
        border.setBackgroundColor(new RGB(255, 255, 255));
        Label child = new Label(border, SWT.NONE);
        child.setText("inside");
        Rectangle preferred = new Rectangle(0, 0, child.computeSize(SWT.DEFAULT, SWT.DEFAULT).x,
                child.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        border.setSize(border.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // A one-pixel border on each side adds 2 to the width and puts the child at (1, 1).
        assertEquals(preferred.width + 2, border.getSize().x);
        assertEquals(new Rectangle(1, 1, preferred.width, preferred.height), child.getBounds());
        ImageData shot = ControlImages.print(border);
        // Column 0 is the left border, so pixel (0, 3) must be blue.
        assertEquals(new RGB(0, 0, 255), shot.palette.getRGB(shot.getPixel(0, 3)));
    }

    @Test
    public void informationBarSitsAboveTheChildren() {
        InformationComposite info = new InformationComposite(shell, SWT.NONE);
        info.setText("Read only");
        Label child = new Label(info, SWT.NONE);
        info.setBounds(0, 0, 200, 100);
        info.layout();
        int bar = info.getInfoBarHeight();
        // The child starts below the bar and fills the rest, 100 − bar high.
        assertEquals(bar, child.getBounds().y);
        assertEquals(100 - bar, child.getBounds().height);
        // Mend: a white bar, whatever the desktop's tooltip colours, under the dark caption.
        ImageData shot = ControlImages.print(info);
        // x = 190 and half the bar's height are well right of the caption, so this pixel shows the
        // bar's background.
        assertEquals(new RGB(255, 255, 255), shot.palette.getRGB(shot.getPixel(190, bar / 2)));
        info.setInfoBarVisible(false);
        // With the bar hidden, the child moves up to y = 0.
        assertEquals(0, child.getBounds().y);
    }
}
