package com.torvevia.ui.controls.common;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings management.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.torvevia.ui.controls.common.messages";

	/**
	 * The bundle is loaded once when the class initialises. A missing bundle makes that
	 * initialisation fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the externalized string for the given key.
	 * 
	 * @param key
	 * @return the string to be used for the given key. If the key is not found
	 *         a default string is returned in the following format
	 *         {@code !<key>!}
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// Missing keys show up as !key! in the UI instead of throwing, which makes them easy
			// to spot.
			return '!' + key + '!';
		}
	}
}
