package com.torvevia.ui.controls.composites.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.junit.Test;

public class CollapsibleCompositeTest extends SwtTestCase {

    private CollapsibleComposite composite;
    private Control splitter;
    private Composite pane;

    private void create() {
        shell.setLayout(new FillLayout());
        composite = new CollapsibleComposite(shell, SWT.LEFT);
        composite.setAnimationEnabled(false);
        new Composite(composite, SWT.NONE);
        pane = new Composite(composite, SWT.NONE);
        splitter = composite.getChildren()[0];
        shell.layout();
        flush();
    }

    /** Drags the splitter by dx pixels along the bar's top. */
    private void drag(int dx) {
        send(splitter, SWT.MouseDown, 2, 5);
        send(splitter, SWT.MouseMove, 2 + dx, 5);
        send(splitter, SWT.MouseUp, 2 + dx, 5);
        flush();
    }

    /** Clicks the collapse button in the middle of the bar. */
    private void toggle() {
        send(splitter, SWT.MouseDown, 2, splitter.getSize().y / 2);
        flush();
    }

    /** J40: a drag resizes the pane, the button collapses it and expanding restores the width. */
    @Test
    public void dragCollapseAndRestoreWidth() {
        create();
        assertEquals(100, pane.getSize().x);
        drag(50);
        assertEquals(152, pane.getSize().x);
        toggle();
        assertTrue(composite.isCollapsed());
        assertFalse(pane.isVisible());
        toggle();
        assertTrue(pane.isVisible());
        assertEquals(152, pane.getSize().x);
    }

    /** Mend: after a snap-collapse a resize keeps the width, so expanding reopens at it. */
    @Test
    public void snapCollapseThenResizeKeepsWidth() {
        create();
        drag(-90);
        assertTrue(composite.isCollapsed());
        shell.setSize(600, 400);
        flush();
        toggle();
        assertEquals(100, pane.getSize().x);
    }
}
