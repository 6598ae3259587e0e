package com.torvevia.ui.controls.composites.panecontainers;

import com.torvevia.ui.controls.basic.splitters.SplitterListener;
import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.ColorSchemeHelper;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * The splitter automatically prepares internal resources to react to mouse moves, so the only
 * intervention required is that the component lies within a layout handling sizes.
 */
public class ExpandablePanelSplitter extends AbstractCanvas {

    private boolean isVertical = true; //> vertical or horizontal splitter
    private int width = DEFAULT_WIDTH; //> splitter width
    private int step = DEFAULT_STEP; //> size of a move step
    private int numberOfDots = DEFAULT_DOTS_NUMBER; //> number of dots on the gripper bar

    private boolean isClickedBar = false; //> is the gripper bar being hit ?
    private boolean isOverBar = false; //> is there the mouse cursor over the gripper bar ?
    private Point dragPoint = new Point(0, 0); // where the user started dragging
    private ArrayList<SplitterListener> listeners = new ArrayList<SplitterListener>();

    private static final int DEFAULT_WIDTH = 3; //> default width for the gripper bar
    private static final int DEFAULT_STEP = 1; //> default move step size
    private static final int DEFAULT_DOTS_NUMBER = 4; //> default number of dots on the gripper
    // bar

    public ExpandablePanelSplitter(Composite parent, boolean isVertical) {
        // onPaint fills the whole client area with a line and a gradient, so background erasing is
        // off. Double buffering keeps repaints during a drag from flickering.
        super(parent, SWT.NO_BACKGROUND | SWT.DOUBLE_BUFFERED);
        this.isVertical = isVertical;
    }

    @Override
    protected void onMouseDown(Event event) {
        // A drag starts only when the press lands inside the hot area. Presses elsewhere leave
        // isClickedBar false, so later moves notify no listener.
        if (getHotArea().contains(event.x, event.y)) {
            this.isClickedBar = true;
            dragPoint = new Point(event.x, event.y);
        }
    }

    @Override
    protected void onMouseUp(Event event) {
        this.isClickedBar = false;
    }

    @Override
    protected void onMouseMove(Event event) {
        // While the button is held, the resize cursor stays even after the pointer leaves the hot
        // area. isOverBar stops setCursor from running on every move.
        if (getHotArea().contains(event.x, event.y) || this.isClickedBar) {
            if (!this.isOverBar) {
                final Display display = getDisplay();
                setCursor(display.getSystemCursor(isVertical ? SWT.CURSOR_SIZEWE : SWT.CURSOR_SIZENS));
                this.isOverBar = true;
            }
        }

        else {
            if (this.isOverBar) {
                setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
                this.isOverBar = false;
            }
        }

        // Listeners are notified only during a drag that began on the bar, once per move on the
        // splitter's axis, when the pointer is more than step pixels from the last reported point.
        if (isClickedBar) {
            if (isVertical && (event.x < dragPoint.x - step || event.x > dragPoint.x + step))
                fireListeners(event.x, 0);
            else if (!isVertical && (event.y < dragPoint.y - step || event.y > dragPoint.y + step))
                fireListeners(0, event.y);
        }
    }

    @Override
    protected void onMouseExit(Event event) {
        // if out of the component and out of the zone but still clicked, let
        // the user move the area
        setCursor(getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
        // Clearing the flag lets the next move back over the bar set the resize cursor again.
        this.isOverBar = false;
    }

    @Override
    protected void onPaint(Event event) {
        final GC gc = event.gc;
        final Rectangle clientArea = getClientArea();

        if (isVertical) {
            gc.setForeground(scheme.primaryArea4Color);
            gc.drawLine(clientArea.x, clientArea.y, clientArea.x, clientArea.y + clientArea.height - 1);

            gc.setForeground(Colors.White);
            gc.setBackground(scheme.primaryArea2Color);
            gc.fillGradientRectangle(clientArea.x + 1, clientArea.y, clientArea.width - 1, clientArea.y
                    + clientArea.height, false);
        }

        else {
            gc.setForeground(scheme.primaryArea4Color);
            gc.drawLine(clientArea.x, clientArea.y, clientArea.x + clientArea.width - 1, clientArea.y);

            gc.setForeground(Colors.White);
            gc.setBackground(scheme.primaryArea2Color);
            gc.fillGradientRectangle(clientArea.x, clientArea.y + 1, clientArea.x + clientArea.width, clientArea.y
                    + clientArea.height - 1, true);
        }

        // The dots are placed one pixel lower than the client area. clientArea is a local
        // Rectangle, so only the dot placement moves.
        clientArea.y++;
        ColorSchemeHelper.drawSplitGripperBar(gc, scheme, isVertical(), numberOfDots, clientArea);

    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // width is the splitter's thickness across the split. With no hints, a vertical splitter
        // asks for (3, 0) and a horizontal one for (0, 3); the layout decides the zero axis.
        // Explicit hints replace either value.
        final Point w = new Point(0, 0);

        if (isVertical)
            w.x = this.width;
        else
            w.y = this.width;

        if (wHint != SWT.DEFAULT)
            w.x = wHint;
        if (hHint != SWT.DEFAULT)
            w.y = hHint;

        return w;
    }

    protected Rectangle getHotArea() {
        return getClientArea();
    }

    protected void fireListeners(int x, int y) {

        dragPoint = new Point(x, y);
        // Listeners position the splitter inside the parent, so the point is mapped through
        // display coordinates into parent coordinates.
        final Point ptControlCoordinates = getParent().toControl(toDisplay(x, y));

        // x is kept within [0, parent width - width]. For a 500-pixel parent and width 3, x = 520
        // becomes 497, so the bar stays fully inside. y is kept within [0, parent height - width].
        if (ptControlCoordinates.x < 0)
            ptControlCoordinates.x = 0;

        if (ptControlCoordinates.x > (getParent().getClientArea().width - width))
            ptControlCoordinates.x = getParent().getClientArea().width - width;

        if (ptControlCoordinates.y < 0)
            ptControlCoordinates.y = 0;

        if (ptControlCoordinates.y > (getParent().getClientArea().height - width))
            ptControlCoordinates.y = getParent().getClientArea().height - width;

        // Listeners run in the order they were added. A listener added twice is notified twice.
        for (SplitterListener listener : listeners)
            listener.splitterMoved(this, ptControlCoordinates.x, ptControlCoordinates.y);
    }

    /**
     * Add a new listener for resize events.
     */
    public void addSplitterMovedListener(SplitterListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a listener.
     */
    public void removeSplitterMovedListener(SplitterListener listener) {
        // Removes only one registration of a listener that was added more than once.
        listeners.remove(listener);
    }

    /**
     * Returns if the splitter is vertical or horizontal.
     */
    public boolean isVertical() {
        return isVertical;
    }

    /**
     * Returns the width of the splitter.
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Returns the step of the gripper bar.
     */
    public int getStep() {
        return this.step;
    }

    /**
     * Returns the number of dots on the gripper bar.
     */
    public int getNumberOfDots() {
        return this.numberOfDots;
    }

    /**
     * Set the new width of the splitter.
     */
    public void setWidth(int width) {
        this.width = width;
        // The width sets the preferred size, so the parent is laid out again to apply it.
        getParent().layout();
    }

    /**
     * Set the step of the gripper bar.
     */
    public void setStep(int step) {
        this.step = step;
    }

    /**
     * Set the number of dots on the gripper bar.
     */
    public void setNumberOfDots(int dots) {
        // No redraw happens here; the new count appears at the next paint.
        this.numberOfDots = dots;
    }

}
