package com.torvevia.ui.controls.composites.misc;

import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * A background composite is a composite that paints a (static) custom 
 * background image in one of its corners.  In terms of color, the composite's 
 * background should match that of the control that will eventually be 
 * overlaid on it.
 */
public class BackgroundComposite extends AbstractComposite {
    /**
     * This class never disposes the image; the caller keeps ownership.
     */
    private Image image;
    private Enums.Position position = Enums.Position.BOTTOMRIGHT;
    private int margin = 5;
    
    /**
     * Constructs a background composite with the given parent and style.
     * 
     * @param parent a compsite
     * @param style a SWT style
     */
    public BackgroundComposite(Composite parent, int style) {
        super(parent, style);

    }
    
    /**
     * Constructs a background composite with the given parent, style, and
     * default position on the screen.
     * 
     * @param parent a composite
     * @param style a SWT style
     */
    public BackgroundComposite(Composite parent, int style, Enums.Position position) {
        this(parent, style);
        setPosition(position);
    }
    
    /**
     * Constructs a background composite with the given parent, style, default
     * position on the screen, and margin from the border of the screen.
     * 
     * @param parent a composite
     * @param style a SWT style
     */
    public BackgroundComposite(Composite parent, int style, Enums.Position position, int margin) {
        this(parent, style);
        setPosition(position);
        setMargin(margin);
    }
    
    /**
     * Paints the image passed to this composite on the position
     * specified by this composite.  This is called automatically
     * by the API.
     */
    @Override
    protected void onPaint(Event event) {
        // Without an image nothing is drawn and only the composite's own background shows.
        if (image != null) {
            Rectangle imageBounds = image.getBounds();
            Rectangle clientArea = getClientArea();
           
            int x = 0, y = 0;
            // Position must not be null here, because a switch on a null enum throws
            // NullPointerException during paint.
            switch (position) {
                case TOPLEFT:       x = margin;
                                    y = margin;
                                    break;

                // Right-aligned: with client width 200, image width 50 and margin 5, x is 145. If
                // the image is wider than the area minus the margin, x goes negative and the left
                // part is clipped.
                case TOPRIGHT:      x = clientArea.width - imageBounds.width - margin;
                                    y = margin;
                                    break;
                                
                case BOTTOMLEFT:    x = margin;
                                    y = clientArea.height - imageBounds.height - margin;
                                    break;
                                
                // Both offsets count back from the far edges, so the image's bottom-right corner
                // sits margin pixels from the client area's corner.
                case BOTTOMRIGHT:   x = clientArea.width - imageBounds.width - margin;
                                    y = clientArea.height - imageBounds.height - margin;
                                    break;
                
                // The margin is ignored when centered. Integer division rounds toward zero, so
                // client width 201 and image width 50 give x 75.
                case MIDDLE:        x = (clientArea.width - imageBounds.width) / 2;
                                    y = (clientArea.height - imageBounds.height) / 2;
                                    break;
                                    
                // Any other position falls back to the top-left placement.
                default:            x = margin;
                                    y = margin;
                                    break;
            }
            
            // Drawn at its natural size, never scaled to the client area.
            event.gc.drawImage(image, x, y);
        }
    }
    
    /**
     * Returns the background image of this composite.
     * 
     * @return an SWT image, or null if no background is set
     */
    public Image getBackgroundImage() {
        return image;
    }
    
    /**
     * Returns an enum value indicating where the image will
     * be painted on this composite.
     * 
     * @return a <code>Position</code> enum value
     */
    public Enums.Position getPosition() {
        return position;
    }
    
    /**
     * Gets the margin away from the border.
     * 
     * @return an integer
     */
    public int getMargin() {
        return margin;
    }
    
    /**
     * Sets the background image of this composite.
     * 
     * @param image the SWT image
     */
    public void setBackgroundImage(Image image) {
        this.image = image;
        // Repaint so the new image shows at once.
        redraw();
    }
    
    /**
     * Sets a position to define where the image 
     * will be painted on this composite.
     * 
     * @param position a <code>Position</code> enum value
     * @see <code>com.torvevia.ui.controls.common.Enums.Position</code>
     */
    public void setPosition(Enums.Position position) {
        this.position = position;
        redraw();
    }
    
    /**
     * Sets the margin away from the border.  This only applies
     * to the corners, not the middle position.
     * 
     * @param margin an integer
     */
    public void setMargin(int margin) {
        this.margin = margin;
        redraw();
    }
}
