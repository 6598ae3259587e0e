/*
 * Opens the image popup of each chooser kind (button, combo and tool item, each in plain and Ex
 * form), clicks a cell and checks the image and position the chooser then reports. Plain popups
 * take a flat image array with a column count and use 32 px cells. Ex popups take a grid of rows
 * that may hold null holes and use 30 px cells. The last tests cover the tooltip count check and
 * clicks or hovers on the popup's right border pixel.
 */
package com.torvevia.ui.controls.basic.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torvevia.ui.controls.basic.PopupTestCase;
import com.torvevia.ui.controls.basic.buttons.ImageChooserButton;
import com.torvevia.ui.controls.basic.buttons.ImageChooserButtonEx;
import com.torvevia.ui.controls.basic.combos.ImageChooserCombo;
import com.torvevia.ui.controls.basic.combos.ImageChooserComboEx;
import com.torvevia.ui.controls.basic.toolitems.ImageChooserExToolItem;
import com.torvevia.ui.controls.basic.toolitems.ImageChooserToolItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class ImageSelectionPopupTest extends PopupTestCase {

    /** Opens a chooser's popup and clicks the cell at (column, row) of cells of the given size. */
    private void pick(Runnable opener, int column, int row, int cell) {
        // Clicks the centre of the cell, so column 1, row 1 with 32 px cells is (48, 48).
        withPopup(opener, canvas -> click(canvas, column * cell + cell / 2, row * cell + cell / 2));
    }

    @Test
    public void choosersShowThePickedImage() {
        Image[] images = new Image[4];
        for (int i = 0; i < images.length; i++) {
            images[i] = new Image(display, 16, 16);
        }
        // Two rows of two with the last slot left empty, shared by every Ex chooser below.
        Image[][] grid = { { images[0], images[1] }, { images[2], null } };

        ImageChooserButton button = new ImageChooserButton(shell, SWT.NONE);
        button.setImages(images);
        button.setColumns(2);
        pick(() -> key(button, SWT.KeyUp, SWT.CR), 1, 1, 32);
        assertSame(images[3], button.getImage());
        // Row 1, column 1 of a two-column grid is index 1 * 2 + 1 = 3.
        assertEquals(3, button.getSelectedIndex());

        ImageChooserButtonEx buttonEx = new ImageChooserButtonEx(shell, SWT.NONE);
        buttonEx.setImages(grid);
        pick(() -> key(buttonEx, SWT.KeyUp, SWT.CR), 0, 1, 30);
        assertSame(images[2], buttonEx.getImage());
        // The Ex location holds the row in x and the column in y: row 1, column 0 gives (1, 0).
        assertEquals(new Point(1, 0), buttonEx.getSelectedLocation());

        ImageChooserCombo combo = new ImageChooserCombo(shell, SWT.NONE);
        combo.setImages(images);
        combo.setColumns(4);
        // Four columns fit all four images on one row, so column 2 is index 2.
        pick(arrowOf(combo), 2, 0, 32);
        assertSame(images[2], combo.getImage());
        assertEquals(2, combo.getSelectedIndex());

        ImageChooserComboEx comboEx = new ImageChooserComboEx(shell, SWT.NONE);
        comboEx.setImages(grid);
        pick(arrowOf(comboEx), 1, 0, 30);
        assertSame(images[1], comboEx.getImage());
        assertEquals(new Point(0, 1), comboEx.getSelectedLocation());

        ImageChooserToolItem item = new ImageChooserToolItem(new ToolBar(shell, SWT.NONE));
        item.setImages(images);
        item.setColumns(2);
        // The tool item's popup is opened through arrowOfFirstItem on the item's own toolbar.
        pick(arrowOfFirstItem(item.getParent()), 0, 1, 32);
        assertSame(images[2], item.getImage());
        assertEquals(2, item.getSelectedIndex());

        ImageChooserExToolItem itemEx = new ImageChooserExToolItem(new ToolBar(shell, SWT.NONE));
        itemEx.setImages(grid);
        pick(arrowOfFirstItem(itemEx.getParent()), 1, 0, 30);
        assertSame(images[1], itemEx.getImage());
        assertEquals(new Point(0, 1), itemEx.getSelectedLocation());
        for (Image image : images) {
            image.dispose();
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void tooltipsMustMatchTheImages() {
        // One image with no tooltips is refused.
        new ImageSelectionPopup(shell, new Image[] { display.getSystemImage(SWT.ICON_INFORMATION) }, new String[0],
                -1);
    }

    @Test
    public void theRightBorderPixelPicksTheLastImageOfItsRow() {
        Image[] images = new Image[4];
        for (int i = 0; i < images.length; i++) {
            images[i] = new Image(display, 16, 16);
        }
        ImageChooserButton button = new ImageChooserButton(shell, SWT.NONE);
        button.setImages(images);
        button.setColumns(2);
        // Two 32 px columns cover x = 0 to 63, so x = 64 is the border pixel; at y = 16 it still
        // picks the last image of row 0.
        withPopup(() -> key(button, SWT.KeyUp, SWT.CR), canvas -> click(canvas, 2 * 32, 16));
        assertSame(images[1], button.getImage());

        // the Ex popup's border pixel is no cell: hovering it throws nothing
        ImageSelectionPopupEx popupEx = new ImageSelectionPopupEx(shell, new Image[][] { { images[0], images[1] } },
                new String[][] { { "a", "b" } });
        // Two 30 px cells plus one border pixel, so x = 60 below falls on the border rather than
        // in a cell.
        popupEx.getShell().setSize(2 * 30 + 1, 30 + 1);
        popupEx.getShell().layout();
        // The hover goes to the shell's first child.
        send(popupEx.getShell().getChildren()[0], SWT.MouseMove, 2 * 30, 15);
        for (Image image : images) {
            image.dispose();
        }
    }
}
