package com.torvevia.ui.controls.basic.sliders;

/**
 * Interface defining a callback to query the Slider for tool tip text.
 * The implementor needs to register itself inside the slider instance
 * using the setTooltipProvider method.
 *
 */
public interface ISliderTooltipProvider {

    /**
     * Return the text to populate the tooltip.
     *
     * @param value Current value of the slider
     * @return a String, the tooltip text
     */
    public String getTooltipText(int value);

}
