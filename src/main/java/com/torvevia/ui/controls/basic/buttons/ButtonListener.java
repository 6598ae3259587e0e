package com.torvevia.ui.controls.basic.buttons;

/**
 * The listener to use to catch different mouse clicks on a button.
 */
public interface ButtonListener
{
	/**
	 * Notifies the button that has been left clicked.
	 * @param source - the button clicked.
	 * @param x - position's x of the click (relative to the button).
	 * @param y - position's y of the click (relative to the button).
	 */
	void buttonLeftClicked(Object source, int x, int y);
	
	/**
	 * Notifies the button that has been right clicked.
	 * @param source - the button clicked.
	 * @param x - position's x of the click (relative to the button).
	 * @param y - position's y of the click (relative to the button).
	 */
	void buttonRightClicked(Object source, int x, int y);
	
	/**
	 * Notifies the button that has been double clicked.
	 * @param source - the button double clicked.
	 * @param x - position's x of the double click (relative to the button).
	 * @param y - position's y of the double click (relative to the button).
	 */
	void buttonDoubleClicked(Object source, int x, int y);
}
