/*
 * Tests splitter widgets by dragging them with synthetic mouse events, then reading the reported
 * positions, the resulting sizes and the painted pixels. drag sends a press, one move and a
 * release to the bar, all in the bar's own coordinates, and listeners log positions into moves as
 * "x,y" strings. Along its axis of movement, a moved bar reports its old position plus the
 * pointer's position inside the bar. Across that axis, it reports its own unchanged coordinate.
 */
package com.torvevia.ui.controls.basic.splitters;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Enums.Placement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class SplittersTest extends SwtTestCase {

    private final List<String> moves = new ArrayList<String>();

    private static void drag(Control bar, int x0, int y0, int x1, int y1) {
        send(bar, SWT.MouseDown, x0, y0);
        send(bar, SWT.MouseMove, x1, y1);
        send(bar, SWT.MouseUp, x1, y1);
    }

    @Test
    public void splitterDragReportsParentCoordinates() {
        Splitter splitter = new Splitter(shell, true);
        splitter.setBounds(100, 20, 6, 300);
        splitter.addSplitterListener(new SplitterListener() {
            public void splitterMoved(Object sender, int x, int y) {
                moves.add(x + "," + y);
            }
        });
        // The bar sits at x = 100, so releasing at x 40 inside the bar reports 100 + 40 = 140. y
        // stays at the bar's 20, not the pointer's.
        drag(splitter, 3, 10, 40, 10);
        assertEquals("[140,20]", moves.toString());
    }

    @Test
    public void splitterFormWeightsAndBarDrag() {
        SplitterForm form = new SplitterForm(shell, SWT.HORIZONTAL);
        form.setBounds(0, 0, 406, 300);
        Composite left = new Composite(form, SWT.NONE);
        Composite right = new Composite(form, SWT.NONE);
        // Of the 406 pixels, 6 go to the bar and the other 400 are split 30:70 into 120 and 280.
        // The right pane starts at 120 + 6 = 126 and fills the full height.
        form.setWeights(new int[] { 30, 70 });
        assertEquals(120, left.getSize().x);
        assertEquals(280, right.getSize().x);
        assertEquals(126, right.getLocation().x);
        assertEquals(300, right.getSize().y);

        Splitter bar = null;
        // Finds the bar among the form's children; if there were several Splitters, the last one
        // found would be used.
        for (Control child : form.getChildren()) {
            if (child instanceof Splitter) {
                bar = (Splitter) child;
            }
        }
        assertEquals(120, bar.getLocation().x);
        // Pointer x 53 inside the bar at 120 moves the bar to 173. The left pane takes 173 pixels
        // and the right pane the remaining 400 - 173 = 227.
        drag(bar, 3, 10, 53, 10);
        assertEquals(173, left.getSize().x);
        assertEquals(227, right.getSize().x);
        assertEquals(173, bar.getLocation().x);
    }

    @Test
    public void collapsibleSplitterFollowsNewPlacementAxis() {
        CollapsibleSplitter splitter = new CollapsibleSplitter(shell, Placement.LEFT);
        // Switching from LEFT to TOP makes the bar move vertically, so the drag from y 3 to y 30
        // on a bar at y = 100 reports 0,130.
        splitter.setPlacement(Placement.TOP);
        splitter.setBounds(0, 100, 300, 6);
        splitter.addSplitterListener(new CollapsibleSplitterListener() {
            public void splitterBeginMove(Object sender, int x, int y) {
            }

            public void splitterMoving(Object sender, int x, int y) {
                moves.add(x + "," + y);
            }

            public void splitterEndMove(Object sender, int x, int y) {
            }

            public void splitterCollapsed(Object sender) {
            }
        });
        drag(splitter, 10, 3, 10, 30);
        assertEquals("[0,130]", moves.toString());
    }

    @Test
    public void horizontalSeparatorKeepsBottomLine() {
        Separator separator = new Separator(shell, false);
        separator.setBounds(0, 0, 100, 6);
        Image image = new Image(display, 100, 6);
        GC gc = new GC(image);
        Event event = new Event();
        event.gc = gc;
        // The Paint event carries a GC on an image the size of the separator, so the drawn pixels
        // can be read back.
        separator.notifyListeners(SWT.Paint, event);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();

        RGB line = ColorScheme.getCurrent().primaryArea4Color.getRGB();
        // The bottom row (y = 5) must be the primaryArea4 colour, and the row above it the
        // primaryArea2 colour.
        assertEquals(line, data.palette.getRGB(data.getPixel(50, 5)));
        assertEquals(ColorScheme.getCurrent().primaryArea2Color.getRGB(), data.palette.getRGB(data.getPixel(50, 4)));
    }

    @Test
    public void collapsibleSplitterTakesNewThicknessOnPlacement() {
        Composite parent = new Composite(shell, SWT.NONE);
        parent.setLayout(new GridLayout());
        CollapsibleSplitter splitter = new CollapsibleSplitter(parent, Placement.LEFT);
        parent.setBounds(0, 0, 300, 200);
        // The placement changes after the parent already has its bounds. The splitter must then
        // take a height of 6 for the TOP axis, and its width here is 0.
        splitter.setPlacement(Placement.TOP);
        assertEquals(new Point(0, 6), splitter.getSize());
    }
}
