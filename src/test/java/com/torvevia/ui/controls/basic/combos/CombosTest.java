/*
 * Drives the viewer combos and the table popup through their real popups. The driver given to
 * withPopup runs inside each popup's event loop, selects a row as a click does and presses Enter;
 * the tests then check the value, the text and the selection events. They also check that a sorter
 * set on the tree combo orders the popup's rows, that a popup closed by deactivating its shell
 * leaves no value and fires no event, and that turning automatic color off keeps the chosen color.
 */
package com.torvevia.ui.controls.basic.combos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.basic.PopupTestCase;
import com.torvevia.ui.controls.basic.popups.TableViewerPopup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class CombosTest extends PopupTestCase {

    /**
     * Left unsorted so that "a" is the last row and a sorter visibly moves it to row 0.
     */
    private static final String[] INPUT = { "b", "c", "a" };

    /**
     * Holds selection events and texts read inside popups, in the order they arrive.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * Tree content with no children, so the tree popup shows the input as a flat list of top-level
     * rows.
     */
    private static class FlatProvider extends ArrayContentProvider implements ITreeContentProvider {
        public Object[] getChildren(Object element) {
            return new Object[0];
        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return false;
        }
    }

    /**
     * Bounds are set so the combo's arrow and popup have a place on the shell.
     */
    private TreeViewerCombo newTreeCombo() {
        TreeViewerCombo combo = new TreeViewerCombo(shell, SWT.NONE);
        combo.setContentProvider(new FlatProvider());
        combo.setLabelProvider(new LabelProvider());
        combo.setInput(INPUT);
        combo.getControl().setBounds(0, 0, 150, 24);
        return combo;
    }

    /** Selects the given row as a user click does, then presses Enter. */
    private static void pickRow(Control control, int row) {
        // Sets both the widget's selection and the event's item to the same row, fires Selection,
        // then an Enter key-down, as a click followed by Return would.
        Event click = new Event();
        if (control instanceof Tree) {
            Tree tree = (Tree) control;
            click.item = tree.getItem(row);
            tree.setSelection(tree.getItem(row));
        } else {
            Table table = (Table) control;
            click.item = table.getItem(row);
            table.setSelection(row);
        }
        control.notifyListeners(SWT.Selection, click);
        key(control, SWT.KeyDown, SWT.CR);
    }

    @Test
    public void viewerPopupsReturnThePick() {
        TreeViewerCombo combo = newTreeCombo();
        combo.addSelectionChangedListener(event -> seen.add(event.getSelection()));
        // Row 2 of the unsorted tree is "a"; one pick must yield exactly one selection event.
        withPopup(arrowOf((Composite) combo.getControl()), tree -> pickRow(tree, 2));
        assertEquals("a", combo.getSelectedValue());
        assertEquals("a", ((CustomComboComposite) combo.getControl()).getText());
        assertEquals(1, seen.size());

        TableViewerPopup popup = new TableViewerPopup(shell);
        popup.setColumnNames(new String[] { "Name", "Length" });
        popup.setContentProvider(ArrayContentProvider.getInstance());
        popup.setLabelProvider(new LabelProvider());
        popup.setInput(new String[] { "one", "three" });
        // The driver reads column 1's header from the open table before picking row 1, "three".
        withPopup(() -> popup.open(0, 0, 200, 100), table -> {
            seen.add(((Table) table).getColumn(1).getText());
            pickRow(table, 1);
        });
        assertEquals("three", popup.getSelectedValue());
        // Index 0 holds the combo's selection event from the first pick, so the header read inside
        // the popup lands at 1.
        assertEquals("Length", seen.get(1));
    }

    @Test
    public void treeComboSorterReachesThePopup() {
        TreeViewerCombo combo = newTreeCombo();
        // ViewerSorter orders by label, so "a" is row 0 only if the sorter reaches the popup's
        // tree.
        combo.setViewerSorter(new ViewerSorter());
        withPopup(arrowOf((Composite) combo.getControl()), tree -> {
            seen.add(((Tree) tree).getItem(0).getText());
            pickRow(tree, 0);
        });
        assertEquals("a", seen.get(0));
    }

    @Test
    public void viewerCombosLeftWithoutAPickKeepNoValue() {
        TreeViewerCombo combo = newTreeCombo();
        TableViewerCombo tableCombo = new TableViewerCombo(shell, SWT.NONE);
        tableCombo.setContentProvider(ArrayContentProvider.getInstance());
        tableCombo.setInput(INPUT);
        for (Viewer viewer : new Viewer[] { combo, tableCombo }) {
            viewer.addSelectionChangedListener(event -> seen.add(event.getSelection()));
            // Deactivating the popup's shell closes it with no pick; the same driver serves both
            // combos.
            withPopup(arrowOf((Composite) viewer.getControl()), list -> list.getShell().notifyListeners(SWT.Deactivate, new Event()));
            assertTrue(viewer.getSelection().isEmpty());
        }
        // Neither combo got a pick, so neither may have fired.
        assertEquals(0, seen.size());
    }

    @Test
    public void automaticColorFalseKeepsTheColor() {
        ColorChooserCombo combo = new ColorChooserCombo(shell, SWT.NONE);
        // Turning automatic color off must keep the explicitly set red; turning it back on must
        // report automatic.
        combo.setColor(new RGB(255, 0, 0));
        combo.setAutomaticColor(false);
        assertEquals(new RGB(255, 0, 0), combo.getColor());
        combo.setAutomaticColor(true);
        assertTrue(combo.isAutomaticColor());
    }
}
