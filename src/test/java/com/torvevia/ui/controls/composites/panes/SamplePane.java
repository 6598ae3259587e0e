/*
 * A test pane that is both an IPane and its own ISelectionProvider. createControl builds a label
 * showing the pane's text, and getSelection always returns a StructuredSelection of the id. Tests
 * drive events by calling fireSelection and setText. Property listeners and selection listeners
 * are kept in separate lists, and the property list is public so a test can check that a container
 * has detached itself.
 */
package com.torvevia.ui.controls.composites.panes;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * An application's pane for the tests: a label showing its text, its id as selection, and
 * property events fired with the pane as the source.
 */
public class SamplePane implements IPane, ISelectionProvider {

    private final String id;
    private String text;
    private Label label;
    /**
     * Public so a test can assert that the container took its property listener off.
     */
    public final List<IPropertyChangeListener> listeners = new ArrayList<>();
    private final List<ISelectionChangedListener> selectionListeners = new ArrayList<>();

    public SamplePane(String id) {
        this.id = id;
        // The text starts out equal to the id, so a new label shows the id.
        this.text = id;
    }

    public String getID() { return id; }
    public String getText() { return text; }
    public Image getImage() { return null; }
    public String getValue() { return ""; }
    /**
     * Must run before getControl can return a label; until then getControl returns null.
     */
    public void createControl(Composite parent) { label = new Label(parent, SWT.NONE); label.setText(text); }
    public Control getControl() { return label; }
    public void setFocus() { }
    /**
     * Does nothing if createControl never ran, since label is still null then.
     */
    public void dispose() { if (label != null) label.dispose(); }
    public ISelectionProvider getSelectionProvider() { return this; }
    public void addPropertyChangeListener(IPropertyChangeListener l) { listeners.add(l); }
    public void removePropertyChangeListener(IPropertyChangeListener l) { listeners.remove(l); }

    public void addSelectionChangedListener(ISelectionChangedListener l) { selectionListeners.add(l); }
    public void removeSelectionChangedListener(ISelectionChangedListener l) { selectionListeners.remove(l); }
    public ISelection getSelection() { return new StructuredSelection(id); }
    /**
     * Ignores the given selection; getSelection keeps returning the id.
     */
    public void setSelection(ISelection selection) { }

    /** Tells the selection listeners that the selection changed, as a viewer does. */
    public void fireSelection() {
        // Loops over a copy, so a listener that removes itself during the call does not disturb
        // the iteration.
        for (ISelectionChangedListener l : new ArrayList<>(selectionListeners)) {
            l.selectionChanged(new SelectionChangedEvent(this, getSelection()));
        }
    }

    /** Changes the text and tells the listeners, as an application's pane does. */
    public void setText(String text) {
        // The event carries the property name "text" with the old and new values.
        String old = this.text;
        this.text = text;
        for (IPropertyChangeListener l : new ArrayList<>(listeners)) {
            l.propertyChange(new PropertyChangeEvent(this, "text", old, text));
        }
    }
}
