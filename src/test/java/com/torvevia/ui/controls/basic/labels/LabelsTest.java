/*
 * Exercises four label controls on the test shell: a plain label's preferred size with and without
 * an image, how a rich text label turns its markup into plain text with per-character styles, how
 * an animated label steps and restarts its frames, and a wait label's preferred size. Widths are
 * checked against the measured width of the label's own text in its own font, so the assertions
 * hold whatever font the platform supplies. Images created in a test are disposed at its end.
 */
package com.torvevia.ui.controls.basic.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.GraphicsHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class LabelsTest extends SwtTestCase {

    @Test
    public void labelsShowTheirContent() {
        Image image = new Image(display, 40, 30);
        Label label = new Label(shell, SWT.NONE);
        label.setText("Red");
        label.setColor(new RGB(255, 0, 0));
        int textWidth = GraphicsHelper.measureString("Red", label.getFont()).x;
        // With only text, the width is the text plus 4, 16 and 8 pixels; for a text 20 px wide
        // that is 48.
        assertEquals(textWidth + 4 + 16 + 8, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        label.setImage(image);
        // The image's 40 px takes the place of the 16 px used without one, and the height becomes
        // the image's 30 px plus 2.
        assertEquals(new Point(textWidth + 4 + 40 + 8, 30 + 2), label.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        RichTextLabel rich = new RichTextLabel(shell, SWT.NONE);
        rich.setImages(new Image[] { image });
        rich.setText("<title>T</title><bullet><b>b</b><color=(0,128,0)>g</color><image=0>");
        // Tags vanish and the bullet and the image each leave one U+FFFC character. That puts the
        // title at index 0, the bullet at 1, the bold b at 2, the green g at 3 and the image at 4,
        // which are the indexes read below.
        assertEquals("T\ufffcbg\ufffc", rich.getParsedText());
        assertSame(rich.fontTitle, rich.textLayout.getStyle(0).font);
        assertSame(rich.fontBold, rich.textLayout.getStyle(2).font);
        assertEquals(new RGB(0, 128, 0), rich.textLayout.getStyle(3).foreground.getRGB());
        assertSame(image, rich.imagesMap.get(4));
        // styled text right before a bullet or an image keeps its style
        rich.setText("<b>a<bullet>b<image=0></b>");
        assertEquals("a\ufffcb\ufffc", rich.getParsedText());
        assertSame(rich.fontBold, rich.textLayout.getStyle(0).font);
        assertSame(rich.fontBold, rich.textLayout.getStyle(2).font);

        AnimatedLabel animated = new AnimatedLabel(shell, SWT.NONE);
        animated.setBounds(0, 0, 40, 30);
        animated.setCustomImages(new Image[] { image, image, image }, 40, 30, 5, 0);
        animated.startAnimation();
        // Polls for up to two seconds, pumping events, until the frame moves off 1; the deadline
        // keeps a stalled timer from hanging the test.
        long end = System.currentTimeMillis() + 2000;
        while (animated.getCurrentAnimationFrame() == 1 && System.currentTimeMillis() < end) {
            flush();
        }
        animated.stopAnimation();
        assertNotEquals(1, animated.getCurrentAnimationFrame());
        // a restart once the pending frame has ended the loop shows frame 0 (1 is the next one)
        animated.setCustomDelay(5000);
        display.timerExec(50, animated::startAnimation);
        runEvents(300);
        assertEquals(1, animated.getCurrentAnimationFrame());

        WaitLabel wait = new WaitLabel(shell, SWT.NONE);
        wait.setAppearance(4, 20, 8, 3);
        assertEquals(new Point(46, 46), wait.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        image.dispose();
    }

    @Test
    public void textOnlyLabelCountsTheAutomaticSquare() {
        Label label = new Label(shell, SWT.NONE);
        label.setText("Automatic");
        int textWidth = GraphicsHelper.measureString("Automatic", label.getFont()).x;
        // This is the same sum as in the first test: without an image, the 16 px square is still
        // counted next to the text.
        assertEquals(textWidth + 4 + 16 + 8, label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
    }

    @Test
    public void animationWithMoreCustomImagesThanGifFrames() throws Exception {
        Image image = new Image(display, 4, 4);
        ImageLoader gif = new ImageLoader();
        // Builds a single-frame 4 by 4 GIF in memory with a one-colour palette, so the stream
        // holds fewer frames than the two custom images set next.
        gif.data = new ImageData[] { new ImageData(4, 4, 8, new PaletteData(new RGB[] { new RGB(0, 0, 0) })) };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gif.save(out, SWT.IMAGE_GIF);
        AnimatedLabel animated = new AnimatedLabel(shell, SWT.NONE);
        animated.setImageStream(new ByteArrayInputStream(out.toByteArray()));
        animated.setCustomImages(new Image[] { image, image }, 4, 4, 5, 0);
        // Frame 1 exists only among the custom images, and the assertion shows that it is accepted
        // and kept.
        animated.setCurrentAnimationFrame(1);
        assertEquals(1, animated.getCurrentAnimationFrame());
        image.dispose();
    }
}
