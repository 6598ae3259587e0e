/*
 * Tests the text field wrappers: balloon hints on focus, button and image-button actions, hint
 * painting, image insets and numeric input limits. Input goes through type, which inserts one
 * character at a time so that each keystroke passes or fails the field's checks on its own. Hint
 * painting is checked by copying an area of the shell from the screen and counting the pixels of
 * one colour. Button selections are counted in the selections field.
 */
package com.torvevia.ui.controls.basic.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.basic.PopupTestCase;
import com.torvevia.ui.controls.basic.tooltips.TooltipDescriptor;

import java.util.stream.IntStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class TextsTest extends PopupTestCase {

    private int selections;

    /** Types one keystroke at a time; a refused one leaves the text as it was. */
    private static void type(Text text, String characters) {
        for (char c : characters.toCharArray()) {
            text.insert(String.valueOf(c));
        }
    }

    @Test
    public void textsOfferHintsButtonsAndImages() {
        BalloonText balloonText = new BalloonText(shell, SWT.BORDER);
        Text text = balloonText.getTextControl();
        text.setBounds(20, 200, 200, 24);
        balloonText.setTooltipDescriptor(new TooltipDescriptor("Name", "Type a name"));
        // The wrapper's getText is empty here. After focus is lost, the control itself holds the
        // message text, as checked below.
        assertEquals("", balloonText.getText());
        // Focus leaves the control empty and opens the balloon as the shell's first child shell.
        // The balloon's bottom edge lines up with the middle of the 24-pixel field, that is y 12
        // converted to display coordinates.
        send(text, SWT.FocusIn, 0, 0);
        assertEquals("", text.getText());
        Shell balloon = shell.getShells()[0];
        assertTrue(balloon.isVisible());
        Rectangle bounds = balloon.getBounds();
        assertEquals(text.toDisplay(0, 12).y, bounds.y + bounds.height);
        send(text, SWT.FocusOut, 0, 0);
        assertFalse(balloon.isVisible());
        assertEquals(balloonText.getMessage(), text.getText());

        ButtonText buttonText = new ButtonText(shell, SWT.NONE);
        buttonText.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> selections++));
        // A Selection on the inner button reaches the ButtonText's own listeners exactly once.
        buttonText.getButtonControl().notifyListeners(SWT.Selection, new Event());
        assertEquals(1, selections);

        // the hint shows in an empty, unfocused field: its red pixels are on the screen
        MessageText messageText = new MessageText(shell, SWT.BORDER);
        messageText.getControl().setBounds(20, 240, 200, 24);
        messageText.setMessageColor(new RGB(255, 0, 0));
        // The hint is sampled from the screen, so events are run first to give the field time to
        // paint.
        runEvents(300);
        assertTrue(hintPixels(20, 240, new RGB(255, 0, 0)) > 0);

        // enabled again, a ButtonText shows its hint as before
        buttonText.setBounds(20, 300, 200, 24);
        buttonText.setMessage("Pick a file");
        // After being disabled and enabled again, the field must show its grey (200, 200, 200)
        // hint.
        buttonText.setEnabled(false);
        buttonText.setEnabled(true);
        runEvents(300);
        assertTrue(hintPixels(20, 300, new RGB(200, 200, 200)) > 0);

        FilterText filterText = new FilterText(shell, SWT.NONE);
        filterText.setText("abc");
        // Releasing Enter on the image button clears the filter text.
        key(filterText.getImageButtonControl(), SWT.KeyUp, SWT.CR);
        assertEquals("", filterText.getText());
    }

    /** Counts the pixels of the hint colour in the 200 x 24 shell area at (x, y). */
    private int hintPixels(int x, int y, RGB colour) {
        Image image = new Image(display, 200, 24);
        GC gc = new GC(shell);
        // copyArea reads what is on screen at (x, y), so the count depends on the shell being
        // shown and painted.
        gc.copyArea(image, x, y);
        gc.dispose();
        ImageData shot = image.getImageData();
        image.dispose();
        // Each index i maps to x = i % 200 and y = i / 200; for example, i = 250 is (50, 1).
        return (int) IntStream.range(0, 200 * 24).filter(i -> colour.equals(shot.palette.getRGB(shot.getPixel(i % 200, i / 200)))).count();
    }

    @Test
    public void imageTextMakesRoomForANewImage() {
        Image image = new Image(display, 16, 16);
        ImageText imageText = new ImageText(shell, SWT.NONE);
        imageText.setBounds(0, 0, 200, 24);
        imageText.setImage(image);
        // The text starts at x 22, to the right of the 16-pixel image, and fills the remaining 200
        // - 22 = 178 pixels.
        assertEquals(new Point(22, 178), new Point(imageText.getTextControl().getBounds().x,
                imageText.getTextControl().getBounds().width));
        image.dispose();
    }

    @Test
    public void numbersOnlyInRange() {
        NumericText numeric = new NumericText(shell, SWT.NONE);
        numeric.setMaxValue(100);
        // With a maximum of 100, 5 and then 50 are kept, a and x are refused, and the last 0 is
        // refused because 500 > 100, which leaves 50.
        type(numeric.getTextControl(), "5a0x0");
        assertEquals("50", numeric.getText());
        assertEquals(50, numeric.getValue());

        FloatText floats = new FloatText(shell, SWT.NONE);
        floats.setMaxValue(10);
        // With a maximum of 10, 1 is kept and 2 is refused because 12 > 10. Then . and 5 make 1.5,
        // and x is refused.
        type(floats.getTextControl(), "12.5x");
        assertEquals(1.5f, floats.getValue(), 0f);
    }

    @Test
    public void minimumIsCheckedWhenTheTextIsLeft() {
        NumericText numeric = new NumericText(shell, SWT.NONE);
        numeric.setMinValue(10);
        FloatText floats = new FloatText(shell, SWT.NONE);
        floats.setMinValue(10);
        for (Text text : new Text[] { numeric.getTextControl(), floats.getTextControl() }) {
            // Typing 15 passes through 1, which is below the minimum, so the minimum cannot be
            // checked on each keystroke.
            type(text, "15");
            assertEquals(15f, Float.parseFloat(text.getText()), 0f);
            text.setText("");
            type(text, "3");
            // Leaving the field while it holds 3 raises it to the minimum of 10.
            send(text, SWT.FocusOut, 0, 0);
            assertEquals(10f, Float.parseFloat(text.getText()), 0f);
            text.setText("");
            // A lone minus left on focus-out still ends with a value of 10 in both fields.
            type(text, "-");
            send(text, SWT.FocusOut, 0, 0);
        }
        assertEquals(10, numeric.getValue());
        assertEquals(10f, floats.getValue(), 0f);
    }

    @Test
    public void negativeNumbersTypeBelowANegativeMaximum() {
        NumericText numeric = new NumericText(shell, SWT.NONE);
        numeric.setMaxValue(-10);
        // A lone minus is accepted and reads as 0. The interim -1, which is above the maximum,
        // must also be accepted so that -15 can be reached.
        type(numeric.getTextControl(), "-");
        assertEquals(0, numeric.getValue());
        type(numeric.getTextControl(), "15");
        assertEquals(-15, numeric.getValue());

        FloatText floats = new FloatText(shell, SWT.NONE);
        floats.setMaxValue(-10);
        type(floats.getTextControl(), "-");
        assertEquals(0f, floats.getValue(), 0f);
        type(floats.getTextControl(), "15");
        assertEquals(-15f, floats.getValue(), 0f);
    }

    @Test
    public void largeWholeFloatShowsInFull() {
        FloatText floats = new FloatText(shell, SWT.NONE);
        // 3e9 is exact as a float, and it must be shown without an exponent or decimals.
        floats.setValue(3e9f);
        assertEquals("3000000000", floats.getText());
    }
}
