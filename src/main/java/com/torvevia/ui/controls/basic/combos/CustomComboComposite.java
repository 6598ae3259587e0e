package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.labels.Label;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A composite made of a label and a button with an arrow.<br>
 * Customizable events<br>
 * <br>
 * 
 */
public class CustomComboComposite extends Composite {

    /** The sub controls */
    protected Button buttonArrow = null;
    protected Label label = null;

    /** Registered selection listeners */
    protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

    /**
     * Creates a new custom combo
     * 
     * @param parent
     *            parent
     * @param style
     *            style
     */
    public CustomComboComposite(Composite parent, int style) {
        super(parent, style);

        // Create the inner controls
        label = new Label(this, SWT.NONE);
        label.setVerticalAlignment(Enums.VerticalAlignment.CENTER);

        buttonArrow = new Button(this, SWT.ARROW | SWT.DOWN);
        // A click on the arrow and a mouse-down on the label both fire the same listeners. The
        // original event is not forwarded.
        buttonArrow.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // When the button is clicked, call registered listeners
                fireSelectionChanged();
            }
        });
        label.addMouseListener(new MouseAdapter() {
            public void mouseDown(MouseEvent e) {
                // When the label is clicked, call registered listeners
                fireSelectionChanged();
            }
        });

        // Layout the inner controls
        setLayout(new FormLayout());
        setBackground(Colors.White);
        // Lets the label and arrow show the composite's white or grey background instead of their
        // own.
        setBackgroundMode(SWT.INHERIT_DEFAULT);
        FormData fd;

        fd = new FormData();
        fd.left = new FormAttachment(0, 0);
        // The label's right edge is attached to the arrow's left edge, so the label takes all the
        // width the arrow leaves. The arrow has no left attachment, so it keeps its preferred
        // width at the far right.
        fd.right = new FormAttachment(buttonArrow, 0);
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(100, 0);
        label.setLayoutData(fd);

        fd = new FormData();
        fd.right = new FormAttachment(100, 0);
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(100, 0);
        buttonArrow.setLayoutData(fd);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        // This setEnabled is implemented so as to resemble a real Combo, and
        // looks enabled (white)when all sub-controls are all enabled (text,
        // image and arrow), even if the CustomComboComposite itself is disabled
        if (enabled)
            this.setBackground(Colors.White);
        else
            this.setBackground(Colors.WidgetBackground);
        // Only the children are enabled or disabled. The composite's own enabled state is left as
        // it is, and its background stands in for the disabled look.
        this.label.setEnabled(enabled);
        this.buttonArrow.setEnabled(enabled);
    }

    /**
     * Sends a selection event when the button or the label is clicked.<br>
     */
    protected void fireSelectionChanged() {
        for (final SelectionListener listener : selectionListeners) {
            // A fresh event is built for each listener, with the widget set to this composite.
            // Listeners therefore see the combo, not the inner button or label.
            final Event event = new Event();
            event.widget = this;
            listener.widgetSelected(new SelectionEvent(event));
        }
    }

    /**
     * Gets the text of the underlying label control
     */
    public String getText() {
        return label.getText();
    }

    /**
     * Gets the image of the underlying label control
     */
    public Image getImage() {
        return label.getImage();
    }

    /**
     * Gets the color of the underlying label control
     */
    public RGB getColor() {
        return label.getColor();
    }

    /**
     * Gets the automatic color state of the underlying label control
     */
    public boolean isAutomaticColor() {
        return label.isAutomaticColor();
    }

    /**
     * Sets the text of the underlying label control
     */
    public void setText(String text) {
        label.setText(text);
    }

    /**
     * Sets the image of the underlying label control
     */
    public void setImage(Image image) {
        label.setImage(image);
    }

    /**
     * Sets the color of the underlying label control
     */
    public void setColor(RGB color) {
        label.setColor(color);
    }

    /**
     * Sets the automatic color state of the underlying label control
     */
    public void setAutomaticColor(boolean isAutomatic) {
        if (isAutomatic)
            label.setColor(null);
    }

    /**
     * Adds a selection listener to this control.
     * <p>
     * The SelectionEvent event will be fired whenever the button is clicked (mouse down).
     * </p>
     * 
     * @param listener
     *            the listener to add
     */
    public void addSelectionListener(SelectionListener listener) {
        // Duplicates are ignored by equals, so each listener runs once per click.
        if (!selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    /**
     * Removes the listener.
     * 
     * @param listener
     *            The listener to remove
     */
    public void removeSelectionListener(SelectionListener listener) {
        // Removing a listener that was never added does nothing.
        if (selectionListeners.contains(listener)) {
            selectionListeners.remove(listener);
        }
    }
}
