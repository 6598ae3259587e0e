/*
 * Holds the theme's shared SWT colors as public static fields. Most are the display's system
 * colors, and four are built here from fixed or scheme-derived RGB values. Every field is filled
 * when the class is first loaded, which calls Display.getCurrent(), so that first use has to
 * happen on a thread with a current display or class initialization fails. update() reassigns only
 * the system-color fields from the current display; the four built colors keep their first values.
 */
package com.torvevia.ui.controls.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors available in the theme
 */
public class Colors
{
    /**
     * Private, so the class is used only through its static fields and update().
     */
    private Colors(){}

    //
    // Widgets
    //
   	
    public static Color WidgetBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    /**
     * System colors are owned by the display, so code holding these references must not dispose
     * them; the fields are non-final and can be reassigned by any code.
     */
    public static Color WidgetForeground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
    
	/**
	 * The four shadow shades are the platform's bevel colors for drawing raised or sunken widget
	 * edges.
	 */
	public static Color WidgetNormalShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	public static Color WidgetHighlightShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
	public static Color WidgetDarkShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
	public static Color WidgetLightShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
	
	public static Color WidgetBorder = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER);
	
	/**
	 * List colors pair a normal background and foreground with a selection fill and selection
	 * text, so a selected row draws ListSelectionText on ListSelection.
	 */
	public static Color ListBackground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	public static Color ListForeground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	public static Color ListSelection = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION);
	public static Color ListSelectionText = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	 
    /**
     * Active and inactive title sets each give a background, a gradient end color and a
     * foreground, so a title can be painted as a blend from TitleBackground to
     * TitleBackgroundGradient.
     */
    public static Color TitleBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
    public static Color TitleBackgroundGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
    public static Color TitleForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
    
    public static Color TitleInactiveBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
    public static Color TitleInactiveBackgroundGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
    public static Color TitleInactiveForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
    
    /**
     * Info colors are the platform's tooltip colors.
     */
    public static Color InfoForeground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
    public static Color InfoBackground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
    
    /**
     * The basic palette is fetched from the display like the fields above, so it needs no
     * allocation and is reloaded by update() as well.
     */
    public static Color Black   = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
    public static Color Blue    = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
    public static Color Cyan    = Display.getCurrent().getSystemColor(SWT.COLOR_CYAN);
    public static Color DarkBlue    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE);
    public static Color DarkCyan    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN);
    public static Color DarkGray    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
    public static Color DarkGreen    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
    public static Color DarkMagenta    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA);
    public static Color DarkRed    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);
    public static Color DarkYellow    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW);
    public static Color Gray    = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
    public static Color Green    = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
    public static Color Magenta    = Display.getCurrent().getSystemColor(SWT.COLOR_MAGENTA);
    public static Color Red    = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
    public static Color White   = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    public static Color Yellow    = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);

	/**
	 * Unlike the fields above, these four are allocated here with new Color, so they belong to
	 * this class rather than to the display, and update() leaves them unchanged.
	 */
	public static Color Error = new Color(Display.getCurrent(), new RGB(168, 0, 0));
	public static Color Warning = new Color(Display.getCurrent(), new RGB(201, 134, 0));
	public static Color Hilite = new Color(Display.getCurrent(), new RGB(243, 244, 254));	// Light violet blue
    /**
     * Readonly is computed once at class load from the current scheme's primaryArea0, with its
     * lightness changed by 0.1 through RgbHelper. A later change of scheme does not alter it,
     * because update() does not rebuild it. ColorScheme.getCurrent() has to be usable when Colors
     * first loads.
     */
    public static Color Readonly = new Color(Display.getCurrent(), RgbHelper.changeLightness(ColorScheme.getCurrent().primaryArea0, 0.1));

    /**
     * Reloads the system colors from the current display
     */
    public static void update()
    {
        // Each assignment re-reads Display.getCurrent(), so update() has to run on the UI thread.
        // Code that stored an earlier Color reference keeps that color until it reads the field
        // again.
        WidgetBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        WidgetForeground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
        
        WidgetNormalShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        WidgetHighlightShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
        WidgetDarkShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
        WidgetLightShadow = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
        
        WidgetBorder = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BORDER);
        
        ListBackground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        ListForeground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
        ListSelection = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION);
        ListSelectionText = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
         
        TitleBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
        TitleBackgroundGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
        TitleForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
        
        TitleInactiveBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
        TitleInactiveBackgroundGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
        TitleInactiveForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
        
        InfoForeground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
        InfoBackground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
        
        // The palette is refreshed together with the widget colors so that every system-derived
        // field comes from the same display.
        Black   = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
        Blue    = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
        Cyan    = Display.getCurrent().getSystemColor(SWT.COLOR_CYAN);
        DarkBlue    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE);
        DarkCyan    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN);
        DarkGray    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
        DarkGreen    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
        DarkMagenta    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA);
        DarkRed    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);
        DarkYellow    = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW);
        Gray    = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
        Green    = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
        Magenta    = Display.getCurrent().getSystemColor(SWT.COLOR_MAGENTA);
        Red    = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        White   = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
        Yellow    = Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
    }
}
