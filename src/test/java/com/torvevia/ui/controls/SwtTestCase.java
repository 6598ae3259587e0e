package com.torvevia.ui.controls;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the UI tests: one Display for the whole run, a fresh open Shell per test.
 */
public abstract class SwtTestCase {

    protected static final Display display = Display.getDefault();

    protected Shell shell;

    @Before
    public void openShell() {
        shell = new Shell(display);
        shell.setSize(500, 400);
        shell.open();
        flush();
    }

    @After
    public void closeShell() {
        shell.dispose();
        flush();
    }

    /** Runs the pending events. */
    protected static void flush() {
        while (display.readAndDispatch()) {
            // keep going
        }
    }

    /** Runs the events for a while: GTK paints, and moves the focus, some time after the call. */
    protected static void runEvents(int milliseconds) {
        final boolean[] over = { false };
        display.timerExec(milliseconds, () -> over[0] = true);
        while (!over[0]) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /** Sends an event of the given type at (x, y) to a widget, as a user's action would. */
    protected static Event send(Widget widget, int type, int x, int y) {
        Event event = new Event();
        event.x = x;
        event.y = y;
        event.button = 1;
        widget.notifyListeners(type, event);
        return event;
    }
}
