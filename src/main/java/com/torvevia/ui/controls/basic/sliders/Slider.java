package com.torvevia.ui.controls.basic.sliders;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Class implementing a slider drawn on a canvas: a track, tick marks every marker interval and a
 * thumb. Dragging the thumb, clicking the track and the arrow keys change the value, which always
 * stays within the range (0 - 100 by default). Each change made by the user is reported through
 * {@link #fireListeners(int, boolean)}; the setters report nothing.
 */
public class Slider extends AbstractCanvas {

    // Thumb size along and across the track, track thickness and preferred track length
    private static final int THUMB_LENGTH = 8;
    private static final int THUMB_WIDTH = 14;
    private static final int TRACK_WIDTH = 4;
    private static final int PREFERRED_LENGTH = 100;

    private final boolean isVertical;
    private int value = 0;
    private int minValue = 0;
    private int maxValue = 100;
    private boolean isTooltipVisible = true;
    private ISliderTooltipProvider tooltipProvider = null;
    // With an interval of 0 no tick marks are drawn
    private int markerInterval = 0;
    private int markerLength = 4;
    private boolean isDragging = false;

    private List<SliderListener> sliderListeners = new ArrayList<SliderListener>();
    private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

    /**
     * Create a new Slider.
     * 
     * @param parent
     * @param style SWT.VERTICAL for a vertical slider (minimum at the top), horizontal otherwise
     */
    public Slider(Composite parent, int style) {
        super(parent, (style & ~SWT.HORIZONTAL & ~SWT.VERTICAL) | SWT.DOUBLE_BUFFERED);
        isVertical = (style & SWT.VERTICAL) == SWT.VERTICAL;
        updateTooltip();
    }

    /**
     * Notifies the slider listeners, then the selection listeners, of a value.
     * 
     * @param value the value to report
     * @param byKeyOrMouse true when the user made the change
     */
    public void fireListeners(int value, boolean byKeyOrMouse) {
        for (SliderListener listener : new ArrayList<SliderListener>(sliderListeners)) {
            listener.valueChanged(value, byKeyOrMouse);
        }
        Event event = new Event();
        event.widget = this;
        event.display = getDisplay();
        SelectionEvent selectionEvent = new SelectionEvent(event);
        for (SelectionListener listener : new ArrayList<SelectionListener>(selectionListeners)) {
            listener.widgetSelected(selectionEvent);
        }
    }

    /**
     * Sets a value chosen by the user and reports it if it changed.
     */
    private void changeValue(int newValue) {
        int oldValue = value;
        setValue(newValue);
        if (value != oldValue) {
            fireListeners(value, true);
        }
    }

    private void updateTooltip() {
        String text = null;
        if (isTooltipVisible) {
            text = (tooltipProvider != null) ? tooltipProvider.getTooltipText(value) : String.valueOf(value);
        }
        setToolTipText(text);
    }

    // Geometry: "along" runs with the track, "across" crosses it

    private int getLength() {
        Rectangle area = getClientArea();
        return isVertical ? area.height : area.width;
    }

    /**
     * Returns the position along the track of the centre of the thumb showing a value.
     */
    private int getPosition(int aValue) {
        long span = (long) maxValue - minValue;
        if (span == 0) {
            return THUMB_LENGTH / 2;
        }
        return THUMB_LENGTH / 2 + (int) (((long) aValue - minValue) * Math.max(0, getLength() - THUMB_LENGTH) / span);
    }

    /**
     * Returns the value whose thumb centre is nearest to a position along the track.
     */
    private int getValueAt(int position) {
        int usable = getLength() - THUMB_LENGTH;
        if (usable <= 0) {
            return minValue;
        }
        long offset = Math.round((double) (position - THUMB_LENGTH / 2) * ((long) maxValue - minValue) / usable);
        return (int) Math.max(minValue, Math.min(maxValue, minValue + offset));
    }

    private Rectangle getRectangle(int along, int across, int length, int width) {
        return isVertical ? new Rectangle(across, along, width, length) : new Rectangle(along, across, length, width);
    }

    // Events

    @Override
    protected void onPaint(Event event) {
        GC gc = event.gc;
        int length = getLength();

        // The track, centred across the thumb
        gc.setBackground(Colors.WidgetNormalShadow);
        gc.fillRectangle(getRectangle(THUMB_LENGTH / 2, (THUMB_WIDTH - TRACK_WIDTH) / 2, length - THUMB_LENGTH, TRACK_WIDTH));

        // The tick marks, from the minimum on, beside the thumb; none when they would be denser
        // than the pixels
        if (markerInterval > 0 && ((long) maxValue - minValue) / markerInterval <= length) {
            gc.setBackground(Colors.WidgetDarkShadow);
            for (long marker = minValue; marker <= maxValue; marker += markerInterval) {
                gc.fillRectangle(getRectangle(getPosition((int) marker), THUMB_WIDTH, 1, markerLength));
            }
        }

        // The thumb
        Rectangle thumb = getRectangle(getPosition(value) - THUMB_LENGTH / 2, 0, THUMB_LENGTH, THUMB_WIDTH);
        gc.setBackground(isEnabled() ? Colors.ListSelection : Colors.WidgetBackground);
        gc.fillRectangle(thumb);
        gc.setForeground(Colors.WidgetDarkShadow);
        gc.drawRectangle(thumb.x, thumb.y, thumb.width - 1, thumb.height - 1);

        if (isFocusControl()) {
            Rectangle area = getClientArea();
            gc.drawFocus(area.x, area.y, area.width, area.height);
        }
    }

    @Override
    protected void onMouseDown(Event event) {
        if (event.button == 1) {
            // A click moves the thumb there and starts a drag
            setFocus();
            isDragging = true;
            changeValue(getValueAt(isVertical ? event.y : event.x));
        }
    }

    @Override
    protected void onMouseMove(Event event) {
        if (isDragging) {
            changeValue(getValueAt(isVertical ? event.y : event.x));
        }
    }

    @Override
    protected void onMouseUp(Event event) {
        isDragging = false;
    }

    @Override
    protected void onTraverse(Event event) {
        // The arrow keys move the thumb, not the focus
        if (event.detail == SWT.TRAVERSE_ARROW_NEXT || event.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
            event.doit = false;
        }
    }

    @Override
    protected void onKeyDown(Event event) {
        if ((event.keyCode == SWT.ARROW_LEFT || event.keyCode == SWT.ARROW_UP) && value > minValue) {
            changeValue(value - 1);
        }
        else if ((event.keyCode == SWT.ARROW_RIGHT || event.keyCode == SWT.ARROW_DOWN) && value < maxValue) {
            changeValue(value + 1);
        }
    }

    @Override
    protected void onFocusIn(Event event) {
        redraw();
    }

    @Override
    protected void onFocusOut(Event event) {
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        int width = THUMB_WIDTH + ((markerInterval > 0) ? markerLength : 0);
        Point size = isVertical ? new Point(width, PREFERRED_LENGTH) : new Point(PREFERRED_LENGTH, width);
        if (wHint != SWT.DEFAULT) {
            size.x = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            size.y = hHint;
        }
        return size;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        redraw();
    }

    // Getters

    public int getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isTooltipVisible() {
        return isTooltipVisible;
    }

    public ISliderTooltipProvider getTooltipProvider() {
        return tooltipProvider;
    }

    public int getMarkerInterval() {
        return markerInterval;
    }

    public int getMarkerLength() {
        return markerLength;
    }

    public boolean isVertical() {
        return isVertical;
    }

    // Setters

    /**
     * Sets the value, clamped to the range. Listeners are not notified.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateTooltip();
        redraw();
    }

    /**
     * Sets the minimum, which may not exceed the maximum. The value is clamped to the new range.
     */
    public void setMinValue(int minValue) {
        setRange(minValue, maxValue);
    }

    /**
     * Sets the maximum, which may not be below the minimum. The value is clamped to the new range.
     */
    public void setMaxValue(int maxValue) {
        setRange(minValue, maxValue);
    }

    /**
     * Sets the range; the value is clamped to it.
     * 
     * @throws IllegalArgumentException if maxValue is lower than minValue
     */
    public void setRange(int minValue, int maxValue) {
        if (maxValue < minValue) {
            throw new IllegalArgumentException("maxValue must be greater than minValue");
        }
        this.minValue = minValue;
        this.maxValue = maxValue;
        setValue(value);
    }

    /**
     * Shows the value (or the provider's text for it) as the tooltip, or no tooltip.
     */
    public void setTooltipVisible(boolean visible) {
        isTooltipVisible = visible;
        updateTooltip();
    }

    public void setTooltipProvider(ISliderTooltipProvider tooltipProvider) {
        this.tooltipProvider = tooltipProvider;
        updateTooltip();
    }

    /**
     * Sets the number of values between two tick marks; 0 draws none.
     */
    public void setMarkerInterval(int markerInterval) {
        this.markerInterval = markerInterval;
        redraw();
    }

    public void setMarkerLength(int markerLength) {
        this.markerLength = markerLength;
        redraw();
    }

    // Listeners

    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    public void addSliderListener(SliderListener listener) {
        sliderListeners.add(listener);
    }

    public void removeSliderListener(SliderListener listener) {
        sliderListeners.remove(listener);
    }
}
