/*
 * Checks how Slider clamps its range and which events it fires. Every slider-listener call and
 * every selection event is logged in fired; a slider-listener entry is the value, with " user"
 * appended when the change came from key or mouse input. Range setters must leave fired empty.
 * Each change made by input must log one slider entry followed by one selection.
 */
package com.torvevia.ui.controls.basic.sliders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class SliderTest extends SwtTestCase {

    private final List<String> fired = new ArrayList<String>();

    private Slider createSlider() {
        Slider slider = new Slider(shell, SWT.HORIZONTAL);
        slider.addSliderListener((value, byKeyOrMouse) -> fired.add(value + (byKeyOrMouse ? " user" : "")));
        slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                fired.add("selection");
            }
        });
        return slider;
    }

    @Test
    public void rangeClampsTheValueAndMayNotBeInverted() {
        Slider slider = createSlider();
        // The default range tops out at 100, so 150 is clamped to it.
        slider.setValue(150);
        assertEquals(100, slider.getValue());
        // Narrowing the range to 10..20 pulls 100 down to 20. Setting 5 then rises to 10, and a
        // minimum of 15 lifts 10 to 15.
        slider.setRange(10, 20);
        assertEquals(20, slider.getValue());
        slider.setValue(5);
        assertEquals(10, slider.getValue());
        slider.setMinValue(15);
        assertEquals(15, slider.getValue());
        // Neither failing call may change the range, which must still be 15..20 afterwards.
        try {
            slider.setMaxValue(12);
            fail("max below min");
        } catch (IllegalArgumentException e) {
            // expected
        }
        try {
            slider.setRange(30, 25);
            fail("inverted range");
        } catch (IllegalArgumentException e) {
            // expected
        }
        assertEquals(15, slider.getMinValue());
        assertEquals(20, slider.getMaxValue());
        // Setters tell no listener
        assertTrue(fired.isEmpty());
    }

    @Test
    public void clickDragAndKeysChangeTheValueWithinTheRange() {
        Slider slider = createSlider();
        // 8 pixels of thumb: 100 pixels of track for 0..100
        slider.setBounds(0, 0, 108, 20);
        // x 54, minus half the 8-pixel thumb, is 50 pixels into the 100-pixel track, which gives
        // 50. The drag to 500 is clamped to 100.
        send(slider, SWT.MouseDown, 54, 5);
        send(slider, SWT.MouseMove, 500, 5);
        send(slider, SWT.MouseUp, 500, 5);
        Event key = new Event();
        key.keyCode = SWT.ARROW_RIGHT;
        // The right arrow at 100 changes nothing and logs nothing, and the left arrow then gives
        // 99. The MouseUp logs nothing either.
        slider.notifyListeners(SWT.KeyDown, key);
        key.keyCode = SWT.ARROW_LEFT;
        slider.notifyListeners(SWT.KeyDown, key);
        assertEquals(99, slider.getValue());
        assertEquals(Arrays.asList("50 user", "selection", "100 user", "selection", "99 user", "selection"), fired);
    }
}
