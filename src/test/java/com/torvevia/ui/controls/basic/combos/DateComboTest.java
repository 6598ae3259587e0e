/*
 * Checks that the date combo's popup calendar closes on a day click and that the combo then shows
 * the picked date. The click runs from an asyncExec inside the popup's blocking loop, a 5 s timer
 * closes any leftover popup so the test cannot hang, and the assertions run once the MouseDown
 * that opened the popup returns.
 */
package com.torvevia.ui.controls.basic.combos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.date.SWTCalendar;
import com.torvevia.ui.controls.basic.date.SWTCalendarTest;
import com.torvevia.ui.controls.basic.date.SWTDayChooser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class DateComboTest extends SwtTestCase {

    @Test
    public void aDayPickedInThePopupClosesItAndShowsInTheCombo() {
        final DateCombo combo = new DateCombo(shell, SWT.NONE);
        combo.setBounds(10, 10, 150, 24);
        // With no calendar set, the combo shows "[Null]".
        assertEquals("[Null]", combo.getText());
        combo.setCalendar(new GregorianCalendar(2024, Calendar.MAY, 10));

        // Filled only from inside the popup loop; if the popup is never found, get(0) fails below.
        final List<Shell> popups = new ArrayList<Shell>();
        display.asyncExec(new Runnable() {
            public void run() {
                for (Shell popup : shell.getShells()) {
                    if (popup.getChildren()[0] instanceof SWTCalendar) {
                        popups.add(popup);
                        SWTDayChooser days = SWTCalendarTest.find(popup, SWTDayChooser.class,
                                new ArrayList<SWTDayChooser>()).get(0);
                        // Third week of May 2024, whatever the first day of week.
                        Rectangle area = days.getClientArea();
                        // x at 5/14 of the width is the middle of the third of seven columns; y at
                        // 7/14 of the height is the middle of the fourth of seven rows, row 0
                        // being the header. That is the third week: 12 to 18 May with Sunday
                        // first, 13 to 19 with Monday first, so never the 10th.
                        send(days, SWT.MouseDown, area.x + 5 * area.width / 14, area.y + 7 * area.height / 14);
                    }
                }
            }
        });
        // Guard: if the pick fails to close the popup, this closes it so the opening call returns.
        display.timerExec(5000, new Runnable() {
            public void run() {
                for (Shell popup : shell.getShells()) {
                    popup.close();
                }
            }
        });
        // Opens the popup, which blocks until the pick closes it.
        send(combo.getChildren()[0], SWT.MouseDown, 1, 1);

        // The popup found inside the loop must have been disposed by the pick itself.
        assertTrue(popups.get(0).isDisposed());
        Calendar picked = combo.getCalendar();
        // The text is year/month/day, zero-padded, e.g. 2024/05/15.
        assertEquals(String.format("%tY/%<tm/%<td", picked), combo.getText());
        assertEquals(Calendar.MAY, picked.get(Calendar.MONTH));
        assertTrue(picked.get(Calendar.DAY_OF_MONTH) != 10);
    }
}
