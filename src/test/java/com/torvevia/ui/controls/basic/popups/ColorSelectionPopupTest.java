/*
 * Opens the colour popup of each chooser kind, clicks a grid cell and checks the colour and text
 * the chooser then reports. Cells are 24 pixels square, and the popup width that pick records is
 * the column count times 24, plus one pixel. The popup's argument check and its colour matching
 * are tested on a directly built popup.
 */
package com.torvevia.ui.controls.basic.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torvevia.ui.controls.basic.PopupTestCase;
import com.torvevia.ui.controls.basic.buttons.ColorChooserButton;
import com.torvevia.ui.controls.basic.combos.ColorChooserCombo;
import com.torvevia.ui.controls.basic.toolitems.ColorChooserToolItem;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class ColorSelectionPopupTest extends PopupTestCase {

    private static final RGB[] RGBS = { new RGB(1, 2, 3), new RGB(4, 5, 6), new RGB(7, 8, 9) };

    /**
     * pick writes this inside the popup callback, so a test can assert it after the popup has
     * closed.
     */
    private int popupWidth;

    /** Opens the popup of a colour chooser and clicks the cell at (column, row) of its grid. */
    private void pick(Runnable opener, int column, int row, int topShift) {
        withPopup(opener, canvas -> {
            popupWidth = canvas.getShell().getSize().x;
            // Clicks the cell centre, so column 1, row 1 gives (36, 36); topShift moves the grid
            // down past a band above it.
            click(canvas, column * 24 + 12, topShift + row * 24 + 12);
        });
    }

    @Test
    public void choosersShowAndReturnThePick() {
        ColorChooserButton button = new ColorChooserButton(shell, SWT.NONE);
        // Releasing Enter on the button opens its popup.
        pick(() -> key(button, SWT.KeyUp, SWT.CR), 1, 1, 0);
        // With the default eight columns, column 1 of row 1 is index 1 * 8 + 1 = 9.
        assertEquals(ColorPalettes.DEFAULT_COLORS[9], button.getColor());
        assertEquals("Orange", button.getText());
        assertEquals(8 * 24 + 1, popupWidth);

        ColorChooserCombo combo = new ColorChooserCombo(shell, SWT.NONE);
        combo.setAutomaticColorSupported(true);
        // Automatic colour support adds a 24 px band above the grid, hence the shift of 24.
        pick(arrowOf(combo), 2, 0, 24);
        assertEquals("Olive Green (51,51,0)", combo.getText());
        // A click inside that top band picks the automatic entry, which clears the colour and
        // shows the automatic label.
        withPopup(arrowOf(combo), canvas -> click(canvas, 50, 12));
        assertNull(combo.getColor());
        assertEquals(Messages.getString("COLOR_AUTOMATIC"), combo.getText());
    }

    @Test
    public void settersReachThePopup() {
        ColorChooserButton button = new ColorChooserButton(shell, SWT.NONE);
        button.setColors(RGBS);
        button.setColorsTooltips(new String[] { "a", "b", "c" });
        button.setColumns(3);
        pick(() -> key(button, SWT.KeyUp, SWT.CR), 2, 0, 0);
        // Three columns give 3 * 24 + 1 = 73 px, and the picked colour's tooltip becomes the
        // button text.
        assertEquals(3 * 24 + 1, popupWidth);
        assertEquals("c", button.getText());

        ColorChooserCombo combo = new ColorChooserCombo(shell, SWT.NONE);
        combo.setColors(RGBS);
        combo.setColorsTooltips(null);
        combo.setColumns(1);
        pick(arrowOf(combo), 0, 2, 0);
        assertEquals(RGBS[2], combo.getColor());

        ColorChooserToolItem item = new ColorChooserToolItem(new ToolBar(shell, SWT.NONE));
        item.setAlwaysShowingPopup(true);
        item.setColors(RGBS);
        item.setColorsTooltips(null);
        item.setColumns(3);
        // With the popup always showing, a plain selection event on the tool item opens it.
        pick(() -> item.notifyListeners(SWT.Selection, new Event()), 1, 0, 0);
        assertEquals(RGBS[1], item.getColor());
    }

    @Test
    public void tooltipsMustMatchTheColorsAndAnEqualColorIsFramed() {
        try {
            new ColorSelectionPopup(shell, RGBS, new String[] { "a" }, -1);
            fail("3 colours with 1 tooltip are refused");
        } catch (IllegalArgumentException expected) {
            // the check the constructor means
        }
        ColorSelectionPopup popup = new ColorSelectionPopup(shell, RGBS, null, -1);
        // An equal but separate RGB instance is matched by value to index 1.
        popup.setSelectedColor(new RGB(4, 5, 6));
        assertEquals(1, popup.getSelectedIndex());
    }

    @Test
    public void movingUpIntoTheUpperHalfOfARowPicksThatRow() {
        ColorChooserButton button = new ColorChooserButton(shell, SWT.NONE);
        withPopup(() -> key(button, SWT.KeyUp, SWT.CR), canvas -> {
            // Moves over row 2 first, then clicks at y = 28, in the upper half of row 1 (24 to
            // 47), and expects column 0 of row 1, which is index 8.
            send(canvas, SWT.MouseMove, 12, 2 * 24 + 12);
            click(canvas, 12, 24 + 4);
        });
        assertEquals(ColorPalettes.DEFAULT_COLORS[8], button.getColor());
    }
}
