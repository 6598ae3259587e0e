/*
 * Tests Grid, a scrolling table of CellInfo cells. newGrid fills a rows × columns array with
 * "row,column" texts in a 300 × 200 grid, and the tests drive it with synthetic mouse events,
 * checking the scrollbars, a column resize by dragging its edge, the selected cell and the
 * selection listener. waitForPaint pumps the display so that a paint which comes some time after a
 * redraw is still counted.
 */
package com.torvevia.ui.controls.composites.cubeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

public class GridTest extends SwtTestCase {

    private Grid newGrid(int rows, int columns) {
        Grid grid = new Grid(shell, SWT.NONE);
        grid.setBounds(0, 0, 300, 200);
        CellInfo[][] cells = new CellInfo[rows][columns];
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                cells[row][column] = new CellInfo(row + "," + column);
            }
        }
        grid.setCellInfos(cells);
        // Runs pending events so the layout and the scrollbars are settled before the test reads
        // them.
        flush();
        return grid;
    }

    /** Runs events until a paint is counted; GTK paints some time after redraw. */
    private static void waitForPaint(int[] paints) {
        // Caps the wait at 3000 ms; the loop also stops as soon as a paint is counted, and returns
        // at once if interrupted.
        long end = System.currentTimeMillis() + 3000;
        while (paints[0] == 0 && System.currentTimeMillis() < end) {
            // readAndDispatch returns false when nothing is queued, so sleeping 5 ms then avoids a
            // busy spin.
            if (!display.readAndDispatch()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** J29: the cells overflow into scrollbars, a column edge drag resizes, a click selects and fires. */
    @Test
    public void showsScrollsResizesAndSelects() {
        Grid grid = newGrid(30, 10);
        // 30 rows by 10 columns do not fit in 300 × 200, so both bars show.
        assertTrue(grid.getVerticalBar().getVisible());
        assertTrue(grid.getHorizontalBar().getVisible());

        // Column 0 starts at x = 0, so dragging its edge from near x = 90 to 140 should leave it
        // exactly 140 wide.
        send(grid, SWT.MouseDown, 90, 5);
        send(grid, SWT.MouseMove, 140, 5);
        send(grid, SWT.MouseUp, 140, 5);
        assertEquals(140, grid.getColumnWidth(0));

        final List<SelectionEvent> events = new ArrayList<SelectionEvent>();
        grid.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                events.add(e);
            }
        });
        int rowHeight = grid.getRowHeight(0);
        // x = 160 is past column 0's new 140 px width, and y is the middle of row 1, so cell (1,
        // 1) is picked.
        send(grid, SWT.MouseDown, 160, rowHeight + rowHeight / 2);
        assertEquals(new Point(1, 1), grid.getSelectedCell());
        assertEquals(1, events.size());
        assertEquals(grid, events.get(0).widget);
    }

    /** Mend: a click outside the cells clears the selection and repaints, without firing. */
    @Test
    public void clickOutsideClearsSelectionAndRepaints() {
        Grid grid = newGrid(2, 2);
        final int[] paints = { 0 };
        grid.addListener(SWT.Paint, e -> paints[0]++);
        final int[] selections = { 0 };
        grid.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selections[0]++;
            }
        });
        // The first click selects a cell; its paint is awaited and the count reset, so only the
        // paint caused by the later click is counted.
        send(grid, SWT.MouseDown, 10, 5);
        waitForPaint(paints);
        paints[0] = 0;
        // This point is expected to lie outside the 2 × 2 cells, so the click clears the selection
        // without firing another event.
        send(grid, SWT.MouseDown, 250, 150);
        waitForPaint(paints);
        assertNull(grid.getSelectedCell());
        assertTrue(paints[0] > 0);
        assertEquals(1, selections[0]);
    }
}
