/*
 * Holds the application's colour palette as two parallel sets of public fields: RGB values, and
 * SWT Color objects built from them. A generator fills in the RGB fields, then one Color is made
 * for each of the 22 values, and registered listeners are told that the palette changed. The
 * single shared instance starts with the dynamic generator, which derives its values from system
 * colours read through Colors. It re-runs the active generator whenever the display reports a
 * settings change. Construction, regeneration and disposal use Display.getCurrent(), so they must
 * run on the SWT user-interface thread, where that call is non-null.
 */
package com.torvevia.ui.controls.common;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ColorScheme {

    /**
     * Lazily created singleton returned by getCurrent; each later call gets this same instance.
     */
    private static ColorScheme current = null;

    /**
     * Holds the active generator, which getScheme compares by identity. The constructor replaces
     * this value at once through initScheme.
     */
    private ISchemeGenerator schemeGenerator = dynamic;
    
    /**
     * Listeners are kept in the order they were added and are notified in that order.
     */
    private ArrayList<ColorSchemeChangedListener> listeners = 
        new ArrayList<ColorSchemeChangedListener>();

    private Listener displayListener = null;
    
    private ColorScheme(Schemes scheme) {
        initScheme(scheme.generator);
        // Captures this instance. On each settings event it calls Colors.update first, so the
        // generator then reads whatever Colors holds after that call. Re-running the same
        // generator rebuilds every Color and notifies listeners even when a fixed scheme produces
        // the same RGB values.
        displayListener = new Listener() {
            public void handleEvent(Event e) {
                Colors.update();
                setSchemeGenerator(schemeGenerator);
            }
        };
        // SWT.Settings is sent when the system settings change, which lets the dynamic scheme
        // follow a new system palette.
        Display.getCurrent().addListener(SWT.Settings, displayListener);
    }

    /**
     * The check-then-create is not synchronized, so the first call must come from the
     * user-interface thread, which the constructor needs anyway. A new instance always starts with
     * the Dynamic scheme.
     */
    public static ColorScheme getCurrent() {
        if (current == null) {
            current = new ColorScheme(Schemes.Dynamic);
        }
        return current;
    }

    /**
     * Sets the current scheme to be one of the pre-defined color schemes.
     * @param scheme the pre-defined scheme to set 
     */
    public void setScheme(Schemes scheme) {
        setSchemeGenerator(scheme.generator);
    }

    /**
     * Sets the current scheme to the one produced by the given generator.
     * @param generator the scheme generator to set 
     */
    public void setSchemeGenerator(ISchemeGenerator generator) {
        // Rebuilds the palette before notifying anyone, so every listener reads fully regenerated
        // Color fields. The old Color objects have already been disposed by then.
        initScheme(generator);
        
        // The loop walks the ArrayList directly, so a listener must not add or remove listeners
        // during the callback. Doing so would make the list's iterator throw
        // ConcurrentModificationException.
        for (ColorSchemeChangedListener listener : listeners) {
            listener.colorSchemeChanged(this);
        }
    }
    
    /**
     * Add a color scheme change listener with this color scheme. The 
     * listener is called when the color scheme is modified.
     * @param listener listener for the color scheme change
     */
    public void addColorSchemeChangedListener(ColorSchemeChangedListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per change.
        listeners.add(listener);
    }

    /**
     * Removes a color scheme change listener.
     * @param listener listener to be removed
     */
    public void removeColorSchemeChangedListener(ColorSchemeChangedListener listener) {
        // ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
        // must be removed twice. Removing an absent listener does nothing.
        listeners.remove(listener);
    }
    
    /**
     * Determines which of the pre-defined color schemes is currently set.
     * @return the current scheme; returns <code>Schemes.Dynamic</code> if none of the pre-defined 
     * schemes is set
     */
    public Schemes getScheme() {
        // Compares by reference against each constant's generator. For example, after
        // setScheme(XpSilver) the field holds xpSilver, and the second constant matches. A custom
        // generator, or a separate DynamicSchemeGenerator instance, matches none and falls through
        // to Dynamic.
        for (Schemes scheme : Schemes.values()) {
            if (schemeGenerator == scheme.generator)
                return scheme;
        }
        return Schemes.Dynamic;
    }

    /**
     * Disposes of all currently defined derived colors.
     */
    public void dispose() {
        // Each Color is disposed and then nulled, so calling this twice is harmless: the second
        // pass skips every field. The RGB values are kept, and the Color fields stay null until
        // the next initScheme.
        if (primaryArea0Color != null) {
            primaryArea0Color.dispose();
            primaryArea0Color = null;
        }
        if (primaryArea1Color != null) {
            primaryArea1Color.dispose();
            primaryArea1Color = null;
        }
        if (primaryArea2Color != null) {
            primaryArea2Color.dispose();
            primaryArea2Color = null;
        }
        if (primaryArea3Color != null) {
            primaryArea3Color.dispose();
            primaryArea3Color = null;
        }
        if (primaryArea4Color != null) {
            primaryArea4Color.dispose();
            primaryArea4Color = null;
        }
        if (primaryArea5Color != null) {
            primaryArea5Color.dispose();
            primaryArea5Color = null;
        }
        if (secondaryArea1Color != null) {
            secondaryArea1Color.dispose();
            secondaryArea1Color = null;
        }
        if (secondaryArea2Color != null) {
            secondaryArea2Color.dispose();
            secondaryArea2Color = null;
        }
        if (secondaryArea3Color != null) {
            secondaryArea3Color.dispose();
            secondaryArea3Color = null;
        }
        if (secondaryArea4Color != null) {
            secondaryArea4Color.dispose();
            secondaryArea4Color = null;
        }
        if (secondaryArea5Color != null) {
            secondaryArea5Color.dispose();
            secondaryArea5Color = null;
        }
        if (groupArea1Color != null) {
            groupArea1Color.dispose();
            groupArea1Color = null;
        }
        if (groupArea2Color != null) {
            groupArea2Color.dispose();
            groupArea2Color = null;
        }
        if (groupSelect1Color != null) {
            groupSelect1Color.dispose();
            groupSelect1Color = null;
        }
        if (groupSelect2Color != null) {
            groupSelect2Color.dispose();
            groupSelect2Color = null;
        }
        if (transparencyColor != null) {
            transparencyColor.dispose();
            transparencyColor = null;
        }
        if (bodyArea1Color != null) {
            bodyArea1Color.dispose();
            bodyArea1Color = null;
        }
        if (bodyArea2Color != null) {
            bodyArea2Color.dispose();
            bodyArea2Color = null;
        }
        if (selectedItemsColor != null) {
            selectedItemsColor.dispose();
            selectedItemsColor = null;
        }
        if (textColor != null) {
            textColor.dispose();
            textColor = null;
        }
        if (grayedTextColor != null) {
            grayedTextColor.dispose();
            grayedTextColor = null;
        }
        if (selectedTextColor != null) {
            selectedTextColor.dispose();
            selectedTextColor = null;
        }
    }
    
    /**
     * Disposes the previous Color objects before allocating the replacements, so each regeneration
     * keeps exactly one live Color per field.
     */
    private void generateColorsFromRGBValues() {
        Display disp = Display.getCurrent();
        dispose();
        primaryArea0Color         = new Color(disp, primaryArea0);
        primaryArea1Color         = new Color(disp, primaryArea1);
        primaryArea2Color         = new Color(disp, primaryArea2);
        primaryArea3Color         = new Color(disp, primaryArea3);
        primaryArea4Color         = new Color(disp, primaryArea4);
        primaryArea5Color         = new Color(disp, primaryArea5);
        secondaryArea1Color       = new Color(disp, secondaryArea1);
        secondaryArea2Color       = new Color(disp, secondaryArea2);
        secondaryArea3Color       = new Color(disp, secondaryArea3);
        secondaryArea4Color       = new Color(disp, secondaryArea4);
        secondaryArea5Color       = new Color(disp, secondaryArea5);
        groupArea1Color           = new Color(disp, groupArea1);
        groupArea2Color           = new Color(disp, groupArea2);
        groupSelect1Color         = new Color(disp, groupSelect1);
        groupSelect2Color         = new Color(disp, groupSelect2);
        transparencyColor         = new Color(disp, transparency);
        bodyArea1Color            = new Color(disp, bodyArea1);
        bodyArea2Color            = new Color(disp, bodyArea2);
        selectedItemsColor        = new Color(disp, selectedItems);
        textColor                 = new Color(disp, text);
        grayedTextColor           = new Color(disp, grayedText);
        selectedTextColor         = new Color(disp, selectedText);
    }

    /**
     * The order matters: the generator is stored first so getScheme reports it, then the RGB
     * fields are filled, and only then are Colors built from those values.
     */
    private void initScheme(ISchemeGenerator generator){
        schemeGenerator = generator;
        // Generators assign only the fields they set, and all others keep their previous values.
        // The five fixed generators never touch secondaryArea1 to secondaryArea5, so after
        // switching from Dynamic to, say, XpBlue those five keep the values last computed by the
        // dynamic generator.
        schemeGenerator.populateSchemeRGB(this);
        generateColorsFromRGBValues();
    }
    
    /**
     * Starting RGB values. The only constructor call passes Dynamic, whose generator assigns all
     * 22 of these fields, so these initial values are replaced before the constructor returns.
     */
    public RGB primaryArea0 = new RGB(0xEC, 0xE9, 0xD8);
    public RGB primaryArea1 = new RGB(0xEC, 0xE9, 0xD8);
    public RGB primaryArea2 = new RGB(0xD4, 0xD2, 0xC2);
    public RGB primaryArea3 = new RGB(0xBD, 0xBA, 0xAD);
    public RGB primaryArea4 = new RGB(0xAB, 0xA9, 0x9D);
    public RGB primaryArea5 = new RGB(0xAB, 0xA9, 0x9D);
    public RGB secondaryArea1 = new RGB(0xEC, 0xE9, 0xD8);
    public RGB secondaryArea2 = new RGB(0xD4, 0xD2, 0xC2);
    public RGB secondaryArea3 = new RGB(0xBD, 0xBA, 0xAD);
    public RGB secondaryArea4 = new RGB(0xAB, 0xA9, 0x9D);
    public RGB secondaryArea5 = new RGB(0xAB, 0xA9, 0x9D);
    public RGB groupArea1 = new RGB(0x00, 0x54, 0xE3);
    public RGB groupArea2 = new RGB(0x4D, 0x87, 0xEB);
    public RGB groupSelect1 = new RGB(0xE3, 0x90, 0x00);
    public RGB groupSelect2 = new RGB(0xEB, 0xB1, 0x4D);
    public RGB transparency = new RGB(0xBF, 0xD4, 0xF8);
    public RGB bodyArea1 = new RGB(0x7A, 0x96, 0xDF);
    public RGB bodyArea2 = new RGB(0xA2, 0xB6, 0xE9);
    public RGB selectedItems = new RGB(0x31, 0x6A, 0xC5);
    public RGB text = new RGB(0x00, 0x00, 0x00);
    public RGB grayedText = new RGB(0x80, 0x80, 0x80);
    public RGB selectedText = new RGB(0x00, 0x00, 0x00);

    /**
     * These Color objects belong to this instance and are disposed on every scheme change. Code
     * that keeps one across a colorSchemeChanged notification holds a disposed Color and should
     * re-read the field after each notification.
     */
    public Color primaryArea0Color = null;
    public Color primaryArea1Color = null;
    public Color primaryArea2Color = null;
    public Color primaryArea3Color = null;
    public Color primaryArea4Color = null;
    public Color primaryArea5Color = null;
    public Color secondaryArea1Color = null;
    public Color secondaryArea2Color = null;
    public Color secondaryArea3Color = null;
    public Color secondaryArea4Color = null;
    public Color secondaryArea5Color = null;
    public Color groupArea1Color = null;
    public Color  groupArea2Color = null;
    public Color  groupSelect1Color = null;
    public Color  groupSelect2Color = null;
    public Color  transparencyColor = null;
    public Color bodyArea1Color = null;
    public Color bodyArea2Color = null;
    public Color selectedItemsColor = null;
    public Color textColor = null;
    public Color grayedTextColor = null;
    public Color selectedTextColor = null;

    /**
     * An implementation writes the public RGB fields of the scheme it receives. ColorScheme turns
     * those values into Colors after the call returns.
     */
    public static interface ISchemeGenerator {
        void populateSchemeRGB(ColorScheme scheme);
    }
    
    /**
     * Maps each named scheme to its generator instance; getScheme performs the reverse lookup by
     * reference.
     */
    public enum Schemes {

        XpBlue			(xpBlue),
        XpSilver		(xpSilver),
        ClassicStandard	(classicStandard),
        ClassicClassic	(classicClassic),
        ClassicDesert	(classicDesert),
        Dynamic			(dynamic);

        /**
         * Private, but the enclosing class reads it directly in setScheme and getScheme.
         */
        private ISchemeGenerator generator;

        Schemes(ISchemeGenerator generator){
            this.generator = generator;
        }
    }

    /**
     * Each of the five fixed generators assigns the same 17 fields with constant values and leaves
     * the five secondaryArea fields as they were.
     */
    private static final ISchemeGenerator xpBlue = new ISchemeGenerator() {
        public void populateSchemeRGB(ColorScheme scheme) {
            scheme.primaryArea0 = new RGB(0xEC, 0xE9, 0xD8);
            scheme.primaryArea1 = new RGB(0xEC, 0xE9, 0xD8);
            scheme.primaryArea2 = new RGB(0xD4, 0xD2, 0xC2);
            scheme.primaryArea3 = new RGB(0xBD, 0xBA, 0xAD);
            scheme.primaryArea4 = new RGB(0xA6, 0xA4, 0x98);
            scheme.primaryArea5 = new RGB(0x8F, 0x8D, 0x83);
            scheme.groupArea1 = new RGB(0x00, 0x54, 0xE3);
            scheme.groupArea2 = new RGB(0x4D, 0x87, 0xEB);
            scheme.groupSelect1 = new RGB(0xE3, 0x90, 0x00);
            scheme.groupSelect2 = new RGB(0xEB, 0xB1, 0x4D);
            scheme.transparency = new RGB(0xBF, 0xD4, 0xF8);
            scheme.bodyArea1 = new RGB(0x7A, 0x96, 0xDF);
            scheme.bodyArea2 = new RGB(0xA2, 0xB6, 0xE9);
            scheme.selectedItems = new RGB(0x31, 0x6A, 0xC5);
            scheme.text = new RGB(0x00, 0x00, 0x00);
            scheme.grayedText = new RGB(0x80, 0x80, 0x80);
            scheme.selectedText = new RGB(0xFF, 0xFF, 0xFF);
        }
    };
    
    private static final ISchemeGenerator xpSilver = new ISchemeGenerator() {
        public void populateSchemeRGB(ColorScheme scheme) {
            scheme.primaryArea0 = new RGB(0xE0, 0xDF, 0xE3);
            scheme.primaryArea1 = new RGB(0xE0, 0xDF, 0xE3);
            scheme.primaryArea2 = new RGB(0xCA, 0xC9, 0xCC);
            scheme.primaryArea3 = new RGB(0xB3, 0xB2, 0xB6);
            scheme.primaryArea4 = new RGB(0x9C, 0x9B, 0x9E);
            scheme.primaryArea5 = new RGB(0x85, 0x84, 0x87);
            scheme.groupArea1 = new RGB(0xC0, 0xC0, 0xC0);
            scheme.groupArea2 = new RGB(0xD3, 0xD3, 0xD3);
            scheme.groupSelect1 = new RGB(0xBF, 0x60, 0x60);
            scheme.groupSelect2 = new RGB(0xD4, 0x6A, 0x6A);
            scheme.transparency = new RGB(0xEF, 0xEF, 0xEF);
            scheme.bodyArea1 = new RGB(0xFF, 0xFF, 0xFF);
            scheme.bodyArea2 = new RGB(0xCC, 0xCC, 0xCC);
            scheme.selectedItems = new RGB(0xB2, 0xB4, 0xBF);
            scheme.text = new RGB(0x00, 0x00, 0x00);
            scheme.grayedText = new RGB(0x80, 0x80, 0x80);
            scheme.selectedText = new RGB(0xFF, 0xFF, 0xFF);
        }
    };

    
    private static final ISchemeGenerator classicStandard = new ISchemeGenerator() {
        public void populateSchemeRGB(ColorScheme scheme) {
            scheme.primaryArea0 = new RGB(0xD4, 0xD0, 0xC8);
            scheme.primaryArea1 = new RGB(0xD4, 0xD0, 0xC8);
            scheme.primaryArea2 = new RGB(0xBF, 0xBB, 0xB4);
            scheme.primaryArea3 = new RGB(0xAA, 0xA6, 0xA0);
            scheme.primaryArea4 = new RGB(0x94, 0x91, 0x8B);
            scheme.primaryArea5 = new RGB(0x80, 0x7D, 0x78);
            scheme.groupArea1 = new RGB(0x0A, 0x24, 0x6A);
            scheme.groupArea2 = new RGB(0x54, 0x66, 0x97);
            scheme.groupSelect1 = new RGB(0x6B, 0x51, 0x0A);
            scheme.groupSelect2 = new RGB(0x96, 0x85, 0x54);
            scheme.transparency = new RGB(0xC2, 0xC8, 0xDA);
            scheme.bodyArea1 = new RGB(0x80, 0x80, 0x80);
            scheme.bodyArea2 = new RGB(0xA6, 0xA6, 0xA6);
            scheme.selectedItems = new RGB(0x0A, 0x24, 0x6A);
            scheme.text = new RGB(0x00, 0x00, 0x00);
            scheme.grayedText = new RGB(0x80, 0x80, 0x80);
            scheme.selectedText = new RGB(0xFF, 0xFF, 0xFF);
        }
    };

    private static final ISchemeGenerator classicClassic = new ISchemeGenerator() {
        public void populateSchemeRGB(ColorScheme scheme) {
            scheme.primaryArea0 = new RGB(0xC0, 0xC0, 0xC0);
            scheme.primaryArea1 = new RGB(0xC0, 0xC0, 0xC0);
            scheme.primaryArea2 = new RGB(0xAD, 0xAD, 0xAD);
            scheme.primaryArea3 = new RGB(0x9A, 0x9A, 0x9A);
            scheme.primaryArea4 = new RGB(0x85, 0x85, 0x85);
            scheme.primaryArea5 = new RGB(0x73, 0x73, 0x73);
            scheme.groupArea1 = new RGB(0x00, 0x00, 0x80);
            scheme.groupArea2 = new RGB(0x4D, 0x4D, 0xA6);
            scheme.groupSelect1 = new RGB(0x80, 0x80, 0x00);
            scheme.groupSelect2 = new RGB(0xA6, 0xA6, 0x4C);
            scheme.transparency = new RGB(0xBF, 0xBF, 0xDF);
            scheme.bodyArea1 = new RGB(0x80, 0x80, 0x80);
            scheme.bodyArea2 = new RGB(0xA6, 0xA6, 0xA6);
            scheme.selectedItems = new RGB(0x00, 0x00, 0x80);
            scheme.text = new RGB(0x00, 0x00, 0x00);
            scheme.grayedText = new RGB(0x80, 0x80, 0x80);
            scheme.selectedText = new RGB(0xFF, 0xFF, 0xFF);
        }
    };
    
    private static final ISchemeGenerator classicDesert = new ISchemeGenerator() {
        public void populateSchemeRGB(ColorScheme scheme) {
            scheme.primaryArea0 = new RGB(0xD5, 0xCC, 0xBB);
            scheme.primaryArea1 = new RGB(0xD5, 0xCC, 0xBB);
            scheme.primaryArea2 = new RGB(0xC0, 0xB8, 0xA8);
            scheme.primaryArea3 = new RGB(0xAA, 0xA3, 0x96);
            scheme.primaryArea4 = new RGB(0x96, 0x90, 0x84);
            scheme.primaryArea5 = new RGB(0x80, 0x7A, 0x70);
            scheme.groupArea1 = new RGB(0x00, 0x80, 0x80);
            scheme.groupArea2 = new RGB(0x4D, 0xA6, 0xA6);
            scheme.groupSelect1 = new RGB(0x80, 0x00, 0x00);
            scheme.groupSelect2 = new RGB(0xA6, 0x4C, 0x4C);
            scheme.transparency = new RGB(0xBF, 0xDF, 0xDF);
            scheme.bodyArea1 = new RGB(0xA2, 0x8D, 0x68);
            scheme.bodyArea2 = new RGB(0xBE, 0xAF, 0x95);
            scheme.selectedItems = new RGB(0x00, 0x80, 0x80);
            scheme.text = new RGB(0x00, 0x00, 0x00);
            scheme.grayedText = new RGB(0x80, 0x80, 0x80);
            scheme.selectedText = new RGB(0xFF, 0xFF, 0xFF);
        }
    };
    
    /**
     * Derives every one of the 22 fields from the system colours exposed by Colors, using
     * RgbHelper conversions. It can therefore give a different palette each time it runs after a
     * settings change.
     */
    public static class DynamicSchemeGenerator implements ISchemeGenerator{
        public void populateSchemeRGB(ColorScheme scheme) {
            // primaryArea0 is the widget background with a lightness change of 0.05. primaryArea2
            // to primaryArea5 step the brightness of primaryArea1 down by 0.1, 0.2, 0.3 and 0.4.
            scheme.primaryArea0 = RgbHelper.changeLightness(Colors.WidgetBackground.getRGB(), 0.05);
            scheme.primaryArea1 = Colors.WidgetBackground.getRGB();
            scheme.primaryArea2 = RgbHelper.changeBrightness(scheme.primaryArea1, -0.1);
            scheme.primaryArea3 = RgbHelper.changeBrightness(scheme.primaryArea1, -0.2);
            scheme.primaryArea4 = RgbHelper.changeBrightness(scheme.primaryArea1, -0.3);
            scheme.primaryArea5 = RgbHelper.changeBrightness(scheme.primaryArea1, -0.4);

            // Keeps the first two components of the title background's HSL triple and replaces the
            // third with fixed levels. These run 0.98, 0.9, 0.8, 0.6 and 0.4, giving five shades
            // of the title colour's hue.
            final double[] titleScheme = RgbHelper.rgbToHsl(Colors.TitleBackground.getRGB());
            scheme.secondaryArea1 = RgbHelper.hslToRgb(titleScheme[0], titleScheme[1], 0.98);
            scheme.secondaryArea2 = RgbHelper.hslToRgb(titleScheme[0], titleScheme[1], 0.9);
            scheme.secondaryArea3 = RgbHelper.hslToRgb(titleScheme[0], titleScheme[1], 0.8);
            scheme.secondaryArea4 = RgbHelper.hslToRgb(titleScheme[0], titleScheme[1], 0.6);
            scheme.secondaryArea5 = RgbHelper.hslToRgb(titleScheme[0], titleScheme[1], 0.4);

            scheme.groupArea1 = Colors.TitleBackground.getRGB();
            // When isGrayscale, called with 5, reports the title colour as grey, the lighter group
            // colour uses a step of 0.1; otherwise the step is 0.3.
            if (RgbHelper.isGrayscale(scheme.groupArea1, 5)) 
                scheme.groupArea2 = RgbHelper.changeLightness(scheme.groupArea1, 0.1);
            else
                scheme.groupArea2 = RgbHelper.changeLightness(scheme.groupArea1, 0.3);
            // A grey group colour gets its selection colour from setSaturation with 0.5, and a
            // coloured one from complementColor.
            if (RgbHelper.isGrayscale(scheme.groupArea1, 5)) 
                scheme.groupSelect1 = RgbHelper.setSaturation(scheme.groupArea1, 0.5);
            else
                scheme.groupSelect1 = RgbHelper.complementColor(scheme.groupArea1);
            // The same test is applied separately to groupArea2, so the two selection colours can
            // take different branches.
            if (RgbHelper.isGrayscale(scheme.groupArea2, 5)) 
                scheme.groupSelect2 = RgbHelper.setSaturation(scheme.groupArea2, 0.5);
            else
                scheme.groupSelect2 = RgbHelper.complementColor(scheme.groupArea2);
            scheme.transparency = Colors.TitleBackground.getRGB();
    
            scheme.bodyArea1 = Colors.TitleInactiveBackground.getRGB();
            // SWT's getHSB returns hue, saturation and brightness, with the last two in the range
            // 0 to 1. Pure white gives brightness 1.0 and saturation 0, which takes the first
            // branch and darkens by 0.2. A saturated or darker colour takes the second branch and
            // is lightened by 0.3.
            float[] sysHSB = scheme.bodyArea1.getHSB();
            if (sysHSB[2] > 0.90 && sysHSB[1] < 0.35)
                scheme.bodyArea2 = RgbHelper.changeLightness(scheme.bodyArea1, -0.2);
            else
                scheme.bodyArea2 = RgbHelper.changeLightness(scheme.bodyArea1, 0.3);
    
            scheme.selectedItems = Colors.ListSelection.getRGB();
            scheme.text = Colors.ListForeground.getRGB();
            // Assigns the same RGB object as primaryArea4, so both fields refer to one instance.
            // Separate Color objects are still created for each.
            scheme.grayedText = scheme.primaryArea4;
            scheme.selectedText = Colors.ListSelectionText.getRGB();
        }
    }

    /**
     * Shared by Schemes.Dynamic and the initial schemeGenerator value, so getScheme recognises it
     * by reference.
     */
    private static final ISchemeGenerator dynamic = new DynamicSchemeGenerator();
}
