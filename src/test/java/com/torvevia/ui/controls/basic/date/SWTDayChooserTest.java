/*
 * Checks the day grid on its own: clamping of the day when month or year change, which weekday the
 * first column holds per locale, and when a dismiss is fired. Each test records dateChanged as an
 * ISO date and dismiss as the word. Cells are clicked through click, which aims at a cell's center
 * in a 7 by 7 grid whose row 0 is the weekday header.
 */
package com.torvevia.ui.controls.basic.date;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class SWTDayChooserTest extends SwtTestCase {

    private final List<String> fired = new ArrayList<String>();

    private SWTDayChooser create() {
        SWTDayChooser chooser = new SWTDayChooser(shell, SWT.BORDER | SWTCalendar.RED_WEEKEND);
        // Sized to its preferred size so each cell has an area to hit.
        chooser.setSize(chooser.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        chooser.addSWTCalendarListener(new SWTCalendarListener() {
            public void dateChanged(SWTCalendarEvent event) {
                fired.add(String.format("%tF", event.getCalendar()));
            }

            public void dismiss() {
                fired.add("dismiss");
            }
        });
        return chooser;
    }

    /** Clicks the cell at a column and row of the grid, the header being row 0. */
    static void click(SWTDayChooser chooser, int column, int row) {
        Rectangle area = chooser.getClientArea();
        // (2 × column + 1)/14 of the width is the middle of one seventh; column 3 gives 7/14, the
        // center. Rows use the same formula over seven rows.
        send(chooser, SWT.MouseDown, area.x + (2 * column + 1) * area.width / 14, area.y + (2 * row + 1) * area.height / 14);
    }

    private static void key(SWTDayChooser chooser, int keyCode) {
        Event event = new Event();
        event.keyCode = keyCode;
        chooser.notifyListeners(SWT.KeyDown, event);
    }

    @Test
    public void monthAndYearKeepTheDayClampedToTheMonthLength() {
        SWTDayChooser chooser = create();
        chooser.setCalendar(new GregorianCalendar(2024, Calendar.MARCH, 31));
        chooser.setMonth(Calendar.FEBRUARY);
        chooser.setYear(2023);
        chooser.setMonth(Calendar.MARCH);
        // The assertions below require that changing the returned calendar reaches neither the
        // listener nor the chooser's date.
        chooser.getCalendar().add(Calendar.YEAR, 5);
        // 31 March moved to February clamps to 29 in 2024, then to 28 in 2023, and back in March
        // stays 28.
        assertEquals("[2024-03-31, 2024-02-29, 2023-02-28, 2023-03-28]", fired.toString());
        assertEquals("2023-03-28", String.format("%tF", chooser.getCalendar()));
    }

    @Test
    public void firstColumnIsTheLocalesFirstDayOfWeek() {
        SWTDayChooser chooser = create();
        chooser.setCalendar(new GregorianCalendar(2024, Calendar.MAY, 15));
        chooser.setLocale(Locale.US);
        // In row 3, column 0 must be a Sunday for the US and a Monday for Germany.
        click(chooser, 0, 3);
        assertEquals(Calendar.SUNDAY, chooser.getCalendar().get(Calendar.DAY_OF_WEEK));
        chooser.setLocale(Locale.GERMANY);
        click(chooser, 0, 3);
        assertEquals(Calendar.MONDAY, chooser.getCalendar().get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void dismissOnlyOnACompletedPick() {
        SWTDayChooser chooser = create();
        chooser.setLocale(Locale.US);
        chooser.setCalendar(new GregorianCalendar(2024, Calendar.MAY, 15));
        // Right, down, left, up move +1, +7, -1, -7 days: 15, 16, 23, 22, back to 15, with no
        // dismiss.
        key(chooser, SWT.ARROW_RIGHT);
        key(chooser, SWT.ARROW_DOWN);
        key(chooser, SWT.ARROW_LEFT);
        key(chooser, SWT.ARROW_UP);
        // setMonth keeps the 15th; the header click fires nothing, and Enter dismisses without a
        // date change.
        chooser.setMonth(Calendar.JUNE);
        click(chooser, 3, 0);
        key(chooser, SWT.CR);
        // 1 June 2024 is a Saturday: the first row starts on Sunday 26 May.
        click(chooser, 0, 1);
        // A day click both changes the date and dismisses; arrow keys and header clicks never
        // dismiss.
        assertEquals("[2024-05-15, 2024-05-16, 2024-05-23, 2024-05-22, 2024-05-15, 2024-06-15, dismiss,"
                + " 2024-05-26, dismiss]", fired.toString());
    }
}
