package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * Tab folder with basic look and feel, colored from the color scheme
 */
public class SchemedTabFolder extends AbstractTabFolder {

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
	public SchemedTabFolder(Composite parent, int style) {
		// As in MainTabFolder, this class argument is what makes the MainTabFolderBand cast below
		// hold.
		super(parent, style, MainTabFolderBand.class);

		//	Build the UI
		//
		tabFolderBand = (MainTabFolderBand) getAbstractTabFolderBand();

		//  Set default colors
		//
		tabFolderBand.setTabsUnselectedBackgroundColor(scheme.primaryArea3);
		// Unlike MainTabFolder, all five band colors here come from the scheme, including the
		// unselected background set just above.
		tabFolderBand.setTabsSelectedBackgroundColor1(scheme.primaryArea2);
		tabFolderBand.setTabsSelectedBackgroundColor2(scheme.primaryArea1);
		tabFolderBand.setTabsTextColor(scheme.text);
		tabFolderBand.setTabsSelectedTextColor(scheme.text);
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder#onColorSchemeChanged(com.torvevia.ui.controls.common.ColorScheme)
	 */
	@Override
	protected void onColorSchemeChanged(ColorScheme scheme) {
		// The superclass handler runs first, then the five constructor colors are applied again
		// from the scheme argument, which shadows the inherited field.
		super.onColorSchemeChanged(scheme);
		tabFolderBand.setTabsUnselectedBackgroundColor(scheme.primaryArea3);
		tabFolderBand.setTabsSelectedBackgroundColor1(scheme.primaryArea2);
		tabFolderBand.setTabsSelectedBackgroundColor2(scheme.primaryArea1);
		tabFolderBand.setTabsTextColor(scheme.text);
		tabFolderBand.setTabsSelectedTextColor(scheme.text);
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
