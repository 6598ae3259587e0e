package com.torvevia.ui.controls.basic.popups;

import com.torvevia.ui.controls.basic.date.SWTCalendar;
import com.torvevia.ui.controls.basic.date.SWTCalendarEvent;
import com.torvevia.ui.controls.basic.date.SWTCalendarListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom popup for dates.
 */
public class DatePopup
{
    //
    // Fields
    //

    /** Control's parent and actually wrapped SWT control. */
    protected Shell shell = null;

    /** SWT calendar, the real element doing everything. */
    protected SWTCalendar swtCalendar = null;

    /** Selected calendar. */
    protected Calendar calendar = null;

    /** Registered listeners. Triggered on selection changed. */
    protected List<SelectionListener> listeners = new ArrayList<SelectionListener>();

    //
    // Constructors
    //

    /**
     * Default constructor. Create the shell and everything else as children of this one.
     * 
     * @param parent
     *            The parent shell
     */
    public DatePopup(Shell parent)
    {
        // Create the SWT controls
        shell = new Shell(parent, SWT.NONE);
        shell.setLayout(new FillLayout());
        swtCalendar = new SWTCalendar(shell, SWT.NONE);
        // Every date change notifies listeners at once, while the popup is still open. Dismiss
        // only closes.
        swtCalendar.addSWTCalendarListener(new SWTCalendarListener()
        {
            @Override
            public void dateChanged(SWTCalendarEvent event)
            {
                // Get the new calendar
                calendar = swtCalendar.getCalendar();

                // Notify the listeners
                fireSelectionChanged();
            }

            @Override
            public void dismiss()
            {
                // Close the shell
                close();
            }
        });
        // Losing activation closes the popup and keeps the last date shown.
        shell.addListener(SWT.Deactivate, new Listener()
        {
            public void handleEvent(Event event)
            {
                // Close the shell when it loses the focus
                close();
            }
        });
    }

    //
    // Internal behaviors
    //

    /**
     * Close the calendar but also store date if changed.
     */
    protected void close()
    {
        // Store last changed date
        calendar = swtCalendar.getCalendar();

        // Close the shell
        shell.close();
    }

    /**
     * Synchronize the shell.<br>
     * Runs the SWT event loop until the given shell is closed or disposed.
     * 
     * @param shell
     *            Shell
     */
    protected void runEventLoop(Shell shell)
    {
        Display display;
        // The display comes from the shell passed in unless the field is null, in which case the
        // current thread's display is used.
        if (this.shell == null)
        {
            // Get the current thread display
            display = Display.getCurrent();
        }
        else
        {
            // Get the shell display
            display = shell.getDisplay();
        }

        // Main SWT event loop
        while (true)
        {
            // Continue if the shell exists
            if (shell == null || shell.isDisposed())
            {
                // Quit, disposing is done after the loop
                // by each component or by the sub method
                break;
            }

            // Runtime exceptions from dispatched events are reported, so the loop keeps running until the
            // shell is disposed.
            try
            {
                // Read and dispatch SWT event or sleep
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
            }
        }
        display.update();
    }

    //
    // External listeners fire
    //

    /**
     * Fire the selection changed event to all registered listeners.
     */
    protected void fireSelectionChanged()
    {
        // Iterate the listener and fire the event
        for (SelectionListener listener : listeners)
        {
            Event event = new Event();
            // The event carries no date. Listeners read getCalendar instead.
            event.widget = swtCalendar;
            listener.widgetSelected(new SelectionEvent(event));
        }
    }

    //
    // Properties and events
    //

    /**
     * Open the calendar shell into a specific place.<br>
     * The shell is resized to fit the internal control.
     * 
     * @param x
     *            Position X
     * @param y
     *            Position Y
     */
    public void open(int x, int y)
    {
        // Get the preferred size
        Point size = swtCalendar.computeSize(-1, -1);

        // Position the shell
        shell.setLocation(x, y);
        // The shell takes the calendar's preferred size.
        shell.setSize(size);

        // Restore the selected date, open it and block the caller thread
        if (calendar != null)
        {
            // The stored date is pushed into the control before opening, so the popup shows the
            // last date chosen or set.
            swtCalendar.setCalendar(calendar);
        }
        shell.open();

        // Blocks until the shell is disposed.
        this.runEventLoop(shell);
    }

    /**
     * Getter for the wrapped SWT shell.
     * 
     * @return Shell
     */
    public Shell getShell()
    {
        return shell;
    }

    //
    // Specific properties getters and setters
    //

    /**
     * Getter for the selected date.
     * 
     * @return Selected date
     */
    public Calendar getCalendar()
    {
        return this.calendar;
    }

    /**
     * Setter for the currently selected date.<br>
     * Do not close/refresh anything.
     * 
     * @param calendar
     *            New selected date
     */
    public void setCalendar(Calendar calendar)
    {
        // The control is only updated on the next open.
        this.calendar = calendar;
    }

    /**
     * Add a listener. Fired when the selected data changed, meaning a new value has been selected.
     * 
     * @param listener
     *            New listener
     */
    public void addSelectionListener(SelectionListener listener)
    {
        // Adding the same listener twice has no effect, so it is notified only once.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     * 
     * @param listener
     *            Listener to remove
     */
    public void removeSelectionListener(SelectionListener listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }
}
