package com.torvevia.ui.controls.jface;

import com.torvevia.ui.controls.common.Enums.Corner;
import com.torvevia.ui.controls.jface.OverlayLabelProviderDecorator.OverlayType;

/**
 * This class represents the overlay information for a specified element. {@link OverlayLabelProviderDecorator}
 */
public class OverlayInfo {

    /**
     * The overlay type to be drawn 
     */
    private OverlayType overlayType = null;

    /**
     * The Corner where the overlay must be drawn
     */
    private Corner corner = null;

    /**
     * Default constructor
     */
    public OverlayInfo() {
    }

    /**
     * Constructor
     * @param overlayType
     */
    public OverlayInfo(OverlayType overlayType) {
        // The one-argument form always places the overlay in the top-left corner.
        this.overlayType = overlayType;
        this.corner = Corner.TOPLEFT;
    }
    
    /**
     * Constructor
     * @param overlayType
     *            the overlay type
     * @param corner 
     *            the corner where the overlay must be drawn
     */
    public OverlayInfo(OverlayType overlayType, Corner corner) {
        // Both values are stored as given; neither is checked for null.
        this.overlayType = overlayType;
        this.corner = corner;
    }

    /**
     * Gets the overlay type.
     * @return the overlay type 
     */
    public OverlayType getOverlayType() {
        // Null after the default constructor until a setter or another constructor fills it.
        return overlayType;
    }

    /**
     * Gets the Corner where the overlay must be drawn
     * @return the corner
     */
    public Corner getCorner() {
        return corner;
    }

    /**
     * Sets the overlay type
     * @param overlayType the overlay type
     */
    public void setOverlayType(OverlayType overlayType) {
        this.overlayType = overlayType;
    }

    /**
     * Sets the corner where the overlay must be drawn
     * @param corner the corner
     */
    public void setCorner(Corner corner) {
        this.corner = corner;
    }

}
