/*
 * Checks CustomGridViewer against a small cube: the hierarchies Year and Country become tree
 * columns, and the measures Sales and Units become table columns. Every cell the table asks for
 * while painting is recorded in shown, so a test can tell which rows were painted and with which
 * members. The tests expand and collapse years with mouse-down events, scroll through the vertical
 * bar, and compare the row count, the first visible row and the thumb with values worked out from
 * the row counts.
 */
package com.torvevia.ui.controls.composites.cubeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.memberselector.IMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;
import org.junit.Test;

public class CustomGridViewerTest extends SwtTestCase {

    /** A member with its children. */
    private static class Member implements IMember {
        private final String name;
        private final List<IMember> children = new ArrayList<IMember>();

        /**
         * Each child name becomes a leaf Member with no children.
         */
        Member(String name, String... children) {
            this.name = name;
            for (String child : children) {
                this.children.add(new Member(child));
            }
        }

        public String getName() {
            return name;
        }

        public Image getImage() {
            return null;
        }

        public String getFullName() {
            return "[" + name + "]";
        }

        public IMember getParent() {
            return null;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<IMember> getChildren() {
            return children;
        }

        public int getCategorieFunction() {
            return 0;
        }
    }

    /** Cells asked for while the table paints, as "members measure". */
    private final List<String> shown = new ArrayList<String>();

    /** Year (two years with two quarters each) and Country hierarchies, Sales and Units measures. */
    private final ICustomGridContentProvider content = new ICustomGridContentProvider() {
        // Year comes first, so it makes tree column 0, as the first test checks.
        public Object[] getHierarchies() {
            return new Object[] { "Year", "Country" };
        }

        public Object[] getMeasures() {
            return new Object[] { "Sales", "Units" };
        }

        // Year has two roots with two quarters each. Any other hierarchy gets the two countries.
        public IMember[] getRootMembers(Object hierarchy) {
            if (hierarchy.equals("Year")) {
                return new IMember[] { new Member("2008", "Q1", "Q2"), new Member("2009", "Q1", "Q2") };
            }
            return new IMember[] { new Member("France"), new Member("Germany") };
        }

        public CellInfo getCellInfo(IMember[] members, Object measure) {
            List<String> names = new ArrayList<String>();
            for (IMember member : members) {
                names.add(member.getName());
            }
            // List.toString gives entries such as "[2008, France] Sales", the form the expected
            // lists use.
            shown.add(names + " " + measure);
            // The value text plays no part in the tests; only the request is recorded.
            return new CellInfo(String.valueOf(names.hashCode() % 100));
        }
    };

    /**
     * Row height of the viewer's tree, set by newViewer and used for the y positions of clicks.
     */
    private int h;

    /** A viewer three rows high (and part of a fourth), refreshed from the providers. */
    private CustomGridViewer newViewer() {
        CustomGridViewer viewer = new CustomGridViewer(shell, SWT.NONE);
        h = VirtualTable.computeItemHeight(viewer.getTree());
        viewer.setBounds(0, 0, 450, 4 * h + 5);
        viewer.setContentProvider(content);
        viewer.setLabelProvider(new LabelProvider());
        // Builds the rows and columns from the providers. The flush after it lets the layout
        // settle before the tests read the bar.
        viewer.refresh();
        flush();
        return viewer;
    }

    /** Paints the viewer now and returns the cells its table asked for. */
    private List<String> readTable(CustomGridViewer viewer) {
        shown.clear();
        Image image = new Image(display, 300, 300);
        GC gc = new GC(image);
        // Printing paints the viewer at once, so the cells it asks for are recorded before this
        // method returns.
        viewer.print(gc);
        gc.dispose();
        image.dispose();
        // A copy, since the next read clears shown.
        return new ArrayList<String>(shown);
    }

    private static void scrollTo(ScrollBar scroll, int selection) {
        scroll.setSelection(selection);
        scroll.notifyListeners(SWT.Selection, new Event());
    }

    /** J31, and the mend of the members: each visible row reads all the members it shows. */
    @Test
    public void showsMembersAndMeasuresOfEachVisibleRow() {
        CustomGridViewer viewer = newViewer();
        assertEquals("Year", viewer.getTree().getColumn(0).getText());
        assertEquals("Units", viewer.getTable().getColumn(1).getText());
        // 2 years × 2 countries = 4 rows. The partly visible fourth row is painted too, so 4 rows
        // × 2 measures = 8 cells.
        assertEquals(Arrays.asList("[2008, France] Sales", "[2008, France] Units", "[2008, Germany] Sales",
                "[2008, Germany] Units", "[2009, France] Sales", "[2009, France] Units", "[2009, Germany] Sales",
                "[2009, Germany] Units"), readTable(viewer));

        // The middle of the first row below the header expands 2008. Scrolling to row 2 then shows
        // its quarters, each paired with both countries.
        send(viewer.getTree(), SWT.MouseDown, 10, h + h / 2);
        scrollTo(viewer.getVerticalBar(), 2);
        assertEquals(Arrays.asList("[Q1, France] Sales", "[Q1, France] Units", "[Q1, Germany] Sales",
                "[Q1, Germany] Units", "[Q2, France] Sales", "[Q2, France] Units", "[Q2, Germany] Sales",
                "[Q2, Germany] Units"), readTable(viewer));
    }

    /** Mends: refresh sets the bar, the last row is reachable, collapsing and resizing clamp the first row. */
    @Test
    public void scrollBarReachesLastRowAndClampsOnCollapse() {
        CustomGridViewer viewer = newViewer();
        ScrollBar scroll = viewer.getVerticalBar();
        CustomTree tree = viewer.getTree();
        assertTrue(scroll.getVisible());
        // Four rows give a maximum of 4. With three visible, the last position is 4 − 3 = 1.
        assertEquals(4, scroll.getMaximum());
        scrollTo(scroll, scroll.getMaximum() - scroll.getThumb());
        assertEquals(1, tree.getFirstItemIndex());

        scrollTo(scroll, 0);
        // Expands 2009 (row 2) before 2008, so that expanding 2008 does not move 2009 away from
        // where this click lands.
        send(tree, SWT.MouseDown, 10, 2 * h + h + h / 2);
        send(tree, SWT.MouseDown, 10, h + h / 2);
        // Each expanded year has its 2 rows plus 2 quarters × 2 countries, 6 rows in all; 2 × 6 =
        // 12.
        assertEquals(12, tree.getRowCount());
        scrollTo(scroll, 6);
        // The expanded 2008 fills rows 0–5, so row 6 is 2009.
        assertEquals("2009", tree.getRow(6)[0].getText());
        // 2009 is now the first visible row, and the click collapses it: 12 − 4 = 8 rows. The
        // first visible row clamps to 8 − 3 = 5.
        send(tree, SWT.MouseDown, 10, h + h / 2);
        assertEquals(8, tree.getRowCount());
        assertEquals(5, tree.getFirstItemIndex());

        // Six rows high: the thumb grows to 5, and the first visible row clamps to 8 − 5 = 3.
        viewer.setSize(450, 6 * h + 5);
        assertEquals(5, scroll.getThumb());
        assertEquals(3, tree.getFirstItemIndex());
    }
}
