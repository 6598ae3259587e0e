package com.torvevia.ui.controls.celleditors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.combos.PopupPick;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.Before;
import org.junit.Test;

/**
 * The cell editors in a JFace table: each one is activated on a cell, changed as the user would
 * and committed, and the row gets a value of the right type.
 */
public class CellEditorsTest extends SwtTestCase {

    private TableViewer viewer;
    private Text outside;
    /**
     * The one row: slider level, image combo value, table combo value, date, combo viewer value,
     * tree combo value
     */
    private final Object[] row = { 40, "a", "x", new GregorianCalendar(2020, Calendar.MARCH, 15), "x", "x" };
    /** The image the cell of image combo value "a" shows */
    private Image image;

    @Before
    public void createTable() {
        outside = new Text(shell, SWT.BORDER);
        outside.setBounds(10, 360, 100, 24);
        viewer = new TableViewer(shell, SWT.FULL_SELECTION);
        viewer.getTable().setBounds(0, 0, 480, 300);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        image = new Image(display, 8, 8);
        shell.addListener(SWT.Dispose, e -> image.dispose());
    }

    /** Adds a column whose cells edit row[index] with an editor */
    private void addColumn(final int index, final CellEditor editor) {
        TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setWidth(110);
        column.setLabelProvider(new ColumnLabelProvider() {
            public Image getImage(Object element) {
                return index == 1 && "a".equals(((Object[]) element)[1]) ? image : null;
            }
        });
        column.setEditingSupport(new EditingSupport(viewer) {
            protected CellEditor getCellEditor(Object element) {
                return editor;
            }

            protected boolean canEdit(Object element) {
                return true;
            }

            protected Object getValue(Object element) {
                return ((Object[]) element)[index];
            }

            protected void setValue(Object element, Object value) {
                ((Object[]) element)[index] = value;
                getViewer().update(element, null);
            }
        });
    }

    private void edit(int index) {
        viewer.setSelection(new StructuredSelection(new Object[] { row }));
        viewer.editElement(row, index);
        flush();
    }

    private static void traverse(Control control, int detail, char character) {
        Event event = new Event();
        event.detail = detail;
        event.character = character;
        event.doit = true;
        control.notifyListeners(SWT.Traverse, event);
    }

    @Test
    public void editorsCommitTheirValues() {
        SliderCellEditor sliderEditor = new SliderCellEditor(viewer.getTable());
        ImageComboCellEditor imageEditor = new ImageComboCellEditor(viewer.getTable(), 1);
        TableViewerComboCellEditor comboEditor = new TableViewerComboCellEditor(viewer.getTable());
        DateComboCellEditor dateEditor = new DateComboCellEditor(viewer.getTable());
        ComboViewerCellEditor viewerEditor = new ComboViewerCellEditor(viewer.getTable());
        addColumn(0, sliderEditor);
        addColumn(1, imageEditor);
        addColumn(2, comboEditor);
        addColumn(3, dateEditor);
        addColumn(4, viewerEditor);
        addColumn(5, new TreeViewerComboCellEditor(viewer.getTable()));
        imageEditor.setLabelProvider(new LabelProvider());
        imageEditor.setItems(Arrays.asList("a", "b", "c"));
        comboEditor.setContentProvider(ArrayContentProvider.getInstance());
        comboEditor.setLabelProvider(new LabelProvider());
        comboEditor.setInput(Arrays.asList("x", "y", "z"));
        viewerEditor.setContentProvider(ArrayContentProvider.getInstance());
        viewerEditor.setInput(Arrays.asList("x", "y", "z"));
        viewer.setInput(new Object[] { row });

        // Slider: an arrow key, focus moving inside the editor keeps it open, leaving it commits
        edit(0);
        Control[] sliderParts = ((Composite) sliderEditor.getControl()).getChildren();
        Event key = new Event();
        key.keyCode = SWT.ARROW_RIGHT;
        sliderParts[1].notifyListeners(SWT.KeyDown, key);
        sliderParts[1].setFocus();
        flush();
        assertTrue(sliderEditor.isActivated());
        assertEquals(40, row[0]);
        outside.setFocus();
        flush();
        assertFalse(sliderEditor.isActivated());
        assertEquals(Integer.valueOf(41), row[0]);
        // Escape cancels, Return applies
        edit(0);
        sliderParts[1].notifyListeners(SWT.KeyDown, key);
        traverse(sliderParts[1], SWT.TRAVERSE_ESCAPE, SWT.ESC);
        assertEquals(41, row[0]);
        edit(0);
        sliderParts[1].notifyListeners(SWT.KeyDown, key);
        traverse(sliderParts[1], SWT.TRAVERSE_RETURN, SWT.CR);
        assertEquals(42, row[0]);

        // Date: the month combo changed, focus moving inside, then leaving
        edit(3);
        Control[] dateParts = ((Composite) dateEditor.getControl()).getChildren();
        Combo months = (Combo) dateParts[1];
        months.select(Calendar.JUNE);
        months.notifyListeners(SWT.Selection, null);
        dateParts[2].setFocus();
        flush();
        assertTrue(dateEditor.isActivated());
        outside.setFocus();
        flush();
        Calendar date = (Calendar) row[3];
        assertEquals(Calendar.JUNE, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));

        // The combos with a popup: focus leaving ends the edit
        for (int index : new int[] { 1, 2, 5 }) {
            edit(index);
            outside.setFocus();
            flush();
            assertFalse(viewer.isCellEditorActive());
        }

        // Image combo and table combo: a pick in the popup commits, the cell shows the pick's image.
        // The first pick waits for the focus to be in the popup, which does not end the edit.
        edit(1);
        display.timerExec(300, () -> new PopupPick(shell, 2));
        ((Composite) imageEditor.getControl()).getChildren()[1].notifyListeners(SWT.Selection, null);
        assertEquals("c", row[1]);
        assertNull(viewer.getTable().getItem(0).getImage(1));
        edit(2);
        new PopupPick(shell, 1);
        ((Composite) comboEditor.getControl()).getChildren()[1].notifyListeners(SWT.Selection, null);
        assertEquals("y", row[2]);

        // Combo viewer: opens on the row's value, a pick commits
        edit(4);
        Combo combo = (Combo) viewerEditor.getControl();
        assertEquals("x", combo.getText());
        // GTK moves the focus into the list it opens: the edit goes on
        shell.forceActive();
        runEvents(300);
        combo.setListVisible(true);
        runEvents(300);
        assertTrue(viewerEditor.isActivated());
        combo.select(2);
        combo.notifyListeners(SWT.Selection, new Event());
        assertEquals("z", row[4]);
    }

    @Test
    public void floatSpinnerShowsThreeDecimals() {
        SpinnerCellEditor editor = new SpinnerCellEditor(viewer.getTable(), true);
        assertEquals(3, ((Spinner) editor.getControl()).getDigits());
    }
}
