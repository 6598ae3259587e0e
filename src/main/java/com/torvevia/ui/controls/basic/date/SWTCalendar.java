package com.torvevia.ui.controls.basic.date;

import java.util.Calendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Spinner;

/**
 * A month calendar chooser with the ability to change the year visible at top.
 */
public class SWTCalendar extends Composite {

	/**
	 * Style that indicates that Sunday days in the month should be in red.
	 */
	public static final int RED_SUNDAY = 1 << 24;

	/**
	 * Style that indicates that Saturday and Sunday days in the month should be
	 * in red.
	 */
	public static final int RED_WEEKEND = (1 << 28) | RED_SUNDAY;

	/**
	 * Indicates if a date is being set or not;
	 */
	private boolean settingDate;

	/**
	 * The year chooser.
	 */
	private Spinner yearChooser;

	/**
	 * The month chooser.
	 */
	private SWTMonthChooser monthChooser;

	/**
	 * The day chooser.
	 */
	private SWTDayChooser dayChooser;

	/**
	 * A boolean to prevent events when setting year and month.
	 */
	private boolean settingYearMonth;

	/**
	 * Can the year be refreshed.
	 */
	protected boolean canRefreshYear = true;

	/**
	 * Creates a new <code>SWTCalendar</code> widget.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            SWT style.
	 */
	public SWTCalendar( Composite parent, int style ) {
		super( parent, style & 0xee7fffff );
		Calendar now = Calendar.getInstance();

		// Create the layout.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 2;
		gridLayout.verticalSpacing = 2;
		setLayout( gridLayout );

		// Create the composite for the month navigation.
		Composite monthComposite = new Composite( this, SWT.NULL );
		monthComposite.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		monthComposite.setLayout( gridLayout );

		// Create the previous month button.
		RepeatingButton previous = new RepeatingButton( monthComposite, SWT.ARROW | SWT.LEFT | SWT.CENTER | ( style & SWT.FLAT ) );
		previous.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_FILL ) );
		previous.setRepeatDelay( 100 );
		previous.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				previousMonth();
			}
		} );

		// Create the chooser panel.
		Composite chooserPanel = new Composite( monthComposite, SWT.NULL );
		chooserPanel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL ) );
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		chooserPanel.setLayout( gridLayout );
		// The arrow buttons are left out of tab traversal; the keyboard reaches only the month and
		// year choosers.
		monthComposite.setTabList( new Control[]{
			chooserPanel
		} );

		// Create the month chooser.
		monthChooser = new SWTMonthChooser( chooserPanel );
		monthChooser.setLayoutData( new GridData( GridData.FILL_VERTICAL ) );
		monthChooser.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				// This is skipped while refreshYearMonth is pushing a date into the choosers, so a
				// programmatic update is not sent back to the day chooser.
				if ( !settingYearMonth ) {
					dayChooser.setMonth( monthChooser.getMonth() );
				}
			}
		} );

		// Create the year chooser.
		yearChooser = new Spinner( chooserPanel, SWT.BORDER );
		yearChooser.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_FILL ) );
		// Year range 1..9999. Page up and page down move ten years.
		yearChooser.setMinimum( 1 );
		yearChooser.setMaximum( 9999 );
		yearChooser.setIncrement( 1 );
		yearChooser.setPageIncrement( 10 );
		yearChooser.setSelection( now.get( Calendar.YEAR ) );
		yearChooser.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				if ( !settingYearMonth ) {
					// Keep the year spinner from being refreshed while the
					// day chooser takes the new year.
					canRefreshYear = false;
					dayChooser.setYear( yearChooser.getSelection() );
					canRefreshYear = true;
				}
			}
		} );

		// Create the next month button.
		RepeatingButton next = new RepeatingButton( monthComposite, SWT.ARROW | SWT.RIGHT | SWT.CENTER | ( style & SWT.FLAT ) );
		next.setLayoutData( new GridData( GridData.VERTICAL_ALIGN_FILL ) );
		next.setRepeatDelay( 100 );
		next.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ) {
				nextMonth();
			}
		} );

		// Create the day chooser.
		dayChooser = new SWTDayChooser( this, SWT.BORDER | ( style & RED_WEEKEND ) );
		GridData dayChooserData = new GridData( GridData.FILL_HORIZONTAL );
		dayChooserData.horizontalSpan = 3;
		dayChooser.setLayoutData( dayChooserData );
		dayChooser.addSWTCalendarListener( new SWTCalendarListener() {
			public void dismiss() {}

			public void dateChanged( SWTCalendarEvent event ) {
				// Every date change from the day chooser realigns the year spinner and month
				// chooser. While a year edit is in progress, canRefreshYear keeps the spinner
				// untouched.
				refreshYearMonth( event.getCalendar() );
			}
		} );

		// Tab moves from the month and year row to the days grid.
		setTabList( new Control[]{
			monthComposite, dayChooser
		} );
		// This runs last because the overridden setFont sets the font on all three choosers, which
		// must exist by now.
		setFont( parent.getFont() );
	}

	/**
	 * Constructs a new calendar chooser panel for the specified date. The
	 * component is flat by default.
	 * 
	 * @param parent
	 */
	public SWTCalendar( Composite parent ) {
		this( parent, SWT.FLAT );
	}

	/**
	 * Sets the date shown by this calendar.
	 * 
	 * @param calendar
	 *            the calendar with the corresponding date.
	 */
	public void setCalendar( Calendar calendar ) {
		// Listeners can call isSettingDate to tell this programmatic change from a user one. The
		// finally block clears the flag even if the update throws.
		settingDate = true;

		try {
			refreshYearMonth( calendar );
			dayChooser.setCalendar( calendar );
		} finally {
			settingDate = false;
		}
	}

	/**
	 * Refreshes the year and the month of the chooser according to the
	 * specified calendar.
	 * 
	 * @param calendar
	 */
	private void refreshYearMonth( Calendar calendar ) {
		// While this is set, the month and year listeners do nothing, so refreshing the choosers
		// causes no feedback into the day chooser.
		settingYearMonth = true;

		// Update the year chooser.
		if ( canRefreshYear ) {
			yearChooser.setSelection( calendar.get( Calendar.YEAR ) );
		}

		// Update the month chooser.
		monthChooser.setMonth( calendar.get( Calendar.MONTH ) );

		settingYearMonth = false;
	}

	/**
	 * Goes to next month.
	 */
	public void nextMonth() {
		Calendar calendar = dayChooser.getCalendar();
		// Calendar.add pins the day to the new month's length (31 January becomes 28 or 29
		// February) and carries the year (December goes to January of the next year).
		calendar.add( Calendar.MONTH, 1 );
		// Year and month choosers are updated before the day chooser takes the new date.
		refreshYearMonth( calendar );
		dayChooser.setCalendar( calendar );
	}

	/**
	 * Goes to previous month.
	 */
	public void previousMonth() {
		Calendar calendar = dayChooser.getCalendar();
		calendar.add( Calendar.MONTH, -1 );
		refreshYearMonth( calendar );
		dayChooser.setCalendar( calendar );
	}

	/**
	 * Returns the selected <code>Calendar</code>
	 * 
	 * @return a <code>Calendar</code> that has the selected date.
	 */
	public Calendar getCalendar() {
		return dayChooser.getCalendar();
	}

	/**
	 * Add a <code>SWTCalendarListener</code> to this calendar widget.
	 * 
	 * @param listener
	 */
	public void addSWTCalendarListener( SWTCalendarListener listener ) {
		dayChooser.addSWTCalendarListener( listener );
	}

	/**
	 * Remove a <code>SWTCalendarListener</code> to this calendar widget.
	 * 
	 * @param listener
	 */
	public void removeSWTCalendarListener( SWTCalendarListener listener ) {
		dayChooser.removeSWTCalendarListener( listener );
	}

	/**
	 * Sets the locale to use.
	 * 
	 * @param locale
	 */
	public void setLocale( Locale locale ) {
		monthChooser.setLocale( locale );
		dayChooser.setLocale( locale );

		// Update the year chooser to the year of the selected date.
		yearChooser.setSelection( getCalendar().get( Calendar.YEAR ) );
	}

	/**
	 * Sets the font to use to write days in the month.
	 * 
	 * @param font
	 *            The Font to use.
	 */
	public void setFont( Font font ) {
		// The composite font is set first, then each child's.
		super.setFont( font );
		monthChooser.setFont( font );
		yearChooser.setFont( font );
		dayChooser.setFont( font );
	}

	/**
	 * Says if the widget is setting or not a the date;
	 * 
	 * @return <code>true</code> if the widget is setting the date.
	 */
	public boolean isSettingDate() {
		return settingDate;
	}

}
