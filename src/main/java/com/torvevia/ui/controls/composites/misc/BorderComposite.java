package com.torvevia.ui.controls.composites.misc;

import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

/**
 * A border composite is a composite that displays custom colored borders.
 * It has only control--a client <code>Composite</code>.
 */
public class BorderComposite extends AbstractComposite {
    
    private boolean isLeftBorderVisible = true;
    private boolean isRightBorderVisible = true;
    private boolean isTopBorderVisible = true;
    private boolean isBottomBorderVisible = true;
    
    /**
     * Null means default: the color scheme's primaryArea3 for the border, and no fill for the
     * background.
     */
    private RGB borderColor = null;
    private RGB backgroundColor = null;
    
    /**
     * Creates a composite containing a pane with optional borders.
     * The new widget is configurable using SWT styles.
     * 
     * @param parent a composite containing one client control
     * @param style an SWT style for the parent
     */
    public BorderComposite(Composite parent, int style) {
        super(parent, style);
        // The layout places the single child inside getClientArea(), so the child never covers the
        // one-pixel borders.
        setLayout(new BorderCompositeLayout());
    }
    
    /**
     * Creates a composite with default border settings.
     * @param parent a composite containing one client control
     */
    public BorderComposite(Composite parent) {
        this(parent, SWT.NONE);
    }
    
    /**
     * Paints the composite.
     */
    @Override
	protected void onPaint(Event event) {
        // Uses the full area rather than the overridden getClientArea(), which is already shrunk
        // by the borders, so the lines land on the outermost pixels.
        final Rectangle clientArea = super.getClientArea();
        GC gc = event.gc;
        
        // Fill background
        if (backgroundColor != null) {
            Color oldBackground = gc.getBackground();
            // Each color wraps a native resource, so it is created per paint and disposed
            // afterwards. The old background is restored before disposal so the GC is not left
            // holding a disposed color.
            Color newBackground = new Color(getDisplay(), backgroundColor);
            gc.setBackground(newBackground);
            gc.fillRectangle(clientArea);
            gc.setBackground(oldBackground);
            newBackground.dispose();
        }
        
        // Draw borders
        final Color color = new Color(
            this.getDisplay(), 
            borderColor != null
                ? borderColor
                : ColorScheme.getCurrent().primaryArea3
        );
        
        gc.setForeground(color);
        
        if (isLeftBorderVisible)
            gc.drawLine(clientArea.x, clientArea.y, clientArea.x, clientArea.y + clientArea.height - 1);
        
        // Line endpoints are inclusive, hence the -1: for width 100 starting at x 0, the right
        // border sits at x 99.
        if (isRightBorderVisible)
            gc.drawLine(clientArea.x + clientArea.width - 1, clientArea.y, clientArea.x + clientArea.width - 1, clientArea.y + clientArea.height - 1);
        
        if (isTopBorderVisible) 
            gc.drawLine(clientArea.x, clientArea.y, clientArea.x + clientArea.width - 1, clientArea.y);
        
        if (isBottomBorderVisible) 
            gc.drawLine(clientArea.x, clientArea.y + clientArea.height - 1, clientArea.x + clientArea.width - 1, clientArea.y + clientArea.height - 1);
            
        color.dispose();
    }
    
    @Override
	public Rectangle getClientArea() {
        // Each visible side takes one pixel. A 100x50 area with all borders gives x 1, y 1, width
        // 98 and height 48.
        final Rectangle clientArea = super.getClientArea();
        
        if (isLeftBorderVisible) {
            clientArea.x ++;
            clientArea.width --;
        }
        
        if (isTopBorderVisible) {
            clientArea.y ++;
            clientArea.height --;
        }
        
        // Right and bottom borders only shrink the size; the origin stays put.
        if (isRightBorderVisible) 
            clientArea.width --;
        
        if (isBottomBorderVisible)
            clientArea.height --;
        
        return clientArea;
    }
    
    /**
     * Gets the color of the borders (all four sides).
     * 
     * @return an <code>RGB</code> value indicating the border color or 
     * <code>null</code> if it defaults to the color scheme's 
     * primary 3 area color.
     */
    public RGB getBorderColor() {
        return borderColor;
    }
    
    /**
     * Gets the color of the background.
     * 
     * @return an <code>RGB</code> value indicating the background color or 
     * <code>null</code>; if it returns <code>null</code>, the default SWT
     * background applies.
     */
    public RGB getBackgroundColor() {
        return backgroundColor;
    }
    
    /**
     * Indicates whether the bottom border is visible.
     */
    public boolean isBottomBorderVisible() {
        return isBottomBorderVisible;
    }
    
    /**
     * Indicates whether the left border is visible.
     */
    public boolean isLeftBorderVisible() {
        return isLeftBorderVisible;
    }
    
    /**
     * Indicates whether the right border is visible.
     */
    public boolean isRightBorderVisible() {
        return isRightBorderVisible;
    }
    
    /**
     * Indicates whether the top border is visible.
     */
    public boolean isTopBorderVisible() {
        return isTopBorderVisible;
    }
    
    /**
     * Sets the color of the border. This color applies to all four borders.
     * 
     * @param border an <code>RGB</code>
     */
    public void setBorderColor(final RGB border) {
        borderColor = border;
        // Color does not change any size, so a repaint is enough.
        redraw();
    }
    
    /**
     * Sets the color of the background.
     * 
     * @param background an <code>RGB</code>
     */
    public void setBackgroundColor(final RGB background) {
        backgroundColor = background;
        redraw();
    }
    
    /**
     * Sets whether the bottom border is visible. 
     * 
     * @param isVisible <code>true</code> to make visible
     */
    public void setBottomBorderVisible(final boolean isVisible) {
        isBottomBorderVisible = isVisible;
        // Visibility changes the client area, so the child must be laid out again rather than just
        // repainted.
        layout();
    }
    
    /**
     * Sets whether the left border is visible. 
     * 
     * @param isVisible <code>true</code> to make visible
     */
    public void setLeftBorderVisible(final boolean isVisible) {
        isLeftBorderVisible = isVisible;
        layout();
    }
    
    /**
     * Sets whether the right border is visible. 
     * 
     * @param isVisible <code>true</code> to make visible
     */
    public void setRightBorderVisible(final boolean isVisible) {
        isRightBorderVisible = isVisible;
        layout();
    }
    
    /**
     * Sets whether the top border is visible. 
     * 
     * @param isVisible <code>true</code> to make visible
     */
    public void setTopBorderVisible(final boolean isVisible) {
        isTopBorderVisible = isVisible;
        layout();
    }
    
    /**
     * Sets the visible state for each side of the border.
     * 
     * @param isLeftBorderVisible <code>true</code> to make visible
     * @param isTopBorderVisible <code>true</code> to make visible
     * @param isRightBorderVisible <code>true</code> to make visible
     * @param isBottomBorderVisible <code>true</code> to make visible
     */
    public void setBordersVisible(
        final boolean isLeftBorderVisible, 
        final boolean isTopBorderVisible, 
        final boolean isRightBorderVisible, 
        final boolean isBottomBorderVisible) {
        
        this.isLeftBorderVisible = isLeftBorderVisible;
        this.isTopBorderVisible = isTopBorderVisible;
        this.isRightBorderVisible = isRightBorderVisible;
        this.isBottomBorderVisible = isBottomBorderVisible;
        layout();
    }
    
    /**
     * Private layout.
     */
    private class BorderCompositeLayout extends Layout {
        @Override
        protected Point computeSize(Composite composite, int wHint, int hHint,
                boolean flushCache) {
            
            // With no child or several children the hints are returned as they are, which may be
            // SWT.DEFAULT.
            final Control controls[] = BorderComposite.this.getChildren();
            if (controls.length != 1)
                return new Point(wHint, hHint);
            
            // Adds one pixel per visible border to the child's preferred size, so an 80x20 child
            // with all borders asks for 82x22. The hints reach the child unchanged.
            final Point size = controls[0].computeSize(wHint, hHint);
            
            if (isLeftBorderVisible)
                size.x ++;
            if (isTopBorderVisible)
                size.y ++;
            if (isRightBorderVisible)
                size.x ++;
            if (isBottomBorderVisible)
                size.y ++;
                
            return size;
        }
        
        @Override
        protected void layout(Composite composite, boolean flushCache) {
            final Control controls[] = BorderComposite.this.getChildren();
            // Only the first child is positioned; any others keep their bounds.
            if (controls.length < 1)
                return;

            controls[0].setBounds(BorderComposite.this.getClientArea());
        }
    }
}
