/*
 * Opens the popup of a sorted two-column table combo and picks a row with PopupPick, which waits
 * inside the popup's loop, records what the table shows and presses Enter on its row. The test
 * then checks that the rows came sorted, the headers showed, the popup closed, and the pick
 * reached the value, the text and exactly one selection event.
 */
package com.torvevia.ui.controls.basic.combos;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;

public class TableViewerComboTest extends SwtTestCase {

    /** Column 0: the fruit, column 1: its length */
    private static class FruitLabels extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            // Column 1 shows the length, e.g. "pear" gives "4".
            return (columnIndex == 0) ? (String) element : String.valueOf(((String) element).length());
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void pickInSortedTablePopupSelectsAndFires() {
        TableViewerCombo combo = new TableViewerCombo(shell, SWT.NONE);
        combo.getControl().setBounds(10, 10, 150, 24);
        combo.setColumnNames(new String[] { "Fruit", "Length" });
        combo.setHeaderVisible(true);
        combo.setContentProvider(ArrayContentProvider.getInstance());
        combo.setLabelProvider(new FruitLabels());
        // ViewerSorter orders by label text, so the rows become apple, fig, pear.
        combo.setSorter(new ViewerSorter());
        combo.setInput(Arrays.asList("pear", "apple", "fig"));
        // Preselecting pear makes the pick of fig a real change; the listener is added afterwards,
        // so this call is not recorded.
        combo.setSelectedValue("pear");
        final List<Object> picked = new ArrayList<Object>();
        combo.addSelectionChangedListener(event -> picked.add(((IStructuredSelection) event.getSelection()).getFirstElement()));

        // Must exist before the arrow is pressed: its constructor queues the asyncExec that the
        // popup's loop will run.
        PopupPick pick = new PopupPick(shell, 1);
        ((CustomComboComposite) combo.getControl()).buttonArrow.notifyListeners(SWT.Selection, null);

        assertEquals(Arrays.asList("apple", "fig", "pear"), pick.texts);
        assertEquals(Arrays.asList("Fruit", "Length"), pick.headers);
        // No child shell left: the Enter closed the popup.
        assertEquals(0, shell.getShells().length);
        assertEquals("fig", combo.getSelectedValue());
        // Row 1 of the sorted rows is fig, and only the pick fired.
        assertEquals(Arrays.asList("fig"), picked);
        assertEquals("fig", ((CustomComboComposite) combo.getControl()).getText());
    }
}
