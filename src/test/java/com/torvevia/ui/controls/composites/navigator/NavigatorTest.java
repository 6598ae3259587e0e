/*
 * Tests the navigator family. Each kind of AbstractNavigator holds PaneNavigatorItems that wrap
 * SamplePanes, shows the selected pane's control, and reports additions, removals, text changes
 * and selection moves to an INavigatorListener. The recorder writes each callback as a string into
 * events, and the main test clears that list for each kind. Other tests reach
 * HorizontalNavigator's lists and OutlookNavigator's bands through each navigator's first child.
 */
package com.torvevia.ui.controls.composites.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.panes.SamplePane;

import com.torvevia.ui.controls.basic.lists.AbstractList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class NavigatorTest extends SwtTestCase {

    /**
     * Shared by every navigator in a test; the main loop clears it for each kind.
     */
    private final List<String> events = new ArrayList<>();

    private final INavigatorListener recorder = new INavigatorListener() {
        public void selectionChanged(AbstractNavigator navigator, int from, int to) {
            events.add("selected " + from + ">" + to);
        }
        public void itemAdded(AbstractNavigator navigator, INavigatorItem item) {
            events.add("added " + item.getText());
        }
        public void itemRemoved(AbstractNavigator navigator, INavigatorItem item) {
            events.add("removed " + item.getText());
        }
        public void itemChanged(AbstractNavigator navigator, INavigatorItem item) {
            // Notes whether the changed item is a PaneNavigatorItem, to show that a pane's text
            // change arrives through its item.
            events.add("changed " + item.getText() + " " + (item instanceof PaneNavigatorItem));
        }
    };

    /** J37: items added and selected show their control; the listener hears every change. */
    @Test
    public void itemsAddedAndSelectedShowTheirControl() {
        // The same steps run for all four kinds on one shell; each navigator is disposed at the
        // end so the next one fills the shell alone.
        List<Function<Composite, AbstractNavigator>> kinds = List.of(
                p -> new TabFolderNavigator(p, SWT.NONE),
                p -> new FlatTabFolderNavigator(p, SWT.NONE),
                p -> new HorizontalNavigator(p, SWT.NONE),
                p -> new OutlookNavigator(p, SWT.NONE));
        shell.setLayout(new FillLayout());
        for (Function<Composite, AbstractNavigator> kind : kinds) {
            events.clear();
            AbstractNavigator navigator = kind.apply(shell);
            navigator.addNavigatorListener(recorder);
            SamplePane one = new SamplePane("one");
            SamplePane two = new SamplePane("two");
            // Making a PaneNavigatorItem on a navigator adds it, which the "added" events confirm.
            new PaneNavigatorItem(navigator, one);
            INavigatorItem item2 = new PaneNavigatorItem(navigator, two);
            shell.layout();
            flush();

            select(navigator, 1);
            assertEquals(item2, navigator.getSelectedItem());
            Control control = two.getControl();
            assertTrue(control.isVisible());
            if (navigator instanceof AbstractTabFolderNavigator) {
                // Tab-folder kinds size the selected control to their client area.
                assertEquals(navigator.getClientArea(), control.getBounds());
            }

            // The text changes before removal, so the events read "changed TWO true" and then
            // "removed TWO".
            two.setText("TWO");
            navigator.removeItem(item2);
            assertTrue(control.isDisposed());
            assertEquals(1, navigator.getItemsCount());
            // Removing the selected item leaves nothing selected.
            assertEquals(null, navigator.getSelectedItem());
            assertTrue(events.containsAll(List.of("added one", "added two", "changed TWO true", "removed TWO")));
            // The move comes from 0 if the first item was already selected, or from −1 if none
            // was; index > 0 holds because "added one" is recorded first.
            assertTrue(events.indexOf("selected 0>1") > 0 || events.indexOf("selected -1>1") > 0);
            navigator.dispose();
        }
    }

    /** Mend: a pane's new text reaches HorizontalNavigator's list through itemChanged. */
    @Test
    public void horizontalNavigatorFollowsPaneText() {
        HorizontalNavigator navigator = new HorizontalNavigator(shell, SWT.NONE);
        SamplePane pane = new SamplePane("one");
        INavigatorItem item = new PaneNavigatorItem(navigator, pane);
        pane.setText("renamed");
        // The first child holds the lists, and each of them must show the new text.
        Composite left = (Composite) navigator.getChildren()[0];
        for (Control list : left.getChildren()) {
            assertEquals("renamed", ((AbstractList) list).getItemByData(item).getText());
        }
    }

    /** Mend: removing an item from OutlookNavigator takes its band off the panel. */
    @Test
    public void outlookNavigatorDropsRemovedBand() {
        OutlookNavigator navigator = new OutlookNavigator(shell, SWT.NONE);
        new PaneNavigatorItem(navigator, new SamplePane("one"));
        INavigatorItem two = new PaneNavigatorItem(navigator, new SamplePane("two"));
        navigator.removeItem(two);
        Composite panel = (Composite) navigator.getChildren()[0];
        // A removed band may stay a child while disposed, so only bands that are not disposed are
        // counted.
        long bands = Arrays.stream(panel.getChildren()).filter(c -> c instanceof OutlookBand && !c.isDisposed()).count();
        assertEquals(1, bands);
    }

    /** Mend: an item added at an index takes that place among the bands and the lists. */
    @Test
    public void itemAddedAtAnIndexShowsThere() {
        // Items are created on this unused navigator so they are not appended to the tested one
        // before addItem places them at index 0.
        AbstractNavigator spare = new AbstractNavigator(shell, SWT.NONE) { };
        OutlookNavigator outlook = new OutlookNavigator(shell, SWT.NONE);
        HorizontalNavigator horizontal = new HorizontalNavigator(shell, SWT.NONE);
        for (AbstractNavigator navigator : List.of(outlook, horizontal)) {
            new PaneNavigatorItem(navigator, new SamplePane("one"));
            new PaneNavigatorItem(navigator, new SamplePane("two"));
            navigator.addItem(new PaneNavigatorItem(spare, new SamplePane("first")), 0);
        }
        assertEquals("first", outlook.getOutlookBands().get(0).getText());
        for (Control list : ((Composite) horizontal.getChildren()[0]).getChildren()) {
            assertEquals("first", ((AbstractList) list).getItem(0).getText());
        }
    }

    /** Selects the item at an index as the user does: a click on its tab, where there are tabs. */
    private void select(AbstractNavigator navigator, int index) {
        // Tab kinds get a click in the middle of the tab; the others are selected directly.
        if (navigator instanceof AbstractTabFolderNavigator) {
            Rectangle tab = ((AbstractTabFolderNavigator) navigator).getTabBounds(index);
            send(navigator, SWT.MouseDown, tab.x + tab.width / 2, tab.y + tab.height / 2);
        } else {
            navigator.setSelectedItem(navigator.getItem(index));
        }
        // Lets the click's handling and any layout finish before the test checks.
        flush();
    }
}
