package com.torvevia.ui.controls.common;

/**
 * Interface that should be implemented if listener of color changes
 */
public interface ColorSchemeChangedListener {

	/**
	 * notification of color scheme modification. 
	 * @param scheme the new scheme
	 */
	void colorSchemeChanged(ColorScheme scheme);
}
