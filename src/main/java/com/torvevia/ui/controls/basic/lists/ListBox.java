/*
 * Paints each row of a list box as a banded background, an optional image, left-aligned text and a
 * right-aligned value string, and paints the area below the rows, using the colour scheme held in
 * the inherited scheme field. The ItemState passed in selects the colours and the font. Three
 * optional fonts for normal, hot and selected rows fall back to the control font when null, and
 * every font setter triggers a redraw. Preferred item size is measured with the selection font
 * when one is set.
 */
package com.torvevia.ui.controls.basic.lists;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class ListBox extends AbstractListBox
{
	/**
	 * Null for any of these three fonts means the control font from getFont() is used instead.
	 */
	private Font normalFont = null;
	private Font selectionFont = null;
	private Font hotFont = null;

	/**
	 * Pixel padding: LEFT_OFFSET before the image or text, RIGHT_OFFSET after the value,
	 * IMAGE_TEXT_OFFSET between image and text.
	 */
	private static final int LEFT_OFFSET = 5;
	private static final int RIGHT_OFFSET = 5;
	private static final int IMAGE_TEXT_OFFSET = 10;


	public ListBox(Composite parent, int style)
	{
		super(parent, style);
	}

	protected void drawItemBackground(GC gc, Rectangle rectangle, ListItem item, ItemState state)
	{
		// Every state except DISABLED paints four bands; for height 24 that is a separator line on
		// row 0, a 3-row gradient on rows 1-3, a flat fill on rows 4-19 and a 4-row gradient on
		// rows 20-23, each vertical gradient blending from the foreground colour at the top to the
		// background colour at the bottom.
		switch (state)
		{
			// Disabled rows get one flat fill and no separator line.
			case DISABLED:
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillRectangle(rectangle);
				break;
			// The top band fades from white into primaryArea1.
			case NORMAL:
				gc.setForeground(scheme.primaryArea3Color);
				gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
				gc.setForeground(Colors.White);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + 1, rectangle.width, 3, true);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillRectangle(rectangle.x, rectangle.y + 4, rectangle.width, rectangle.height - 8);
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(scheme.primaryArea2Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + rectangle.height - 4, rectangle.width, 4,
						true);
				break;
			// The only difference from NORMAL is that the top band starts from primaryArea0.
			case HOT:
				gc.setForeground(scheme.primaryArea3Color);
				gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
				gc.setForeground(scheme.primaryArea0Color);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + 1, rectangle.width, 3, true);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillRectangle(rectangle.x, rectangle.y + 4, rectangle.width, rectangle.height - 8);
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(scheme.primaryArea2Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + rectangle.height - 4, rectangle.width, 4,
						true);
				break;
			// Foreground and background are equal here, so the top band comes out flat.
			case CLICKED:
				gc.setForeground(scheme.primaryArea3Color);
				gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + 1, rectangle.width, 3, true);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillRectangle(rectangle.x, rectangle.y + 4, rectangle.width, rectangle.height - 8);
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(scheme.primaryArea2Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + rectangle.height - 4, rectangle.width, 4,
						true);
				break;
			// The body uses primaryArea0, the top band fades into it from primaryArea1 and the
			// bottom band fades back to primaryArea1.
			case SELECTED:
				gc.setForeground(scheme.primaryArea3Color);
				gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
				gc.setForeground(scheme.primaryArea1Color);
				gc.setBackground(scheme.primaryArea0Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + 1, rectangle.width, 3, true);
				gc.setBackground(scheme.primaryArea0Color);
				gc.fillRectangle(rectangle.x, rectangle.y + 4, rectangle.width, rectangle.height - 8);
				gc.setForeground(scheme.primaryArea0Color);
				gc.setBackground(scheme.primaryArea1Color);
				gc.fillGradientRectangle(rectangle.x, rectangle.y + rectangle.height - 4, rectangle.width, 4,
						true);
				break;
			// Any other state leaves the rectangle unpainted.
			default:
				break;
		}
	}

	protected void drawItemContent(GC gc, Rectangle rectangle, ListItem item, ItemState state)
	{
		// Zero-size bounds keep textOffset at LEFT_OFFSET when the item has no image.
		Rectangle imageBounds = new Rectangle(0, 0, 0, 0);

		if (item.getImage() != null)
		{
			imageBounds = item.getImage().getBounds();
			// The image is centred vertically and shifted 2 px down, matching the text rectangles
			// below that start at y + 2.
			gc.drawImage(item.getImage(), rectangle.x + LEFT_OFFSET, rectangle.y
					+ (rectangle.height - imageBounds.height) / 2 + 2);
		}

		// The font has to be chosen before textExtent below, because the value width is measured
		// with it; CLICKED and DISABLED use the normal font through the default branch.
		switch (state)
		{
			case HOT:
				if (hotFont != null)
					gc.setFont(hotFont);
				else
					gc.setFont(getFont());
				break;
			case SELECTED:
				if (selectionFont != null)
					gc.setFont(selectionFont);
				else
					gc.setFont(getFont());
				break;
			default:
				if (normalFont != null)
					gc.setFont(normalFont);
				else
					gc.setFont(getFont());
				break;
		}

		// With a 16 px wide image the text starts at 5 + 16 + 10 = 31 px, without one at 5 px.
		int textOffset = item.getImage() != null ? LEFT_OFFSET + imageBounds.width + IMAGE_TEXT_OFFSET
				: LEFT_OFFSET;

		// Concatenating with "" turns a null value into the text null. Example: row x 0 and width
		// 200, no image, value extent 12 gives valueWidth 14, a text rect at x 5 with width 175
		// and a value rect at x 181 with width 13.
		int valueWidth = gc.textExtent(item.getValue() + "", 0).x + 2;
		Rectangle textRect = new Rectangle(rectangle.x + textOffset, rectangle.y + 2, rectangle.width
				- textOffset - valueWidth - 1 - RIGHT_OFFSET, rectangle.height - 1);
		Rectangle valueRect = new Rectangle(rectangle.x + rectangle.width - valueWidth - RIGHT_OFFSET,
				rectangle.y + 2, valueWidth - 1, rectangle.height - 1);

		// Text and value use one colour in every state.
		gc.setForeground(scheme.textColor);
		GraphicsHelper.drawText(gc, item.getText(), textRect, Enums.HorizontalAlignment.LEFT,
				Enums.VerticalAlignment.CENTER);
		GraphicsHelper.drawText(gc, item.getValue() + "", valueRect, Enums.HorizontalAlignment.RIGHT,
				Enums.VerticalAlignment.CENTER);
	}

	protected void drawListBoxBottom(GC gc, Rectangle rectangle)
	{
		gc.setForeground(scheme.primaryArea4Color);
		gc.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);
		// At height 0 only the top line is drawn.
		if (rectangle.height > 0)
		{
			gc.setBackground(scheme.primaryArea1Color);
			gc.fillRectangle(rectangle.x, rectangle.y + 1, rectangle.width, rectangle.height - 1);
		}
		// When the area is taller than 6 px, its last 6 rows fade from primaryArea1 down to
		// primaryArea3.
		if (rectangle.height > 6)
		{
			gc.setBackground(scheme.primaryArea3Color);
			gc.setForeground(scheme.primaryArea1Color);
			gc.fillGradientRectangle(rectangle.x, rectangle.y + rectangle.height - 6, rectangle.width, 6,
					true);
		}
	}

	protected Point getItemsPreferredSize()
	{
		Point point = new Point(0, 0);

		// The GC holds a native resource and is disposed before returning.
		GC gc = new GC(this);

		if (selectionFont != null)
			gc.setFont(selectionFont);
		else
			gc.setFont(getFont());

		// Room for about ten average characters plus both paddings; average width 7 and height 15
		// give (80, 23).
		point.x = gc.getFontMetrics().getAverageCharWidth() * 10 + LEFT_OFFSET + RIGHT_OFFSET;
		point.y = gc.getFontMetrics().getHeight() + 8;

		gc.dispose();

		return point;
	}

	public Font getNormalFont()
	{
		return normalFont;
	}

	public Font getHotFont()
	{
		return hotFont;
	}

	public Font getSelectionFont()
	{
		return selectionFont;
	}

	public void setNormalFont(Font normalFont)
	{
		this.normalFont = normalFont;
		redraw();
	}

	public void setHotFont(Font hotFont)
	{
		this.hotFont = hotFont;
		redraw();
	}

	public void setSelectionFont(Font selectionFont)
	{
		this.selectionFont = selectionFont;
		redraw();
	}

	/**
	 * Sets all three fonts with a single redraw instead of three.
	 */
	public void setFonts(Font normalFont, Font hotFont, Font selectionFont)
	{
		this.normalFont = normalFont;
		this.hotFont = hotFont;
		this.selectionFont = selectionFont;
		redraw();
	}
}
