/*
 * Builds a shell with a DateComposite and a Button in a one-column grid, then runs the SWT event
 * loop until the shell is disposed, and finally disposes the display. Both listeners format the
 * composite's current calendar with the default-locale date format. The button also opens an info
 * dialog.
 */
package com.torvevia.ui.controls.example;

import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.torvevia.ui.controls.basic.buttons.Button;
import com.torvevia.ui.controls.basic.date.DateComposite;
import com.torvevia.ui.controls.dialogs.error.ErrorDialog;

/**
 * Opens a window with a date picker and a button, and prints what the user picks.
 */
public class Example {

    public static void main(String[] args) {
        Display display = new Display();
        final Shell shell = new Shell(display);
        shell.setText("Controls example");
        shell.setLayout(new GridLayout(1, false));

        // Declared final so that both anonymous listeners can read it.
        final DateComposite date = new DateComposite(shell, SWT.NONE);
        date.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                System.out.println("Date: " + DateFormat.getDateInstance().format(date.getCalendar().getTime()));
            }
        });

        Button button = new Button(shell, SWT.NONE);
        button.setText("Show the date");
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String picked = DateFormat.getDateInstance().format(date.getCalendar().getTime());
                System.out.println("Button: " + picked);
                // The last argument becomes the dialog's details text.
                ErrorDialog.openInfo(shell, "Date", "You picked " + picked, "Picked with DateComposite.");
            }
        });

        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            // readAndDispatch returns false when no event is waiting, so sleep() idles until the
            // next one arrives.
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
