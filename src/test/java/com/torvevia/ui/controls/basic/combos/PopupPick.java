package com.torvevia.ui.controls.basic.combos;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Picks a row of the next TableViewerPopup opened over a shell, from inside the popup's own event
 * loop, as the user would: select the row, press Return.
 */
public class PopupPick implements Runnable {

    private final Shell owner;
    private final int row;
    /** The popup's rows (column 0) and column headers as they were shown */
    public final List<String> texts = new ArrayList<String>();
    public final List<String> headers = new ArrayList<String>();

    public PopupPick(Shell owner, int row) {
        this.owner = owner;
        this.row = row;
        owner.getDisplay().asyncExec(this);
    }

    public void run() {
        Shell[] popups = owner.getShells();
        if (popups.length == 0) {
            // not open yet
            owner.getDisplay().asyncExec(this);
            return;
        }
        Table table = (Table) popups[0].getChildren()[0];
        for (int index = 0; index < table.getItemCount(); index++) {
            texts.add(table.getItem(index).getText());
        }
        for (int index = 0; index < table.getColumnCount(); index++) {
            headers.add(table.getHeaderVisible() ? table.getColumn(index).getText() : "");
        }
        table.setSelection(row);
        Event event = new Event();
        event.character = SWT.CR;
        table.notifyListeners(SWT.KeyDown, event);
    }
}
