package com.torvevia.ui.controls.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Allows the monitoring of mouse down events in a given shell.
 * 
 * For example, Using this helper class we will be able to know if the user
 * clicked just outside a combobox's dropdown list so that we can close it.
 * 
 */
public class MouseDownHelper {
	/**
	 * The filter is created once on first use and never removed. It is registered on the display
	 * that is current at that moment.
	 */
	private static Listener mouseDownListener = null;

	/**
	 * The table holds composites strongly, so callers must remove their listeners or the composite
	 * stays referenced. The lists are plain ArrayLists and are only touched from UI-thread code.
	 */
	private static Hashtable<Composite, List<MouseHelperListener>> mouseDownHashtable = new Hashtable<Composite, List<MouseHelperListener>>();

	/**
	 * Add a mouse helper listener for the given composite
	 * 
	 * @param composite
	 *            the composite to listen to
	 * @param listener
	 *            the listener
	 */
	public static void addCompositeListener(final Composite composite,
			final MouseHelperListener listener) {
		// Create the mouse listener if it's not already instanciated
		if (mouseDownListener == null)
			initMouseDownListener();

		List<MouseHelperListener> listeners = mouseDownHashtable.get(composite);
		if (listeners == null) {
			listeners = new ArrayList<MouseHelperListener>();
			mouseDownHashtable.put(composite, listeners);
		}
		// Duplicates are not filtered, so adding the same listener twice makes it fire twice.
		listeners.add(listener);
	}

	/**
	 * Remove a listener for a given composite.
	 * 
	 * @param composite
	 *            the composite
	 * @param listener
	 *            the listener to remove
	 */
	public static void removeCompositeListener(final Composite composite,
			final MouseHelperListener listener) {
		List listeners = mouseDownHashtable.get(composite);
		if (listeners != null) {
			listeners.remove(listener);
			// Empty entries are dropped so mouse downs stop being checked against that composite.
			if (listeners.size() == 0) {
				mouseDownHashtable.remove(composite);
			}
		}
	}

	private static void fireAreaActivatedListeners(final Composite composite,
			int x, int y) {
		List listeners = mouseDownHashtable.get(composite);
		if (listeners != null) {
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
				MouseHelperListener mouseHelperListener = (MouseHelperListener) iterator
						.next();
				mouseHelperListener.areaActivated(composite, x, y);
			}
		}
	}

	private static void fireAreaDeactivatedListeners(final Composite composite) {
		List listeners = mouseDownHashtable.get(composite);
		if (listeners != null) {
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
				MouseHelperListener mouseHelperListener = (MouseHelperListener) iterator
						.next();
				mouseHelperListener.areaDeactivated(composite);
			}
		}
	}

	private static void initMouseDownListener() {
		mouseDownListener = new Listener() {
			public void handleEvent(final Event e) {
				final Control c = (Control) e.widget;
				// Converted to display coordinates so the point can be compared with every
				// composite's client area, whatever its parent.
				final Point point = c.toDisplay(e.x, e.y);

				// Loop through all the listener controls and see if the
				// curret position is inside
				for (Iterator<Composite> i = new ArrayList<Composite>(MouseDownHelper.mouseDownHashtable
						.keySet()).iterator(); i.hasNext();) {
					final Composite composite = i.next();
					final Rectangle clientArea = composite.getClientArea();
					final Point clientLocation = composite
							.toDisplay(clientArea.x, clientArea.y);
					// Moves the client area origin into display coordinates to match the point.
					clientArea.x = clientLocation.x;
					clientArea.y = clientLocation.y;
					// A composite is activated only when it is visible, contains the point and is
					// in the same shell. Every other registered composite is deactivated on each
					// mouse down.
					if (composite.getVisible() && clientArea.contains(point)
							&& c.getShell() == composite.getShell()) {
						final Point localPoint = composite
								.toControl(point.x, point.y);
						MouseDownHelper.fireAreaActivatedListeners(composite,
								localPoint.x, localPoint.y);
					} else {
						MouseDownHelper.fireAreaDeactivatedListeners(composite);
					}
				}
			}
		};
		// A display filter sees every MouseDown before the target widget does, including clicks
		// outside the monitored composites.
		Display.getCurrent().addFilter(SWT.MouseDown, mouseDownListener);
	}
}
