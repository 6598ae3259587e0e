package com.torvevia.ui.controls.common;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Display;

/**
 * Static helper class for image transformations and conversions.
 * 
 */
public class ImageHelper {

	/**
	 * Loads an image from a resource next to the given class and closes the resource stream.
	 * 
	 * @param device
	 *            the device the image is created on
	 * @param owner
	 *            the class the resource name is relative to
	 * @param name
	 *            the resource name
	 * @return the loaded image
	 */
	public static Image loadImage(Device device, Class<?> owner, String name) {
		InputStream stream = owner.getResourceAsStream(name);
		try {
			return new Image(device, stream);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// The image is already loaded; a failed close does not affect it.
				}
			}
		}
	}

	/**
	 * Predefined filters for transforming images.
	 * 
	 */
	public static enum ImageFilter {
		GRAYSCALE, HOT, INVERT, COMPLEMENT, BLURRED, DISABLED, TRANSPARENT
	};

	/**
	 * Creates a new image from a given image and an image filter. This method
	 * should only be called with instances of SWT.bitmap images.
	 * 
	 * @param image
	 *            the base image
	 * @param filter
	 *            the image filter to apply
	 * @return a new image instance with the filter applied
	 */
	public static Image createImage(Image image, ImageFilter filter) {
		// getImageData returns a copy of the pixels, so filtering it leaves the source image
		// unchanged. The caller owns the returned image and must dispose it.
		ImageData imageData = image.getImageData();
		applyFilter(imageData, filter);
		// Display.getCurrent() is only non-null on the UI thread, so this method must be called
		// there.
		return new Image(Display.getCurrent(), imageData);
	}

	/**
	 * Creates a new image from ImageData and an image filter.
	 * 
	 * @param imageData
	 *            the base image data used for the image
	 * @param filter
	 *            the image filter to apply
	 * @return a new image instance with the filter applied
	 */
	public static Image createImage(ImageData imageData, ImageFilter filter) {
		// Unlike the Image overload, this modifies the caller's ImageData in place before building
		// the image.
		applyFilter(imageData, filter);
		return new Image(Display.getCurrent(), imageData);
	}

	/**
	 * Applies an image filter to image data. The image data is modified.
	 * 
	 * @param imageData
	 *            the image data to trasnform
	 * @param filter
	 *            a predefined filter
	 */
	public static void applyFilter(ImageData imageData, ImageFilter filter) {
		switch (filter) {
		case GRAYSCALE:
			applyGrayscaleFilter(imageData);
			break;
		case HOT:
			applyHotFilter(imageData);
			break;
		case INVERT:
			applyInvertFilter(imageData);
			break;
		case COMPLEMENT:
			applyComplementFilter(imageData);
			break;
		case BLURRED:
			applyBlurFilter(imageData);
			break;
		case DISABLED:
			// DISABLED currently renders exactly like GRAYSCALE.
			applyGrayscaleFilter(imageData);
			break;
		case TRANSPARENT:
			// Keeps 40% of the existing opacity. For example, a fully opaque pixel (alpha 255)
			// becomes alpha 102.
			applyOpacityFilter(imageData, 0.4F);
			break;
		}
	}

	private interface RGBFilter {
		RGB process(RGB rgb);
	}

	/**
	 * Applies the filter to every colour of the image. Images with no palette, or a direct
	 * palette, are processed pixel by pixel. Indexed palettes are processed once per palette
	 * entry, so the cost does not depend on image size.
	 */
	private static void processRGBData(ImageData imageData, RGBFilter filter) {
		if (imageData.palette == null || imageData.palette.colors == null) {
			PixelConverter pixelConv = new DefaultPixelConverter();
			// A direct palette decodes pixels through its masks and shifts. Without a palette,
			// pixels are treated as packed RGB ints by RgbHelper.
			if (imageData.palette != null)
				pixelConv = new PalettePixelConverter(imageData.palette);

			for (int x = 0; x < imageData.width; x++) {
				for (int y = 0; y < imageData.height; y++) {
					int pixelVal = imageData.getPixel(x, y);
					// Pixels equal to the transparent value are left untouched so the image keeps
					// its transparent areas.
					if (pixelVal != imageData.transparentPixel) {
						RGB rgb = pixelConv.getRGB(pixelVal);
						rgb = filter.process(rgb);
						pixelVal = pixelConv.getPixel(rgb);
						imageData.setPixel(x, y, pixelVal);
					}
				}
			}
		} else { // a palette exists
			// Entries are replaced in place and pixel indices stay the same, so every pixel using
			// an entry changes with it.
			for (int i = 0; i < imageData.palette.colors.length; i++) {
				RGB rgb = filter.process(imageData.palette.colors[i]);
				imageData.palette.colors[i] = rgb;
			}
		}
	}

	/**
	 * Transforms image data into Grayscale.
	 * 
	 * @param imageData
	 *            image data
	 */
	public static void applyGrayscaleFilter(ImageData imageData) {
		processRGBData(imageData, new RGBFilter() {
			public RGB process(RGB rgb) {
				return RgbHelper.grayscaleColor(rgb);
			}
		});
	}

	/**
	 * Transforms image data to appear hotter.
	 * 
	 * @param imageData
	 *            image data
	 */
	public static void applyHotFilter(ImageData imageData) {
		processRGBData(imageData, new RGBFilter() {
			public RGB process(RGB rgb) {
				return RgbHelper.changeBrightness(rgb, -0.2);
			}
		});
	}

	/**
	 * Creates an inverted Image of the image data.
	 * 
	 * @param imageData
	 *            image data
	 */
	public static void applyInvertFilter(ImageData imageData) {
		processRGBData(imageData, new RGBFilter() {
			public RGB process(RGB rgb) {
				return RgbHelper.invertColor(rgb);
			}
		});
	}

	/**
	 * Creates a complementary Image of the image data.
	 * 
	 * @param imageData
	 *            image data
	 */
	public static void applyComplementFilter(ImageData imageData) {
		processRGBData(imageData, new RGBFilter() {
			public RGB process(RGB rgb) {
				return RgbHelper.complementColor(rgb);
			}
		});
	}

	/**
	 * Transform image data to be blurred.
	 * 
	 * @param imageData
	 *            the image data
	 */
	public static void applyBlurFilter(ImageData imageData) {
		// A single accumulator is reused for every pixel and reset before each one.
		RGB rgb = new RGB(0, 0, 0);
		if (imageData.palette == null || imageData.palette.colors == null) {
			PixelConverter pixelConv = new DefaultPixelConverter();
			if (imageData.palette != null)
				pixelConv = new PalettePixelConverter(imageData.palette);

			// Results are written to a clone, so each average reads only original neighbours and
			// never pixels that were already blurred.
			ImageData copyData = (ImageData) imageData.clone();
			// Border rows and columns are skipped because each pixel needs all four neighbours.
			// Images narrower or shorter than 3 pixels are left unchanged.
			for (int x = 1; x < copyData.width - 1; x++) {
				for (int y = 1; y < copyData.height - 1; y++) {
					int count = 0;
					rgb.red = rgb.green = rgb.blue = 0;

					// This is the average of the left, right, upper and lower neighbours, skipping
					// transparent ones; the centre pixel is not included. For example, neighbour
					// reds 100, 200, transparent and 60 give (100+200+60)/3 = 120.
					int pixelVal = imageData.getPixel(x - 1, y);
					count += processPixel(pixelConv.getRGB(pixelVal),
							pixelVal == copyData.transparentPixel, rgb);
					pixelVal = imageData.getPixel(x + 1, y);
					count += processPixel(pixelConv.getRGB(pixelVal),
							pixelVal == copyData.transparentPixel, rgb);
					pixelVal = imageData.getPixel(x, y - 1);
					count += processPixel(pixelConv.getRGB(pixelVal),
							pixelVal == copyData.transparentPixel, rgb);
					pixelVal = imageData.getPixel(x, y + 1);
					count += processPixel(pixelConv.getRGB(pixelVal),
							pixelVal == copyData.transparentPixel, rgb);

					// A pixel whose four neighbours are all transparent keeps its original value.
					if (count != 0) {
						rgb.red /= count;
						rgb.green /= count;
						rgb.blue /= count;
						copyData.setPixel(x, y, pixelConv.getPixel(rgb));
					}
				}
			}
			// Only the interior is copied back, since that is the only region written above.
			for (int x = 1; x < imageData.width - 1; x++) {
				for (int y = 1; y < imageData.height - 1; y++) {
					imageData.setPixel(x, y, copyData.getPixel(x, y));
				}
			}
		} else {
			assert (false);
		}
	}

	/**
	 * Adds rgb into sumRgb unless it is transparent. Returns the number of samples added (0 or 1),
	 * which the caller sums into the divisor.
	 */
	private static int processPixel(RGB rgb, boolean transparent, RGB sumRgb) {
		if (transparent)
			return 0;
		addComponent(rgb, sumRgb);
		return 1;
	}

	private static void addComponent(RGB rgb, RGB sumRgb) {
		sumRgb.red += rgb.red;
		sumRgb.green += rgb.green;
		sumRgb.blue += rgb.blue;
	}

	/**
	 * Changes the opacity of the image data. The alpha values of imageData are
	 * modified. Note to preserve transparent images, use the palette,
	 * transparentPixel, maskData, or maskPad of the source image as a reference
	 * point.
	 * 
	 * @param imageData
	 *            the image data which alpha values are modified.
	 * @param opacity
	 *            the new opacity. Must be value between 0.0 (completely
	 *            transparent) and 1.0 (completely opaque)
	 */
	public static void applyOpacityFilter(ImageData imageData, float opacity) {
		if (opacity < 0f || opacity > 1f)
			throw new IllegalArgumentException(
					"Opactity factor must be between 0.0 and 1.0");
		TransparencyFilter filter = null;

		// Precedence is mask data first, then the transparent pixel, then per-pixel alpha. The
		// chosen source is turned into per-pixel alpha scaled by opacity.
		if (imageData.maskData != null)
			filter = new MaskDataFilter(imageData, opacity);
		else if (imageData.transparentPixel != -1)
			filter = new TransparentPixelFilter(imageData, opacity);
		else if (imageData.alphaData != null)
			filter = new AlphaDataFilter(imageData, opacity);

		if (filter != null) {
			for (int x = 0; x < imageData.width; x++) {
				for (int y = 0; y < imageData.height; y++) {
					int alpha = filter.getAlpha(x, y);
					imageData.setAlpha(x, y, alpha);
				}
			}
		} else {
			// With no per-pixel transparency, only the global alpha is scaled, and -1 (no global
			// alpha) is treated as 255. For example, opacity 0.4 on alpha 200 gives 80.
			if (imageData.alpha != -1)
				imageData.alpha = Math.min((int) (opacity * imageData.alpha), 255);
			else
				imageData.alpha = (int) (opacity * 255f);
		}
	}

	private interface TransparencyFilter {
		/**
		 * Returns the new alpha value for the pixel at position (x,y).
		 */
		int getAlpha(int x, int y);
	}

	/**
	 * The transparent pixel value maps to alpha 0, and every other value maps to the scaled alpha.
	 */
	private static class TransparentPixelFilter implements TransparencyFilter {
		private final ImageData data;
		private final int alpha;
		private final int transparentPixel;

		TransparentPixelFilter(ImageData data, float opacity) {
			this.data = data;
			this.alpha = (int) (opacity * 255f);
			this.transparentPixel = data.transparentPixel;
			// Cleared so the alpha values written by the caller become the only transparency
			// source. The old value is kept in this filter for lookups.
			data.transparentPixel = -1;
		}

		public int getAlpha(int x, int y) {
			int p = data.getPixel(x, y);
			return p == transparentPixel ? 0 : alpha;
		}
	}

	/**
	 * In the mask, bit 1 means opaque and bit 0 means transparent. The most significant bit of
	 * each byte is the leftmost of its 8 pixels.
	 */
	private static class MaskDataFilter implements TransparencyFilter {
		private final byte[] mask;
		private final int alpha;
		private final int bytesPerLine;

		MaskDataFilter(ImageData data, float opacity) {
			this.mask = data.maskData;
			this.alpha = (int) (opacity * 255f);
			// Mask rows are padded to a multiple of maskPad bytes. For example, width 10 with
			// maskPad 2 needs 2 bytes, while width 20 needs 3 bytes, rounded up to 4.
			this.bytesPerLine = ((data.width + 7) / 8 + (data.maskPad - 1))
					/ data.maskPad * data.maskPad;
			// Cleared so alpha becomes the only transparency source. This filter keeps its own
			// reference to the array.
			data.maskData = null;
			data.maskPad = 0;
		}

		public int getAlpha(int x, int y) {
			int byteNum = x / 8;
			int bitNum = 7 - (x % 8);
			int maskByte = mask[y * bytesPerLine + byteNum];
			// The byte is sign-extended into an int, but masking with 0x1 keeps only the wanted
			// bit.
			boolean opaque = (maskByte >> bitNum & 0x1) == 1;
			return opaque ? alpha : 0;
		}
	}

	/**
	 * Scales the existing per-pixel alpha. For example, alpha 200 at opacity 0.4 gives 80.
	 */
	private static class AlphaDataFilter implements TransparencyFilter {
		private final ImageData data;
		private final float opacity;

		AlphaDataFilter(ImageData data, float opacity) {
			this.data = data;
			this.opacity = opacity;
		}

		public int getAlpha(int x, int y) {
			return (int) (data.getAlpha(x, y) * opacity);
		}
	}

	/**
	 * Converts between pixel values and RGB so the same filters work with a direct palette and
	 * with packed ints.
	 */
	private interface PixelConverter {
		RGB getRGB(int pixel);

		int getPixel(RGB rgb);
	}

	private static class PalettePixelConverter implements PixelConverter {
		private final PaletteData data;

		PalettePixelConverter(PaletteData data) {
			this.data = data;
		}

		public RGB getRGB(int pixel) {
			return data.getRGB(pixel);
		}

		public int getPixel(RGB rgb) {
			return data.getPixel(rgb);
		}
	}

	private static class DefaultPixelConverter implements PixelConverter {
		public RGB getRGB(int pixel) {
			return RgbHelper.intToRgb(pixel);
		}

		public int getPixel(RGB rgb) {
			return RgbHelper.rgbToInt(rgb);
		}
	}

	/**
	 * Get image region from an image.
	 * <p>
	 * Looks at the alpha channel of the image to determine if image may be pain
	 * at a given point
	 * 
	 * @param image
	 *            the source image
	 * @return a region containing the full image region
	 */
	public static Region getImageRegion(Image image) {
		// The region is built from one 1x1 rectangle per opaque pixel, so its cost grows with
		// pixel count. The caller owns the Region and must dispose it.
		Region imageRegion;
		Rectangle rect;
		ImageData imageData;
		int x, y;

		imageRegion = new Region();
		imageData = image.getImageData();
		rect = new Rectangle(0, 0, 1, 1);

		if (imageData.alphaData != null) {
			for (x = 0; x < imageData.width; x++) {
				for (y = 0; y < imageData.height; y++) {
					// Only fully opaque pixels count; partially transparent pixels are left out.
					if (imageData.getAlpha(x, y) == 255) {
						// Offsets by the image data origin so the region lines up with where the
						// data is placed.
						rect.x = imageData.x + x;
						rect.y = imageData.y + y;
						imageRegion.add(rect);
					}
				}
			}
		} else {
			/*
			 * no alpha channel was specified: all the pixels that are in the
			 * mask can be pain
			 */
			ImageData imageDataMask = imageData.getTransparencyMask();

			for (x = 0; x < imageData.width; x++) {
				for (y = 0; y < imageData.height; y++) {
					// A non-zero mask value marks an opaque pixel. An image with no transparency
					// has an all-opaque mask, so the region covers the whole image.
					if (imageDataMask.getPixel(x, y) != 0) {
						rect.x = imageData.x + x;
						rect.y = imageData.y + y;
						imageRegion.add(rect);
					}
				}
			}
		}

		return imageRegion;
	}

	/**
	 * Get image region for an image.
	 * <p>
	 * Looks at the alpha channel of the image to determine if image may be pain
	 * at a given point. Also includes pixels of the image that are equals to
	 * the color specified in keyColor.
	 * 
	 * @param image
	 *            the source image
	 * @param keyColor
	 *            the color of pixel that SHOULD be pain (background of the
	 *            image for example).
	 * @return a region containing the full image region
	 */
	public static Region getImageRegion(Image image, RGB keyColor) {
		Region imageRegion;
		Rectangle rect;
		ImageData imageData;
		int x, y;

		imageRegion = new Region();
		imageData = image.getImageData();
		rect = new Rectangle(0, 0, 1, 1);

		for (y = 0; y < imageData.height; y++) {
			for (x = 0; x < imageData.width; x++) {
				RGB rgb = RgbHelper.intToRgb(imageData.getPixel(x, y));

				if ((rgb.red != 255 - keyColor.red)
						|| (rgb.green != 255 - keyColor.green)
						|| (rgb.blue != 255 - keyColor.blue)) {
					rect.x = imageData.x + x;
					rect.y = imageData.y + y;
					imageRegion.add(rect);
				}
			}
		}

		return imageRegion;
	}

	/**
	 * Get image drawing path for an image.
	 * <p>
	 * Looks at the alpha channel of the image to determine if image may be pain
	 * at a given point.
	 * 
	 * @param image
	 *            the source image
	 * @return a path containing the full image drawing path
	 */
	public static Path getImagePath(Image image) {
		Path imagePath;
		Rectangle rect;
		ImageData imageData;
		int x, y;

		// The caller owns the Path and must dispose it. It must be created on the UI thread.
		imagePath = new Path(Display.getCurrent());
		imageData = image.getImageData();

		if (imageData.alphaData != null) {
			rect = new Rectangle(0, 0, 1, 1);

			for (y = 0; y < imageData.height; y++) {
				for (x = 0; x < imageData.width; x++) {
					// Uses the same opacity rule as getImageRegion: only alpha 255 is included.
					if (imageData.getAlpha(x, y) == 255) {
						rect.x = imageData.x + x;
						rect.y = imageData.y + y;
						imagePath.addRectangle(rect.x, rect.y, 1, 1);
					}
				}
			}
		} else {
			/*
			 * no alpha channel was specified: all the pixels that are in the
			 * mask can be pain
			 */
			ImageData imageDataMask = imageData.getTransparencyMask();
			rect = new Rectangle(0, 0, 1, 1);

			for (y = 0; y < imageDataMask.height; y++) {
				for (x = 0; x < imageDataMask.width; x++) {
					if (imageDataMask.getPixel(x, y) != 0) {
						rect.x = imageData.x + x;
						rect.y = imageData.y + y;
						imagePath.addRectangle(rect.x, rect.y, 1, 1);
					}
				}
			}

		}

		return imagePath;
	}

	/**
	 * Rotates a bitmap image by 90 degrees.
	 * 
	 * @param image
	 *            the bitmap image to rotate
	 * @param clockwise
	 *            true to rotate clockwise, false to rotate counterclockwise
	 * @return a new rotate image.
	 */
	public static Image createRotatedImage(Image image, boolean clockwise) {
		final ImageData simg = image.getImageData();
		// Width and height are swapped, and the palette object is shared with the source data.
		final ImageData bimg = new ImageData(simg.height, simg.width,
				simg.depth, simg.palette);

		for (int w = 0; w < simg.width; ++w)
			for (int h = 0; h < simg.height; ++h) {
				final int targetHeight = clockwise ? (simg.height - h - 1) : h;
				final int targetWidth = clockwise ? w : (simg.width - w - 1);
				bimg.setPixel(targetHeight, targetWidth, simg.getPixel(w, h));
				bimg.setAlpha(targetHeight, targetWidth, simg.getAlpha(w, h));
			}
		return new Image(Display.getCurrent(), bimg);
	}

}
