package com.torvevia.ui.controls.basic.sliders;

/**
 * Interface to be notified of the value changes of a {@link Slider}.
 */
public interface SliderListener {

    /**
     * Called each time the slider reports a new value.
     *
     * @param value the new value of the slider
     * @param byKeyOrMouse true when the user made the change with the keyboard or the mouse
     */
    public void valueChanged(int value, boolean byKeyOrMouse);

}
