package com.torvevia.ui.controls.basic.date;

import java.util.EventListener;

/**
 * Listens to <code>SWTCalendarEvent</code>.
 */
public interface SWTCalendarListener extends EventListener {

	/**
	 * Called when the date has changed.
	 * 
	 * @param calendarEvent
	 *            the <code>SWTCalendarEvent</code>.
	 */
	public void dateChanged( SWTCalendarEvent calendarEvent );

	/**
	 * Called when the widget wants to get dismissed.
	 */
	public void dismiss();

}
