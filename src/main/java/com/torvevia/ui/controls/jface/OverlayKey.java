package com.torvevia.ui.controls.jface;

import com.torvevia.ui.controls.common.Enums.Corner;
import com.torvevia.ui.controls.jface.OverlayLabelProviderDecorator.OverlayType;

import org.eclipse.swt.graphics.Image;

/**
 * This class represents the overlay notification information for a specified element.
 * {@link OverlayLabelProviderDecorator}
 */
public class OverlayKey {

    /**
     * The image to be composed with the overlay
     */
    private Image image = null;

    /**
     * The overlay type to be composed with the image
     */
    private OverlayType overlayType = null;

    /**
     * The corner position where the overlay must be drawn
     */
    private Corner corner = null;

    /**
     * The default constructor
     */
    public OverlayKey() {
    }

    /**
     * Constructor
     * 
     * @param image
     *            the image to be composed with the overlay
     * @param overlayType
     *            the overlay type to be composed with the image
     * @param corner
     *            the corner position where the overlay must be drawn
     */
    public OverlayKey(Image image, OverlayType overlayType, Corner corner) {
        this.image = image;
        this.overlayType = overlayType;
        this.corner = corner;
    }

    /**
     * Gets the image to be composed with the overlay.
     * 
     * @return the image
     */
    public Image getImage() {
        return image;
    }

    /**
     * Gets the overlay type to be composed with the image.
     * 
     * @return the overlay type
     */
    public OverlayType getOverlayType() {
        return overlayType;
    }

    /**
     * Gets the corner position where the overlay must be drawn
     * 
     * @return the corner
     */
    public Corner getCorner() {
        return corner;
    }

    /**
     * Sets the image to be composed with the overlay
     * 
     * @param image
     *            the image
     */
    public void setImage(Image image) {
        // equals and hashCode read these fields, so changing a key after it has been put in a map
        // breaks its lookup.
        this.image = image;
    }

    /**
     * Sets the overlay type to be composed with the image
     * 
     * @param overlayType
     *            the overlay type
     */
    public void setOverlayType(OverlayType overlayType) {
        this.overlayType = overlayType;
    }

    /**
     * Sets the corner position where the overlay must be drawn
     * 
     * @param corner
     *            the corner
     */
    public void setCorner(Corner corner) {
        this.corner = corner;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof OverlayKey) {
            OverlayKey key = (OverlayKey) obj;
            // Image and enum fields compare by identity, so two distinct Image objects with the
            // same pixels are different keys; the cache is keyed by the provider's image instance.
            if (key.getImage() == image && key.getOverlayType() == overlayType && key.getCorner() == corner) {
                return true;
            }
            return false;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the image takes part in the hash, which stays consistent with equals since equal
        // keys share the same image instance; keys that differ only in type or corner share a hash
        // and are told apart by equals. A key needs a non-null image before it is hashed.
        return image.hashCode();
    }

}
