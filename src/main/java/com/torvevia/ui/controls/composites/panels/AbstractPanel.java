package com.torvevia.ui.controls.composites.panels;

import com.torvevia.ui.controls.common.AbstractComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Base of the panels: a header on top, a footer at the bottom and a border on each side frame the
 * body, where the children are laid out (getClientArea returns the body). Subclasses paint every
 * part through the abstract hooks. When both the expanded and the collapsed images are set, the
 * right image of the header shows the state and a click on it collapses the panel down to its
 * header and footer, or expands it again.
 */
public abstract class AbstractPanel extends AbstractComposite
{
    protected String text = "";
    protected Image leftImage = null;
    /**
     * Image on the right of the header: the expanded or collapsed image while collapsing is
     * allowed.
     */
    protected Image rightImage = null;

    private Image expandedImage = null;
    private Image collapsedImage = null;
    private boolean isCollapsed = false;
    /**
     * Children hidden by the collapse, shown again on expand.
     */
    private List<Control> hiddenChildren = new ArrayList<Control>();

    public AbstractPanel(Composite parent, int style)
    {
        super(parent, style);
    }

    // --------------------------------------------------------------
    // Painting and geometry hooks
    // --------------------------------------------------------------
    protected abstract void paintHeader(GC gc, Rectangle headerRectangle);

    protected abstract void paintClientArea(GC gc, Rectangle clientArea);

    protected abstract void paintFooter(GC gc, Rectangle footerRectangle);

    protected abstract void paintLeftBorder(GC gc, Rectangle leftBorderRectangle);

    protected abstract void paintRightBorder(GC gc, Rectangle rightBorderRectangle);

    protected abstract Rectangle getLeftImageRectangle();

    protected abstract Rectangle getRightImageRectangle();

    protected abstract int getHeaderWidth();

    protected abstract int getHeaderHeight();

    protected abstract int getFooterHeight();

    protected abstract int getLeftBorderWidth();

    protected abstract int getRightBorderWidth();

    // --------------------------------------------------------------
    // Geometry
    // --------------------------------------------------------------

    /**
     * Returns the header: the top of the control, at full width.
     */
    public Rectangle getHeaderRectangle()
    {
        Rectangle area = super.getClientArea();
        return new Rectangle(area.x, area.y, area.width, getHeaderHeight());
    }

    /**
     * The body: below the header, inside the borders and above the footer.
     */
    public Rectangle getClientArea()
    {
        Rectangle area = super.getClientArea();
        int header = getHeaderHeight();
        int left = getLeftBorderWidth();

        return new Rectangle(area.x + left, area.y + header, Math.max(0, area.width - left - getRightBorderWidth()),
                Math.max(0, area.height - header - getFooterHeight()));
    }

    public Rectangle computeTrim(int x, int y, int width, int height)
    {
        Rectangle trim = super.computeTrim(x, y, width, height);
        trim.x -= getLeftBorderWidth();
        trim.y -= getHeaderHeight();
        trim.width += getLeftBorderWidth() + getRightBorderWidth();
        trim.height += getHeaderHeight() + getFooterHeight();
        return trim;
    }

    /**
     * At least as wide as the header content; a collapsed panel is only as high as its header and
     * footer.
     */
    public Point computeSize(int wHint, int hHint, boolean changed)
    {
        Point size = super.computeSize(wHint, hHint, changed);

        if (wHint == SWT.DEFAULT)
            size.x = Math.max(size.x, getHeaderWidth());

        if (isCollapsed && hHint == SWT.DEFAULT)
            size.y = computeTrim(0, 0, 0, 0).height;

        return size;
    }

    // --------------------------------------------------------------
    // Event handlers
    // --------------------------------------------------------------
    protected void onPaint(Event event)
    {
        GC gc = event.gc;
        Rectangle area = super.getClientArea();
        Rectangle body = getClientArea();

        paintClientArea(gc, body);
        paintLeftBorder(gc, new Rectangle(area.x, body.y, getLeftBorderWidth(), body.height));
        paintRightBorder(gc, new Rectangle(body.x + body.width, body.y, getRightBorderWidth(), body.height));
        paintHeader(gc, getHeaderRectangle());
        paintFooter(gc, new Rectangle(area.x, body.y + body.height, area.width, getFooterHeight()));
    }

    protected void onMouseDown(Event event)
    {
        if (event.button == 1 && isCollapseAllowed() && getRightImageRectangle().contains(event.x, event.y))
            setCollapsed(!isCollapsed);
    }

    protected void onResize(Event event)
    {
        redraw();
    }

    // --------------------------------------------------------------
    // Collapse
    // --------------------------------------------------------------
    private void setCollapsed(boolean collapsed)
    {
        isCollapsed = collapsed;

        if (collapsed)
        {
            for (Control child : getChildren())
            {
                if (child.getVisible())
                {
                    hiddenChildren.add(child);
                    child.setVisible(false);
                }
            }
        }
        else
        {
            for (Control child : hiddenChildren)
            {
                if (!child.isDisposed())
                    child.setVisible(true);
            }
            hiddenChildren.clear();
        }

        updateRightImage();
        getParent().layout(true);
    }

    /**
     * Shows the image of the current state on the right of the header while collapsing is
     * allowed.
     */
    private void updateRightImage()
    {
        if (isCollapsed && !isCollapseAllowed())
        {
            setCollapsed(false);
            return;
        }
        rightImage = isCollapseAllowed() ? (isCollapsed ? collapsedImage : expandedImage) : null;
        layout();
        redraw();
    }

    public boolean isCollapseAllowed()
    {
        return expandedImage != null && collapsedImage != null;
    }

    public boolean isCollapsed()
    {
        return isCollapsed;
    }

    /**
     * Sets the image shown while the panel is expanded; with the collapsed image it allows
     * collapsing, and null forbids it.
     */
    public void setExpandedImage(Image image)
    {
        expandedImage = image;
        updateRightImage();
    }

    /**
     * Sets the image shown while the panel is collapsed; with the expanded image it allows
     * collapsing, and null forbids it.
     */
    public void setCollapsedImage(Image image)
    {
        collapsedImage = image;
        updateRightImage();
    }

    // --------------------------------------------------------------
    // Header content
    // --------------------------------------------------------------
    public void setText(String text)
    {
        this.text = text;
        layout();
        redraw();
    }

    public void setLeftImage(Image image)
    {
        this.leftImage = image;
        layout();
        redraw();
    }
}
