package com.torvevia.ui.controls.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Graphics helper.
 */
public class GraphicsHelper {

	/**
	 * Get ellipsis truncated text.
	 * 
	 * @param gc
	 *            graphics context.
	 * @param originalText
	 *            original text.
	 * @param clipWidth
	 *            width to cut text at.
	 * @return text truncated at clipWidth, with 3 periods at the end.
	 */
	public static String getEllipsisTruncatedText(GC gc, String originalText, int clipWidth) {
		if (originalText == null) {
			return ""; //$NON-NLS-1$
		}
		String text = originalText;
		// An empty string measures 0 wide, so it comes back unchanged for any clipWidth of zero or
		// more.
		if (gc.textExtent(text).x <= clipWidth) {
			return text;
		}
		// The ellipsis is measured once with the gc's current font, so that font must be set
		// before calling.
		int ellipsisWidth = gc.textExtent("...").x; //$NON-NLS-1$
		// Drops one trailing character per pass and remeasures, so a long string costs one
		// textExtent call per removed character. The loop stops at one character, so when even
		// that plus "..." does not fit, the first character plus "..." is still returned, wider
		// than clipWidth.
		for (int i = text.length() - 1; i > 0; i--) {
			text = text.substring(0, i);
			int x = gc.textExtent(text).x;
			if (x + ellipsisWidth <= clipWidth) {
				return text + "..."; //$NON-NLS-1$
			}
		}
		return text + "..."; //$NON-NLS-1$
	}

	/**
	 * Measure string.
	 * 
	 * @param str
	 *            string to measure.
	 * @param font
	 *            font to use.
	 * @return the rectangle of the given string, as rendered w/ the given font.
	 */
	public static Point measureString(String str, Font font) {
		// Display.getCurrent() is only non-null on the UI thread, so this must be called there.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(font);
		// A null string is measured as "A", so callers still get a one-line height.
		Point extent = gc.textExtent(str != null ? str : "A"); //$NON-NLS-1$
		// Disposed here because the GC was created in this method. The returned Point stays valid.
		gc.dispose();
		return extent;
	}

	/**
	 * Draw text.
	 * 
	 * @param text
	 *            text to draw.
	 * @param gc
	 *            the GC to use.
	 * @param aligningRect
	 *            aligning rectangle.
	 * @param horizontalAlignment
	 *            horizontal alignment.
	 * @param verticalAlignment
	 *            vertical alignment.
	 * @param underline
	 *            whether the text should be underlined.
	 */
	public static void drawText(GC gc, String text, Rectangle aligningRect,
			Enums.HorizontalAlignment horizontalAlignment, Enums.VerticalAlignment verticalAlignment,
			boolean underline) {
		// Truncation comes first, so the extent used for RIGHT and CENTER placement is that of the
		// text actually drawn.
		text = GraphicsHelper.getEllipsisTruncatedText(gc, text, aligningRect.width);
		Point extent = gc.textExtent(text, SWT.NONE);
		int x = 0;
		int y = 0;
		switch (horizontalAlignment) {
			case LEFT:
				x = aligningRect.x;
				break;
			case CENTER:
				x = aligningRect.x + (aligningRect.width - extent.x) / 2;
				break;
			case RIGHT:
				x = aligningRect.x + aligningRect.width - extent.x;
				break;
			default:
				break;
		}
		switch (verticalAlignment) {
			case TOP:
				y = aligningRect.y;
				break;
			case CENTER:
				y = aligningRect.y + (aligningRect.height - extent.y) / 2;
				break;
			case BOTTOM:
				y = aligningRect.y + aligningRect.height - extent.y;
				break;
			default:
				break;
		}
		gc.drawText(text, x, y, true);

		if (underline) {
			// The underline sits on the row just below the text's extent box.
			gc.drawLine(x, y + extent.y, x + extent.x - 2, y + extent.y);
		}
	}

	/**
	 * Draw text.
	 * 
	 * @param text
	 *            text to draw.
	 * @param gc
	 *            the GC to use.
	 * @param aligningRect
	 *            aligning rectangle.
	 * @param horizontalAlignment
	 *            horizontal alignment.
	 * @param verticalAlignment
	 *            vertical alignment.
	 */
	public static void drawText(GC gc, String text, Rectangle aligningRect,
			Enums.HorizontalAlignment horizontalAlignment, Enums.VerticalAlignment verticalAlignment) {
		drawText(gc, text, aligningRect, horizontalAlignment, verticalAlignment, false);
	}

	/**
	 * Draw image.
	 * 
	 * @param gc
	 *            the GC to use.
	 * @param image
	 *            image to draw.
	 * @param aligningRect
	 *            aligning rectangle.
	 * @param horizontalAlignment
	 *            horizontal alignment.
	 * @param verticalAlignment
	 *            vertical alignment.
	 */
	public static void drawImage(GC gc, Image image, Rectangle aligningRect,
			Enums.HorizontalAlignment horizontalAlignment, Enums.VerticalAlignment verticalAlignment) {

		Rectangle imageRect = image.getBounds();
		int x = 0;
		int y = 0;
		switch (horizontalAlignment) {
			case LEFT:
				x = aligningRect.x;
				break;
			case CENTER:
				x = aligningRect.x + (aligningRect.width - imageRect.width) / 2;
				break;
			case RIGHT:
				x = aligningRect.x + aligningRect.width - imageRect.width;
				break;
			default:
				break;
		}
		switch (verticalAlignment) {
			case TOP:
				y = aligningRect.y;
				break;
			case CENTER:
				y = aligningRect.y + (aligningRect.height - imageRect.height) / 2;
				break;
			case BOTTOM:
				y = aligningRect.y + aligningRect.height - imageRect.height;
				break;
			default:
				break;
		}
		gc.drawImage(image, x, y);
	}

	/**
	 * Draws the largest instance of the input image, bounded by bounds, such that the entire image is scaled to fit
	 * inside bounds and is centered inside bounds.
	 * 
	 * @param gc
	 *            graphics context.
	 * @param image
	 *            image to draw.
	 * @param bounds
	 *            bounds in which the image is drawn.
	 */
	public static void drawImage(GC gc, Image image, Rectangle bounds) {
		Rectangle imageRect = image.getBounds();
		double ratio = (double) (imageRect.width) / (double) (imageRect.height);
		int srcX = 0;
		int srcY = 0;
		int srcW = 0;
		int srcH = 0;

		int dstX = 0;
		int dstY = 0;
		int dstW = 0;
		int dstH = 0;

		if (imageRect.width > bounds.width && imageRect.height > bounds.height) {
			// The image width and height are both too big to fit in the bounds.
			// Both must be scaled down.

			dstW = (int) (ratio * bounds.height);
			// Example: a 400x200 image in 100x100 bounds gives ratio 2, dstW 200 and dstH 50. dstW
			// is too wide, so dstW becomes 50 * 2 = 100. The result is 100x50, centred with dstY =
			// bounds.y + 25.
			dstH = (int) (bounds.width / ratio);

			// check if one of the dimensions is still too large,
			// select the other to resize.
			// (both may still be too large, but at least one will fit)
			if (dstW > bounds.width) {
				dstW = (int) (dstH * ratio);
			} else {
				dstH = (int) (dstW / ratio);
			}
			dstX = bounds.x + (bounds.width - dstW) / 2;
			dstY = bounds.y + (bounds.height - dstH) / 2;
		} else if (imageRect.width > bounds.width) {
			// only width is too large
			dstX = bounds.x;
			dstW = bounds.width;
			// Example: a 300x50 image in 100x100 bounds gives ratio 6. dstH is 100 / 6 truncated
			// to 16, and dstY is bounds.y + 42.
			dstH = (int) (bounds.width / ratio);
			dstY = bounds.y + (bounds.height - dstH) / 2;
		} else if (imageRect.height > bounds.height) {
			// only height is too large
			dstY = bounds.y;
			dstH = bounds.height;
			dstW = (int) (bounds.height * ratio);
			dstX = bounds.x + (bounds.width - dstW) / 2;
		} else {
			// neither width nor height is to large, just center the image
			dstX = bounds.x + (bounds.width - imageRect.width) / 2;
			dstY = bounds.y + (bounds.height - imageRect.height) / 2;
			dstW = imageRect.width;
			dstH = imageRect.height;
		}
		// The full source image is always used. Only the destination rectangle changes, so SWT
		// does the scaling. The src offsets stay 0.
		gc.drawImage(image, srcX, srcY, imageRect.width, imageRect.height, dstX, dstY, dstW, dstH);
	}

	/**
	 * Draws a rectangle using gc using an "inner" algorithm where the rectangle is drawn starting 'x' pixels inside of
	 * r.
	 * 
	 * @param gc
	 *            the GC used to draw the rectangle.
	 * @param r
	 *            the bounds for the rectangle.
	 * @param x
	 *            the inset for the rectangle.
	 */
	public static void drawInnerRect(GC gc, Rectangle r, int x) {
		for (int i = 0; i < x; i++) {
			// Horizontal bands run between x and width-1-x, so they stop inside the vertical
			// bands. The -1 is there because drawLine includes both end points.
			gc.drawLine(r.x + x, r.y + i, r.x + r.width - 1 - x, r.y + i);
			gc.drawLine(r.x + x, r.y + r.height - 1 - i, r.x + r.width - 1 - x, r.y + r.height - 1 - i);
			gc.drawLine(r.x + i, r.y, r.x + i, r.y + r.height - 1);
			gc.drawLine(r.x + r.width - 1 - i, r.y, r.x + r.width - 1 - i, r.y + r.height - 1);
		}
	}

	/**
	 * Draws a rectangle using gc using an "outer" algorithm where the rectangle is drawn starting 'x' pixels outside of
	 * r.
	 * 
	 * @param gc
	 *            the GC used to draw the rectangle.
	 * @param r
	 *            the bounds for the rectangle.
	 * @param x
	 *            the inset for the rectangle.
	 */
	public static void drawOuterRect(GC gc, Rectangle r, int x) {
		for (int i = 0; i < x; i++) {
			// Pass 0 draws on r's own edge, and each later pass moves one pixel further out.
			gc.drawLine(r.x, r.y - i, r.x + r.width - 1, r.y - i);
			gc.drawLine(r.x, r.y + r.height - 1 + i, r.x + r.width - 1, r.y + r.height - 1 + i);
			gc.drawLine(r.x - i, r.y, r.x - i, r.y + r.height - 1);
			gc.drawLine(r.x + r.width - 1 + i, r.y, r.x + r.width - 1 + i, r.y + r.height - 1);
		}
	}

	/**
	 * Expands the rectangle r by the value n.
	 * 
	 * @param r
	 *            the rectangle to expand.
	 * @param n
	 *            the value by wish to expand the rectangle.
	 * @return The expanded rectangle.
	 */
	public static Rectangle expandRectangle(Rectangle r, int n) {
		// A negative n shrinks the rectangle. For example, (10,10,20,20) with n = 2 gives
		// (8,8,24,24).
		return new Rectangle(r.x - n, r.y - n, r.width + n * 2, r.height + n * 2);
	}

	/**
	 * Gives the rectangle described by the 2 input points.
	 * 
	 * @param p1
	 *            the first point.
	 * @param p2
	 *            the second point.
	 * @return the rectangle described by p1 and p2.
	 */
	public static Rectangle getRectangle(Point p1, Point p2) {
		// Width and height are never negative whatever the point order. Equal points give a
		// zero-size rectangle.
		return new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x) - Math.min(p1.x, p2.x),
				Math.max(p1.y, p2.y) - Math.min(p1.y, p2.y));
	}

	/**
	 * Draws vertical text at the given (x, y) coordinate by rendering it onto an image and rotating that image.
	 * 
	 * @param gc
	 *            the gc
	 * @param text
	 *            the text
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param clockWise
	 *            the clockwise
	 */
	public static void drawFastVerticalText(GC gc, String text, int x, int y, boolean clockWise) {
		// This method uses the gc to draw the text on an image, then rotate
		// the image accordingly.
		Point extent = gc.textExtent(text);
		Image image = new Image(Display.getCurrent(), extent.x, extent.y);
		GC gc2 = new GC(image);
		gc2.setFont(gc.getFont());
		gc2.setForeground(gc.getForeground());
		gc2.setBackground(gc.getBackground());
		// The image is filled with the gc's background colour, so unlike drawVerticalText the
		// result covers whatever was under it.
		gc2.fillRectangle(0, 0, extent.x, extent.y);
		gc2.drawText(text, 0, 0);
		// The image GC must be disposed before the image is rotated or drawn.
		gc2.dispose();

		Image rotatedImage = ImageHelper.createRotatedImage(image, clockWise);
		gc.drawImage(rotatedImage, x, y);
		rotatedImage.dispose();
		image.dispose();
	}

	/**
	 * Draws vertical text at the given (x, y) coordinate.
	 * 
	 * @param gc
	 *            graphics context.
	 * @param text
	 *            text to draw.
	 * @param x
	 *            x position.
	 * @param y
	 *            y position.
	 * @param clockWise
	 *            whether to rotate clockwise or not.
	 * @param underline
	 *            whether to underline or not.
	 */
	public static void drawVerticalText(GC gc, String text, int x, int y, boolean clockWise, boolean underline) {
		// copy the bounds of the text area for our text
		// transpose the bounds so we get the correctly sized rectangle.
		Point extent = gc.textExtent(text);
		Image initialImage = new Image(Display.getCurrent(), extent.y, extent.x);

		// copy parent gc to source image. (this is the bounds, swapped)
		gc.copyArea(initialImage, x, y);

		// now rotate that source image accordingly
		Image rotatedImage = ImageHelper.createRotatedImage(initialImage, !clockWise);
		// The copied image is no longer needed once its rotated copy exists.
		initialImage.dispose();

		// draw the text on a gc using that rotated image
		GC rotatedGc = new GC(rotatedImage);
		rotatedGc.setFont(gc.getFont());
		rotatedGc.setForeground(gc.getForeground());

		// Transparent drawing keeps the copied background visible around the glyphs.
		rotatedGc.drawText(text, 0, 0, true);
		if (underline) {
			// rotated rect height in x, width in y.
			rotatedGc.drawLine(0, extent.y - 1, extent.x - 1, extent.y - 1);
		}

		rotatedGc.dispose();

		// we're ready to re-rotate this rotated image back to its original orientation
		Image rerotatedImage = ImageHelper.createRotatedImage(rotatedImage, clockWise);
		gc.drawImage(rerotatedImage, x, y);

		rerotatedImage.dispose();
		// Both images are created in this method and released here.
		rotatedImage.dispose();
	}

	/**
	 * Draws vertical text.
	 * 
	 * @param gc
	 *            graphics context.
	 * @param text
	 *            text to draw.
	 * @param aligningRect
	 *            aligning rectangle.
	 * @param horizontalAlignment
	 *            horizontal alignment.
	 * @param verticalAlignment
	 *            vertical alignment.
	 * @param clockWise
	 *            true for clockwise rotation, false for counter clockwise.
	 * @param underline
	 *            true to underline.
	 */
	public static void drawVerticalText(GC gc, String text, Rectangle aligningRect,
			Enums.HorizontalAlignment horizontalAlignment, Enums.VerticalAlignment verticalAlignment,
			boolean clockWise, boolean underline) {
		Point extent = gc.textExtent(text);

		int x = 0;
		int y = 0;

		switch (horizontalAlignment) {
			case LEFT:
				x = aligningRect.x;
				break;
			case CENTER:
				// The text is drawn rotated, so its height (extent.y) is the width it takes and
				// its width (extent.x) is its height. For example, a 60x12 text block takes 12
				// pixels across and 60 down.
				x = aligningRect.x + (aligningRect.width - extent.y) / 2;
				break;
			case RIGHT:
				x = aligningRect.x + aligningRect.width - extent.y;
				break;
			default:
				break;
		}
		switch (verticalAlignment) {
			case TOP:
				y = aligningRect.y;
				break;
			case CENTER:
				y = aligningRect.y + (aligningRect.height - extent.x) / 2;
				break;
			case BOTTOM:
				y = aligningRect.y + aligningRect.height - extent.x;
				break;
			default:
				break;
		}
		drawVerticalText(gc, text, x, y, clockWise, underline);
	}

	/**
	 * Draw text vertically.
	 * 
	 * @param gc
	 *            graphics context.
	 * @param text
	 *            text to draw.
	 * @param aligningRect
	 *            aligning rectangle.
	 * @param horizontalAlignment
	 *            horizontal alignment.
	 * @param verticalAlignment
	 *            vertical alignment.
	 * @param clockWise
	 *            whether to rotate clockwise or not.
	 */
	public static void drawVerticalText(GC gc, String text, Rectangle aligningRect,
			Enums.HorizontalAlignment horizontalAlignment, Enums.VerticalAlignment verticalAlignment,
			boolean clockWise) {
		drawVerticalText(gc, text, aligningRect, horizontalAlignment, verticalAlignment, clockWise, false);
	}

	/**
	 * Gives a custom "insertion marker" calibrated to the same dimension the standard sash item.
	 * 
	 * @param gc
	 *            the gc to use for drawing.
	 * @param horizontal
	 *            if true, will draw a vertical marker line, otherwise a horizontal one.
	 * @param x
	 *            the x of the marker.
	 * @param y
	 *            the y of the marker.
	 * @param length
	 *            the length of the marker (if horizontal is true, the length is expressed in height, otherwise the
	 *            length is expressed in width).
	 */
	public static void drawInsertionMarker(GC gc, boolean horizontal, int x, int y, int length) {
		// The foreground is left set to black on the caller's gc.
		gc.setForeground(Colors.Black);
		if (horizontal) {
			// Draws a two-pixel-thick bar at offsets 2 and 3, with six-pixel end caps (offsets 0
			// to 5) and corner points that join caps and bar.
			gc.drawLine(x + 2, y, x + 2, y + length - 1);
			gc.drawLine(x + 3, y, x + 3, y + length - 1);
			gc.drawLine(x, y, x + 5, y);
			gc.drawLine(x, y + length - 1, x + 5, y + length - 1);
			gc.drawPoint(x + 1, y + 1);
			gc.drawPoint(x + 4, y + 1);
			gc.drawPoint(x + 1, y + length - 2);
			gc.drawPoint(x + 4, y + length - 2);
		} else {
			gc.drawLine(x, y + 2, x + length - 1, y + 2);
			gc.drawLine(x, y + 3, x + length - 1, y + 3);
			gc.drawLine(x, y, x, y + 5);
			gc.drawLine(x + length - 1, y, x + length - 1, y + 5);
			gc.drawPoint(x + 1, y + 1);
			gc.drawPoint(x + 1, y + 4);
			gc.drawPoint(x + length - 2, y + 1);
			gc.drawPoint(x + length - 2, y + 4);
		}

	}

	/**
	 * Transforms an Enums.Alignment value to an Enums.HorizontalAlignment.
	 * 
	 * @param alignment
	 *            Enums.Alignment value.
	 * @return associated Enums.HorizontalAlignment value.
	 */
	public static Enums.HorizontalAlignment alignmentToHorizontalAlignment(Enums.Alignment alignment) {
		// A null alignment throws NullPointerException at the switch. Unlisted values fall back to
		// LEFT.
		switch (alignment) {
			case NEAR:
				return Enums.HorizontalAlignment.LEFT;
			case CENTER:
				return Enums.HorizontalAlignment.CENTER;
			case FAR:
				return Enums.HorizontalAlignment.RIGHT;
			default:
				return Enums.HorizontalAlignment.LEFT;
		}
	}

	/**
	 * Transforms an Enums.Alignment value to an Enums.VerticalAlignment.
	 * 
	 * @param alignment
	 *            Enums.Alignment value.
	 * @return associated Enums.VerticalAlignment value.
	 */
	public static Enums.VerticalAlignment alignmentToVerticalAlignment(Enums.Alignment alignment) {
		// Unlisted values fall back to TOP.
		switch (alignment) {
			case NEAR:
				return Enums.VerticalAlignment.TOP;
			case CENTER:
				return Enums.VerticalAlignment.CENTER;
			case FAR:
				return Enums.VerticalAlignment.BOTTOM;
			default:
				return Enums.VerticalAlignment.TOP;
		}
	}

	/**
	 * Transforms an Enums.VerticalAlignment value to an Enums.Alignment.
	 * 
	 * @param alignment
	 *            Enums.VerticalAlignment value.
	 * @return associated Enums.Alignment value.
	 */
	public static Enums.Alignment verticalAlignmentToAlignment(Enums.VerticalAlignment alignment) {
		// Unlisted values fall back to NEAR.
		switch (alignment) {
			case TOP:
				return Enums.Alignment.NEAR;
			case CENTER:
				return Enums.Alignment.CENTER;
			case BOTTOM:
				return Enums.Alignment.FAR;
			default:
				return Enums.Alignment.NEAR;
		}
	}

	/**
	 * Transforms an Enums.HorizontalAlignment value to an Enums.Alignment.
	 * 
	 * @param alignment
	 *            Enums.HorizontalAlignment value.
	 * @return associated Enums.Alignment value.
	 */
	public static Enums.Alignment horizontalAlignmentToAlignment(Enums.HorizontalAlignment alignment) {
		// Unlisted values fall back to NEAR.
		switch (alignment) {
			case LEFT:
				return Enums.Alignment.NEAR;
			case CENTER:
				return Enums.Alignment.CENTER;
			case RIGHT:
				return Enums.Alignment.FAR;
			default:
				return Enums.Alignment.NEAR;
		}
	}

}
