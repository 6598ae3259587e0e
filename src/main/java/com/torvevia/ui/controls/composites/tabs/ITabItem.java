package com.torvevia.ui.controls.composites.tabs;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Generic tab item<br/>
 * <br/>
 * Here is the list of standard properties that are managed :
 * <ul>
 * <li>Item ID : PROPERTY_ID</li>
 * <li>Item text : PROPERTY_TEXT</li>
 * <li>Item tooltip : PROPERTY_TOOLTIP_TEXT</li>
 * <li>Item image : PROPERTY_IMAGE</li>
 * <li>Item font : PROPERTY_FONT</li>
 * <li>Item color : PROPERTY_COLOR</li>
 * <li>Item font for selection : PROPERTY_SELECTION_FONT</li>
 * <li>Item color for selection : PROPERTY_SELECTION_COLOR</li>
 * <li>Item closeable ?: PROPERTY_CLOSEABLE</li>
 * <li>Item draggable ? : PROPERTY_DRAGGABLE</li>
 * <li>Item width : PROPERTY_WIDTH</li>
 * <li>Item data : PROPERTY_DATA</li>
 * <li>Item selection provider : PROPERTY_SELECTION_PROVIDER</li>
 * </ul>
 */
public interface ITabItem {

	//	Property change event names
	//
	/** ID property changed */
	String PROPERTY_ID = "PROPERTY_ID";
	/** Text property changed */
	String PROPERTY_TEXT = "PROPERTY_TEXT";
	/** Tooltip property changed */
	String PROPERTY_TOOLTIP_TEXT = "PROPERTY_TOOLTIP_TEXT";
	/** Image property changed */
	String PROPERTY_IMAGE = "PROPERTY_IMAGE";
	/** Font property changed */
	String PROPERTY_FONT = "PROPERTY_FONT";
	/** Color property changed */
	String PROPERTY_COLOR = "PROPERTY_COLOR";
	/** Font for selection property changed */
	String PROPERTY_SELECTION_FONT = "PROPERTY_SELECTION_FONT";
	/** Color for selection property changed */
	String PROPERTY_SELECTION_COLOR = "PROPERTY_SELECTION_COLOR";
	/** Closeable property changed */
	String PROPERTY_CLOSEABLE = "PROPERTY_CLOSEABLE";
	/** Draggable property changed */
	String PROPERTY_DRAGGABLE = "PROPERTY_DRAGGABLE";
	/** Width property changed */
	String PROPERTY_WIDTH = "PROPERTY_WIDTH";
	/** Data property changed */
	String PROPERTY_DATA = "PROPERTY_DATA";
	/** Selection Provider property changed */
	String PROPERTY_SELECTION_PROVIDER = "PROPERTY_SELECTION_PROVIDER";

	//	Control management
	//
	/**
	 * Create the control
	 * 
	 * @param parent
	 *            parent
	 */
	void createControl(Composite parent);

	/**
	 * Return the underlying content control
	 * 
	 * @return the content
	 */
	Control getControl();

	/**
	 * Dispose the item
	 */
	void dispose();

	/**
	 * The tab item is selected
	 */
	void setFocus();

	//	General item management
	//
	/**
	 * Return the unique id of the item
	 * 
	 * @return the id
	 */
	String getID();

	/**
	 * Set the unique id of the item
	 * 
	 * @param id
	 *            the id
	 */
	void setID(String id);

	/**
	 * Return the text associated with the tab
	 * 
	 * @return the text
	 */
	String getText();

	/**
	 * Set the text associated with the tab
	 * 
	 * @param text
	 *            the text
	 */
	void setText(String text);

	/**
	 * Return the tooltip associated with the tab
	 * 
	 * @return the tooltip
	 */
	String getTooltipText();

	/**
	 * Sets the tooltip associated with the tab
	 * 
	 * @param tooltipText
	 *            the tooltip
	 */
	void setTooltipText(String tooltipText);

	/**
	 * Return the image associated with the tab
	 * 
	 * @return the image
	 */
	Image getImage();

	/**
	 * Set the image associated with the tab
	 * 
	 * @param image
	 *            the image
	 */
	void setImage(Image image);

	/**
	 * Return the font to be used when the tab is not selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @return the font
	 */
	Font getFont();

	/**
	 * Set the font to be used when the tab is not selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @param font
	 *            the font (or null)
	 */
	void setFont(Font font);

	/**
	 * Return the color to be used when the tab is not selected<br/>
	 * <i>Note: null means use the default color of the control</i>
	 * 
	 * @return the color
	 */
	RGB getColor();

	/**
	 * Set the color to be used when the tab is not selected<br/>
	 * <i>Note: null means use the default color of the control</i>
	 * 
	 * @param color
	 *            the color (or null)
	 */
	void setColor(RGB color);

	/**
	 * Return the font to be used when the tab is selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @return the font
	 */
	Font getSelectionFont();

	/**
	 * Set the font to be used when the tab is selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @param selectionFont
	 *            the font (or null)
	 */
	void setSelectionFont(Font selectionFont);

	/**
	 * Return the color to be used when the tab is selected<br/>
	 * <i>Note: null means use the default color of the control</i>
	 * 
	 * @return the color
	 */
	RGB getSelectionColor();

	/**
	 * Set the color to be used when the tab is selected<br/>
	 * <i>Note: null means use the default color of the control</i>
	 * 
	 * @param selectionColor
	 *            the color (or null)
	 */
	void setSelectionColor(RGB selectionColor);

	/**
	 * Is the tab draggable ?
	 * 
	 * @return true if draggable
	 */
	boolean isDraggable();

	/**
	 * Sets if the tab is draggable or not
	 * 
	 * @param draggable
	 *            draggable
	 */
	void setDraggable(boolean draggable);

	/**
	 * Is the tab closeable ?
	 * 
	 * @return true if closeable
	 */
	boolean isCloseable();

	/**
	 * Set if the tab is closeable or not
	 * 
	 * @param closeable
	 *            closeable
	 */
	void setCloseable(boolean closeable);

	/**
	 * Return the width of the tab item
	 * 
	 * @return the width
	 */
	int getWidth();

	/**
	 * Set the width of the tab item (set to -1 if you want auto size)
	 * 
	 * @param width
	 *            the width
	 */
	void setWidth(int width);

	/**
	 * Return the business data associated with the tab
	 * 
	 * @return the data
	 */
	Object getData();

	/**
	 * Set the business data associated with the tab
	 * 
	 * @param data
	 *            the data
	 */
	void setData(Object data);

	/**
	 * Return the selection provider for that tab
	 * 
	 * @return the selection provider for that tab
	 */
	ISelectionProvider getSelectionProvider();

	/**
	 * Set the selection provider associated with that tab
	 * 
	 * @param selectionProvider
	 *            the selection provider
	 */
	void setSelectionProvider(ISelectionProvider selectionProvider);

	//	Property change support
	//
	/**
	 * Add listener for property changes
	 * 
	 * @param listener
	 *            listener
	 */
	void addPropertyChangeListener(IPropertyChangeListener listener);

	/**
	 * Remove a listener
	 * 
	 * @param listener
	 *            listener
	 */
	void removePropertyChangeListener(IPropertyChangeListener listener);

}
