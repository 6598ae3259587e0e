/*
 * Tests the cube-view tree, where each year row carries its level-0 siblings beside it in further
 * columns. A viewer is fed by stub content and label providers, children are fetched only when an
 * expander is clicked, and a tree listener and a header selection listener record expand, collapse
 * and header events. The shared calls list records each getChildren call, so the tests can prove
 * that loading is lazy and happens once. A second test builds items straight on CustomTree,
 * without a viewer, to check the rows of an item that has no siblings.
 */
package com.torvevia.ui.controls.composites.cubeview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.junit.Test;

public class CustomTreeViewerTest extends SwtTestCase {

    /**
     * Gets one "children <parent>" entry per getChildren call; while it is empty, no element has
     * been expanded yet.
     */
    private final List<String> calls = new ArrayList<String>();

    /** Years with two lazy quarters each; every year and quarter has the two countries beside it. */
    private final ICustomTreeContentProvider content = new ICustomTreeContentProvider() {
        public Object[] getElements(Object input) {
            return new Object[] { "2008", "2009" };
        }

        public boolean hasChildren(Object element) {
            // Every element starting with "20" reports children, so quarters such as "2008-Q1"
            // show an expander too, though getChildren runs only when one is expanded.
            return ((String) element).startsWith("20");
        }

        public Object[] getChildren(Object parent) {
            calls.add("children " + parent);
            return new Object[] { parent + "-Q1", parent + "-Q2" };
        }

        public Object[] getSiblings(Object element, int level) {
            // Only level 0 has siblings; the test expects the second one, "United Kingdom", to get
            // a row of its own with a null Year cell.
            return level == 0 ? new Object[] { "France", "United Kingdom" } : new Object[0];
        }
    };

    private final ICustomTreeLabelProvider labels = new ICustomTreeLabelProvider() {
        public CellInfo getCellInfo(Object element) {
            return new CellInfo((String) element);
        }

        // A property's text is the array string of the row's elements, which the test expects as
        // "[France, 2008-Q1]" for the first quarter's France cell.
        public CellInfo getProperty(Object[] elements, int index) {
            return new CellInfo(Arrays.toString(elements));
        }
    };

    /**
     * Maps a row's cells to their texts and keeps null for an empty cell, so assertArrayEquals can
     * check the gaps.
     */
    private String[] texts(CustomTreeItem[] row) {
        String[] texts = new String[row.length];
        for (int i = 0; i < row.length; i++) {
            texts[i] = row[i] == null ? null : row[i].getText();
        }
        return texts;
    }

    /** J30: lazy children on a click of the expander, expand/collapse row counts, properties, headers, pack. */
    @Test
    public void expandsLazilyAndCollapses() {
        CustomTreeViewer viewer = new CustomTreeViewer(shell, SWT.NONE);
        CustomTree tree = viewer.getTree();
        tree.setBounds(0, 0, 450, 350);
        CustomTreeColumn year = new CustomTreeColumn(tree, "Year");
        CustomTreeColumn country = new CustomTreeColumn(tree, "Country");
        CustomTreePropertyColumn sales = new CustomTreePropertyColumn(tree, "Sales");
        viewer.setContentProvider(content);
        viewer.setLabelProvider(labels);
        viewer.setInput("cube");
        final List<String> events = new ArrayList<String>();
        tree.addTreeListener(new CustomTreeListener() {
            public void treeExpanded(CustomTree t, CustomTreeItem item) {
                events.add("expanded " + item.getText() + " " + t.getRowCount());
            }

            public void treeCollapsed(CustomTree t, CustomTreeItem item) {
                events.add("collapsed " + item.getText() + " " + t.getRowCount());
            }
        });
        sales.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                events.add("header Sales");
            }
        });
        flush();
        // Each year takes two rows, one per sibling: 2008/France, null/United Kingdom,
        // 2009/France, null/United Kingdom gives 4.
        assertEquals(4, tree.getRowCount());
        assertArrayEquals(new String[] { null, "United Kingdom" }, texts(tree.getRow(1)));
        // Building the top rows must not fetch any children.
        assertTrue(calls.isEmpty());

        // The header takes the first h pixels, so y = 1 + h + h/2 is the middle of the first data
        // row (2008), and x = 10 hits its expander.
        int h = VirtualTable.computeItemHeight(tree);
        send(tree, SWT.MouseDown, 10, 1 + h + h / 2);
        // Expanding 2008 adds two quarters, each with two sibling rows: 4 + 2 × 2 = 8.
        assertEquals(8, tree.getRowCount());
        assertEquals("[children 2008]", calls.toString());
        // Rows 0 and 1 belong to 2008, so row 2 is its first quarter beside France.
        assertArrayEquals(new String[] { "2008-Q1", "France" }, texts(tree.getRow(2)));
        assertEquals("[France, 2008-Q1]", tree.getRow(2)[1].getProperties()[0].getText());

        // These two clicks collapse and re-expand 2008; the click at x = 60 in the Country column
        // adds no tree event, as the recorded list shows.
        send(tree, SWT.MouseDown, 10, 1 + h + h / 2);
        send(tree, SWT.MouseDown, 10, 1 + h + h / 2);
        send(tree, SWT.MouseDown, 60, 1 + h + h / 2);
        // y = h/2 lies in the header row, and the test expects x = 210 to fall on the Sales
        // column.
        send(tree, SWT.MouseDown, 210, h / 2);
        assertEquals("[expanded 2008 8, collapsed 2008 4, expanded 2008 8, header Sales]", events.toString());
        // Re-expanding reuses the children already fetched, so getChildren has still run only
        // once.
        assertEquals(1, calls.size());

        year.pack();
        country.pack();
        // Packing fits each column to its texts, and "United Kingdom" is wider than any year.
        assertTrue(country.getWidth() > year.getWidth());
    }

    /** Mend: an item with no sibling items takes a row of its own instead of sharing the next one's. */
    @Test
    public void itemWithoutSiblingsTakesItsOwnRow() {
        // Items are made directly on the tree, so no providers are involved.
        CustomTree tree = new CustomTree(shell, SWT.NONE);
        new CustomTreeColumn(tree, "Year");
        new CustomTreeColumn(tree, "Country");
        new CustomTreeItem(tree).setText("2007");
        CustomTreeItem year = new CustomTreeItem(tree);
        year.setText("2008");
        // The item made with the flag shows on 2008's row in the Country column, as the asserts
        // below expect.
        new CustomTreeItem(year, true).setText("France");
        // 2007 has no sibling item, so its Country cell stays null and 2008 starts a second row: 2
        // rows in all.
        assertEquals(2, tree.getRowCount());
        assertArrayEquals(new String[] { "2007", null }, texts(tree.getRow(0)));
        assertArrayEquals(new String[] { "2008", "France" }, texts(tree.getRow(1)));
    }
}
