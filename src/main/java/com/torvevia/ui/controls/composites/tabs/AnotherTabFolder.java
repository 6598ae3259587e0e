/*
 * Tab folder whose tab strip is drawn by AnotherTabFolderBand; it keeps that band's text colours
 * matched to the current colour scheme and passes font reads and writes straight through to the
 * band.
 */
package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.ColorScheme;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

/**
 * generic tabfolder.
 * 
 */
public class AnotherTabFolder extends AbstractTabFolder
{
    /**
     * The band created by the superclass, cast once in the constructor and used by every method
     * below.
     */
    private AnotherTabFolderBand tabFolderBand = null;

    /************************************************************************************************************************
     * 
     * Constructor
     * 
     * @param parent
     * @param style
     * 
     *************************************************************************************************************************/
    public AnotherTabFolder(Composite parent, int style)
    {
        // Passing the band class lets the superclass create the band, which has to exist before
        // the cast on the next line.
        super(parent, style, AnotherTabFolderBand.class);
        tabFolderBand = (AnotherTabFolderBand) getAbstractTabFolderBand();
        // Unselected and selected tabs both get the scheme's text colour, so with the defaults a
        // selected tab does not differ by text colour.
        tabFolderBand.setTabsTextColor(scheme.text);
        tabFolderBand.setTabsSelectedTextColor(scheme.text);
    }

    @Override
    protected void onColorSchemeChanged(ColorScheme scheme)
    {
        // The superclass handles the scheme change first; both band text colours are then reset
        // from the new scheme, which replaces any colour set directly on the band earlier.
        super.onColorSchemeChanged(scheme);
        tabFolderBand.setTabsTextColor(scheme.text);
        tabFolderBand.setTabsSelectedTextColor(scheme.text);
    }
    
    /*****************************************************************************************************************************
     * 
     * @return the font used to display the tabs text.
     * 
     ****************************************************************************************************************************/
    public Font getTabsFont()
    {
        // The band falls back to its widget font when no tabs font has been set, so this never
        // reports an unset font as long as the widget has one.
        return tabFolderBand.getTabsFont();
    }

    /*****************************************************************************************************************************
     * 
     * @return the font used to display the tabs' selection text.
     * 
     ****************************************************************************************************************************/
    public Font getTabsSelectionFont()
    {
        return tabFolderBand.getTabsSelectionFont();
    }

    /*****************************************************************************************************************************
     * 
     * Sets tabs' font.
     * 
     * @param font
     * 
     ****************************************************************************************************************************/
    public void setTabsFont(Font font)
    {
        // The band stores the font reference and redraws; the Font stays owned by the caller,
        // since nothing here disposes it.
        tabFolderBand.setTabsFont(font);
    }

    /*****************************************************************************************************************************
     * 
     * Sets tabs selection font.
     * 
     * @param font
     * 
     ****************************************************************************************************************************/
    public void setTabsSelectionFont(Font font)
    {
        tabFolderBand.setTabsSelectionFont(font);
    }
}
