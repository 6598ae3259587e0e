/*
 * Holds the shared state of one tab (text, tooltip, image, fonts, colours, attached data, id,
 * fixed width, closeable and draggable flags and a selection provider) and reports each change to
 * registered property listeners. Every setter stores the new value first and then, only when it
 * differs from the old one, sends a PropertyChangeEvent with this item as source, a PROPERTY_*
 * name and both values to each listener in the order they were added. Subclasses supply the widget
 * through createControl and getControl. dispose then reaches that widget only through getControl,
 * so the two must agree on which control belongs to the tab.
 */
package com.torvevia.ui.controls.composites.tabs;

import java.util.ArrayList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * abstract class for tab items
 */
public abstract class AbstractTabItem implements ITabItem
{
    /**
     * Text, tooltip and id start as empty strings, not null; setText, setTooltipText and setID
     * call equals on the stored value, so that stored value needs to stay non-null for those
     * setters to work.
     */
    private String text = "";
    private String tooltipText = "";
    private Image image = null;
    /**
     * A null font or colour means unset: the band's draw methods then use the band-wide font or
     * text colour in its place, separately for selected and unselected tabs.
     */
    private Font font = null;
    private RGB selectionColor = null;
    private Font selectionFont = null;
    private RGB color = null;
    private Object data = null;
    private boolean isCloseable = false;
    /**
     * Tabs can be dragged unless this is turned off, while closeable starts off, so a new tab
     * shows no close cross and gets no extra close-button width.
     */
    private boolean isDraggable = true;
    /**
     * -1 means no fixed width: AnotherTabFolderBand.computeTabWidth then returns its measured and
     * clamped width, while any other value replaces that result outright, even one below the
     * minimum.
     */
    private int width = -1;
    private String id = "";
    private ISelectionProvider selectionProvider = null;

    /**
     * Keeps insertion order and allows duplicates, so a listener added twice receives every event
     * twice, and one removePropertyChangeListener call drops only one of those entries.
     */
    private ArrayList<IPropertyChangeListener> listeners = new ArrayList<IPropertyChangeListener>();

    /*****************************************************************************************************************
     * 
     * Constructor
     * @param text
     * 
     *****************************************************************************************************************/
    public AbstractTabItem(String text)
    {
        // The other fields keep their defaults here, so the image stays null and the id stays
        // empty.
        this.text = text;
    }

    /*****************************************************************************************************************
     * 
     * Constructor
     * @param image
     * 
     *****************************************************************************************************************/
    public AbstractTabItem(Image image)
    {
        // Text keeps its empty-string default, so a later setText still has a stored value to
        // compare against.
        this.image = image;
    }

    /*****************************************************************************************************************
     *
     * Constructor
     * @param text
     * @param image
     * 
     *****************************************************************************************************************/
    public AbstractTabItem(String text, Image image)
    {
        this.text = text;
        this.image = image;
    }

    /*****************************************************************************************************************
     *
     * Constructor
     * @param text
     * @param image
     * @param id
     * 
     *****************************************************************************************************************/
    public AbstractTabItem(String text, Image image, String id)
    {
        this.text = text;
        this.image = image;
        this.id = id;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#createControl(org.eclipse.swt.widgets.Composite)
     */
    abstract public void createControl(Composite parent);

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setFocus()
     */
    abstract public void setFocus();

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getControl() 
     */
    abstract public Control getControl();

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#dispose() 
     */
    public void dispose()
    {
        // getControl is called up to three times, so a subclass must return the same control on
        // each call; a missing or already disposed control is left alone, which makes a repeated
        // dispose call do nothing.
        if (getControl() != null && !getControl().isDisposed()) getControl().dispose();
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getImage() 
     */
    public Image getImage()
    {
        return image;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getFont() 
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getColor() 
     */
    public RGB getColor()
    {
        return color;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getSelectionFont() 
     */
    public Font getSelectionFont()
    {
        return selectionFont;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getSelectionColor() 
     */
    public RGB getSelectionColor()
    {
        return selectionColor;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getData() 
     */
    public Object getData()
    {
        return data;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getText() 
     */
    public String getText()
    {
        return text;
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getTooltipText()
     * 
     ****************************************************************************************************************/
    public String getTooltipText()
    {
        return tooltipText;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#isCloseable() 
     */
    public boolean isCloseable()
    {
        return isCloseable;
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#isDraggable()
     */
    public boolean isDraggable()
    {
        return isDraggable;
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getWidth()
     * 
     *****************************************************************************************************************/
    public int getWidth()
    {
        return width;
    }
    
    /*****************************************************************************************************************
     *
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getID()
     *
     *****************************************************************************************************************/
    public String getID()
    {
        return id;
    }
    
    /*****************************************************************************************************************
     *
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#getSelectionProvider()
     *
     *****************************************************************************************************************/
    public ISelectionProvider getSelectionProvider()
    {
        return selectionProvider;
    }
    
    /*****************************************************************************************************************
     *
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setID(java.lang.String)
     *
     *****************************************************************************************************************/
    public void setID(String id)
    {
        // The old value is kept so the event can carry both values; the field changes before
        // listeners run, so a listener calling getID already sees the new id.
        String oldId = this.id;
        this.id = id;
        // Compared with equals, so assigning a different String object with the same characters
        // fires nothing.
        if (!oldId.equals(id))
        {
            firePropertyChangeListeners("PROPERTY_ID", oldId, id);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setData(java.lang.Object) 
     */
    public void setData(Object data)
    {
        Object oldData = this.data;
        this.data = data;
        // Compared by identity: an equal but distinct object still fires PROPERTY_DATA, and
        // setting the same object again fires nothing.
        if (oldData != data)
        {
            firePropertyChangeListeners("PROPERTY_DATA", oldData, data);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setText(java.lang.String) 
     */
    public void setText(String text)
    {
        String oldText = this.text;
        this.text = text;
        // For example, changing "Main" to "Log" fires PROPERTY_TEXT carrying "Main" and "Log",
        // while setting "Main" again fires nothing.
        if (!oldText.equals(text))
        {
            firePropertyChangeListeners("PROPERTY_TEXT", oldText, text);
        }
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setTooltipText(java.lang.String) 
     * 
     *****************************************************************************************************************/
    public void setTooltipText(String tooltipText)
    {
        String oldTooltipText = this.tooltipText;
        this.tooltipText = tooltipText;
        if (!oldTooltipText.equals(tooltipText))
        {
            firePropertyChangeListeners("PROPERTY_TOOLTIP_TEXT", oldTooltipText, tooltipText);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setImage(org.eclipse.swt.graphics.Image) 
     */
    public void setImage(Image image)
    {
        Image oldImage = this.image;
        this.image = image;
        // Compared by reference, like the font, colour and selection provider setters below: a new
        // Image of the same picture still counts as a change and fires an event.
        if (oldImage != image)
        {
            firePropertyChangeListeners("PROPERTY_IMAGE", oldImage, image);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setFont(org.eclipse.swt.graphics.Font)
     */
    public void setFont(Font font)
    {
        Font oldFont = this.font;
        this.font = font;
        if (oldFont != font)
        {
            firePropertyChangeListeners("PROPERTY_FONT", oldFont, font);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setSelectionFont(org.eclipse.swt.graphics.Font) 
     */
    public void setSelectionFont(Font selectionFont)
    {
        Font oldSelectionFont = this.selectionFont;
        this.selectionFont = selectionFont;
        if (oldSelectionFont != selectionFont)
        {
            firePropertyChangeListeners("PROPERTY_SELECTION_FONT", oldSelectionFont, selectionFont);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setColor(org.eclipse.swt.graphics.RGB) 
     */
    public void setColor(RGB color)
    {
        RGB oldColor = this.color;
        this.color = color;
        // RGB is compared by reference too, so setColor(new RGB(0, 0, 0)) fires PROPERTY_COLOR
        // even when the stored colour is already black.
        if (oldColor != color)
        {
            firePropertyChangeListeners("PROPERTY_COLOR", oldColor, color);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setSelectionColor(org.eclipse.swt.graphics.RGB) 
     */
    public void setSelectionColor(RGB selectionColor)
    {
        RGB oldSelectionColor = this.selectionColor;
        this.selectionColor = selectionColor;
        if (oldSelectionColor != selectionColor)
        {
            firePropertyChangeListeners("PROPERTY_SELECTION_COLOR", oldSelectionColor, selectionColor);
        }
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setCloseable(boolean) 
     * 
     *****************************************************************************************************************/
    public void setCloseable(boolean isCloseable)
    {
        boolean oldIsCloseable = this.isCloseable;
        this.isCloseable = isCloseable;
        if (oldIsCloseable != isCloseable)
        {
            // The booleans are autoboxed, so listeners receive Boolean objects as the event's old
            // and new values.
            firePropertyChangeListeners("PROPERTY_CLOSEABLE", oldIsCloseable, isCloseable);
        }
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setDraggable(boolean) 
     * 
     *****************************************************************************************************************/
    public void setDraggable(boolean isDraggable)
    {
        boolean oldIsDraggable = this.isDraggable;
        this.isDraggable = isDraggable;
        if (oldIsDraggable != isDraggable)
        {
            firePropertyChangeListeners("PROPERTY_DRAGGABLE", oldIsDraggable, isDraggable);
        }
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setWidth(int)
     * 
     *****************************************************************************************************************/
    public void setWidth(int width)
    {
        int oldWidth = this.width;
        this.width = width;
        if (oldWidth != width)
        {
            // Autoboxed to Integer; for example, going from the default -1 to 120 fires
            // PROPERTY_WIDTH with -1 and 120.
            firePropertyChangeListeners("PROPERTY_WIDTH", oldWidth, width);
        }
    }
    
    /*****************************************************************************************************************
     *
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#setSelectionProvider(ISelectionProvider)
     *
     *****************************************************************************************************************/
    public void setSelectionProvider(ISelectionProvider selectionProvider)
    {
        ISelectionProvider oldSelectionProvider = this.selectionProvider;
        this.selectionProvider = selectionProvider;
        if (oldSelectionProvider != selectionProvider)
        {
            firePropertyChangeListeners("PROPERTY_SELECTION_PROVIDER", oldSelectionProvider, selectionProvider);
        }
    }

    /**
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#addPropertyChangeListener(IPropertyChangeListener)
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener)
    {
        // No null or duplicate check is made before adding.
        listeners.add(listener);
    }

    /*****************************************************************************************************************
     * 
     * @see com.torvevia.ui.controls.composites.tabs.ITabItem#removePropertyChangeListener(IPropertyChangeListener)
     * 
     ****************************************************************************************************************/
    public void removePropertyChangeListener(IPropertyChangeListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * @param name
     * @param oldValue
     * @param newValue
     */
    protected void firePropertyChangeListeners(String name, Object oldValue, Object newValue)
    {
        // Listeners run one after another on the calling thread in registration order, and each
        // receives its own newly built event object.
        for (IPropertyChangeListener listener : listeners)
        {
            listener.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
        }
    }

}
