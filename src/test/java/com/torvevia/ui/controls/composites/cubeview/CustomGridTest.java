/*
 * Drives a CustomGrid's one vertical scroll bar over a tree of five top-level rows, the last of
 * which has two children. It checks that the thumb can reach the last row, and that collapsing a
 * row pulls the first visible row back so that no blank space opens below. Rows are expanded and
 * collapsed by mouse-down events on the tree.
 */
package com.torvevia.ui.controls.composites.cubeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.junit.Test;

public class CustomGridTest extends SwtTestCase {

    private static void scrollTo(ScrollBar scroll, int selection) {
        scroll.setSelection(selection);
        scroll.notifyListeners(SWT.Selection, new Event());
    }

    /** J31 and mends: one bar over five rows, three visible, reaches the last row and clamps on collapse. */
    @Test
    public void oneScrollBarReachesLastRowAndClampsOnCollapse() {
        CustomGrid grid = new CustomGrid(shell, SWT.NONE);
        CustomTree tree = grid.getTree();
        new CustomTreeColumn(tree, "Member");
        new VirtualTableColumn(grid.getTable(), "Value");
        for (String name : new String[] { "B", "C", "D", "E" }) {
            new CustomTreeItem(tree).setText(name);
        }
        CustomTreeItem last = new CustomTreeItem(tree);
        last.setText("A");
        new CustomTreeItem(last, false).setText("a1");
        new CustomTreeItem(last, false).setText("a2");
        int h = VirtualTable.computeItemHeight(tree);
        // Four row heights plus 7 px. The clicks below skip a header row by adding 1 + h.
        grid.setBounds(0, 0, 400, 4 * h + 7);
        flush();

        ScrollBar scroll = grid.getVerticalBar();
        assertTrue(scroll.getVisible());
        assertEquals(5, scroll.getMaximum());
        // Scrolling to the bar's maximum minus the thumb should make row 2 the first visible row,
        // consistent with 5 rows and 3 visible (5 − 3 = 2).
        scrollTo(scroll, scroll.getMaximum() - scroll.getThumb());
        assertEquals(2, tree.getFirstItemIndex());

        // Hits the middle of the third visible row, which is row 4 ("A"). Expanding it adds a1 and
        // a2, giving 7 rows.
        send(tree, SWT.MouseDown, 10, 1 + h + 2 * h + h / 2);
        assertEquals(7, tree.getRowCount());
        scrollTo(scroll, 4);
        assertEquals(4, tree.getFirstItemIndex());
        // With "A" first, the click collapses it. That leaves 5 rows, and the first visible row
        // clamps to 5 − 3 = 2.
        send(tree, SWT.MouseDown, 10, 1 + h + h / 2);
        assertEquals(5, tree.getRowCount());
        assertEquals(2, tree.getFirstItemIndex());
    }
}
