/*
 * Checks the self-drawn buttons through the popup base's click and key helpers. Each kind of
 * button must fire both its selection listeners and its button listeners once per mouse click and
 * once per released Enter. An image button's clickable area must follow the image it currently
 * holds, and centered buttons with an image must paint with a null text. JUnit makes a fresh
 * instance per test, so both counters start each test at zero.
 */
package com.torvevia.ui.controls.basic.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.torvevia.ui.controls.basic.PopupTestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.junit.Test;

public class ButtonsTest extends PopupTestCase {

    /**
     * Counts widgetSelected calls over all buttons of a test; leftClicks counts buttonLeftClicked
     * calls the same way.
     */
    private int selections;

    private int leftClicks;

    /**
     * Gives the button a 60 by 30 area so the helpers' points fall inside it, hooks both counters,
     * and returns the same button so the call can wrap a constructor.
     */
    private AbstractButton listenedTo(AbstractButton button) {
        button.setBounds(0, 0, 60, 30);
        button.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> selections++));
        button.addButtonListener(new ButtonListener() {
            public void buttonLeftClicked(Object source, int x, int y) {
                leftClicks++;
            }

            public void buttonRightClicked(Object source, int x, int y) {
            }

            public void buttonDoubleClicked(Object source, int x, int y) {
            }
        });
        return button;
    }

    @Test
    public void clickAndEnterFireBothListeners() {
        Image image = new Image(display, 60, 30);
        Button button = new Button(shell, SWT.CENTER);
        button.setText("OK");
        ImageButton imageButton = new ImageButton(shell, SWT.NONE);
        imageButton.setImage(image);
        CollapseButton collapse = new CollapseButton(shell, SWT.LEFT);
        AbstractButton[] buttons = { button, new ArrowButton(shell, SWT.NONE), imageButton,
                new StackedButton(shell, SWT.NONE), collapse };
        // Five buttons, each clicked once and sent one Enter key-up, so each counter reaches 2 × 5
        // = 10 only if both gestures fire both listeners on every kind.
        for (AbstractButton each : buttons) {
            listenedTo(each);
            click(each, 20, 10);
            key(each, SWT.KeyUp, SWT.CR);
        }
        assertEquals(10, selections);
        assertEquals(10, leftClicks);

        // The arrow image for the same state must change once the collapsed state is set to false.
        Image collapsed = collapse.getArrowImage(AbstractButton.ButtonState.NORMAL);
        collapse.setCollapsed(false);
        assertNotSame(collapsed, collapse.getArrowImage(AbstractButton.ButtonState.NORMAL));
        image.dispose();
    }

    @Test
    public void imageButtonClickAreaFollowsNewImage() {
        Image small = new Image(display, 10, 10);
        Image large = new Image(display, 30, 30);
        ImageButton button = (ImageButton) listenedTo(new ImageButton(shell, SWT.NONE));
        button.setImage(small);
        // The point (20, 20) lies outside the 10 by 10 image and inside the 30 by 30 one, so only
        // the second click may count, giving exactly one selection.
        click(button, 20, 20);
        button.setImage(large);
        click(button, 20, 20);
        assertEquals(1, selections);
        small.dispose();
        large.dispose();
    }

    @Test
    public void centeredButtonsWithImagePaintNullText() {
        Image image = new Image(display, 16, 16);
        Button button = new Button(shell, SWT.CENTER);
        button.setBounds(0, 0, 60, 30);
        button.setImage(image);
        // A null text next to an image must not break painting; runEvents gives the platform time
        // to paint both buttons, and the test passes if nothing is thrown.
        button.setText(null);
        StackedButton stacked = new StackedButton(shell, SWT.CENTER);
        stacked.setBounds(0, 30, 60, 30);
        stacked.setImage(image);
        stacked.setText(null);
        runEvents(100);
        image.dispose();
    }
}
