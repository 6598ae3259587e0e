/*
 * Drives a full calendar through each of its inputs, the repeating next-month arrow, the month
 * combo, the year spinner and a day click, checking the date and the listener's record after each.
 * The helpers find children by type, and waitFor lets the arrow's timed repeats run by pumping
 * events until the expected date shows or 5 s pass.
 */
package com.torvevia.ui.controls.basic.date;

import static org.junit.Assert.assertEquals;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Spinner;
import org.junit.Test;

public class SWTCalendarTest extends SwtTestCase {

    /** Returns the controls of a type under a composite, in creation order. */
    @SuppressWarnings("unchecked")
    public static <T extends Control> List<T> find(Composite parent, Class<T> type, List<T> found) {
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add((T) child);
            } else if (child instanceof Composite) {
                find((Composite) child, type, found);
            }
        }
        return found;
    }

    private static String date(Calendar calendar) {
        return String.format("%tF", calendar);
    }

    /**
     * Returns on time-out without failing; the assertion that follows reports the wrong date.
     */
    private static void waitFor(SWTCalendar calendar, String expected) {
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(date(calendar.getCalendar())) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    @Test
    public void arrowsMonthChooserYearSpinnerAndDayClickChangeTheDate() {
        SWTCalendar calendar = new SWTCalendar(shell, SWT.NONE);
        calendar.pack();
        final List<String> fired = new ArrayList<String>();
        calendar.addSWTCalendarListener(new SWTCalendarListener() {
            public void dateChanged(SWTCalendarEvent event) {
                fired.add(date(event.getCalendar()));
            }

            public void dismiss() {
                fired.add("dismiss");
            }
        });
        // The 31st makes the first month step clamp to February's 28, and the later steps keep 28.
        calendar.setCalendar(new GregorianCalendar(2023, Calendar.JANUARY, 31));

        // Holding the next arrow: one month on press, then one every repeat delay until released.
        Control next = find(calendar, RepeatingButton.class, new ArrayList<RepeatingButton>()).get(1).getChildren()[0];
        // The press lands on the first child of the second repeating button, the next-month arrow.
        send(next, SWT.MouseDown, 1, 1);
        // Held 150 ms, as an ordinary click is: longer than the repeat delay, still one month.
        runEvents(150);
        // After 150 ms held, only the press step has run.
        assertEquals("2023-02-28", date(calendar.getCalendar()));
        // Keeps holding until two repeats bring April.
        waitFor(calendar, "2023-04-28");
        send(next, SWT.MouseUp, 1, 1);
        // Released: 300 ms more must add no month.
        runEvents(300);
        assertEquals("2023-04-28", date(calendar.getCalendar()));

        Combo months = find(calendar, Combo.class, new ArrayList<Combo>()).get(0);
        // select fires nothing, so Selection is sent by hand; February keeps the 28th, then the
        // year moves to 2024.
        months.select(Calendar.FEBRUARY);
        months.notifyListeners(SWT.Selection, new Event());
        Spinner year = find(calendar, Spinner.class, new ArrayList<Spinner>()).get(0);
        year.setSelection(2024);
        year.notifyListeners(SWT.Selection, new Event());
        assertEquals("2024-02-28", date(calendar.getCalendar()));

        // The last cell of February 2024's grid is in March: the month chooser follows.
        SWTDayChooserTest.click(find(calendar, SWTDayChooser.class, new ArrayList<SWTDayChooser>()).get(0), 6, 6);
        // Cell (6, 6) is the last of the sixth week row; February 2024 begins on a Thursday, so it
        // is 9 March with Sunday first or 10 March with Monday first. Either way the month combo
        // must switch to March while the year stays.
        assertEquals(Calendar.MARCH, months.getSelectionIndex());
        assertEquals(2024, year.getSelection());
        // The day click records its date, then dismiss at index 7.
        assertEquals(date(calendar.getCalendar()), fired.get(fired.size() - 2));
        // The initial set, one month per press and repeat, then the month and year changes; the
        // 150 ms hold and the release add nothing.
        assertEquals("[2023-01-31, 2023-02-28, 2023-03-28, 2023-04-28, 2023-02-28, 2024-02-28]",
                fired.subList(0, 6).toString());
        assertEquals("dismiss", fired.get(7));
    }
}
