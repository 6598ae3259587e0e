/*
 * Checks ImageHelper's pixel filters and rotation, FilterImageDescriptor, and RgbHelper's colour
 * arithmetic on small images whose pixel values are known. Each filter result is read back at one
 * pixel and compared with the source colour (200, 50, 20). The source itself is checked afterwards
 * to show that it was not changed.
 */
package com.torvevia.ui.controls.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.ImageHelper.ImageFilter;

public class ImageHelperTest extends SwtTestCase {

    private static ImageData redData() {
        // A 4×4 direct-colour image with 8 bits per channel. 0xC83214 unpacks through the masks to
        // red 0xC8 = 200, green 0x32 = 50 and blue 0x14 = 20.
        ImageData data = new ImageData(4, 4, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                data.setPixel(x, y, 0xC83214);
            }
        }
        return data;
    }

    private static RGB pixel(ImageData data) {
        return data.palette.getRGB(data.getPixel(1, 1));
    }

    @Test
    public void filtersChangeThePixels() {
        Image image = new Image(display, redData());
        Image gray = ImageHelper.createImage(image, ImageFilter.GRAYSCALE);
        Image inverted = ImageHelper.createImage(image, ImageFilter.INVERT);
        Image complement = ImageHelper.createImage(image, ImageFilter.COMPLEMENT);
        Image hot = ImageHelper.createImage(image, ImageFilter.HOT);
        try {
            RGB g = pixel(gray.getImageData());
            assertEquals(g.red, g.green);
            assertEquals(g.green, g.blue);
            // Inversion of (200, 50, 20): 255 − 200 = 55, 255 − 50 = 205 and 255 − 20 = 235.
            assertEquals(new RGB(55, 205, 235), pixel(inverted.getImageData()));
            RGB c = pixel(complement.getImageData());
            assertTrue(c.blue > c.red && c.green > c.red);
            assertTrue(pixel(hot.getImageData()).red < 200);
            // The filters left the source image's pixels as they were.
            assertEquals(new RGB(200, 50, 20), pixel(image.getImageData()));
        } finally {
            for (Image i : new Image[] { image, gray, inverted, complement, hot }) {
                i.dispose();
            }
        }
    }

    @Test
    public void clockwiseTurnsTheLeftEdgeToTheTop() {
        // A 2×1 image with only its left pixel coloured. A clockwise quarter turn should bring
        // that pixel to the top, at (0,0).
        ImageData data = new ImageData(2, 1, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        data.setPixel(0, 0, 0xC83214);
        Image image = new Image(display, data);
        Image turned = ImageHelper.createRotatedImage(image, true);
        try {
            ImageData result = turned.getImageData();
            assertEquals(new RGB(200, 50, 20), result.palette.getRGB(result.getPixel(0, 0)));
        } finally {
            image.dispose();
            turned.dispose();
        }
    }

    @Test
    public void filterImageDescriptorFiltersACopy() {
        final ImageData source = redData();
        // The provider returns the same source object for every zoom, so a change to it would show
        // in the check below.
        ImageDescriptor original = ImageDescriptor.createFromImageDataProvider(zoom -> source);
        ImageData filtered = new FilterImageDescriptor(original, ImageFilter.DISABLED).getImageData();
        RGB g = pixel(filtered);
        assertEquals(g.red, g.blue);
        // The source still holds its red, so the filter worked on a copy.
        assertEquals(new RGB(200, 50, 20), pixel(source));
    }

    @Test
    public void colourMaths() {
        RGB orange = new RGB(255, 128, 0);
        double[] hsl = RgbHelper.rgbToHsl(orange);
        // For (255, 128, 0): lightness (1 + 0) / 2 = 0.5, saturation 1, and hue 60 × 128/255 ≈ 30
        // degrees.
        assertEquals(30, hsl[0], 0.5);
        assertEquals(1.0, hsl[1], 0.01);
        assertEquals(0.5, hsl[2], 0.01);
        assertEquals(orange, RgbHelper.hslToRgb(hsl[0], hsl[1], hsl[2]));
        // Here the result equals 255 minus each channel: (0, 127, 255).
        assertEquals(new RGB(0, 127, 255), RgbHelper.complementColor(orange));
        assertEquals(new RGB(255, 255, 255), RgbHelper.changeLightness(orange, 0.9));
        assertEquals(new RGB(0, 0, 0), RgbHelper.changeBrightness(orange, -2));
        // Halving gives 127.5, 64 and 0. The 127 shows that the fraction is dropped, not rounded.
        assertEquals(new RGB(127, 64, 0), RgbHelper.darkenColor(orange, 0.5));
        // The channel spread (max − min) is 5 in the first colour and 12 in the second, tested
        // against a limit of 5.
        assertTrue(RgbHelper.isGrayscale(new RGB(100, 103, 98), 5));
        assertFalse(RgbHelper.isGrayscale(new RGB(100, 110, 98), 5));
        assertEquals(0xFF8000, RgbHelper.rgbToInt(orange));
        assertEquals(orange, RgbHelper.intToRgb(0xFF8000));
        // A gray of 128 has lightness 128/255 ≈ 0.5. The check expects hue 0 and saturation 0.5
        // after setSaturation.
        double[] gray = RgbHelper.rgbToHsl(RgbHelper.setSaturation(new RGB(128, 128, 128), 0.5));
        assertArrayEquals(new double[] { 0, 0.5, 0.5 }, gray, 0.01);
    }
}
