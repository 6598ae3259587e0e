/*
 * Builds a LabelSlider with range 0..50, step 20 and a tick mark every 10. It then checks button
 * stepping, the value label, the tooltip, tick painting, clamping on range changes and the state
 * of the value box. The child widgets are reached by index: the text label comes first, then a
 * composite whose second child is the Slider and whose third is the [+] button.
 */
package com.torvevia.ui.controls.basic.sliders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class LabelSliderTest extends SwtTestCase {

    @Test
    public void buttonsStepWithinTheRangeAndTheLabelFollows() {
        final LabelSlider labelSlider = new LabelSlider(shell, SWT.NONE);
        labelSlider.setRange(0, 50);
        labelSlider.setStep(20);
        labelSlider.setMarkerInterval(10);
        labelSlider.setTooltipProvider(value -> value + " %");
        labelSlider.setBounds(0, 0, 150, 30);
        labelSlider.layout(true, true);
        final List<Integer> values = new ArrayList<Integer>();
        labelSlider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                values.add(labelSlider.getValue());
            }
        });
        // These casts depend on the child order the LabelSlider builds, so changing that order
        // breaks them.
        Text text = (Text) labelSlider.getChildren()[0];
        Composite buttonSlider = (Composite) labelSlider.getChildren()[1];
        Slider slider = (Slider) buttonSlider.getChildren()[1];

        // The [+] button, pressed with the keyboard (its placeholder image has no opaque pixel to click)
        Event enter = new Event();
        enter.character = SWT.CR;
        // Three presses from 0 give 20, 40 and then 50 rather than 60, because the last step is
        // clamped to the maximum. The listener records the value after each press.
        for (int press = 0; press < 3; press++) {
            buttonSlider.getChildren()[2].notifyListeners(SWT.KeyUp, enter);
        }
        assertEquals(Arrays.asList(20, 40, 50), values);
        assertEquals("50", text.getText());
        assertEquals("50 %", slider.getToolTipText());

        // Tick marks every 10 (each 20 pixels apart) under the track
        Image image = new Image(display, slider.getSize().x, slider.getSize().y);
        GC gc = new GC(image);
        slider.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        int markerY = slider.getSize().y - 2;
        // With 4 pixels kept at each end, the track spans width - 8 and holds five intervals of 10
        // for 0..50, so one fifth of the way in is the tick for 10. The pixel 3 to its right falls
        // between ticks and must differ from it.
        int markerX = 4 + (slider.getSize().x - 8) / 5;
        assertNotEquals(data.getPixel(markerX, markerY), data.getPixel(markerX + 3, markerY));

        // A new range that clamps the value shows in the label
        labelSlider.setMaxValue(30);
        assertEquals("30", text.getText());
        labelSlider.setValue(0);
        // Raising the minimum above the current 0 lifts the value, and the label, to 10.
        labelSlider.setMinValue(10);
        assertEquals("10", text.getText());

        // The value box is display only, enabled or not
        labelSlider.setEnabled(false);
        assertFalse(text.getEnabled());
        labelSlider.setEnabled(true);
        // Even after re-enabling, the value box stays read-only.
        assertFalse(text.getEditable());
    }
}
