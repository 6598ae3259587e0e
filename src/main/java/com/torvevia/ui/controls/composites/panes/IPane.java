package com.torvevia.ui.controls.composites.panes;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A pane shown by a pane container or a navigator. The pane builds its control on demand and
 * tells its listeners when its text, image or value change, with itself as the event source.
 */
public interface IPane {

	/**
	 * Returns the identifier of the pane, unique in its container
	 * 
	 * @return				identifier of the pane
	 */
	String getID();

	/**
	 * Returns the text of the pane
	 * 
	 * @return				text of the pane
	 */
	String getText();

	/**
	 * Returns the image of the pane
	 * 
	 * @return				image of the pane, or null
	 */
	Image getImage();

	/**
	 * Returns the value shown next to the text of the pane
	 * 
	 * @return				value of the pane
	 */
	String getValue();

	/**
	 * Creates the control of the pane
	 * 
	 * @param parent		parent where the control should be created
	 */
	void createControl(Composite parent);

	/**
	 * Returns the control of the pane
	 * 
	 * @return				the control, or null before createControl
	 */
	Control getControl();

	/**
	 * Sets the focus to the control of the pane
	 */
	void setFocus();

	/**
	 * Disposes the resources used by the pane
	 */
	void dispose();

	/**
	 * Returns the selection provider of the pane
	 * 
	 * @return				the selection provider, or null if none
	 */
	ISelectionProvider getSelectionProvider();

	/**
	 * Adds a property change listener, notified with the pane as the event source
	 * 
	 * @param listener		listener to add
	 */
	void addPropertyChangeListener(IPropertyChangeListener listener);

	/**
	 * Removes a property change listener
	 * 
	 * @param listener		listener to remove
	 */
	void removePropertyChangeListener(IPropertyChangeListener listener);
}
