/*
 * Builds a Slider flanked by a minus and a plus ImageButton, stacked vertically when the
 * constructor style has SWT.VERTICAL and side by side otherwise, placed with a FormLayout. Each
 * button click moves the slider's value by the step, clamps it to the slider's min or max, stores
 * it and fires the slider's listeners as a key-or-mouse change. The six button images are static
 * and shared by every instance. They are loaded on construction when missing and disposed by the
 * dispose listener once the instance count falls to zero. Apart from the step, which is kept here,
 * getters, setters and listener registration forward to the inner slider.
 */
package com.torvevia.ui.controls.basic.sliders;

import com.torvevia.ui.controls.basic.buttons.ImageButton;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Class implementing a slider with two buttons on it's side : one to increment the value, the other one for decrementing it.
 * 
 * 
 */
public class ButtonSlider extends Composite {

    private ImageButton buttonMinus = null;
    private Slider slider = null;
    private ImageButton buttonPlus = null;
    /**
     * Amount added or removed per button click, used only through getPlusValue and getMinusValue;
     * it is not passed to the inner slider.
     */
    private int step = 10;

    // Common images + resources refcount to allow less memory usage.
    private static Image minusImageNormal = null;
    private static Image minusImageOver = null;
    private static Image minusImagePushed = null;
    private static Image plusImageNormal = null;
    private static Image plusImageOver = null;
    private static Image plusImagePushed = null;
    /**
     * Number of live ButtonSlider instances; incremented after the images are ensured in the
     * constructor and decremented in the dispose listener.
     */
    private static int refCount = 0;

    /**
     * Create a new Button Slider.
     * 
     * @param parent
     * @param style
     */
    public ButtonSlider(Composite parent, int style) {
        // Force the orientation using one SWT Style
        super(parent, style & ~SWT.HORIZONTAL & ~SWT.VERTICAL);

        // Orientation is read from the original style, because the orientation bits were stripped
        // from the style handed to super.
        boolean isVertical = (style & SWT.VERTICAL) == SWT.VERTICAL;

        // Load the images
        if (minusImageNormal == null) {
            // Each image is loaded only when its field is null, so the first instance after the
            // count returned to zero reloads them on the current thread's Display.
            minusImageNormal = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "MinusNormal.png");
        }
        if (minusImageOver == null) {
            minusImageOver = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "MinusOver.png");
        }
        if (minusImagePushed == null) {
            minusImagePushed = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "MinusPushed.png");
        }
        if (plusImageNormal == null) {
            plusImageNormal = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "PlusNormal.png");
        }
        if (plusImageOver == null) {
            plusImageOver = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "PlusOver.png");
        }
        if (plusImagePushed == null) {
            plusImagePushed = ImageHelper.loadImage(Display.getCurrent(), ButtonSlider.class, "PlusPushed.png");
        }
        refCount++;

        // Create the minus button
        buttonMinus = new ImageButton(this, SWT.NONE);
        buttonMinus.setImages(minusImageNormal, minusImageOver, minusImagePushed);
        // The listener reads the slider field at click time, so it works even though the slider is
        // created after this button.
        buttonMinus.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Example: value 25, step 10, minimum 20 gives 15, which is clamped up to 20.
                int newValue = slider.getValue();

                // Update the value
                newValue = getMinusValue(newValue);
                if (newValue < slider.getMinValue()) {
                    newValue = slider.getMinValue();
                }
                slider.setValue(newValue);

                // Fire the listeners
                slider.fireListeners(newValue, true);
            }
        });

        // Create the slider
        slider = new Slider(this, isVertical ? SWT.VERTICAL : SWT.HORIZONTAL);

        // Create the plus button
        buttonPlus = new ImageButton(this, SWT.NONE);
        buttonPlus.setImages(plusImageNormal, plusImageOver, plusImagePushed);
        buttonPlus.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                int newValue = slider.getValue();

                // Update the value
                newValue = getPlusValue(newValue);
                // Example: value 95, step 10, maximum 100 gives 105, which is clamped down to 100.
                if (newValue > slider.getMaxValue()) {
                    newValue = slider.getMaxValue();
                }
                slider.setValue(newValue);

                // Fire the listeners
                slider.fireListeners(newValue, true);
            }
        });

        // Layout the whole composite (3 elements + compositie)
        if (isVertical) {
            // Layout is vertical, so sorted from top to bottom in viz order

            // We need 3 FormData : One using the whole height + no width
            // And two attached to the left + tothe other component
            // And to the bottom attached to the left
            setLayout(new FormLayout());

            FormData buttonMinusData = new FormData();
            buttonMinusData.left = new FormAttachment(0, 0);
            buttonMinusData.top = new FormAttachment(0, 0);
            buttonMinus.setLayoutData(buttonMinusData);

            FormData sliderData = new FormData();
            // In the vertical layout, the slider is horizontally centred on the minus button and
            // stretched between the bottom of the minus button and the top of the plus button.
            sliderData.left = new FormAttachment(buttonMinus, 0, SWT.CENTER);
            sliderData.top = new FormAttachment(buttonMinus, 0);
            // Attaching to buttonPlus works here because all three children already exist when the
            // layout data is built.
            sliderData.bottom = new FormAttachment(buttonPlus, 0);
            slider.setLayoutData(sliderData);

            FormData buttonPlusData = new FormData();
            buttonPlusData.left = new FormAttachment(0, 0);
            // The plus button is pinned to the bottom edge, and the minus button to the top-left
            // corner.
            buttonPlusData.bottom = new FormAttachment(100, 0);
            buttonPlus.setLayoutData(buttonPlusData);
        }
        else {
            // Layout is horizontal, so sorted from left to right in viz order

            // We need 3 FormData : One using the whole width + no height
            // And two attached to the top + tothe other component
            // And to the right attached to the top
            setLayout(new FormLayout());

            FormData buttonMinusData = new FormData();
            buttonMinusData.left = new FormAttachment(0, 0);
            buttonMinusData.top = new FormAttachment(0, 0);
            buttonMinus.setLayoutData(buttonMinusData);

            FormData sliderData = new FormData();
            // In the horizontal layout, the slider spans from the right of the minus button to the
            // left of the plus button, vertically centred on the minus button.
            sliderData.left = new FormAttachment(buttonMinus, 0);
            sliderData.right = new FormAttachment(buttonPlus, 0);
            sliderData.top = new FormAttachment(buttonMinus, 0, SWT.CENTER);
            slider.setLayoutData(sliderData);

            FormData buttonPlusData = new FormData();
            // The plus button is pinned to the right edge, so the slider takes up whatever width
            // the two buttons leave.
            buttonPlusData.right = new FormAttachment(100, 0);
            buttonPlusData.top = new FormAttachment(0, 0);
            buttonPlus.setLayoutData(buttonPlusData);
        }

        // Dispose properly of the images
        this.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                refCount--;

                // Only the last instance to be disposed frees the shared images, so sliders that
                // are still alive keep valid images.
                if (refCount == 0) {
                    minusImageNormal.dispose();
                    minusImageOver.dispose();
                    minusImagePushed.dispose();
                    plusImageNormal.dispose();
                    plusImageOver.dispose();
                    plusImagePushed.dispose();

                    // Nulling the fields makes the next constructor's null checks reload fresh
                    // images instead of handing out disposed ones.
                    minusImageNormal = null;
                    minusImageOver = null;
                    minusImagePushed = null;
                    plusImageNormal = null;
                    plusImageOver = null;
                    plusImagePushed = null;
                }
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Do both the composite and the children
        // We can't turn them off independently
        super.setEnabled(enabled);
        // Each child is enabled or disabled along with the composite, so a disabled ButtonSlider
        // also ignores button clicks.
        buttonMinus.setEnabled(enabled);
        slider.setEnabled(enabled);
        buttonPlus.setEnabled(enabled);
    }

    // Forward to the slider
    void fireListeners(int newValue, boolean byKeyOrMouse) {
        // Package-private hook that passes a value and its key-or-mouse flag straight to the inner
        // slider's listener firing.
        slider.fireListeners(newValue, byKeyOrMouse);
    }

    // Getters

    public int getValue() {
        return slider.getValue();
    }

    public int getMaxValue() {
        return slider.getMaxValue();
    }

    public int getMinValue() {
        return slider.getMinValue();
    }

    public int getStep() {
        return step;
    }

    /**
     * No clamping happens here; the plus button's listener clamps the result to the slider's
     * maximum. Since it calls getStep, a subclass overriding getStep changes the click increment.
     */
    public int getPlusValue(int base) {
        return base + getStep();
    }

    public int getMinusValue(int base) {
        return base - getStep();
    }

    public boolean isTooltipVisible() {
        return slider.isTooltipVisible();
    }

    public ISliderTooltipProvider getTooltipProvider() {
        return slider.getTooltipProvider();
    }

    public int getMarkerInterval() {
        return slider.getMarkerInterval();
    }

    public int getMarkerLength() {
        return slider.getMarkerLength();
    }

    // isOrientation
    public boolean isVertical() {
        return slider.isVertical();
    }

    // Setters
    public void setValue(int value) {
        slider.setValue(value);
    }

    public void setMaxValue(int maxValue) {
        slider.setMaxValue(maxValue);
    }

    public void setMinValue(int minValue) {
        slider.setMinValue(minValue);
    }

    public void setRange(int minValue, int maxValue) {
        slider.setRange(minValue, maxValue);
    }

    /**
     * The step is stored as given with no check, and takes effect on the next button click.
     */
    public void setStep(int step) {
        this.step = step;
    }

    public void setTooltipVisible(boolean visible) {
        slider.setTooltipVisible(visible);
    }

    public void setTooltipProvider(ISliderTooltipProvider tooltipProvider) {
        slider.setTooltipProvider(tooltipProvider);
    }

    public void setMarkerInterval(int markerInterval) {
        slider.setMarkerInterval(markerInterval);
    }

    public void setMarkerLength(int markerLength) {
        slider.setMarkerLength(markerLength);
    }

    // Listeners

    public void addSelectionListener(SelectionListener listener) {
        slider.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        slider.removeSelectionListener(listener);
    }

    public void addSliderListener(SliderListener listener) {
        slider.addSliderListener(listener);
    }

    public void removeSliderListener(SliderListener listener) {
        slider.removeSliderListener(listener);
    }
}
