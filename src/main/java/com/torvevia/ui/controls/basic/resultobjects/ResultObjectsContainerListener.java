package com.torvevia.ui.controls.basic.resultobjects;

import org.eclipse.swt.events.KeyEvent;

/**
 * Notified of item selection and of key presses and releases, with the SWT KeyEvent passed
 * through.
 */
public interface ResultObjectsContainerListener {
    /**
     * Triggered when an item is selected.
     */
    public void itemSelected();

    /**
     * Sent when a key is pressed on the system keyboard.
     *
     * @param keyEvent
     */
    public void itemKeyPressed(KeyEvent keyEvent);

    /**
     * Sent when a key is released on the system keyboard.
     *
     * @param keyEvent
     */
    public void itemKeyReleased(KeyEvent keyEvent);
}
