/*
 * Tests ResultObjectsContainer inside the shell from SwtTestCase. fill builds a fresh 480 x 300
 * container with one text object per string, and each test drives it with synthetic mouse and key
 * events. Each test then checks selection, order, disposal, layout or painting. Events go straight
 * to the widgets through notifyListeners or send, so a modifier key is told to the container as
 * its own KeyDown before the clicks it affects and its own KeyUp after them. Each fill call
 * replaces the container field, and paintsInTheMiddle reads the same field.
 */
package com.torvevia.ui.controls.basic.resultobjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.qp.ControlImages;

public class ResultObjectsContainerTest extends SwtTestCase {

    private ResultObjectsContainer container;

    /** A container 480 wide holding one object per text, in that order. */
    private ResultObject[] fill(String... texts) {
        container = new ResultObjectsContainer(shell, SWT.NONE);
        container.setBounds(0, 0, 480, 300);
        ResultObject[] objects = new ResultObject[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Objects are added in the order of the texts, so getResultObjects is expected to
            // return exactly this array.
            objects[i] = container.addResultObject(null, false);
            objects[i].setText(texts[i]);
        }
        flush();
        return objects;
    }

    /**
     * Only keyCode and character are set and no state mask, so held modifiers cannot ride on the
     * event and must be sent as separate key events.
     */
    private static void key(Widget widget, int type, int keyCode, char character) {
        Event event = new Event();
        event.keyCode = keyCode;
        event.character = character;
        widget.notifyListeners(type, event);
    }

    /**
     * A press and release at (5, 5) in the object's own coordinates make one click.
     */
    private static void click(ResultObject object) {
        send(object, SWT.MouseDown, 5, 5);
        send(object, SWT.MouseUp, 5, 5);
    }

    @Test
    public void selectsByClickRubberBandAndKeysAndDeletes() {
        ResultObject[] o = fill("Alpha", "Beta", "Gamma", "Delta");
        // Counters for the three callbacks, in order: selections, key presses and key releases.
        final int[] heard = new int[3];
        container.addResultObjectContainerListener(new ResultObjectsContainerListener() {
            public void itemSelected() {
                heard[0]++;
            }

            public void itemKeyPressed(KeyEvent keyEvent) {
                heard[1]++;
            }

            public void itemKeyReleased(KeyEvent keyEvent) {
                heard[2]++;
            }
        });
        assertArrayEquals(o, container.getResultObjects());
        assertTrue(o[0].getBounds().x < o[1].getBounds().x && o[1].getBounds().x < o[2].getBounds().x);

        // A plain click selects only the clicked object and reports exactly one itemSelected.
        click(o[2]);
        assertArrayEquals(new ResultObject[] { o[2] }, container.getSelection());
        assertEquals(1, heard[0]);

        // a rubber band from the empty corner to the middle of the second object
        Rectangle second = o[1].getBounds();
        // The band starts at (1, 1), left of and above the first object, and ends at the centre of
        // the second. The earlier selection of o[2] is dropped, not kept. Since a MouseUp at (0,
        // 0) still leaves both objects selected, the band keeps the extent of the last MouseMove.
        send(container, SWT.MouseDown, 1, 1);
        send(container, SWT.MouseMove, second.x + second.width / 2, second.y + second.height / 2);
        send(container, SWT.MouseUp, 0, 0);
        assertArrayEquals(new ResultObject[] { o[0], o[1] }, container.getSelection());

        // Space on an unselected object adds it to the selection and leaves the rest selected.
        key(o[3], SWT.KeyDown, ' ', ' ');
        assertArrayEquals(new ResultObject[] { o[0], o[1], o[3] }, container.getSelection());

        // DEL on one selected object removes and disposes every selected one. The two KeyDowns
        // (space, DEL) count as presses, and the single KeyUp, sent to the container, counts as a
        // release.
        key(o[3], SWT.KeyDown, SWT.DEL, (char) 127);
        key(container, SWT.KeyUp, SWT.DEL, (char) 127);
        assertArrayEquals(new ResultObject[] { o[2] }, container.getResultObjects());
        assertTrue(o[0].isDisposed() && o[1].isDisposed() && o[3].isDisposed());
        assertEquals(2, heard[1]);
        assertEquals(1, heard[2]);

        // the last objects going repaint the middle, where the empty message shows
        container.setEmptyMessage("Nothing found");
        // Events are run before the paint listener is added, so the flag records only paints that
        // follow clear.
        runEvents(300);
        final boolean[] painted = { false };
        // (240, 150) is the centre of the 480 x 300 container, and any paint whose area holds it
        // sets the flag.
        container.addListener(SWT.Paint, e -> painted[0] |= e.getBounds().contains(240, 150));
        container.clear();
        runEvents(300);
        assertTrue(painted[0]);
        assertEquals(0, container.getResultObjectsCount());
        // With no objects left, the empty message must draw non-white pixels across the middle
        // rows.
        assertTrue(paintsInTheMiddle());
    }

    /** Whether the container paints anything but its white background across its middle rows. */
    private boolean paintsInTheMiddle() {
        Rectangle size = container.getBounds();
        ImageData data = ControlImages.print(container);
        // For a height of 300 this scans rows 146 to 153 at full width, and the first non-white
        // pixel ends the scan.
        for (int y = size.height / 2 - 4; y < size.height / 2 + 4; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels are compared through the palette because raw pixel values depend on the
                // image depth.
                if (!data.palette.getRGB(data.getPixel(x, y)).equals(new RGB(255, 255, 255))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void ctrlTogglesAndShiftExtends() {
        ResultObject[] o = fill("A", "B", "C", "D", "E");

        click(o[0]);
        // The Ctrl press goes to the container, not to an object, and stays in effect until the
        // KeyUp below. While it is held, each click toggles one object.
        key(container, SWT.KeyDown, SWT.CTRL, '\0');
        click(o[2]);
        assertArrayEquals(new ResultObject[] { o[0], o[2] }, container.getSelection());
        click(o[0]);
        assertArrayEquals(new ResultObject[] { o[2] }, container.getSelection());
        key(container, SWT.KeyUp, SWT.CTRL, '\0');

        key(container, SWT.KeyDown, SWT.SHIFT, '\0');
        // With Shift held, clicking o[4] selects the run from o[2], the only selected object,
        // through o[4].
        click(o[4]);
        assertArrayEquals(new ResultObject[] { o[2], o[3], o[4] }, container.getSelection());
        key(container, SWT.KeyUp, SWT.SHIFT, '\0');

        // Once both modifiers are released, a plain click replaces the whole selection.
        click(o[1]);
        assertArrayEquals(new ResultObject[] { o[1] }, container.getSelection());
    }

    @Test
    public void deleteClosesTheGap() {
        ResultObject[] o = fill("Alpha", "Beta", "Gamma");
        // The position is saved before the deletion, because the following object should move left
        // into this slot.
        int x = o[1].getBounds().x;

        click(o[1]);
        key(o[1], SWT.KeyDown, SWT.DEL, (char) 127);
        flush();
        assertEquals(x, o[2].getBounds().x);
    }

    @Test
    public void computedHeightFollowsTheWidthHint() {
        ResultObject[] o = fill("Alpha", "Beta", "Gamma", "Delta");
        // This is the preferred height for a 120-pixel width hint. At that width the four objects
        // take more than one row, and the height must equal the last object's bottom edge plus a
        // 5-pixel margin.
        int height = container.computeSize(120, SWT.DEFAULT).y;

        container.setSize(120, 300);
        container.layout();
        Rectangle last = o[3].getBounds();
        assertTrue(last.y > o[0].getBounds().y);
        assertEquals(last.y + last.height + 5, height);
    }

    @Test
    public void selectionDroppedOnOneOfItsItemsStaysThere() {
        ResultObject[] o = fill("A", "B", "C", "D");
        // Moving o[1] and o[3] onto o[1] keeps o[1] in place and puts o[3] right after it, which
        // pushes o[2] behind both.
        container.moveTo(new ResultObject[] { o[1], o[3] }, o[1], true);
        assertArrayEquals(new ResultObject[] { o[0], o[1], o[3], o[2] }, container.getResultObjects());
    }
}
