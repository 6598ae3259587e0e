package com.torvevia.ui.controls.composites.navigator;

import com.torvevia.ui.controls.basic.buttons.StackedButton;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Band button representing an item of a navigator.
 * 
 */
public class OutlookBand extends StackedButton {

	private INavigatorItem item = null;
	private IPropertyChangeListener listener = null;

	/**
	 * Constructor of the class
	 *
	 * @param parent		parent where to create this band
	 * @param item			item of the navigator represented by this band
	 */
	public OutlookBand(Composite parent, INavigatorItem item) {
		super(parent, SWT.CHECK);

		this.item = item;
		// The listener is kept in a field so the same instance can be removed in onDispose.
		listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				updateUI();
			}
		};
		// Called before registering, so the band shows the item's current text, image and tool tip
		// immediately.
		updateUI();
		
		item.addPropertyChangeListener(listener);		
	}

	/**
	 * Updates the band from the text, image and tool tip of the item
	 */
	protected void updateUI() {
		setText(item.getText());
		setImage(item.getImage());
		setToolTipText(item.getTooltipText());
	}
	
	/**
	 * Method called when the band is disposed
	 */
	protected void onDispose() {
		super.onDispose();
		
		// Unregistering stops the item from calling updateUI on a disposed band.
		item.removePropertyChangeListener(listener);				
	}

	/**
	 * Method returning the item associated with this band
	 * 
	 * @return				the item associated with this band
	 */
	public INavigatorItem getItem() {
		return item;
	}	
	
}
