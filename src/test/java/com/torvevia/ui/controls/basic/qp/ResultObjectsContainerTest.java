/*
 * Tests result object chips in a ResultObjectsContainer: their order and placement, the click
 * areas of their left image, right image and header, the hot image shown while hovered, copying,
 * and the insertion mark during a drag. Chips are created with text in a 480 by 200 container.
 * image() fills a 16 px square with a system colour so painted pixels can be told apart, and
 * pixel() reads one pixel of a chip painted offscreen.
 */
package com.torvevia.ui.controls.basic.qp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;

public class ResultObjectsContainerTest extends SwtTestCase {

    private ResultObjectsContainer container() {
        ResultObjectsContainer container = new ResultObjectsContainer(shell, SWT.NONE);
        container.setBounds(0, 0, 480, 200);
        return container;
    }

    private static ResultObject chip(ResultObjectsContainer parent, String text) {
        ResultObject chip = new ResultObject(parent, SWT.NONE);
        chip.setText(text);
        return chip;
    }

    /**
     * The returned image belongs to the caller, which disposes it.
     */
    private static Image image(int color) {
        Image image = new Image(display, 16, 16);
        GC gc = new GC(image);
        gc.setBackground(display.getSystemColor(color));
        gc.fillRectangle(0, 0, 16, 16);
        gc.dispose();
        return image;
    }

    /** The colour the chip shows at (x, y) when painted. */
    private static int pixel(ResultObject chip, int x, int y) {
        return ControlImages.print(chip).getPixel(x, y);
    }

    @Test
    public void chipsShowInOrderAndReportClicks() {
        ResultObjectsContainer container = container();
        ResultObject a = chip(container, "Customer");
        ResultObject b = chip(container, "Order");
        ResultObject c = chip(container, "Amount");
        Image left = image(SWT.COLOR_BLUE);
        Image hot = image(SWT.COLOR_RED);
        Image right = image(SWT.COLOR_GREEN);
        try {
            b.setLeftImage(left);
            b.setHotLeftImage(hot);
            b.setRightImage(right);
            flush();
            // Chips are listed in creation order and placed left to right.
            assertEquals(Arrays.asList(a, b, c), container.getResultObjects());
            assertTrue(a.getBounds().x < b.getBounds().x && b.getBounds().x < c.getBounds().x);

            final List<String> heard = new ArrayList<String>();
            b.addResultObjectListener(new ResultObjectListener.ResultObjectAdapter() {
                public void leftImageClicked(ResultObject source, int x, int y) {
                    heard.add("left");
                }

                public void rightImageClicked(ResultObject source, int x, int y) {
                    heard.add("right");
                }

                public void headerClicked(ResultObject source, int x, int y) {
                    heard.add("header");
                }

                public void headerDoubleClicked(ResultObject source, int x, int y) {
                    heard.add("double");
                }
            });
            container.addItemListener(new ItemListener() {
                public void itemClicked(AbstractItem item) {
                    heard.add("item " + ((ResultObject) item).getText());
                }

                public void itemKeyDown(AbstractItem item, Event event) {
                }

                public void itemKeyUp(AbstractItem item, Event event) {
                }
            });
            int width = b.getBounds().width;
            // At y = 14, x = 13 hits the left image, width - 13 the right one and the middle the
            // header.
            send(b, SWT.MouseDown, 13, 14);
            send(b, SWT.MouseDown, width - 13, 14);
            send(b, SWT.MouseDown, width / 2, 14);
            send(b, SWT.MouseDoubleClick, width / 2, 14);
            // A header press fires the chip's header event and then the container's item click.
            // The image clicks and the double click reach only the chip's listener.
            assertEquals(Arrays.asList("left", "right", "header", "item Order", "double"), heard);

            // The pixel shows the normal left image before hovering, the hot one after a move onto
            // it, and the normal one again once the pointer leaves.
            int blue = pixel(b, 13, 14);
            send(b, SWT.MouseMove, 13, 14);
            int red = pixel(b, 13, 14);
            send(b, SWT.MouseExit, 0, 0);
            assertTrue(blue != red);
            assertEquals(blue, pixel(b, 13, 14));
        } finally {
            left.dispose();
            hot.dispose();
            right.dispose();
        }
    }

    @Test
    public void copyKeepsTheOrderShown() {
        ResultObjectsContainer container = container();
        ResultObject customer = chip(container, "Customer");
        chip(container, "Order");
        // With two chips, index 2 is past the end, so Customer moves last and Order comes first,
        // in the copy as well.
        container.moveItem(customer, 2);
        ResultObjectsContainer copy = (ResultObjectsContainer) container.copyTo(container());
        assertEquals("Order", copy.getResultObjects().get(0).getText());
    }

    /** Sends a drag over the container at (x, y) as the platform's drop target would. */
    private static int dragOver(ResultObjectsContainer container, int x, int y) throws Exception {
        // DNDEvent offers no public constructor, so reflection builds one.
        Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
        constructor.setAccessible(true);
        Event event = (Event) constructor.newInstance();
        // Drag events carry display coordinates, so the point is converted from the container's
        // own coordinates.
        Point point = container.toDisplay(x, y);
        event.x = point.x;
        event.y = point.y;
        // The event starts as a move; the listeners may change it, and the returned detail shows
        // what the drop would do.
        event.detail = DND.DROP_MOVE;
        DropTarget target = (DropTarget) container.getData(DND.DROP_TARGET_KEY);
        target.notifyListeners(DND.DragOver, event);
        return event.detail;
    }

    @Test
    public void insertionMarkGoesWhenThePositionBecomesInvalid() throws Exception {
        ResultObjectsContainer container = container();
        chip(container, "Customer");
        chip(container, "Order");
        flush();
        container.setDropBehaviour(new IDropBehaviour.DefaultDropBehaviour() {
            public boolean canDropSelection(IStructuredSelection selection, AbstractItem target, int position,
                    boolean copy) {
                // Only position 0 is accepted, so any other insertion point makes the drag
                // invalid.
                return position == 0;
            }
        });

        // Near the top-left corner the position is 0, so the move stands and the mark shows. Lower
        // and further right the drop is refused and the mark is removed.
        assertEquals(DND.DROP_MOVE, dragOver(container, 9, 12));
        assertTrue(container.isVisibleInsertionMark);
        assertEquals(DND.DROP_NONE, dragOver(container, 240, 150));
        assertFalse(container.isVisibleInsertionMark);
    }
}
