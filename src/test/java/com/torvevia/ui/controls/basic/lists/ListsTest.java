/*
 * Drives the list controls with synthetic mouse events and checks which item becomes selected and
 * which notifications fire. fill adds numbered items and attaches one list listener and one
 * selection listener, both writing into the shared fired record. One assertion on the record's
 * string form therefore checks the item, its index and the order of the two callbacks. Click
 * points are taken from the controls' own computed sizes and item rectangles. The last test checks
 * an item's property listeners on their own.
 */
package com.torvevia.ui.controls.basic.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.Enums;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class ListsTest extends SwtTestCase {

    /** Records "index:text" per ListListener call and "sel" per SelectionListener call. */
    private final List<String> fired = new ArrayList<String>();

    /**
     * Adds count items named item0, item1 and so on, then the two recording listeners; every
     * callback adds a separate entry to fired.
     */
    private void fill(AbstractList list, int count) {
        for (int i = 0; i < count; i++) {
            list.addItem(new ListItem("item" + i));
        }
        list.addListListener(new ListListener() {
            public void itemSelected(Object sender, ListItem item, int index) {
                fired.add(index + ":" + item.getText());
            }
        });
        list.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                fired.add("sel");
            }
        });
    }

    /**
     * A press and a release at the same point make up one click.
     */
    private static void click(AbstractList list, int x, int y) {
        send(list, SWT.MouseDown, x, y);
        send(list, SWT.MouseUp, x, y);
    }

    @Test
    public void iconStripClickSelectsItemAndFires() {
        IconStrip strip = new IconStrip(shell, SWT.NONE);
        fill(strip, 3);
        strip.setBounds(0, 0, 200, strip.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        assertEquals(3, strip.getItemCount());

        // NEAR cells start 2 px in, 29 px each: x = 40 is the second cell.
        click(strip, 40, 15);
        assertSame(strip.getItem(1), strip.getSelectedItem());
        // The list listener's entry comes before the selection listener's, so the list listener is
        // notified first.
        assertEquals("[1:item1, sel]", fired.toString());
    }

    @Test
    public void listBoxClickSelectsItemAndFires() {
        ListBox box = new ListBox(shell, SWT.NONE);
        fill(box, 3);
        int height = box.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
        // A height divisible by three gives every item the same band, which the click below relies
        // on.
        assertEquals(0, height % 3);
        box.setBounds(0, 0, 200, 300);
        box.getItem(0).setSelected(true);
        box.redraw();
        box.update();

        int band = height / 3;
        // Aims at the middle of the third band: a 60 px height gives 20 px bands and y = 50.
        click(box, 50, band * 2 + band / 2);
        assertEquals("[2:item2, sel]", fired.toString());
        assertSame(box.getItem(2), box.getSelectedItem());
        // Selecting item 2 clears the earlier selection of item 0.
        assertTrue(!box.getItem(0).isSelected());

        // A click 5 px below the last item selects nothing and fires nothing, so the record keeps
        // its two entries.
        click(box, 50, height + 5);
        assertEquals(2, fired.size());
    }

    @Test
    public void menuButtonOpensOnlyWhileItemsAreHidden() {
        // The array cell lets the anonymous subclass count menu openings; the override replaces
        // the real menu display.
        final int[] opened = { 0 };
        IconStrip strip = new IconStrip(shell, SWT.NONE) {
            protected void displayMenu(Event event) {
                opened[0]++;
            }
        };
        fill(strip, 3);
        strip.setBounds(0, 0, 200, 33);
        Rectangle menu = strip.getMenuRect();
        // At 200 px all three items fit, so a click on the menu button opens nothing.
        click(strip, menu.x + 2, menu.y + 2);
        assertEquals(0, opened[0]);
        strip.pack();
        assertEquals(3, strip.countVisibleItems());

        // Shrinking the strip to 60 px hides some items, and the menu rectangle is read again for
        // the new size.
        strip.setSize(60, 33);
        menu = strip.getMenuRect();
        click(strip, menu.x + 2, menu.y + 2);
        assertEquals(1, opened[0]);
    }

    @Test
    public void farAlignmentHitTestMatchesCells() {
        for (int style : new int[] { SWT.VERTICAL, SWT.NONE }) {
            IconStrip strip = new IconStrip(shell, style);
            fill(strip, 3);
            strip.setAlignment(Enums.Alignment.FAR);
            strip.setBounds(0, 0, style == SWT.VERTICAL ? 33 : 200, style == SWT.VERTICAL ? 200 : 33);
            // The record is shared across loop passes, so it is emptied before each orientation.
            fired.clear();

            // The first row/column of item 0, then the margin just past its far end.
            Rectangle cell = strip.getItemRect(0);
            click(strip, cell.x, cell.y);
            assertSame(strip.getItem(0), strip.getSelectedItem());
            // Steps one full cell width past item 0 for the horizontal strip, or one cell height
            // down for the vertical one. The record still holding a single pair shows that this
            // point selects nothing.
            click(strip, cell.x + cell.width * (style == SWT.VERTICAL ? 0 : 1),
                    cell.y + cell.height * (style == SWT.VERTICAL ? 1 : 0));
            assertEquals("[0:item0, sel]", fired.toString());
            strip.dispose();
        }
    }

    @Test
    public void aListenerMayRemoveItselfWhileNotified() {
        final ListItem item = new ListItem("a");
        final List<String> heard = new ArrayList<String>();
        item.addPropertyChangeListener(new IPropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                item.removePropertyChangeListener(this);
            }
        });
        // The first listener removes itself while it is being notified; the second must still hear
        // the single change exactly once.
        item.addPropertyChangeListener(event -> heard.add(event.getProperty()));
        item.setText("b");
        assertEquals(1, heard.size());
    }
}
