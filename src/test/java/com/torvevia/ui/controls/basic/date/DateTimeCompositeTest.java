/*
 * Checks that the date and time composites return what they were set to, that the date setter
 * clamps the year, and that a user's change in a child combo or spinner updates the value and
 * fires the composite's selection listener. Setters must not fire it: the final check expects
 * exactly one event from each composite, in order.
 */
package com.torvevia.ui.controls.basic.date;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Test;

public class DateTimeCompositeTest extends SwtTestCase {

    @Test
    public void datesAndTimesRoundTripAndUserChangesFireTheListener() {
        final List<Object> fired = new ArrayList<Object>();
        SelectionAdapter listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                fired.add(e.widget);
            }
        };
        DateComposite date = new DateComposite(shell, SWT.NONE);
        date.addSelectionListener(listener);
        date.setCalendar(new GregorianCalendar(2024, Calendar.JANUARY, 31));
        assertEquals("2024-01-31", String.format("%tF", date.getCalendar()));
        // The user picks February: the 31st clamps to the 29th.
        Combo months = (Combo) date.getChildren()[1];
        months.select(Calendar.FEBRUARY);
        months.notifyListeners(SWT.Selection, new Event());
        // 2024 is a leap year, so the 31st clamps to the 29th, not the 28th.
        assertEquals("2024-02-29", String.format("%tF", date.getCalendar()));
        // Years are held to 1900..2100.
        date.setCalendar(new GregorianCalendar(1850, Calendar.MARCH, 1));
        assertEquals("1900-03-01", String.format("%tF", date.getCalendar()));

        TimeComposite time = new TimeComposite(shell, SWT.NONE);
        time.addSelectionListener(listener);
        time.setTime(13, 45, 30);
        assertEquals("13:45:30", String.format("%tT", time.getTime()));
        // The second child is the minute spinner; hours and seconds stay as set.
        Spinner minutes = (Spinner) time.getChildren()[1];
        minutes.setSelection(5);
        minutes.notifyListeners(SWT.Selection, new Event());
        assertEquals("13:05:30", String.format("%tT", time.getTime()));
        // The three setCalendar calls and setTime fired nothing: only the two user changes are
        // listed.
        assertEquals("[" + date + ", " + time + "]", fired.toString());
    }
}
