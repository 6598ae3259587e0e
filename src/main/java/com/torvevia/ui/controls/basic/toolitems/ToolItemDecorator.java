/*
 * Wraps one SWT ToolItem, created by whichever constructor runs, and forwards each listener, data,
 * geometry, image, text and state call to it unchanged, so subclasses can add behaviour around a
 * tool item without extending ToolItem itself. Nothing is cached here: every getter reads straight
 * from the wrapped item, and every setter writes straight to it. Anything not forwarded is reached
 * through getDecoratedToolItem.
 */
package com.torvevia.ui.controls.basic.toolitems;

import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Base class for {@link ToolItem} decorators.
 * <p>
 * It allows to easily extend {@link ToolItem}.
 * 
 */
public class ToolItemDecorator {
    /**
     * The only state. Either constructor assigns it and nothing reassigns it, so every forwarding
     * method acts on the same ToolItem for the decorator's whole life.
     */
    private ToolItem toolItem = null;

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains the decorated {@link ToolItem}.
     * @param style
     *            Tool item style, see {@link SWT#DROP_DOWN}.
     */
    public ToolItemDecorator(ToolBar parent, int style) {
        // The new ToolItem is appended after the toolbar's existing items. With SWT.DROP_DOWN, a
        // click on the arrow part arrives as a Selection event whose detail is SWT.ARROW.
        toolItem = new ToolItem(parent, style);
    }

    /**
     * Creates a new instance.
     * 
     * @param parent
     *            A toolbar which will contains the decorated {@link ToolItem}.
     * @param style
     *            Tool item style, see {@link SWT#DROP_DOWN}.
     * @param index
     *            Position in the toolbar.
     */
    public ToolItemDecorator(ToolBar parent, int style, int index) {
        // Index places the item among the existing ones. SWT throws IllegalArgumentException when
        // it lies outside 0 to the current item count, so the failure surfaces here in
        // construction.
        toolItem = new ToolItem(parent, style, index);
    }

    public void addSelectionListener(SelectionListener listener) {
        toolItem.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        toolItem.removeSelectionListener(listener);
    }

    /**
     * The listener is registered on the wrapped ToolItem, so the widget field of each delivered
     * event is that ToolItem, not this decorator.
     */
    public void addListener(int eventType, Listener listener) {
        toolItem.addListener(eventType, listener);
    }

    public void addDisposeListener(DisposeListener listener) {
        toolItem.addDisposeListener(listener);
    }

    public void removeListener(int eventType, Listener listener) {
        toolItem.removeListener(eventType, listener);
    }

    public void removeDisposeListener(DisposeListener listener) {
        toolItem.removeDisposeListener(listener);
    }

    public void notifyListeners(int eventType, Event event) {
        toolItem.notifyListeners(eventType, event);
    }

    /**
     * Disposes current decorated {@link ToolItem} instance.
     */
    public void dispose() {
        // The reference is kept after disposal. isDisposed then returns true, and most other
        // forwarded calls fail with SWT's widget-disposed exception.
        toolItem.dispose();
    }

    public Object getData() {
        return toolItem.getData();
    }

    public Object getData(String key) {
        return toolItem.getData(key);
    }

    public Display getDisplay() {
        return toolItem.getDisplay();
    }

    public int getStyle() {
        return toolItem.getStyle();
    }

    public boolean isDisposed() {
        return toolItem.isDisposed();
    }

    public boolean isListening(int eventType) {
        return toolItem.isListening(eventType);
    }

    public void setData(Object data) {
        toolItem.setData(data);
    }

    public void setData(String key, Object data) {
        toolItem.setData(key, data);
    }

    public Rectangle getBounds() {
        return toolItem.getBounds();
    }

    public Control getControl() {
        return toolItem.getControl();
    }

    public Image getDisabledImage() {
        return toolItem.getDisabledImage();
    }

    public boolean getEnabled() {
        return toolItem.getEnabled();
    }

    public String getText() {
        return toolItem.getText();
    }

    public String getToolTipText() {
        return toolItem.getToolTipText();
    }

    public Image getImage() {
        return toolItem.getImage();
    }

    public Image getHotImage() {
        return toolItem.getHotImage();
    }

    public ToolBar getParent() {
        return toolItem.getParent();
    }

    public boolean getSelection() {
        return toolItem.getSelection();
    }

    public int getWidth() {
        return toolItem.getWidth();
    }

    public boolean isEnabled() {
        return toolItem.isEnabled();
    }

    public void setControl(Control control) {
        toolItem.setControl(control);
    }

    public void setEnabled(boolean enabled) {
        toolItem.setEnabled(enabled);
    }

    public void setDisabledImage(Image image) {
        toolItem.setDisabledImage(image);
    }

    public void setHotImage(Image image) {
        toolItem.setHotImage(image);
    }

    /**
     * The ToolItem does not dispose an image set on it, so the caller still owns the image and
     * must dispose it once it is replaced or no longer shown.
     */
    public void setImage(Image image) {
        toolItem.setImage(image);
    }

    public void setSelection(boolean selection) {
        toolItem.setSelection(selection);
    }

    public void setText(String string) {
        toolItem.setText(string);
    }

    public void setToolTipText(String string) {
        toolItem.setToolTipText(string);
    }

    public void setWidth(int width) {
        toolItem.setWidth(width);
    }

    /**
     * @return The decorated {@link ToolItem} instance.
     */
    public ToolItem getDecoratedToolItem() {
        // This is the way to reach ToolItem API that this class does not forward.
        return toolItem;
    }
}
