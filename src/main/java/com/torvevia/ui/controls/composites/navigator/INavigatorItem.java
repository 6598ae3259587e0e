package com.torvevia.ui.controls.composites.navigator;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Item displayed by a navigator.
 * 
 */
public interface INavigatorItem {

	/**
	 * Property for the text of the item
	 */
	String PROPERTY_TEXT = "PROPERTY_TEXT";
	/**
	 * Property for the tool tip text of the item
	 */
	String PROPERTY_TOOLTIP_TEXT = "PROPERTY_TOOLTIP_TEXT";
	/**
	 * Property for the image of the item
	 */
	String PROPERTY_IMAGE = "PROPERTY_IMAGE";
	/**
	 * Property for the font of the item
	 */
	String PROPERTY_FONT = "PROPERTY_FONT";
	/**
	 * Property for the color of the item
	 */
	String PROPERTY_COLOR = "PROPERTY_COLOR";
	/**
	 * Property for the data associated with the item
	 */
	String PROPERTY_DATA = "PROPERTY_DATA";
	/**
	 * Property for the selection provider for this item
	 */
	String PROPERTY_SELECTION_PROVIDER = "PROPERTY_SELECTION_PROVIDER";

	/**
	 * Returns the navigator associated with this item
	 * 
	 * @return				the navigator associated with this item
	 */
	AbstractNavigator getNavigator();

	/**
	 * Creates the control for this item
	 * 
	 * @param parent		parent where the control shoud be created
	 */
	void createControl(Composite parent);

	/**
	 * Returns the control associated with this item
	 * 
	 * @return	the control associated to this item
	 */
	Control getControl();

	/**
	 * Method called to dispose the internal resources used by this item
	 */
	void dispose();
	
	/**
	 * Sets the focus to the control of this item
	 */
	void setFocus();

	/**
	 * Returns the text of the item
	 * 
	 * @return				text of the item
	 */
	String getText();

	/**
	 * Returns the tool tip text of the item
	 * 
	 * @return				tool tip text of the item
	 */
	String getTooltipText();
	
	/**
	 * Returns the image associated to the item
	 * 
	 * @return				image associated to the item
	 */
	Image getImage();

	/**
	 * Returns the font used to display the text of this item
	 * 
	 * @return				font used to display the text of this item
	 */
	Font getFont();
	
	/**
	 * Returns the color used to display the text of this item
	 * 
	 * @return				color used to display the text of this item
	 */
	RGB getColor();
	
	/**
	 * Returns any data associated with this item
	 * 
	 * @return				any data associated with this item
	 */
	Object getData();
	
	/**
	 * Returns the current selection provider
	 * 
	 * @return				the current selection provider
	 */
	ISelectionProvider getSelectionProvider();

	/**
	 * Adds a property change listener for this item
	 * 
	 * @param listener		property change listener to add
	 */
	void addPropertyChangeListener(IPropertyChangeListener listener);

	/**
	 * Removes a property change listener for this item
	 * 
	 * @param listener		property change listener to remove
	 */
	void removePropertyChangeListener(IPropertyChangeListener listener);

}
