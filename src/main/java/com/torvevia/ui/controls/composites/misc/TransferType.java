package com.torvevia.ui.controls.composites.misc;

/**
 * The moves offered by a TransferButtonsComposite.
 */
public enum TransferType {
    ADD, ADDALL, REMOVE, REMOVEALL
}
