package com.torvevia.ui.controls.basic.date;

import java.util.Calendar;
import java.util.EventObject;

/**
 * Event sent to a <code>SWTCalendarListener</code> when the date of a calendar changes.
 */
public class SWTCalendarEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The new date.
	 */
	private final Calendar calendar;

	/**
	 * Creates a new event.
	 * 
	 * @param source
	 *            the control whose date changed
	 * @param calendar
	 *            the new date
	 */
	public SWTCalendarEvent( Object source, Calendar calendar ) {
		super( source );
		this.calendar = calendar;
	}

	/**
	 * Returns the new date.
	 * 
	 * @return the calendar holding the new date
	 */
	public Calendar getCalendar() {
		return calendar;
	}

}
