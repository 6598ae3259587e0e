/*
 * Provides an SWT control that edits a time of day with hour, minute and second spinners,
 * separated by colon labels and laid out in one row with a FormLayout. The constructor builds an
 * internal relay listener, then creates the spinners (which register that listener and start at
 * the current clock time), then attaches layout data. Each spinner change is passed on as a new
 * SelectionEvent, whose widget is this composite, to every registered listener. The getters start
 * from the current moment and overwrite only the hour, minute and second, so the date part is
 * always today's.
 */
package com.torvevia.ui.controls.basic.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * A composite for defining a time.
 */
public class TimeComposite extends Composite
{
	private Spinner spinnerHours= null;
	private Spinner spinnerMinutes= null;
	private Spinner spinnerSeconds= null;
	
	private Label labelSeparator1= null;
	private Label labelSeparator2= null;
	
	/**
	 * Listeners are notified in the order they were added; addSelectionListener keeps duplicates
	 * out.
	 */
	protected List<SelectionListener> selectionListeners= new ArrayList<SelectionListener>();
	protected SelectionListener spinnersSelectionListener= null;
	
    /**
	 * Constructor, initialization of the interface.
	 * 
	 * @param parent the parent composite
	 * @param style the style for this composite
	 */
	public TimeComposite(Composite parent, int style)
	{
		super (parent, style);
		
		// This must exist before initializeControls runs, because each spinner registers it when
		// created, and SWT rejects a null listener.
		spinnersSelectionListener= new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				fireSelectionChanged();
			}
		};
		
		// Controls must be created first, because initializeLayout attaches layout data to the
		// spinner and label fields.
		initializeControls(this);
		initializeLayout(this);
	}
	
	/**
	 * @see Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled)
	{
		// Only the child controls are toggled; super is not called, so the composite's own enabled
		// flag is left unchanged.
		spinnerHours.setEnabled(enabled);
		spinnerMinutes.setEnabled(enabled);
		spinnerSeconds.setEnabled(enabled);
		
		labelSeparator1.setEnabled(enabled);
		labelSeparator2.setEnabled(enabled);
	}
	
	protected void initializeControls(Composite parent)
	{
		spinnerHours= new Spinner(parent, SWT.BORDER);
		spinnerHours.setMinimum(0);
		// The range 0 to 23 matches HOUR_OF_DAY. SWT clamps out-of-range selections, so
		// setTime(25, 0, 0) shows 23.
		spinnerHours.setMaximum(23);
		spinnerHours.addSelectionListener(spinnersSelectionListener);
		
		spinnerMinutes= new Spinner(parent, SWT.BORDER);
		spinnerMinutes.setMinimum(0);
		spinnerMinutes.setMaximum(59);
		spinnerMinutes.addSelectionListener(spinnersSelectionListener);		
		
		spinnerSeconds= new Spinner(parent, SWT.BORDER);
		spinnerSeconds.setMinimum(0);
		spinnerSeconds.setMaximum(59);
		spinnerSeconds.addSelectionListener(spinnersSelectionListener);
		
		labelSeparator1= new Label(parent, SWT.NONE);
		labelSeparator1.setText(":");
		
		labelSeparator2= new Label(parent, SWT.NONE);
		labelSeparator2.setText(":");
		
		// The control starts at the current time. Setting a selection from code raises no Spinner
		// selection event, so no listener is called here.
		setTime(Calendar.getInstance());	
	}
	
	protected void initializeLayout(Composite parent)
	{
		parent.setLayout(new FormLayout());
		
		FormData layoutData= null;
		
		layoutData= new FormData();
		layoutData.left= new FormAttachment(0, 0);
		layoutData.top= new FormAttachment(0, 0);
		spinnerHours.setLayoutData(layoutData);
		
		layoutData= new FormData();
		layoutData.left= new FormAttachment(spinnerHours, 0);
		// The separator is centred vertically on the hours spinner, while all three spinners share
		// a top edge at 0.
		layoutData.top= new FormAttachment(spinnerHours, 0, SWT.CENTER);
		labelSeparator1.setLayoutData(layoutData);
		
		layoutData= new FormData();
		layoutData.left= new FormAttachment(labelSeparator1, 0);
		layoutData.top= new FormAttachment(0, 0);
		spinnerMinutes.setLayoutData(layoutData);
		
		layoutData= new FormData();
		layoutData.left= new FormAttachment(spinnerMinutes, 0);
		layoutData.top= new FormAttachment(spinnerMinutes, 0, SWT.CENTER);
		labelSeparator2.setLayoutData(layoutData);
		
		layoutData= new FormData();
		layoutData.left= new FormAttachment(labelSeparator2, 0);
		layoutData.top= new FormAttachment(0, 0);
		spinnerSeconds.setLayoutData(layoutData);
	}
	
	protected void fireSelectionChanged()
	{
		for (SelectionListener selectionListener : selectionListeners)
		{
			// A fresh Event is built for each listener with only widget set, so the receiver must
			// read the time back through getTime or getTimeAsDate.
			Event event= new Event();
			event.widget= this;
			
			selectionListener.widgetSelected(new SelectionEvent(event));
		}
	}
	
	/**
	 * Returns the selected time.
	 * 
	 * @return the selected time
	 */
	public Calendar getTime()
	{
		// Date, time zone and milliseconds come from the moment of the call. For example, spinners
		// at 14:05:30 give today at 14:05:30 plus the current millisecond.
		Calendar calendarTemp= Calendar.getInstance();
		
		calendarTemp.set(Calendar.HOUR_OF_DAY, spinnerHours.getSelection());
		calendarTemp.set(Calendar.MINUTE, spinnerMinutes.getSelection());
		calendarTemp.set(Calendar.SECOND, spinnerSeconds.getSelection());
		
		return calendarTemp;
	}
	
	/**
	 * Returns the selected time.
	 * 
	 * @return the selected time
	 */
	public Date getTimeAsDate()
	{
		// The Date setters work in the default time zone. Milliseconds from the current moment are
		// kept, as in getTime.
		Date date= new Date();
		
		date.setHours(spinnerHours.getSelection());
		date.setMinutes(spinnerMinutes.getSelection());
		date.setSeconds(spinnerSeconds.getSelection());
		
		return date;
	}
	
	/**
	 * Sets the time to display.
	 * 
	 * @param calendar the time to display
	 */
	public void setTime(Calendar calendar)
	{
		// Only the time fields are read, so the calendar's date and time zone do not affect the
		// display.
		spinnerHours.setSelection(calendar.get(Calendar.HOUR_OF_DAY));
		spinnerMinutes.setSelection(calendar.get(Calendar.MINUTE));
		spinnerSeconds.setSelection(calendar.get(Calendar.SECOND));
	}
	
	/**
	 * Sets the time to display.
	 *  
	 * @param hours the hours
	 * @param minutes the minutes 
	 * @param seconds the seconds
	 */
	public void setTime(int hours, int minutes, int seconds)
	{
		spinnerHours.setSelection(hours);
		spinnerMinutes.setSelection(minutes);
		spinnerSeconds.setSelection(seconds);
	}
	
	/**
	 * Sets the time to display.
	 * 
	 * @param date the time to display
	 */
	public void setTime(Date date)
	{
		spinnerHours.setSelection(date.getHours());
		spinnerMinutes.setSelection(date.getMinutes());
		spinnerSeconds.setSelection(date.getSeconds());
	}
	
	/**
	 * Adds a selection listener.
	 * 
	 * @param selectionListener the selection listener to add
	 */
	public void addSelectionListener(SelectionListener selectionListener)
	{
		// The check uses equals, so adding a listener that is already present has no effect.
		if (!selectionListeners.contains(selectionListener))
			selectionListeners.add(selectionListener);
	}
	
	/**
	 * Removes a selection listener.
	 * 
	 * @param selectionListener the selection listener to remove
	 */
	public void removeSelectionListener(SelectionListener selectionListener)
	{
		// Removing a listener that was never added is ignored.
		if (selectionListeners.contains(selectionListener))
			selectionListeners.remove(selectionListener);
	}
}
