/*
 * Checks that dragging an ExpandablePanelSplitter reports its new position to moved listeners in
 * parent coordinates, once per move and kept inside the parent. Each test places the splitter with
 * setBounds, records every reported point in a list, and sends a mouse down and then a mouse move
 * through the shared send helper.
 */
package com.torvevia.ui.controls.composites.panecontainers;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

public class ExpandablePanelSplitterTest extends SwtTestCase {

    /** Mend: a drag move fires once, on the splitter's axis, in parent coordinates. */
    @Test
    public void moveFiresOnceOnTheAxis() {
        ExpandablePanelSplitter splitter = new ExpandablePanelSplitter(shell, true);
        splitter.setBounds(100, 0, 3, 300);
        List<Point> moves = new ArrayList<>();
        splitter.addSplitterMovedListener((sender, x, y) -> moves.add(new Point(x, y)));

        // The bar is 3 wide and 300 tall at x 100. The expected point keeps y at the bar's top, 0,
        // and puts x at 100 + 20 = 120.
        send(splitter, SWT.MouseDown, 1, 5);
        send(splitter, SWT.MouseMove, 20, 5);
        assertEquals(List.of(new Point(120, 0)), moves);
    }

    /** A horizontal bar dragged below its parent is reported at the parent's bottom edge. */
    @Test
    public void dragPastTheBottomStaysInsideTheParent() {
        ExpandablePanelSplitter splitter = new ExpandablePanelSplitter(shell, false);
        int height = shell.getClientArea().height;
        splitter.setBounds(0, height - 50, 300, 3);
        List<Point> moves = new ArrayList<>();
        splitter.addSplitterMovedListener((sender, x, y) -> moves.add(new Point(x, y)));

        send(splitter, SWT.MouseDown, 5, 1);
        // A move to y 200 would carry the bar past the parent. The reported y is height - 3, so
        // the bottom of the 3-pixel bar sits on the parent's bottom edge.
        send(splitter, SWT.MouseMove, 5, 200);
        assertEquals(List.of(new Point(0, height - 3)), moves);
    }
}
