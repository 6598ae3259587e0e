package com.torvevia.ui.controls.common;

import org.eclipse.swt.graphics.RGB;

/**
 * Colour maths on RGB values: HSL and HSB changes, complement, grayscale, inversion, darkening
 * and packing into 0xRRGGBB ints. Every method returns a new RGB.
 */
public class RgbHelper {

    private RgbHelper() {
    }

    /**
     * @return {hue in degrees 0..360, saturation 0..1, lightness 0..1}
     */
    public static double[] rgbToHsl(RGB rgb) {
        double r = rgb.red / 255.0, g = rgb.green / 255.0, b = rgb.blue / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double l = (max + min) / 2;
        double h = 0, s = 0;
        double d = max - min;
        if (d > 0) {
            s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
            h = rgb.getHSB()[0];
        }
        return new double[] { h, s, l };
    }

    /**
     * @param h hue in degrees
     * @param s saturation 0..1
     * @param l lightness 0..1
     */
    public static RGB hslToRgb(double h, double s, double l) {
        s = clamp(s);
        l = clamp(l);
        double c = (1 - Math.abs(2 * l - 1)) * s;
        double hh = ((h % 360) + 360) % 360 / 60;
        double x = c * (1 - Math.abs(hh % 2 - 1));
        double r = 0, g = 0, b = 0;
        switch ((int) hh) {
        case 0: r = c; g = x; break;
        case 1: r = x; g = c; break;
        case 2: g = c; b = x; break;
        case 3: g = x; b = c; break;
        case 4: r = x; b = c; break;
        default: r = c; b = x; break;
        }
        double m = l - c / 2;
        return new RGB(toByte(r + m), toByte(g + m), toByte(b + m));
    }

    /**
     * Adds delta to the HSL lightness, clamped to 0..1.
     */
    public static RGB changeLightness(RGB rgb, double delta) {
        double[] hsl = rgbToHsl(rgb);
        return hslToRgb(hsl[0], hsl[1], hsl[2] + delta);
    }

    /**
     * Adds delta to the HSB brightness, clamped to 0..1.
     */
    public static RGB changeBrightness(RGB rgb, double delta) {
        float[] hsb = rgb.getHSB();
        return new RGB(hsb[0], hsb[1], (float) clamp(hsb[2] + delta));
    }

    /**
     * Sets the HSL saturation, clamped to 0..1.
     */
    public static RGB setSaturation(RGB rgb, double saturation) {
        double[] hsl = rgbToHsl(rgb);
        return hslToRgb(hsl[0], saturation, hsl[2]);
    }

    /**
     * Turns the hue by 180 degrees.
     */
    public static RGB complementColor(RGB rgb) {
        double[] hsl = rgbToHsl(rgb);
        return hslToRgb(hsl[0] + 180, hsl[1], hsl[2]);
    }

    /**
     * True when no two components differ by more than the tolerance.
     */
    public static boolean isGrayscale(RGB rgb, int tolerance) {
        int max = Math.max(rgb.red, Math.max(rgb.green, rgb.blue));
        int min = Math.min(rgb.red, Math.min(rgb.green, rgb.blue));
        return max - min <= tolerance;
    }

    public static RGB invertColor(RGB rgb) {
        return new RGB(255 - rgb.red, 255 - rgb.green, 255 - rgb.blue);
    }

    /**
     * The gray of the same luminance.
     */
    public static RGB grayscaleColor(RGB rgb) {
        int gray = (int) Math.round(0.299 * rgb.red + 0.587 * rgb.green + 0.114 * rgb.blue);
        return new RGB(gray, gray, gray);
    }

    /**
     * Scales every component by (1 - factor), factor in 0..1.
     */
    public static RGB darkenColor(RGB rgb, double factor) {
        double keep = 1 - clamp(factor);
        return new RGB((int) (rgb.red * keep), (int) (rgb.green * keep), (int) (rgb.blue * keep));
    }

    /**
     * @param value 0xRRGGBB
     */
    public static RGB intToRgb(int value) {
        return new RGB((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }

    /**
     * @return 0xRRGGBB
     */
    public static int rgbToInt(RGB rgb) {
        return (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
    }

    private static double clamp(double value) {
        return Math.max(0, Math.min(1, value));
    }

    private static int toByte(double value) {
        return (int) Math.round(clamp(value) * 255);
    }
}
