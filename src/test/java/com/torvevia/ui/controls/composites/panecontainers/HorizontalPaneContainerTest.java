/*
 * Exercises HorizontalPaneContainer with two SamplePane instances. The tests add panes, show one
 * pane at a time, pass only the shown pane's selection to the container's listeners, and remove
 * panes. create must run first in each test, since it builds the container in the shell with a
 * FillLayout and adds panes a and b. One test also round-trips an ExpandablePanelTransferData id
 * through the clipboard using ExpandablePanelTransfer.
 */
package com.torvevia.ui.controls.composites.panecontainers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.panes.SamplePane;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.junit.Test;

public class HorizontalPaneContainerTest extends SwtTestCase {

    private HorizontalPaneContainer container;
    private SamplePane a = new SamplePane("a");
    private SamplePane b = new SamplePane("b");

    /**
     * Lays out and flushes pending events so that the panes' controls exist and are placed before
     * the tests query visibility.
     */
    private void create() {
        shell.setLayout(new FillLayout());
        container = new HorizontalPaneContainer(shell, SWT.NONE);
        container.addPane(a);
        container.addPane(b);
        shell.layout();
        flush();
    }

    /** J38: panes added, shown one at a time with their selection routed, and removed; a panel id
     *  travels through ExpandablePanelTransfer. */
    @Test
    public void panesAddedShownAndRemoved() {
        create();
        List<Object> heard = new ArrayList<>();
        // Records the first element of every selection the container passes on. Firing from pane a
        // must not show up, because only the shown pane b is routed.
        container.addSelectionChangedListener(e -> heard.add(((IStructuredSelection) e.getSelection()).getFirstElement()));

        container.setVisiblePane("a", true);
        // Showing b after a hides a, so only one pane is visible at a time.
        container.setVisiblePane("b", true);
        flush();
        assertTrue(b.getControl().isVisible());
        assertFalse(a.getControl().isVisible());
        assertTrue(container.isVisiblePane("b"));
        assertEquals("b", ((IStructuredSelection) container.getSelection()).getFirstElement());
        b.fireSelection();
        a.fireSelection();
        assertEquals(List.of("b"), heard);

        // Once a is removed, b is the only pane left and stays the active one.
        container.removePane(a);
        assertEquals(1, container.getPanes().size());
        assertSame(b, container.getActivePane());

        ExpandablePanelTransferData data = new ExpandablePanelTransferData();
        data.setId("panel-1");
        // The Clipboard holds a native resource, so it is disposed as soon as the contents have
        // been read back.
        Clipboard clipboard = new Clipboard(display);
        clipboard.setContents(new Object[] { data }, new Transfer[] { ExpandablePanelTransfer.getInstance() });
        Object back = clipboard.getContents(ExpandablePanelTransfer.getInstance());
        clipboard.dispose();
        assertEquals("panel-1", ((ExpandablePanelTransferData) back).getId());
    }

    /** Mend: removing the shown pane leaves no active pane, no listener on it and no routing to it. */
    @Test
    public void removingTheActivePaneForgetsIt() {
        create();
        container.setVisiblePane("b", true);
        // Removing the shown pane b must drop it as the active pane, take the container's property
        // listener off it (b.listeners becomes empty) and leave the container's selection empty.
        container.removePane(b);
        assertNull(container.getActivePane());
        assertFalse(container.isSelectedPane("b"));
        assertTrue(b.listeners.isEmpty());
        assertTrue(container.getSelection().isEmpty());
    }
}
