/*
 * Each test queues a check with asyncExec before the dialog's open() call, so the check runs while
 * the dialog is showing. The check finds the dialog's shell, walks its widget tree, records the
 * title and the visibility of the details field, and clicks the toggle if it is enabled. It then
 * clicks Close. Every recorded value goes into the shared list, which each test compares as one
 * string.
 */
package com.torvevia.ui.controls.dialogs.error;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;

public class ErrorDialogTest extends SwtTestCase {

    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty list.
     */
    private final List<String> seen = new ArrayList<String>();

    @Test
    public void detailsToggleAndReopenWithoutParent() {
        ErrorDialog dialog = new ErrorDialog(null, ErrorDialog.Severity.WARNING, "Title", "Message", "The details");
        // The check is queued before open() so that it runs once the dialog is up.
        display.asyncExec(this::inspectAndClose);
        dialog.open();
        display.asyncExec(this::inspectAndClose);
        dialog.open();
        // Each open adds four entries: the title, the hidden details, the details shown after the
        // toggle, and their text. The repeat shows that a reopened dialog behaves the same.
        assertEquals("[Warning, false, true, The details, Warning, false, true, The details]", seen.toString());
    }

    @Test
    public void staticOpenShowsTheSeverity() {
        display.asyncExec(this::inspectAndClose);
        ErrorDialog.openError(shell, "Title", "Message", null);
        // With null details the toggle is disabled, so only the title and the hidden state are
        // recorded.
        assertEquals("[Error, false]", seen.toString());
    }

    private void inspectAndClose() {
        for (Shell dialogShell : display.getShells()) {
            // Skips the test's own shell and any shell already closed.
            if (dialogShell != shell && !dialogShell.isDisposed()) {
                seen.add(dialogShell.getText());
                List<Control> controls = new ArrayList<Control>();
                collect(dialogShell, controls);
                // A null text matches the first Text found in pre-order.
                Text details = find(controls, Text.class, null);
                seen.add(String.valueOf(details.getVisible()));
                Button toggle = find(controls, Button.class, "Show Details");
                if (toggle.getEnabled()) {
                    toggle.notifyListeners(SWT.Selection, null);
                    seen.add(String.valueOf(details.getVisible()));
                    seen.add(details.getText());
                }
                find(controls, Button.class, "Close").notifyListeners(SWT.Selection, null);
            }
        }
    }

    /**
     * Adds controls depth-first in pre-order, each parent before its children.
     */
    private static void collect(Composite parent, List<Control> controls) {
        for (Control child : parent.getChildren()) {
            controls.add(child);
            if (child instanceof Composite) {
                collect((Composite) child, controls);
            }
        }
    }

    private static <T extends Control> T find(List<Control> controls, Class<T> type, String text) {
        for (Control control : controls) {
            // The text filter casts to Button, so a non-null text is valid only when the type is
            // Button.
            if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
                return type.cast(control);
            }
        }
        return null;
    }
}
