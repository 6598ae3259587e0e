/*
 * Holds the text, value string, image, data object and selection flag of one list entry, and
 * notifies registered IPropertyChangeListeners when they change. Each setter stores the new value
 * first and fires a PropertyChangeEvent only when it differs from the old one. The event carries
 * this item as source, a property name constant, and the old and new values. Text and value are
 * compared by content, image and data by identity.
 */
package com.torvevia.ui.controls.basic.lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;

public class ListItem
{
	/**
	 * Empty strings keep text and value non-null for constructors that don't set them.
	 */
	private String text = "";
	private String value = "";
	private Image image = null;
	private Object data = null;
	private boolean isSelected = false;
	private List<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();

	public static final String PROPERTY_TEXT = "Text";
	public static final String PROPERTY_VALUE = "Value";
	public static final String PROPERTY_IMAGE = "Image";
	public static final String PROPERTY_ENABLED = "Enabled";
	public static final String PROPERTY_SELECTED = "Selected";
	public static final String PROPERTY_ID = "Id";
	public static final String PROPERTY_DATA = "Data";

	public ListItem()
	{

	}

	public ListItem(String text)
	{
		this.text = text;
	}

	public ListItem(Image image)
	{
		this.image = image;
	}

	public ListItem(String text, Image image)
	{
		this.text = text;
		this.image = image;
	}

	public ListItem(String text, Image image, String value)
	{
		this.text = text;
		this.image = image;
		this.value = value;
	}

	public Image getImage()
	{
		return image;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public Object getData()
	{
		return data;
	}

	public String getText()
	{
		return text;
	}

	public String getValue()
	{
		return value;
	}

	public void setText(String text)
	{
		String oldText = this.text;
		this.text = text;

		// A null old or new text makes compareTo throw a NullPointerException.
		if (oldText.compareTo(text) != 0)
			firePropertyChangeListeners(PROPERTY_TEXT, oldText, text);
	}

	public void setImage(Image image)
	{
		Image oldImage = this.image;
		this.image = image;

		if (oldImage != image)
			firePropertyChangeListeners(PROPERTY_IMAGE, oldImage, image);
	}

	public void setValue(String value)
	{
		String oldValue = this.value;
		this.value = value;

		// Null-safe: null to null fires nothing, null to "x" fires.
		if (oldValue == null ? value != null : !oldValue.equals(value))
			firePropertyChangeListeners(PROPERTY_VALUE, oldValue, value);
	}

	public void setSelected(boolean isSelected)
	{
		boolean oldSelected = this.isSelected;
		this.isSelected = isSelected;

		// The booleans are autoboxed to Boolean for the event.
		if (oldSelected != isSelected)
			firePropertyChangeListeners(PROPERTY_SELECTED, oldSelected, isSelected);
	}

	public void setData(Object data)
	{
		Object oldData = this.data;
		this.data = data;

		if (oldData != data)
			firePropertyChangeListeners(PROPERTY_DATA, oldData, data);
	}

	/**
	 * The same listener may be added twice and is then notified twice; remove drops one
	 * occurrence.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.add(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.remove(listener);
	}

	protected void firePropertyChangeListeners(String property, Object oldValue, Object newValue)
	{
		// Iterating over a copy lets listeners add or remove listeners during notification without
		// a ConcurrentModificationException; each listener receives its own event.
		Iterator<IPropertyChangeListener> it = new ArrayList<IPropertyChangeListener>(listeners).iterator();

		while (it.hasNext())
		{
			IPropertyChangeListener listener = it.next();

			listener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
		}
	}
}
