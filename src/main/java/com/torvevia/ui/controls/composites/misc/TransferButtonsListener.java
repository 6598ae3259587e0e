package com.torvevia.ui.controls.composites.misc;

/**
 * Listener of the transfer buttons.
 */
public interface TransferButtonsListener {

    /**
     * Called when a transfer button is pressed.
     * @param source the TransferButtonsComposite
     * @param type the move of the pressed button
     */
    void buttonPressed(Object source, TransferType type);
}
