package com.torvevia.ui.controls.basic.sliders;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Class implementing a slider with a text component on it's side to display the
 * current value. The value can also be labeled through a label provider,
 * instead of a simple number. The
 * basic component on which it is built is the Button Slider
 */
public class LabelSlider extends Composite {

    private Text text = null;
    private ButtonSlider buttonSlider = null;
    private ILabelProvider labelProvider = null;

    /**
     * Create a new Label Slider.
     *
     * @param parent
     * @param style
     */
    public LabelSlider(Composite parent, int style) {
        // Force the orientation using one SWT Style
        super(parent, style & ~SWT.HORIZONTAL & ~SWT.VERTICAL);

        // Create the text element
        text = new Text(this, SWT.BORDER);
        // Display only: the value is changed through the slider, not by typing.
        text.setEditable(false);

        // Create the button slider
        buttonSlider = new ButtonSlider(this, SWT.HORIZONTAL);
        // Keeps the text in step with slider selection events. Setters on this class call
        // updateLabel themselves.
        buttonSlider.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
              updateLabel();
            }
        });

        // Layout the whole composite (2 elements + compositie)
        setLayout(new FormLayout());

        // We need 2 FormData : One using the whole height + fixed
        // And one to the right, attached to the text + to the right
        // border
        // and on the same center line
        FormData textData = new FormData();
        textData.left = new FormAttachment(0, 0);
        // Offset 1 and width 25 are fixed pixel values; long labels may not fit in 25 pixels.
        textData.top = new FormAttachment(0, 1);
        textData.width = 25;
        text.setLayoutData(textData);

        FormData buttonSliderData = new FormData();
        buttonSliderData.left = new FormAttachment(text, 1);
        buttonSliderData.right = new FormAttachment(100, 0);
        // Centred on the text so both share one middle line.
        buttonSliderData.top = new FormAttachment(text, 0, SWT.CENTER);
        buttonSlider.setLayoutData(buttonSliderData);

        // Now set the default value
        updateLabel();
    }

    /**
     * Updates the Label text with the value of the slider. That is, described
     * by the Label Provider, or by the plain int value if there is no provider.
     */
    protected void updateLabel() {
        int value = buttonSlider.getValue();

        if (labelProvider == null) {
            text.setText(String.valueOf(value));
        }
        else {
            // The int is boxed to an Integer, so the provider must accept Integer elements.
            text.setText(labelProvider.getText(value));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Do both the composite and the children
        // We can't turn them off independently
        super.setEnabled(enabled);
        buttonSlider.setEnabled(enabled);
        text.setEnabled(enabled);
    }

    // Getters

    public int getValue() {
        return buttonSlider.getValue();
    }

    public int getMaxValue() {
        return buttonSlider.getMaxValue();
    }

    public int getMinValue() {
        return buttonSlider.getMinValue();
    }

    /**
     * Return the step used between two values.
     */
    public int getStep() {
        return buttonSlider.getStep();
    }

    /**
     * Return the visibility of the tooltip.
     */
    public boolean isTooltipVisible() {
        return buttonSlider.isTooltipVisible();
    }

    /**
     * Return the tool tip provider.
     */
    public ISliderTooltipProvider getTooltipProvider() {
        return buttonSlider.getTooltipProvider();
    }

    /**
     * Return the marker interval.
     */
    public int getMarkerInterval() {
        return buttonSlider.getMarkerInterval();
    }

    /**
     * Return the marker length.
     */
    public int getMarkerLength() {
        return buttonSlider.getMarkerLength();
    }

    /**
     * Return the label provider.
     * @return The label provider used in this slider.
     */
    public ILabelProvider getLabelProvider() {
      return labelProvider;
    }

    // Setters
    public void setValue(int value) {
        buttonSlider.setValue(value);
        // Refreshed directly so the text matches even without a selection event.
        updateLabel();
    }

    public void setMaxValue(int maxValue) {
        buttonSlider.setMaxValue(maxValue);
        updateLabel();
    }

    public void setMinValue(int minValue) {
        buttonSlider.setMinValue(minValue);
        updateLabel();
    }

    public void setRange(int minValue, int maxValue) {
        buttonSlider.setRange(minValue, maxValue);
        // The value may change with a new range, so the label is refreshed.
        updateLabel();
    }

    public void setStep(int step) {
        // Only affects how far the plus and minus buttons move the value.
        buttonSlider.setStep(step);
    }

    public void setTooltipVisible(boolean visible) {
        buttonSlider.setTooltipVisible(visible);
    }

    public void setTooltipProvider(ISliderTooltipProvider tooltipProvider) {
        buttonSlider.setTooltipProvider(tooltipProvider);
    }

    public void setMarkerInterval(int markerInterval) {
        buttonSlider.setMarkerInterval(markerInterval);
    }

    public void setMarkerLength(int markerLength) {
        buttonSlider.setMarkerLength(markerLength);
    }

    // Listeners

    public void addSelectionListener(SelectionListener listener) {
        buttonSlider.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        buttonSlider.removeSelectionListener(listener);
    }

    /**
     * Set the label provider.
     * Serves to produce a custom label to display the value of the Slider,
     * instead of the plain int returned by {@code getValue}.
     * Passing null as argument specifies that the plain int value will be
     * used.
     * @param labelProvider the new label provider.
     */
    public void setLabelProvider(ILabelProvider labelProvider) {
      // null switches back to the plain number. The label is refreshed right away so the new
      // provider takes effect.
      this.labelProvider = labelProvider;
      updateLabel();
    }

}
