/*
 * Checks that switching the shared current colour scheme reaches every live control that overrides
 * onColorSchemeChanged, and that a disposed control stops hearing of later switches. A button and
 * a background composite, both anonymous subclasses, record themselves in told each time they are
 * notified, and the composite also records its own disposal. The assertions count those records
 * after each switch.
 */
package com.torvevia.ui.controls.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.buttons.Button;
import com.torvevia.ui.controls.composites.misc.BackgroundComposite;

public class ColorSchemeTest extends SwtTestCase {

    /**
     * Holds each control whose onColorSchemeChanged ran, in call order. It is cleared before the
     * last switch so that only that switch is counted.
     */
    private final List<Object> told = new ArrayList<Object>();

    @Test
    public void schemeChangeReachesLiveControlsOnly() {
        final List<Object> disposed = new ArrayList<Object>();
        Button button = new Button(shell, SWT.NONE) {
            protected void onColorSchemeChanged(ColorScheme scheme) {
                told.add(this);
                super.onColorSchemeChanged(scheme);
            }
        };
        BackgroundComposite composite = new BackgroundComposite(shell, SWT.NONE) {
            protected void onColorSchemeChanged(ColorScheme scheme) {
                told.add(this);
            }

            protected void onDispose() {
                disposed.add(this);
            }
        };
        ColorScheme current = ColorScheme.getCurrent();
        current.setScheme(ColorScheme.Schemes.ClassicDesert);
        // Read before the next switch, so the assertion below shows that switching changes
        // primaryArea1 on the same ColorScheme object.
        RGB desert = current.primaryArea1;
        current.setScheme(ColorScheme.Schemes.XpBlue);
        assertNotEquals(desert, current.primaryArea1);
        // Two switches, each reaching both controls: 2 × 2 = 4 entries.
        assertEquals(4, told.size());
        assertEquals(ColorScheme.Schemes.XpBlue, current.getScheme());

        composite.dispose();
        assertEquals(1, disposed.size());
        told.clear();
        current.setScheme(ColorScheme.Schemes.Dynamic);
        // With the composite disposed (its onDispose ran once), the Dynamic switch should reach
        // the button alone.
        assertEquals(1, told.size());
        assertEquals(button, told.get(0));
    }
}
