package com.torvevia.ui.controls.basic;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;

/**
 * Base of the tests whose controls open a popup that blocks in its own event loop until closed.
 */
public abstract class PopupTestCase extends SwtTestCase {

    /**
     * Runs opener, which opens a popup over the test shell and blocks until it closes. From the
     * popup's loop, driver gets the popup's first control and must close it (a pick, Enter). Else
     * the popup is disposed after 5 s: no test hangs.
     */
    protected void withPopup(Runnable opener, Consumer<Control> driver) {
        final Shell owner = shell;
        Runnable guard = () -> {
            for (Shell popup : owner.isDisposed() ? new Shell[0] : owner.getShells()) {
                popup.dispose();
            }
        };
        display.asyncExec(() -> {
            Shell[] popups = owner.getShells();
            if (popups.length > 0) {
                driver.accept(popups[popups.length - 1].getChildren()[0]);
            }
        });
        display.timerExec(5000, guard);
        try {
            opener.run();
        } finally {
            display.timerExec(-1, guard);
        }
    }

    /** Clicks at (x, y) of a self-drawn control: the pointer moves there, presses, releases. */
    protected static void click(Widget widget, int x, int y) {
        send(widget, SWT.MouseMove, x, y);
        send(widget, SWT.MouseDown, x, y);
        send(widget, SWT.MouseUp, x, y);
    }

    /** The click on the arrow of a CustomComboComposite, its second child. */
    protected static Runnable arrowOf(Composite combo) {
        return () -> combo.getChildren()[1].notifyListeners(SWT.Selection, new Event());
    }

    /** The click on the drop-down arrow of the first item of a tool bar. */
    protected static Runnable arrowOfFirstItem(ToolBar toolBar) {
        Event event = new Event();
        event.detail = SWT.ARROW;
        return () -> toolBar.getItem(0).notifyListeners(SWT.Selection, event);
    }

    /** Sends a key event carrying the given character. */
    protected static void key(Widget widget, int type, char character) {
        Event event = new Event();
        event.character = character;
        widget.notifyListeners(type, event);
    }
}
