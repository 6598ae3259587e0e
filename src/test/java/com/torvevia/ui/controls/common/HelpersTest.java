/*
 * Exercises the helpers of the common package against real SWT widgets. Text truncation, aligned
 * text, vertical text and the gripper dot are painted into offscreen images and checked by
 * counting dark pixels. TableHelper's proportional column resizing is driven by shell resizes and,
 * for a header drag, by a direct GTK call. MouseDownHelper is driven by synthetic mouse-down
 * events, and the two selection providers by list viewers. The table tests depend on GTK's layout
 * passes, so they pump events for set periods with runEvents.
 */
package com.torvevia.ui.controls.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;

public class HelpersTest extends SwtTestCase {

    @Test
    public void drawingHelpers() {
        // A 60×40 offscreen image. Its pixels are read back only after the GC is disposed.
        Image image = new Image(display, 60, 40);
        GC gc = new GC(image);
        try {
            // The caption is too long for 60 px, so it comes back ending in "..." and still no
            // wider than 60 px.
            String text = GraphicsHelper.getEllipsisTruncatedText(gc, "A rather long caption", 60);
            assertTrue(text.endsWith("..."));
            assertTrue(gc.textExtent(text).x <= 60);
            // Text that already fits comes back unchanged.
            assertEquals("Hi", GraphicsHelper.getEllipsisTruncatedText(gc, "Hi", 60));

            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            gc.fillRectangle(0, 0, 60, 40);
            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            // The rectangle spans x 30 to 60, and the "I" is aligned right and bottom within it,
            // so its ink should land near the lower right corner.
            GraphicsHelper.drawText(gc, "I", new Rectangle(30, 0, 30, 40), Enums.HorizontalAlignment.RIGHT,
                    Enums.VerticalAlignment.BOTTOM);
            ColorSchemeHelper.drawGripperDot(gc, ColorScheme.getCurrent(), true, 2, 2);
        } finally {
            gc.dispose();
        }
        ImageData data = image.getImageData();
        image.dispose();
        // Pixel (3,3) lies just inside the dot drawn at (2,2) and should carry the scheme's
        // primaryArea5.
        assertEquals(ColorScheme.getCurrent().primaryArea5, data.palette.getRGB(data.getPixel(3, 3)));
        // Columns 5 to 44 must hold no dark pixels. The right-aligned "I" sits beyond them, and
        // starting at x 5 leaves out the dot near the origin.
        assertEquals(0, countDark(data, 5, 0, 45, 40));
        assertTrue(countDark(data, 45, 20, 60, 40) > 0);

        Label small = new Label(shell, SWT.NONE);
        small.setText("a");
        Label wide = new Label(shell, SWT.NONE);
        wide.setText("a much wider label");
        // getLargestWidth should return the wider label's preferred width.
        assertEquals(wide.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, CompositeHelper.getLargestWidth(small, wide));
    }

    @Test
    public void clockwiseVerticalTextHasItsUnderlineOnTheLeft() {
        Image image = new Image(display, 60, 80);
        GC gc = new GC(image);
        Point extent;
        try {
            gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
            gc.fillRectangle(0, 0, 60, 80);
            gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
            // Measured before drawing. The horizontal length of "Ab" becomes the length of the
            // vertical run once the text is turned.
            extent = gc.textExtent("Ab");
            GraphicsHelper.drawVerticalText(gc, "Ab", 10, 5, true, true);
        } finally {
            gc.dispose();
        }
        ImageData data = image.getImageData();
        image.dispose();
        // A clockwise turn should put the underline in column 10, running down from y 5 for the
        // text's length. Of those extent.x pixels, more than half must be dark.
        assertTrue(countDark(data, 10, 5, 11, 5 + extent.x) > extent.x / 2);
    }

    /**
     * Counts pixels in the half-open box [x0,x1) × [y0,y1) whose red channel is below 100. Black
     * text counts and the white background (255) does not.
     */
    private static int countDark(ImageData data, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (data.palette.getRGB(data.getPixel(x, y)).red < 100) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void tableColumnsKeepTheirProportions() {
        // FillLayout makes the table follow every shell resize.
        shell.setLayout(new FillLayout());
        Table table = new Table(shell, SWT.NONE);
        new TableColumn(table, SWT.NONE).setWidth(100);
        new TableColumn(table, SWT.NONE).setWidth(300);
        // As GTK does on a real growth: the last column is stretched to fill, and reported, first.
        table.addListener(SWT.Resize,
                e -> table.getColumn(1).setWidth(table.getClientArea().width - table.getColumn(0).getWidth()));
        // Set up after the columns have their widths of 100 and 300, the 1:3 ratio the later
        // checks expect to be kept.
        TableHelper.configureTableResizing(table);
        shell.layout();
        shell.setSize(900, 400);
        flush();
        int first = table.getColumn(0).getWidth();
        int second = table.getColumn(1).getWidth();
        assertTrue(first > 100);
        // After growth the ratio stays 3:1 within 0.1. For example, widths of 220 and 660 give
        // 3.0.
        assertEquals(3.0, (double) second / first, 0.1);
        // A header drag, then growth: the columns still fill the table.
        table.getColumn(0).setWidth(first + 50);
        shell.setSize(1200, 400);
        flush();
        // After growth the two widths add up exactly to the client area width, with no gap or
        // overflow.
        assertEquals(table.getClientArea().width, table.getColumn(0).getWidth() + table.getColumn(1).getWidth());
    }

    @Test
    public void tableColumnsSetBeforeTheShellOpensAreDrawnInProportion() {
        // Starts again with a shell that is not yet open, so the widths below are set before any
        // layout happens.
        shell.dispose();
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        Table table = new Table(shell, SWT.NONE);
        // Widths of 100, 200 and 100 give the 1:2:1 ratio the drawn cells must keep.
        for (int width : new int[] { 100, 200, 100 }) {
            new TableColumn(table, SWT.NONE).setWidth(width);
        }
        TableItem row = new TableItem(table, SWT.NONE);
        TableHelper.configureTableResizing(table);
        shell.open();
        // At 530 px, a 1:2:1 split puts column 1 about 530/4 = 132 px to the right of column 0.
        // The check below accepts that within 3 px.
        shell.setSize(530, 300);
        // GTK lays a new shell out in several passes, one of them 1 px wide.
        runEvents(500);
        // The cells GTK draws, not only the widths set, are at 1:2:1.
        assertEquals(530 / 4, row.getBounds(1).x - row.getBounds(0).x, 3);
        // Columns at their initial widths, and the table narrowed again: the bar stays.
        for (int width : new int[] { 300, 280 }) {
            // Both widths are below the 400 px the columns need at their initial widths. The
            // columns should stay at those widths and a horizontal scroll bar should show.
            shell.setSize(width, 300);
            runEvents(300);
            assertEquals(100, table.getColumn(2).getWidth());
            assertTrue(table.getHorizontalBar().getVisible());
        }
    }

    @Test
    public void aColumnNarrowedByAHeaderDragGivesItsRoomToTheLastColumn() throws ReflectiveOperationException {
        // A fresh, unopened shell again, so it can be sized before it opens.
        shell.dispose();
        shell = new Shell(display);
        shell.setLayout(new FillLayout());
        Table table = new Table(shell, SWT.NONE);
        table.setHeaderVisible(true);
        for (int width : new int[] { 100, 200, 100 }) {
            new TableColumn(table, SWT.NONE).setWidth(width);
        }
        TableHelper.configureTableResizing(table);
        // Sized before it opens: here GTK lays a shell resized once open out again only when it
        // is next resized.
        shell.setSize(640, 300);
        shell.open();
        runEvents(500);
        // City (column 1) and Quantity (column 2) widths after the first layout, kept to compare
        // with after the drag.
        int city = table.getColumn(1).getWidth();
        int quantity = table.getColumn(2).getWidth();
        // As GTK does on a header drag: one new fixed width for each 2 px motion.
        Field handle = Widget.class.getDeclaredField("handle");
        // The native handle field of SWT widgets is private, so reflection is needed to reach the
        // GTK column it wraps.
        handle.setAccessible(true);
        int name = table.getColumn(0).getWidth();
        for (int step = 2; step <= 40; step += 2) {
            // Shrinks column 0 by 2 px per step, 40 px in all. Events run between steps so that
            // each width is handled as a separate motion.
            GTK.gtk_tree_view_column_set_fixed_width((Long) handle.get(table.getColumn(0)), name - step);
            runEvents(30);
        }
        // The drag leaves City unchanged, and the whole 40 px freed by column 0 goes to the last
        // column.
        assertEquals(city, table.getColumn(1).getWidth());
        assertEquals(quantity + 40, table.getColumn(2).getWidth());
        // A smaller table keeps City at its initial width.
        shell.setSize(300, 300);
        runEvents(300);
        // At 300 px the table is narrower than the initial widths, so City goes back to its
        // initial 200.
        assertEquals(200, table.getColumn(1).getWidth());
    }

    @Test
    public void mouseDownHelperTellsInsideAndOutside() {
        final List<String> heard = new ArrayList<String>();
        // The watched composite covers 0–100 and the other covers 200–300, so a press on the other
        // falls outside the watched area.
        Composite watched = new Composite(shell, SWT.NONE);
        watched.setBounds(0, 0, 100, 100);
        Composite other = new Composite(shell, SWT.NONE);
        other.setBounds(200, 0, 100, 100);
        MouseHelperListener listener = new MouseHelperListener() {
            public void areaActivated(Composite composite, int x, int y) {
                heard.add("in " + x + "," + y);
            }

            public void areaDeactivated(Composite composite) {
                heard.add("out");
            }
        };
        MouseDownHelper.addCompositeListener(watched, listener);
        try {
            // The press inside is reported as an activation with its coordinates, and the press on
            // the other composite as a deactivation.
            send(watched, SWT.MouseDown, 10, 20);
            send(other, SWT.MouseDown, 10, 20);
        } finally {
            // Removed in a finally block so the registration does not stay behind if a send
            // throws.
            MouseDownHelper.removeCompositeListener(watched, listener);
        }
        send(watched, SWT.MouseDown, 10, 20);
        // The press after removal adds nothing, so exactly two entries remain.
        assertEquals("[in 10,20, out]", heard.toString());
    }

    @Test
    public void mouseDownHelperListenersMayRemoveThemselves() {
        final List<String> heard = new ArrayList<String>();
        MouseHelperListener listener = new MouseHelperListener() {
            public void areaActivated(Composite composite, int x, int y) {
            }

            public void areaDeactivated(Composite composite) {
                heard.add("out");
                // Removes itself while being notified. Since the same listener watches two
                // composites, the test checks that doing so does not cut off the other
                // registration.
                MouseDownHelper.removeCompositeListener(composite, this);
            }
        };
        MouseDownHelper.addCompositeListener(new Composite(shell, SWT.NONE), listener);
        MouseDownHelper.addCompositeListener(new Composite(shell, SWT.NONE), listener);
        // A press on the shell is outside both composites, so each registration reports one
        // deactivation.
        send(shell, SWT.MouseDown, 10, 20);
        assertEquals("[out, out]", heard.toString());
    }

    @Test
    public void multiSelectionProviderFollowsTheViewerThatChanged() {
        ListViewer first = viewer("a", "b");
        ListViewer second = viewer("c", "d");
        MultiSelectionProvider provider = new MultiSelectionProvider();
        provider.addSelectionProvider(first);
        provider.addSelectionProvider(second);
        final List<SelectionChangedEvent> events = new ArrayList<SelectionChangedEvent>();
        provider.addSelectionChangedListener(events::add);

        second.setSelection(new StructuredSelection("d"));
        // A change in one viewer yields exactly one event, and that event names the provider, not
        // the viewer, as its source.
        assertEquals(1, events.size());
        assertSame(provider, events.get(0).getSelectionProvider());
        assertEquals("d", ((StructuredSelection) provider.getSelection()).getFirstElement());
        // The provider passes its selection to the viewer that changed last, here the second.
        provider.setSelection(new StructuredSelection("c"));
        assertEquals("c", ((StructuredSelection) second.getSelection()).getFirstElement());
        first.setSelection(new StructuredSelection("a"));
        // A change in the first viewer makes it the one the provider follows.
        assertEquals("a", ((StructuredSelection) provider.getSelection()).getFirstElement());
    }

    @Test
    public void routingSelectionProviderKeepsItsListenersAcrossProviders() {
        ListViewer first = viewer("a", "b");
        ListViewer second = viewer("c", "d");
        // Selected before routing starts, to show that the router reads the current provider's
        // existing selection.
        first.setSelection(new StructuredSelection("b"));
        RoutingSelectionProvider routing = new RoutingSelectionProvider();
        final List<Object> heard = new ArrayList<Object>();
        routing.addSelectionChangedListener(e -> heard.add(((StructuredSelection) e.getSelection()).getFirstElement()));

        routing.setCurrentSelectionProvider(first);
        assertEquals("b", ((StructuredSelection) routing.getSelection()).getFirstElement());
        routing.setCurrentSelectionProvider(second);
        // The first viewer is no longer current, so its change is not heard. Only "c" from the
        // second reaches the listener.
        first.setSelection(new StructuredSelection("a"));
        second.setSelection(new StructuredSelection("c"));
        assertEquals("[c]", heard.toString());
        routing.setSelection(new StructuredSelection("d"));
        assertEquals("d", ((StructuredSelection) second.getSelection()).getFirstElement());
        // With no current provider, the router reports an empty selection.
        routing.setCurrentSelectionProvider(null);
        assertTrue(routing.getSelection().isEmpty());
    }

    private ListViewer viewer(Object... elements) {
        // A list viewer on the test shell whose elements are the given array.
        ListViewer viewer = new ListViewer(shell);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(elements);
        return viewer;
    }
}
