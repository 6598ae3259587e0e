package com.torvevia.ui.controls.basic.combos;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * A combo showing the image and text of its value, chosen in a table popup of elements.<br>
 * Picking another element fires <code>widgetDefaultSelected</code> to the selection listeners,
 * and the key and traverse events of the inner controls reach the combo's own listeners.
 */
public class ImageCombo extends CustomComboComposite {

	/** The viewer opening the popup and keeping the value; this combo is its control */
	private final TableViewerCombo viewer;

	/**
	 * Creates a new image combo
	 * 
	 * @param parent
	 *            parent
	 * @param style
	 *            style
	 */
	public ImageCombo(Composite parent, int style) {
		super(parent, style);

		viewer = new TableViewerCombo(this);
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				fireDefaultSelected();
			}
		});

		// The inner controls get the key events: hand them to the combo's listeners, which see the
		// combo as their source and whose doit goes back to the inner control
		Listener forwarder = new Listener() {
			@Override
			public void handleEvent(Event event) {
				Widget source = event.widget;
				notifyListeners(event.type, event);
				event.widget = source;
			}
		};
		for (Control child : getChildren()) {
			child.addListener(SWT.KeyDown, forwarder);
			child.addListener(SWT.KeyUp, forwarder);
			child.addListener(SWT.Traverse, forwarder);
		}
	}

	/**
	 * Sends a default selection event after a pick in the popup.
	 */
	protected void fireDefaultSelected() {
		for (SelectionListener listener : selectionListeners.toArray(new SelectionListener[selectionListeners.size()])) {
			Event event = new Event();
			event.widget = this;
			listener.widgetDefaultSelected(new SelectionEvent(event));
		}
	}

	/**
	 * @return Object the value shown
	 */
	public Object getValue() {
		return viewer.getSelectedValue();
	}

	/**
	 * Shows a value's image and text; no event is fired.
	 * @param value the value
	 */
	public void setValue(Object value) {
		viewer.setSelectedValue(value);
	}

	/**
	 * @param contentProvider a structured content provider giving the popup's elements
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		viewer.setContentProvider((IStructuredContentProvider) contentProvider);
	}

	/**
	 * @param labelProvider the provider of the elements' images and texts
	 */
	public void setLabelProvider(ILabelProvider labelProvider) {
		viewer.setLabelProvider(labelProvider);
	}

	/**
	 * @param input the input handed to the content provider
	 */
	public void setInput(Object input) {
		viewer.setInput(input);
	}

	/**
	 * @param filter a filter of the popup's elements
	 */
	public void addFilter(ViewerFilter filter) {
		viewer.filters.add(filter);
	}

	/**
	 * @param filter the filter to remove
	 */
	public void removeFilter(ViewerFilter filter) {
		viewer.filters.remove(filter);
	}
}
