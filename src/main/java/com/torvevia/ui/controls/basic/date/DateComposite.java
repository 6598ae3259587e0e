package com.torvevia.ui.controls.basic.date;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Class providing a calendar control (just one line composed of two combos and a spinner)
 */
public class DateComposite extends Composite {
    
    private Combo comboDays    = null;
    private Combo comboMonths  = null;
    private Spinner spinnerYears = null;
    private Label labelSeparator1 = null;
    private Label labelSeparator2 = null;
    
    // The list of selection listeners
    protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
    
    // The months and years composite spinners selection listener
    protected SelectionListener spinnersSelectionListener = null;
    
    /**
     * @param parent the parent control
     * @param style style the style of the composite
     */
    public DateComposite( Composite parent, int style ) {
        super( parent, style );
        
        // This must be created before initializeControls, which attaches it to all three controls.
        this.spinnersSelectionListener = new SelectionAdapter() {
            public void widgetSelected( SelectionEvent e ) {
                // Months or years have changed, so update the days combo accordingly
                updateDaysCombo(comboMonths.getSelectionIndex(), spinnerYears.getSelection());
                
                fireSelectionChanged();
            }};
        
        // Controls must exist before the layout attaches them to each other.
        initializeControls( this );
        initializeLayout( this );
    }
    
    /**
     * @param enabled the state to set
     */
    public void setEnabled( boolean enabled ) {
        // Only the child controls change state.
        comboDays.setEnabled( enabled );
        comboMonths.setEnabled( enabled );
        spinnerYears.setEnabled( enabled );
        labelSeparator1.setEnabled( enabled );
        labelSeparator2.setEnabled( enabled );
    }
    
    /**
     * Initializes the child controls a layout composite will contain
     * @param composite
     */
    protected void initializeControls( Composite composite ) {
        // Create the days combo
        comboDays = new Combo( composite, SWT.READ_ONLY | SWT.BORDER );
        // Changing the day also runs updateDaysCombo and notifies listeners.
        comboDays.setVisibleItemCount( 15 );
        comboDays.addSelectionListener( spinnersSelectionListener );
        
        // Create the months combo
        comboMonths = new Combo( composite, SWT.READ_ONLY | SWT.BORDER );
        comboMonths.setVisibleItemCount( 12 );
        comboMonths.addSelectionListener( spinnersSelectionListener );
        
        // Set the months names
        for( String month : getMonthNames() ) {
            comboMonths.add( month );
        }
        
        // Create the years spinner
        spinnerYears = new Spinner( composite, SWT.BORDER );
        
        // Set the range of the spinner, but do not care about issues like leap-years, century or
        // negative years: years under 1900 and after 2100 are cut and thus, not supported...
        // Spinner clamps values outside 1900..2100, so setCalendar with such a year shows the
        // nearest bound.
        spinnerYears.setMaximum( 2100 );
        // Set after the maximum: a minimum above the maximum (100 at first) would be ignored.
        spinnerYears.setMinimum( 1900 );
        spinnerYears.addSelectionListener( spinnersSelectionListener );
        
        // Create the two labels for the separators
        labelSeparator1 = new Label( composite, SWT.NULL );
        labelSeparator1.setText( "/" );
        labelSeparator2 = new Label( composite, SWT.NULL );
        labelSeparator2.setText( "/" );
        
        // Set the current calendar value to the controls
        setCalendar( Calendar.getInstance() );
    }
    
    /**
     * Puts the child controls a layout composite will contain according to a specific layout
     * @param composite
     */
    protected void initializeLayout( Composite composite ) {
        // Assign a layout to the composite
        composite.setLayout( new FormLayout() );
        
        // Put the controls
        FormData formData = new FormData();
        formData.left = new FormAttachment( 0, 0 );
        formData.top = new FormAttachment( 0, 0 );
        comboDays.setLayoutData( formData );
        
        formData = new FormData();
        formData.left = new FormAttachment( comboDays, 2 );
        // Both separators are centred on the months combo. FormLayout resolves the attachment even
        // though comboMonths is given its data later.
        formData.top = new FormAttachment( comboMonths, 0, SWT.CENTER );
        labelSeparator1.setLayoutData( formData );
        
        formData = new FormData();
        formData.left = new FormAttachment( labelSeparator1, 2 );
        formData.top = new FormAttachment( 0, 0 );
        comboMonths.setLayoutData( formData );
        
        formData = new FormData();
        formData.left = new FormAttachment( comboMonths, 2 );
        formData.top = new FormAttachment( comboMonths, 0, SWT.CENTER );
        labelSeparator2.setLayoutData( formData );
        
        formData = new FormData();
        formData.left = new FormAttachment( labelSeparator2, 2 );
        formData.top = new FormAttachment( 0, 0 );
        spinnerYears.setLayoutData( formData );
    }
    
    /**
     * Fires the selection changed event
     */
    protected void fireSelectionChanged() {
        for( SelectionListener selectionListener : selectionListeners ) {
            Event event = new Event();
            // Listeners see the DateComposite as the source, not the inner combo or spinner.
            event.widget = this;
            selectionListener.widgetSelected( new SelectionEvent( event ) );
        }
    }
    
    /**
     * Updates the days combo if needed according to the specified month
     * and year
     * @param month
     * @param year
     */
    protected void updateDaysCombo( int month, int year ) {
        // Get the last day of the specified month and year
        GregorianCalendar calendar = getCalendar();
        // The last day comes from the month and year currently selected in the controls. The day
        // is reset to 1 so a selected day past the end of that month, such as the 31st in
        // February, does not roll the calendar into the next month before the maximum is read.
        calendar.set( Calendar.DAY_OF_MONTH, 1 );
        int maxDay = calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
        
        // Save the current selection to restore it if needed
        int daysSelection = comboDays.getSelectionIndex();
        // Example: the 31st (index 30) selected, then February of a non-leap year: maxDay is 28
        // and the index is clamped to 27. When the combo is still empty the index is -1 and
        // nothing gets selected.
        daysSelection = Math.min( daysSelection, maxDay - 1 );
        
        // Fill the combo
        comboDays.removeAll();
        for( int day=1; day<=maxDay; day++ ) {
            comboDays.add( String.valueOf( day ) );
        }
        
        // Restore the selection after the days' refresh
        comboDays.select( daysSelection );
    }
    
    /**
     * @return String[] only the months names array
     */
    static public String[] getMonthNames() {
        String months[] = new String[12];
        // Names come from the default locale, in Calendar.MONTH order, which is the index order of
        // comboMonths.
        SimpleDateFormat formatterMonths = new SimpleDateFormat( "MMMM" );
        Calendar calendar = new GregorianCalendar();
        // Start from the first day so that shorter months do not roll over
        calendar.set( Calendar.DAY_OF_MONTH, 1 );
        for( int month=0; month<12; month++ ) {
            calendar.set( Calendar.MONTH, month );
            months[month] = formatterMonths.format( calendar.getTime() );
        }
        return months;
    }
    
    /**
     * @return GregorianCalendar the selected calendar inside the composite
     * The hours, minutes, seconds and milliseconds will be set to 0.
     */
    public GregorianCalendar getCalendar() {
        // The month combo index is 0-based like Calendar.MONTH, while the day index is shifted by
        // one.
        return new GregorianCalendar(
                spinnerYears.getSelection(),
                comboMonths.getSelectionIndex(),
                comboDays.getSelectionIndex() + 1
        );
    }
    
    /**
     * Sets the calendar value to the composite
     * @param calendar the calendar value the controls should get
     */
    public void setCalendar( Calendar calendar ) {
        // Assign the month first so the number of days in the specified calendar
        // values can be calculated properly
        comboMonths.select( calendar.get( Calendar.MONTH ) );
        // The year must also be in place before updateDaysCombo, which reads both controls.
        spinnerYears.setSelection( calendar.get( Calendar.YEAR ) );
        
        updateDaysCombo( calendar.get( Calendar.MONTH ) + 1, calendar.get( Calendar.YEAR ) );
        // Calendar.DAY_OF_MONTH is 1-based, while the combo index is 0-based.
        comboDays.select( calendar.get( Calendar.DAY_OF_MONTH ) - 1 );
    }
    
    /**
     * Add a SelectionListener which is called when the value changed
     * @param listener the listener
     */
    public void addSelectionListener( SelectionListener listener ) {
        // Duplicates are ignored, so a listener is notified once per change.
        if( !selectionListeners.contains( listener ) ) {
            selectionListeners.add( listener );
        }
    }
    
    /**
     * Remove a SelectionListener
     * @param listener the listener
     */
    public void removeSelectionListener( SelectionListener listener ) {
        // Removing a listener that is not registered does nothing.
        if( selectionListeners.contains( listener ) ) {
            selectionListeners.remove( listener );
        }
    }
}
