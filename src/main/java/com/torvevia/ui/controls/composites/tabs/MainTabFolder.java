package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Tab folder with main look and feel
 */
public class MainTabFolder extends AbstractTabFolder {

	//	Data members
	//
	/** The tab folder band widget */
	private MainTabFolderBand tabFolderBand = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent
	 * @param style
	 *            SWT style
	 */
	public MainTabFolder(Composite parent, int style) {
		// The band class passed here decides what getAbstractTabFolderBand() returns, so the cast
		// below holds only while this is MainTabFolderBand.
		super(parent, style, MainTabFolderBand.class);

		//	Build the UI
		//
		tabFolderBand = (MainTabFolderBand) getAbstractTabFolderBand();

		//  Set default colors
		//
		tabFolderBand.setTabsSelectedBackgroundColor1(scheme.primaryArea2);
		tabFolderBand.setTabsSelectedBackgroundColor2(scheme.primaryArea1);
		// Unselected background and separator use fixed RGB values rather than the scheme, and
		// onColorSchemeChanged does not set them again.
		tabFolderBand.setTabsUnselectedBackgroundColor(new RGB(171, 190, 213));
		tabFolderBand.setTabsSeparatorColor(new RGB(255, 255, 255));
		tabFolderBand.setTabsTextColor(scheme.text);
		tabFolderBand.setTabsSelectedTextColor(scheme.text);
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder#onColorSchemeChanged(com.torvevia.ui.controls.common.ColorScheme)
	 */
	@Override
	protected void onColorSchemeChanged(ColorScheme scheme) {
		// These read the scheme argument, which shadows the inherited field; the band colors are
		// set before the superclass handler runs.
		tabFolderBand.setTabsSelectedBackgroundColor1(scheme.primaryArea2);
		tabFolderBand.setTabsSelectedBackgroundColor2(scheme.primaryArea1);
		tabFolderBand.setTabsTextColor(scheme.text);
		tabFolderBand.setTabsSelectedTextColor(scheme.text);
		super.onColorSchemeChanged(scheme);
	}

	/*
	 ======================================================================================
	 Delegation to the tab folder band widget
	 ======================================================================================
	 */

	/**
	 * Return the font used by default for all the tabs in the band<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @return the font
	 */
	public Font getTabsFont() {
		// Null from the band means the default font of the control.
		return tabFolderBand.getTabsFont();
	}

	/**
	 * Return the underlying tab folder band
	 * 
	 * @return the tabFolderBand
	 */
	public MainTabFolderBand getTabFolderBand() {
		return tabFolderBand;
	}

	/**
	 * Return the font used when a tab is selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @return the font
	 */
	public Font getTabsSelectionFont() {
		return tabFolderBand.getTabsSelectionFont();
	}

	/**
	 * Set the font used by default for all the tabs in the band<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @param font
	 *            the font (or null)
	 */
	public void setTabsFont(Font font) {
		tabFolderBand.setTabsFont(font);
	}

	/**
	 * Set the font used when a tab is selected<br/>
	 * <i>Note: null means use the default font of the control</i>
	 * 
	 * @param font
	 *            the font (or null)
	 */
	public void setTabsSelectionFont(Font font) {
		tabFolderBand.setTabsSelectionFont(font);
	}

}
