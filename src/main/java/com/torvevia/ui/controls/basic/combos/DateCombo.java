package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.DatePopup;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A Combo control (Label and button) which opens a Date popup when clicked
 * 
 */
public class DateCombo extends CustomComboComposite {

    /** The calendar to display */
    private Calendar calendar = null;

    /** The format of the date, according to SimpleDateFormat specifications */
    private String dateFormat = "yyyy/MM/dd";

    /** The text to display when no date is set */
    private String message = "[Null]";

    /** The default format of the date */
    public static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Creates a new DateCombo
     * 
     * @param parent
     *            parent
     * @param style
     *            style
     */
    @Deprecated
    public DateCombo(Composite parent, int style) {
        super(parent, style);

        // Initialize the Text with "[Null]"
        setText(message);

        // Create DatePopup, and register listener to its selection event
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A new popup is built on every click, showing the current calendar, which may be
                // null.
                final DatePopup datePopup = new DatePopup(getShell());
                datePopup.setCalendar(calendar);

                org.eclipse.swt.graphics.Rectangle bounds = getBounds();
                // Bounds are in parent coordinates. The popup opens just below the combo, aligned
                // to its left edge.
                Point point = getParent().toDisplay(bounds.x, bounds.y + bounds.height);

                // Every time a date is clicked, update current DateCombo
                // calendar value
                datePopup.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Goes through setCalendar so that the label text is refreshed at once.
                        // The popup's Calendar object is stored as given.
                        DateCombo.this.setCalendar(datePopup.getCalendar());
                    }
                });

                // Show popup
                datePopup.open(point.x, point.y);
            }
        });
    }

    /**
     * Formats a date according to date format, and fill combo text with it
     */
    protected void updateLabel() {
        // A null calendar shows the message text instead of a date.
        if (this.calendar != null) {
            // A new formatter is built on each call, so dateFormat changes apply right away.
            // SimpleDateFormat throws IllegalArgumentException for an invalid pattern.
            SimpleDateFormat dateFormater = new SimpleDateFormat(dateFormat);
            setText(dateFormater.format(this.calendar.getTime()));
        }
        else {
            setText(message);
        }
    }

    /**
     * Gets the date to display in the Date popup when clicking the button
     * 
     * @return The date of the combo.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Gets the text to display when no value is specified.<br>
     * 
     * @return The text to display
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets the format of the date, according to SimpleDateFormat specifications.
     * 
     * @return The formatting string
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * Sets the date displayed in the calendar of the popup
     * 
     * @param calendar
     *            The date of the calendar
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        updateLabel();
    }

    /**
     * Sets the text that will be displayed if calendar is null
     * 
     * @param message
     *            The text
     */
    public void setMessage(String message) {
        // Each setter refreshes the label immediately, so call order does not matter.
        this.message = message;
        updateLabel();
    }

    /**
     * Set the format of the date, according to SimpleDateFormat specifications.
     * 
     * @param dateFormat
     *            The new format for the date
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        updateLabel();
    }
}
