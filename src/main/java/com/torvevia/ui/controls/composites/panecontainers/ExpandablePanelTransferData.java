package com.torvevia.ui.controls.composites.panecontainers;

/**
 * Data carried by ExpandablePanelTransfer: the id of the dragged panel.
 */
public class ExpandablePanelTransferData {

    private String id = null;

    /**
     * Returns the id of the dragged panel.
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id of the dragged panel.
     */
    public void setId(String id) {
        this.id = id;
    }
}
