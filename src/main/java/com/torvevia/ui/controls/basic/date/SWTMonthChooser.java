package com.torvevia.ui.controls.basic.date;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A read-only combo listing the months of the year, named for a locale.
 */
public class SWTMonthChooser extends Composite {

	/**
	 * The combo holding the month names, in <code>Calendar.MONTH</code> order.
	 */
	private Combo combo;

	/**
	 * Creates a new month chooser showing the current month.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public SWTMonthChooser( Composite parent ) {
		super( parent, SWT.NONE );
		setLayout( new FillLayout() );
		combo = new Combo( this, SWT.READ_ONLY | SWT.DROP_DOWN );
		combo.setVisibleItemCount( 12 );
		setLocale( Locale.getDefault() );
		setMonth( Calendar.getInstance().get( Calendar.MONTH ) );
	}

	/**
	 * Adds a listener told when the user picks a month. Setting the month in code tells no one.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSelectionListener( SelectionListener listener ) {
		combo.addSelectionListener( listener );
	}

	/**
	 * Returns the month shown.
	 * 
	 * @return the month, 0 (January) to 11
	 */
	public int getMonth() {
		return combo.getSelectionIndex();
	}

	/**
	 * Shows a month.
	 * 
	 * @param month
	 *            the month, 0 (January) to 11
	 */
	public void setMonth( int month ) {
		combo.select( month );
	}

	/**
	 * Names the months for a locale, keeping the month shown.
	 * 
	 * @param locale
	 *            the locale
	 */
	public void setLocale( Locale locale ) {
		int month = combo.getSelectionIndex();
		// getMonths has a thirteenth, empty, entry for lunar calendars.
		String[] names = DateFormatSymbols.getInstance( locale ).getMonths();
		combo.removeAll();
		for ( int i = 0; i < 12; i++ ) {
			combo.add( names[i] );
		}
		combo.select( month );
	}

	/**
	 * Sets the font of the month names.
	 * 
	 * @param font
	 *            the font
	 */
	public void setFont( Font font ) {
		super.setFont( font );
		combo.setFont( font );
	}

}
