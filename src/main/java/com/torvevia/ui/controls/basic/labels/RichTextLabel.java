/*
 * An SWT label that takes text with simple markup tags and draws it as styled text. It supports
 * title, bold, italic and underline spans, RGB colour spans, inline bullets and inline images.
 * setText stores the raw text and calls parseAndUpdate. That method strips the tags into
 * parsedText, records a TextStyle for every run, and loads both into one TextLayout. The paint
 * listener draws that layout and then draws each bullet and image over the U+FFFC placeholder
 * characters that reserve their space. The fonts and bullet images are created once in the
 * constructor; colours are cached per RGB and rebuilt on every parse, and all of them are released
 * on dispose.
 */
package com.torvevia.ui.controls.basic.labels;

import com.torvevia.ui.controls.common.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.graphics.TextStyle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class RichTextLabel extends Canvas {

	// -- Variables --------------------------------------------------------------------------------
	protected String text = ""; //$NON-NLS-1$
	/**
	 * Text shown after tags are removed, with one U+FFFC character standing in for each bullet or
	 * image; every index in bulletIndexes and imagesMap refers to positions in this string.
	 */
	protected String parsedText = ""; //$NON-NLS-1$
	/**
	 * Images addressed by number through <image=N> tags; the array is only read during parsing, so
	 * it must be set before setText for the images to appear.
	 */
	protected Image[] images = null;
	/**
	 * Set from SWT.WRAP in the constructor style; decides on every resize whether the layout wraps
	 * at the control width.
	 */
	protected boolean isWrap = false;
	protected TextLayout textLayout = null;
	protected Font fontTitle = null;
	protected Font fontTitleBold = null;
	protected Font fontTitleItalic = null;
	protected Font fontTitleBoldItalic = null;
	protected Font fontBold = null;
	protected Font fontItalic = null;
	protected Font fontBoldItalic = null;
	protected Image imageBullet = null;
	protected Image imageNotFound = null;
	protected TextStyle imageBulletStyle = null;
	/**
	 * Positions in parsedText of the bullet placeholders, filled by parseAndUpdate and read by the
	 * paint listener.
	 */
	protected List<Integer> bulletIndexes = new ArrayList<Integer>();
	/**
	 * Maps a placeholder position in parsedText to the image drawn there, which is either the
	 * caller's image or imageNotFound.
	 */
	protected Map<Integer, Image> imagesMap = new HashMap<Integer, Image>();
	/**
	 * One Color per distinct RGB used by colour tags, so runs with the same colour share a single
	 * resource; it is emptied and disposed at the start of each parse.
	 */
	protected Map<RGB, Color> colorsMap = new HashMap<RGB, Color>();

	// -- Contants ---------------------------------------------------------------------------------
	public static final String TAG_START_TITLE = "<title>"; //$NON-NLS-1$
	public static final String TAG_END_TITLE = "</title>"; //$NON-NLS-1$
	public static final String TAG_START_BOLD = "<b>"; //$NON-NLS-1$
	public static final String TAG_END_BOLD = "</b>"; //$NON-NLS-1$
	public static final String TAG_START_ITALIC = "<i>"; //$NON-NLS-1$
	public static final String TAG_END_ITALIC = "</i>"; //$NON-NLS-1$
	public static final String TAG_START_UNDERLINE = "<u>"; //$NON-NLS-1$
	public static final String TAG_END_UNDERLINE = "</u>"; //$NON-NLS-1$
	public static final String TAG_BULLET = "<bullet>"; //$NON-NLS-1$
	/**
	 * Matches tags such as <color=(12,200,7)>, with one to three digits per channel; values above
	 * 255 are clamped during parsing.
	 */
	public static final String TAG_START_COLOR_REGEX = "<color=\\(\\b(?:\\d{1,3}\\,){2}\\d{1,3}\\b\\)>"; //$NON-NLS-1$
	public static final String TAG_END_COLOR = "</color>"; //$NON-NLS-1$
	/**
	 * Matches tags such as <image=3>, where the number is an index into the images array.
	 */
	public static final String TAG_IMAGE_REGEX = "<image=\\d+>"; //$NON-NLS-1$

	public RichTextLabel(Composite parent, int style) {
		// Double buffering makes the background hook, the text and the overlaid images reach the
		// screen as one finished frame.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		if ((style & SWT.WRAP) == SWT.WRAP) {
			this.isWrap = true;
		}

		// load static images
		imageNotFound = ImageHelper.loadImage(getDisplay(), RichTextLabel.class, "BrokenImage.png"); //$NON-NLS-1$
		imageBullet = ImageHelper.loadImage(getDisplay(), RichTextLabel.class, "Bullet.png"); //$NON-NLS-1$
		imageBulletStyle = new TextStyle(null, null, null);
		Rectangle bulletBounds = imageBullet.getBounds();
		// The glyph metrics give the placeholder character the bullet's width, with an ascent of
		// two thirds and a descent of one third of its height. For a 12-pixel image that is an
		// ascent of 8 and a descent of 4, so the layout reserves exactly 12 pixels of height.
		imageBulletStyle.metrics = new GlyphMetrics(bulletBounds.height * 2 / 3, bulletBounds.height / 3, bulletBounds.width);

		// create and cache required font styles
		FontData[] fontData = getFont().getFontData();
		// The same FontData object is changed in place for all seven fonts, and each setStyle
		// replaces the previous style. The title fonts are created after the height is raised by 3
		// points, so the three plain-size fonts must be built first.
		FontData fontDataClone = fontData[0];
		fontDataClone.setStyle(SWT.BOLD);
		fontBold = new Font(getDisplay(), fontDataClone);
		fontDataClone.setStyle(SWT.ITALIC);
		fontItalic = new Font(getDisplay(), fontDataClone);
		fontDataClone.setStyle(SWT.BOLD | SWT.ITALIC);
		fontBoldItalic = new Font(getDisplay(), fontDataClone);

		// create and cache required font styles (title style)
		fontDataClone.setHeight(fontDataClone.getHeight() + 3);
		fontDataClone.setStyle(SWT.NORMAL);
		fontTitle = new Font(getDisplay(), fontDataClone);
		fontDataClone.setStyle(SWT.BOLD);
		fontTitleBold = new Font(getDisplay(), fontDataClone);
		fontDataClone.setStyle(SWT.ITALIC);
		fontTitleItalic = new Font(getDisplay(), fontDataClone);
		fontDataClone.setStyle(SWT.BOLD | SWT.ITALIC);
		fontTitleBoldItalic = new Font(getDisplay(), fontDataClone);

		// create text layout
		this.textLayout = new TextLayout(getDisplay());
		// Adds 2 pixels between lines of the layout.
		this.textLayout.setSpacing(2);

		// install listeners
		Listener listener = new Listener() {
			public void handleEvent(Event event) {
				switch (event.type) {
				case SWT.Paint: {
					GC gc = event.gc;

					// Subclasses paint their background through this hook before the text, so the
					// text is drawn on top of it.
					onPaintBackground(gc);
					gc.setForeground(getForeground());
					// Only characters are drawn here; the bullet and image placeholders show as
					// empty space sized by their glyph metrics until the loops below fill them in.
					textLayout.draw(gc, 0, 0);

					// draw bullets
					for (Integer index : bulletIndexes) {

						// get bullet text line
						int lineIndex = textLayout.getLineIndex(index);
						FontMetrics fontMetrics = textLayout.getLineMetrics(lineIndex);

						// draw image dynamically
						Point point = textLayout.getLocation(index, false);
						GlyphMetrics glyphMetrics = textLayout.getStyle(index).metrics;

						// Centres the picture vertically in its line. With a line height of 18 and
						// metrics of 8 + 4, y is point.y + (18 - 12) / 2, which is point.y + 3.
						int yCoord = point.y + (fontMetrics.getHeight() - (glyphMetrics.ascent + glyphMetrics.descent)) / 2;
						gc.drawImage(imageBullet, point.x, yCoord);
					}

					// draw images
					for (Integer index : imagesMap.keySet()) {

						// get image text line
						int lineIndex = textLayout.getLineIndex(index);
						FontMetrics fontMetrics = textLayout.getLineMetrics(lineIndex);

						// draw image dynamically
						Point point = textLayout.getLocation(index, false);
						// Every key in imagesMap was given a style with metrics during parsing, so
						// metrics is set for each of these positions.
						GlyphMetrics glyphMetrics = textLayout.getStyle(index).metrics;

						int yCoord = point.y + (fontMetrics.getHeight() - (glyphMetrics.ascent + glyphMetrics.descent)) / 2;
						gc.drawImage(imagesMap.get(index), point.x, yCoord);
					}
					break;
				}
				case SWT.Resize: {
					// A width of -1 turns wrapping off in TextLayout; otherwise lines break at the
					// current control width.
					textLayout.setWidth(isWrap ? getSize().x : -1);
					break;
				}
				case SWT.Dispose: {
					// Releases every resource this control created: both static images, the
					// layout, the seven fonts and the cached colours. Images passed in through
					// setImages are left alone.
					imageBullet.dispose();
					imageNotFound.dispose();
					textLayout.dispose();
					disposeFonts();
					disposeColors();
					break;
				}
				}
			}
		};

		addListener(SWT.Paint, listener);
		addListener(SWT.Resize, listener);
		addListener(SWT.Dispose, listener);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The preferred size is the size of the laid-out text; any explicit hint replaces the
		// matching dimension.
		Rectangle rectangle = textLayout.getBounds();
		Point point = new Point(rectangle.width, rectangle.height);

		if (wHint != SWT.DEFAULT) {
			point.x = wHint;
		}

		if (hHint != SWT.DEFAULT) {
			point.y = hHint;
		}

		return point;
	}

	protected void onPaintBackground(GC gc) {
		// does nothing by default
	}

	/**
	 * Scans the raw text once from left to right. Each time a tag is found, the plain text since
	 * the previous tag is copied to the output and recorded as a range with the styles that were
	 * active before the tag; then the flags change. For example, "a<b>bc</b>" gives parsedText
	 * "abc" with a plain range 0..0 and a bold range 1..2. Style flags are booleans, so repeated
	 * opening tags do not nest: "<b><b>x</b>y" leaves y plain.
	 */
	protected void parseAndUpdate(String text) {
		bulletIndexes.clear();
		imagesMap.clear();
		disposeColors();

		// Ranges are collected first and applied only after the full text is known, because
		// TextLayout needs its text set before styles can refer to positions in it.
		List<TextRange> stylePostIndexes = new ArrayList<RichTextLabel.TextRange>();
		StringBuilder stringBuilder = new StringBuilder();

		// styles booleans
		boolean isBold = false;
		boolean isItalic = false;
		boolean isUnderline = false;
		boolean isTitle = false;
		RGB colorRGB = null;

		Pattern startColorPattern = Pattern.compile(TAG_START_COLOR_REGEX);
		Pattern imagePattern = Pattern.compile(TAG_IMAGE_REGEX);

		// startIntervalIndex is the source position where text not yet copied begins.
		// endintervalIndex is the output position where the current style run begins, and
		// currentIndex is the scan position in the source.
		int startIntervalIndex = 0;
		int endintervalIndex = 0;
		int currentIndex = 0;

		// Any text that is not a known tag, including a lone '<', only moves currentIndex forward.
		// It is copied later as part of the next flushed interval, so unknown tags stay visible as
		// plain text.
		while (currentIndex < text.length()) {
			// retrieve current string
			String currentString = text.substring(currentIndex);

			// prepare pattern mathcers
			Matcher startColorMatcher = startColorPattern.matcher(currentString);
			Matcher imageMatcher = imagePattern.matcher(currentString);

			if (currentString.startsWith(TAG_START_BOLD)) {
				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_START_BOLD.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isBold = true;
			} else if (currentString.startsWith(TAG_START_ITALIC)) {
				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_START_ITALIC.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isItalic = true;
			} else if (currentString.startsWith(TAG_START_UNDERLINE)) {
				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_START_UNDERLINE.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isUnderline = true;
			} else if (currentString.startsWith(TAG_START_TITLE)) {
				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_START_TITLE.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isTitle = true;
			} else if (currentString.startsWith(TAG_BULLET)) {
				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// insert a bullet
				stringBuilder.append("\ufffc"); //$NON-NLS-1$
				// The bullet placeholder gets a range of its own, one character long, using the
				// shared bullet style with metrics. The surrounding text style therefore does not
				// cover it.
				stylePostIndexes.add(new TextRange(imageBulletStyle, stringBuilder.length() - 1, stringBuilder.length() - 1));
				bulletIndexes.add(stringBuilder.length() - 1);

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_BULLET.length();
				startIntervalIndex = currentIndex;
			} else if (imageMatcher.lookingAt()) {
				String match = imageMatcher.group();

				// store multiple styles
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// insert an image placeholder
				stringBuilder.append("\ufffc"); //$NON-NLS-1$
				Image matchImage = null;

				// Removes the seven-character "<image=" prefix and the closing '>', so
				// "<image=12>" yields 12.
				int imageIndex = Integer.parseInt(match.substring(7, match.length() - 1));
				// A missing array, an index out of range or a null entry all fall back to the
				// broken-image picture. A malformed index therefore still reserves space and draws
				// something.
				if (this.images == null || imageIndex < 0 || imageIndex >= this.images.length || this.images[imageIndex] == null) {
					matchImage = imageNotFound;
				} else {
					matchImage = this.images[imageIndex];
				}

				// create text style for image
				Rectangle imageBounds = matchImage.getBounds();
				TextStyle imageStyle = new TextStyle(null, null, null);
				// Unlike bullets, each image gets a fresh style because its metrics depend on that
				// image's size.
				imageStyle.metrics = new GlyphMetrics(imageBounds.height * 2 / 3, imageBounds.height / 3, imageBounds.width);

				stylePostIndexes.add(new TextRange(imageStyle, stringBuilder.length() - 1, stringBuilder.length() - 1));
				imagesMap.put(stringBuilder.length() - 1, matchImage);

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += match.length();
				startIntervalIndex = currentIndex;
			} else if (currentString.startsWith(TAG_END_BOLD)) {
				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_END_BOLD.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isBold = false;
			} else if (currentString.startsWith(TAG_END_ITALIC)) {
				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_END_ITALIC.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isItalic = false;
			} else if (currentString.startsWith(TAG_END_UNDERLINE)) {
				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_END_UNDERLINE.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isUnderline = false;
			} else if (currentString.startsWith(TAG_END_TITLE)) {
				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_END_TITLE.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				isTitle = false;
			} else if (startColorMatcher.lookingAt()) {
				String matchedString = startColorMatcher.group();

				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += matchedString.length();
				startIntervalIndex = currentIndex;

				// extract colors
				int firstCommaIndex = matchedString.indexOf(',');
				int lastCommaIndex = matchedString.lastIndexOf(',');
				// Each channel is parsed from between the fixed prefix, the two commas and the
				// ")>" suffix, and then capped at 255. For example, <color=(300,0,10)> becomes
				// RGB(255,0,10).
				int red = Math.min(255, Integer.parseInt(matchedString.substring("<color=(".length(), firstCommaIndex))); //$NON-NLS-1$
				int green = Math.min(255, Integer.parseInt(matchedString.substring(firstCommaIndex + 1, lastCommaIndex)));
				int blue = Math.min(255, Integer.parseInt(matchedString.substring(lastCommaIndex + 1, matchedString.length() - ")>".length()))); //$NON-NLS-1$
				colorRGB = new RGB(red, green, blue);
			} else if (currentString.startsWith(TAG_END_COLOR)) {
				// store style
				stringBuilder.append(text.substring(startIntervalIndex, currentIndex));
				stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

				// update indexes
				endintervalIndex = stringBuilder.length();
				currentIndex += TAG_END_TITLE.length();
				startIntervalIndex = currentIndex;

				// update style boolean
				colorRGB = null;
			} else {
				currentIndex++;
			}
		}

		// store style
		stringBuilder.append(text.substring(startIntervalIndex));
		// Flushes the text after the last tag with the styles still active at the end, so unclosed
		// tags style the rest of the text.
		stylePostIndexes.add(new TextRange(getTextStyle(isTitle, isBold, isItalic, isUnderline, colorRGB), endintervalIndex, stringBuilder.length() - 1));

		// refresh the label
		parsedText = stringBuilder.toString();
		textLayout.setText(parsedText);

		// format styles
		for (TextRange textRange : stylePostIndexes) {
			// Ranges are applied in the order they were found. The start and end values are
			// inclusive positions in parsedText, and an empty run comes out with end one less than
			// start.
			textLayout.setStyle(textRange.textStyle, textRange.start, textRange.end);
		}

		redraw();
	}

	/**
	 * Title takes priority over the plain-size fonts, and bold and italic combine within each
	 * size, which maps the eight flag combinations to seven cached fonts or null.
	 */
	protected Font getFont(boolean isTitle, boolean isBold, boolean isItalic) {
		if (isTitle && isBold && isItalic) {
			return fontTitleBoldItalic;
		} else if (isTitle && isBold) {
			return fontTitleBold;
		} else if (isTitle && isItalic) {
			return fontTitleItalic;
		} else if (isTitle) {
			return fontTitle;
		} else if (isBold && isItalic) {
			return fontBoldItalic;
		} else if (isBold) {
			return fontBold;
		} else if (isItalic) {
			return fontItalic;
		}
		return null; // plain text uses the default font
	}

	/**
	 * Builds the style for one run from the current flags. Colours come from colorsMap, and
	 * underline is set directly because it needs no separate font.
	 */
	protected TextStyle getTextStyle(boolean isTitle, boolean isBold, boolean isItalic, boolean isUnderline, RGB colorRGB) {
		Color color = null;

		// retrieve or create color if needed
		if (colorRGB != null) {
			color = colorsMap.get(colorRGB);
			// The first use of an RGB during a parse creates the Color; later runs reuse it until
			// disposeColors runs at the next parse or on dispose.
			if (color == null) {
				color = new Color(getDisplay(), colorRGB);
				colorsMap.put(colorRGB, color);
			}
		}

		TextStyle textStyle = new TextStyle(getFont(isTitle, isBold, isItalic), color, null);
		textStyle.underline = isUnderline;
		return textStyle;
	}

	/**
	 * A style and the inclusive start and end positions in parsedText it applies to, kept until
	 * the layout text is set.
	 */
	protected class TextRange {
		public TextStyle textStyle = null;
		public int start = 0;
		public int end = 0;

		TextRange(TextStyle textStyle, int start, int end) {
			this.textStyle = textStyle;
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Disposes every cached colour and empties the map, so the next getTextStyle call creates
	 * fresh Color objects.
	 */
	protected void disposeColors() {
		for (Color color : colorsMap.values()) {
			color.dispose();
		}

		colorsMap.clear();
	}

	/**
	 * The fields are cleared after disposal so disposed fonts are not held.
	 */
	protected void disposeFonts() {
		fontBold.dispose();
		fontItalic.dispose();
		fontBoldItalic.dispose();
		fontTitle.dispose();
		fontTitleBold.dispose();
		fontTitleItalic.dispose();
		fontTitleBoldItalic.dispose();

		fontBold = null;
		fontItalic = null;
		fontBoldItalic = null;
		fontTitle = null;
		fontTitleBold = null;
		fontTitleItalic = null;
		fontTitleBoldItalic = null;
	}

	public String getText() {
		return text;
	}

	public String getParsedText() {
		return parsedText;
	}

	public Image[] getImages() {
		return images;
	}

	/**
	 * The array is stored as given, and the text is not parsed again here; call setText afterwards
	 * to show the new images.
	 */
	public void setImages(Image[] images) {
		this.images = images;
	}

	/**
	 * Keeps the raw markup for getText and rebuilds the layout, styles, bullets and images at
	 * once, then triggers a redraw.
	 */
	public void setText(String text) {
		this.text = text;
		parseAndUpdate(text);
	}
}
