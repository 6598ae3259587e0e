package com.torvevia.ui.controls.basic.date;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A push button that fires when pressed and, once held past an initial delay, again every repeat
 * delay for as long as it is held.
 */
public class RepeatingButton extends Composite {

	/**
	 * The button pressed by the user.
	 */
	private Button button;

	/**
	 * The time between two selections while the button is held, in milliseconds.
	 */
	private int repeatDelay = 200;

	/**
	 * The time the button must be held before the first repeat, in milliseconds, so that a click
	 * fires once.
	 */
	private static final int INITIAL_DELAY = 400;

	/**
	 * <code>true</code> while the button is held.
	 */
	private boolean pressed;

	/**
	 * The registered selection listeners.
	 */
	private List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	/**
	 * Fires again and schedules itself while the button is held.
	 */
	private Runnable repeater = new Runnable() {
		public void run() {
			if ( pressed && !isDisposed() ) {
				fireSelection();
				getDisplay().timerExec( repeatDelay, this );
			}
		}
	};

	/**
	 * Creates a new repeating button.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            the style of the button, such as <code>SWT.ARROW | SWT.LEFT</code>
	 */
	public RepeatingButton( Composite parent, int style ) {
		super( parent, SWT.NONE );
		setLayout( new FillLayout() );
		button = new Button( this, style );
		Listener listener = new Listener() {
			public void handleEvent( Event event ) {
				if ( event.type == SWT.MouseDown && event.button == 1 ) {
					pressed = true;
					fireSelection();
					event.display.timerExec( INITIAL_DELAY, repeater );
				} else if ( event.type != SWT.MouseDown ) {
					// Released, left or disposed: stop repeating.
					pressed = false;
					event.display.timerExec( -1, repeater );
				}
			}
		};
		button.addListener( SWT.MouseDown, listener );
		button.addListener( SWT.MouseUp, listener );
		button.addListener( SWT.MouseExit, listener );
		button.addListener( SWT.Dispose, listener );
	}

	/**
	 * Sets the time between two selections while the button is held.
	 * 
	 * @param repeatDelay
	 *            the delay in milliseconds
	 */
	public void setRepeatDelay( int repeatDelay ) {
		this.repeatDelay = repeatDelay;
	}

	/**
	 * Adds a listener told on each press and each repeat.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void addSelectionListener( SelectionListener listener ) {
		if ( !listeners.contains( listener ) ) {
			listeners.add( listener );
		}
	}

	/**
	 * Tells the listeners, with this button as the widget.
	 */
	private void fireSelection() {
		for ( SelectionListener listener : new ArrayList<SelectionListener>( listeners ) ) {
			Event event = new Event();
			event.widget = this;
			listener.widgetSelected( new SelectionEvent( event ) );
		}
	}

}
