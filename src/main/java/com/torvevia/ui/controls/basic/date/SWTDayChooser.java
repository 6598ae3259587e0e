package com.torvevia.ui.controls.basic.date;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The days of a month: a header with the weekday names, starting on the locale's first day of
 * week, over six weeks of days. Days of the months before and after are greyed. A click or the
 * arrow keys change the day; a click on a day or Enter completes the pick.
 */
public class SWTDayChooser extends AbstractCanvas {

	/**
	 * The number of weeks shown, enough for any month.
	 */
	private static final int WEEKS = 6;

	/**
	 * The space around the text of a cell, in pixels.
	 */
	private static final int MARGIN = 4;

	/**
	 * The <code>SWTCalendar.RED_SUNDAY</code> and <code>RED_WEEKEND</code> bits of the style.
	 */
	private int redStyle;

	/**
	 * The selected date, today at start.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * The first day of week of the locale, <code>Calendar.SUNDAY</code> to <code>SATURDAY</code>.
	 */
	private int firstDayOfWeek;

	/**
	 * The short weekday names of the locale, indexed by <code>Calendar.SUNDAY</code> to
	 * <code>SATURDAY</code>.
	 */
	private String[] weekdayNames;

	/**
	 * The registered listeners.
	 */
	private List<SWTCalendarListener> listeners = new ArrayList<SWTCalendarListener>();

	/**
	 * Creates a new day chooser showing today.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            SWT style, with <code>SWTCalendar.RED_SUNDAY</code> or <code>RED_WEEKEND</code>
	 */
	public SWTDayChooser( Composite parent, int style ) {
		// The red bits are not SWT's: they would mean something else to the canvas.
		super( parent, ( style & ~SWTCalendar.RED_WEEKEND ) | SWT.DOUBLE_BUFFERED );
		redStyle = style & SWTCalendar.RED_WEEKEND;
		setLocale( Locale.getDefault() );
	}

	/**
	 * Adds a listener told of date changes and of completed picks.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSWTCalendarListener( SWTCalendarListener listener ) {
		if ( !listeners.contains( listener ) ) {
			listeners.add( listener );
		}
	}

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void removeSWTCalendarListener( SWTCalendarListener listener ) {
		listeners.remove( listener );
	}

	/**
	 * Returns the selected date.
	 * 
	 * @return a copy of the selected date
	 */
	public Calendar getCalendar() {
		return (Calendar) calendar.clone();
	}

	/**
	 * Selects a date.
	 * 
	 * @param calendar
	 *            the date, copied
	 */
	public void setCalendar( Calendar calendar ) {
		changeDate( (Calendar) calendar.clone() );
	}

	/**
	 * Shows another month, keeping the day unless the month is shorter.
	 * 
	 * @param month
	 *            the month, 0 (January) to 11
	 */
	public void setMonth( int month ) {
		setMonthOrYear( Calendar.MONTH, month );
	}

	/**
	 * Shows the month of another year, keeping the day unless the month is shorter.
	 * 
	 * @param year
	 *            the year
	 */
	public void setYear( int year ) {
		setMonthOrYear( Calendar.YEAR, year );
	}

	/**
	 * Sets the locale giving the weekday names and the first day of week.
	 * 
	 * @param locale
	 *            the locale
	 */
	public void setLocale( Locale locale ) {
		firstDayOfWeek = Calendar.getInstance( locale ).getFirstDayOfWeek();
		weekdayNames = DateFormatSymbols.getInstance( locale ).getShortWeekdays();
		redraw();
	}

	/**
	 * Sets the font of the days.
	 * 
	 * @param font
	 *            the font
	 */
	public void setFont( Font font ) {
		super.setFont( font );
		redraw();
	}

	public Point computeSize( int wHint, int hHint, boolean changed ) {
		GC gc = new GC( this );
		int width = gc.textExtent( "00" ).x;
		for ( int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++ ) {
			width = Math.max( width, gc.textExtent( weekdayNames[day] ).x );
		}
		int height = gc.getFontMetrics().getHeight();
		gc.dispose();

		Rectangle trim = computeTrim( 0, 0, 7 * ( width + 2 * MARGIN ), ( WEEKS + 1 ) * ( height + 2 * MARGIN ) );
		return new Point( wHint == SWT.DEFAULT ? trim.width : wHint, hHint == SWT.DEFAULT ? trim.height : hHint );
	}

	protected void onPaint( Event event ) {
		GC gc = event.gc;
		Rectangle area = getClientArea();
		gc.setBackground( Colors.ListBackground );
		gc.fillRectangle( area );

		// The header row.
		gc.setBackground( scheme.primaryArea2Color );
		gc.fillRectangle( getCellBounds( 0, 0 ).union( getCellBounds( 6, 0 ) ) );
		for ( int column = 0; column < 7; column++ ) {
			int weekday = ( firstDayOfWeek - 1 + column ) % 7 + 1;
			gc.setForeground( isRed( weekday ) ? Colors.Red : scheme.textColor );
			drawCentered( gc, weekdayNames[weekday], getCellBounds( column, 0 ) );
		}

		// The days, the selected one highlighted.
		Calendar day = getFirstShownDay();
		for ( int cell = 0; cell < 7 * WEEKS; cell++ ) {
			Rectangle bounds = getCellBounds( cell % 7, cell / 7 + 1 );
			if ( isSameDay( day, calendar ) ) {
				gc.setBackground( Colors.ListSelection );
				gc.fillRectangle( bounds );
				gc.setForeground( Colors.ListSelectionText );
				if ( isFocusControl() ) {
					gc.drawFocus( bounds.x, bounds.y, bounds.width, bounds.height );
				}
			} else if ( day.get( Calendar.MONTH ) != calendar.get( Calendar.MONTH ) ) {
				gc.setForeground( scheme.grayedTextColor );
			} else {
				gc.setForeground( isRed( day.get( Calendar.DAY_OF_WEEK ) ) ? Colors.Red : scheme.textColor );
			}
			drawCentered( gc, String.valueOf( day.get( Calendar.DAY_OF_MONTH ) ), bounds );
			day.add( Calendar.DAY_OF_MONTH, 1 );
		}
	}

	protected void onMouseDown( Event event ) {
		if ( event.button != 1 ) {
			return;
		}
		Rectangle area = getClientArea();
		int column = ( event.x - area.x ) * 7 / Math.max( area.width, 1 );
		int row = ( event.y - area.y ) * ( WEEKS + 1 ) / Math.max( area.height, 1 );
		// The header row and the space outside the grid pick nothing.
		if ( column >= 0 && column < 7 && row >= 1 && row <= WEEKS ) {
			setFocus();
			Calendar day = getFirstShownDay();
			day.add( Calendar.DAY_OF_MONTH, ( row - 1 ) * 7 + column );
			changeDate( day );
			fireDismiss();
		}
	}

	protected void onKeyDown( Event event ) {
		switch ( event.keyCode ) {
		case SWT.ARROW_LEFT: addDays( -1 ); break;
		case SWT.ARROW_RIGHT: addDays( 1 ); break;
		case SWT.ARROW_UP: addDays( -7 ); break;
		case SWT.ARROW_DOWN: addDays( 7 ); break;
		case SWT.CR:
		case SWT.KEYPAD_CR: fireDismiss(); break;
		default: break;
		}
	}

	protected void onTraverse( Event event ) {
		// Arrows and Enter stay here as key presses.
		if ( event.detail == SWT.TRAVERSE_ARROW_NEXT || event.detail == SWT.TRAVERSE_ARROW_PREVIOUS
				|| event.detail == SWT.TRAVERSE_RETURN ) {
			event.doit = false;
		}
	}

	protected void onFocusIn( Event event ) {
		redraw();
	}

	protected void onFocusOut( Event event ) {
		redraw();
	}

	/**
	 * Returns the bounds of a cell, the header being row 0. The cells share the client area.
	 */
	private Rectangle getCellBounds( int column, int row ) {
		Rectangle area = getClientArea();
		int x = area.x + column * area.width / 7;
		int y = area.y + row * area.height / ( WEEKS + 1 );
		return new Rectangle( x, y, area.x + ( column + 1 ) * area.width / 7 - x,
				area.y + ( row + 1 ) * area.height / ( WEEKS + 1 ) - y );
	}

	/**
	 * Returns the date of the first cell: the last first day of week on or before the 1st.
	 */
	private Calendar getFirstShownDay() {
		Calendar day = getCalendar();
		day.set( Calendar.DAY_OF_MONTH, 1 );
		day.add( Calendar.DAY_OF_MONTH, -( ( day.get( Calendar.DAY_OF_WEEK ) - firstDayOfWeek + 7 ) % 7 ) );
		return day;
	}

	private boolean isRed( int weekday ) {
		if ( weekday == Calendar.SUNDAY ) {
			return ( redStyle & SWTCalendar.RED_SUNDAY ) != 0;
		}
		return weekday == Calendar.SATURDAY && redStyle == SWTCalendar.RED_WEEKEND;
	}

	private static boolean isSameDay( Calendar a, Calendar b ) {
		return a.get( Calendar.YEAR ) == b.get( Calendar.YEAR ) && a.get( Calendar.DAY_OF_YEAR ) == b.get( Calendar.DAY_OF_YEAR );
	}

	private static void drawCentered( GC gc, String text, Rectangle bounds ) {
		Point extent = gc.textExtent( text );
		gc.drawString( text, bounds.x + ( bounds.width - extent.x ) / 2, bounds.y + ( bounds.height - extent.y ) / 2, true );
	}

	private void setMonthOrYear( int field, int value ) {
		Calendar date = getCalendar();
		int day = date.get( Calendar.DAY_OF_MONTH );
		// From the 1st, so that a long month's last days do not roll into the month after.
		date.set( Calendar.DAY_OF_MONTH, 1 );
		date.set( field, value );
		date.set( Calendar.DAY_OF_MONTH, Math.min( day, date.getActualMaximum( Calendar.DAY_OF_MONTH ) ) );
		changeDate( date );
	}

	private void addDays( int days ) {
		Calendar date = getCalendar();
		date.add( Calendar.DAY_OF_MONTH, days );
		changeDate( date );
	}

	/**
	 * Selects a date, telling the listeners if the day changed.
	 */
	private void changeDate( Calendar date ) {
		boolean changed = !isSameDay( date, calendar );
		calendar = date;
		redraw();
		if ( changed ) {
			SWTCalendarEvent event = new SWTCalendarEvent( this, getCalendar() );
			for ( SWTCalendarListener listener : new ArrayList<SWTCalendarListener>( listeners ) ) {
				listener.dateChanged( event );
			}
		}
	}

	private void fireDismiss() {
		for ( SWTCalendarListener listener : new ArrayList<SWTCalendarListener>( listeners ) ) {
			listener.dismiss();
		}
	}

}
