package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.Placement;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A tab band that draws rounded tabs on any of the four sides, with colors kept as RGB values and
 * turned into Colors only while painting.
 */
public class RoundedTabFolderBand extends AbstractTabFolderBand {
	/**
	 * Tabs minimum width
	 */
	protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;

	/**
	 * Tabs maximum width
	 */
	protected int tabsMaxWidth = DEFAULT_TAB_MAX_WIDTH;

	/**
	 * Upper margin before the tabs
	 */
	protected int tabsUpperMargin = DEFAULT_UPPER_MARGIN;

	/**
	 * Tabs text color
	 */
	protected RGB tabsTextColor = scheme.text;

	/**
	 * Selected tabs text color
	 */
	protected RGB tabsSelectedTextColor = scheme.text;

	/**
	 * Unselected tabs background color
	 */
	protected RGB tabsUnselectedBackgroundColor = scheme.primaryArea1;

	/**
	 * Selected tabs background color 1
	 */
	protected RGB tabsSelectedBackgroundColor1 = scheme.primaryArea2;

	/**
	 * Selected tabs background color 2
	 */
	protected RGB tabsSelectedBackgroundColor2 = new RGB(247, 247, 247);

	/**
	 * Tabs separator color
	 */
	protected RGB tabsSeparatorColor = new RGB(255, 255, 255);

	/**
	 * Tabs folder outline color
	 */
	protected RGB tabsOutlineColor = scheme.primaryArea5;

	/**
	 * Tabs font
	 */
	protected Font tabsFont = null;

	/**
	 * Tab selection font
	 */
	protected Font tabsSelectionFont = null;

	/**
	 * Default upper margin
	 */
	private static final int DEFAULT_UPPER_MARGIN = 1;

	/**
	 * Close button width
	 */
	protected static final int CLOSE_BUTTON_WIDTH = 6;

	/**
	 * Close button height
	 */
	protected static final int CLOSE_BUTTON_HEIGHT = 6;

	/**
	 * Default tab min width
	 */
	protected static final int DEFAULT_TAB_MIN_WIDTH = 30;

	/**
	 * Default tab max width
	 */
	protected static final int DEFAULT_TAB_MAX_WIDTH = -1;

	/**
	 * Offset (space) between tab elements
	 */
	protected static final int OFFSET = 5;

	/**
	 * Compute tab width
	 * 
	 * @param item
	 *            Tab item
	 * @return Tab width
	 */
	protected int computeTabWidth(ITabItem item) {
		if (item == null) {
			return 0;
		}

		int res = 0;
		// Text is measured with the selection font for every tab, so a tab keeps the same width
		// when it becomes selected.
		Point size = GraphicsHelper.measureString(item.getText(), getTabsSelectionFont());

		switch (placement) {
		case TOP:
		case BOTTOM:
			if (item.getImage() != null) {
				// For a 40 px label with a 16 px image on a closeable tab: 5 + 16 + 5 + 40 + 5 +
				// (6 + 5) + 6 = 88. CLOSE_BUTTON_WIDTH is added once more whether or not the tab
				// is closeable.
				res = OFFSET + item.getImage().getBounds().width + OFFSET + size.x + OFFSET
						+ (item.isCloseable() ? CLOSE_BUTTON_WIDTH + 5 : 0) + CLOSE_BUTTON_WIDTH;
			} else {
				// Without an image, a 40 px label on a non-closeable tab gives 5 + 40 + 5 + 0 + 6
				// = 56, then the 30 px minimum leaves it at 56.
				res = OFFSET + size.x + OFFSET + (item.isCloseable() ? CLOSE_BUTTON_WIDTH + 5 : 0) + CLOSE_BUTTON_WIDTH;
			}
			break;
		case LEFT:
		case RIGHT:
			if (item.getImage() != null) {
				// Side tabs measure along their length, so the image height counts here where top
				// and bottom tabs use its width.
				res = OFFSET + item.getImage().getBounds().height + OFFSET + size.x + OFFSET
						+ (item.isCloseable() ? CLOSE_BUTTON_WIDTH + 5 : 0) + CLOSE_BUTTON_WIDTH;
			} else {
				res = OFFSET + size.x + OFFSET + (item.isCloseable() ? CLOSE_BUTTON_WIDTH + 5 : 0) + CLOSE_BUTTON_WIDTH;
			}
			break;
		}

		// -1 disables the lower limit. The maximum is applied after it, so a maximum below the
		// minimum wins.
		if (tabsMinWidth != -1) {
			res = Math.max(tabsMinWidth, res);
		}

		if (tabsMaxWidth != -1) {
			res = Math.min(tabsMaxWidth, res);
		}

		// A positive width set on the item replaces the computed width outright, even when it lies
		// outside the min and max limits. Only -1 means "not set".
		if (item.getWidth() != -1) {
			res = item.getWidth();
		}

		return res;
	}

	/**
	 * @param parent
	 *            Parent
	 * @param style
	 *            Style
	 */
	public RoundedTabFolderBand(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Get tabs height
	 * 
	 * @return Tabs height
	 */
	public int getTabsHeight() {
		// Only the height of the measured string is used, so the tab height follows the font. A 13
		// px font gives 5 + 13 + 5 + 1 = 24 with the default margin.
		Point size = GraphicsHelper.measureString("AAA", getTabsSelectionFont());
		return OFFSET + size.y + OFFSET + tabsUpperMargin;
	}

	/**
	 * Draw tab folder background
	 * 
	 * @param gc
	 *            Graphic context
	 * @param rect
	 *            Tab folder bound
	 * @param tabsPlacement
	 *            Tabs placement
	 */
	protected void drawTabFolderBackground(GC gc, Rectangle rect, Placement tabsPlacement) {
		// The band strip uses the unselected tab color, the outline runs along its inner edge, and
		// the rest of the area gets the second selected-tab color. These Colors are disposed
		// before returning.
		int tabsHeight = getTabsHeight();

		Color selectedBgColor1 = new Color(Display.getCurrent(), tabsUnselectedBackgroundColor);
		Color selectedBgColor2 = new Color(Display.getCurrent(), tabsSelectedBackgroundColor2);
		Color bottomOutlineColor = new Color(Display.getCurrent(), tabsOutlineColor);

		switch (tabsPlacement) {
		case TOP:
			gc.setBackground(selectedBgColor1);
			gc.fillRectangle(rect.x, rect.y, rect.width, tabsHeight);
			gc.setForeground(bottomOutlineColor);
			gc.drawLine(rect.x, rect.y + tabsHeight - 1, rect.width - 1, rect.y + tabsHeight - 1);

			gc.setBackground(selectedBgColor2);
			gc.fillRectangle(rect.x, rect.y + tabsHeight, rect.width, rect.height - tabsHeight);
			break;

		case BOTTOM:
			gc.setBackground(selectedBgColor1);
			gc.fillRectangle(rect.x, rect.y + rect.height - tabsHeight, rect.width, tabsHeight);
			gc.setForeground(bottomOutlineColor);
			gc.drawLine(rect.x, rect.y + rect.height - tabsHeight, rect.width - 1, rect.y + rect.height - tabsHeight);

			gc.setBackground(selectedBgColor2);
			gc.fillRectangle(rect.x, rect.y, rect.width, rect.height - tabsHeight);
			break;

		case LEFT:
			gc.setBackground(selectedBgColor1);
			gc.fillRectangle(rect.x, rect.y, tabsHeight, rect.height);
			gc.setForeground(bottomOutlineColor);
			gc.drawLine(rect.x + tabsHeight - 1, rect.y, rect.x + tabsHeight - 1, rect.y + rect.height - 1);

			gc.setBackground(selectedBgColor2);
			gc.fillRectangle(rect.x + tabsHeight, rect.y, rect.width - tabsHeight, rect.height);
			break;

		case RIGHT:
			gc.setBackground(selectedBgColor1);
			gc.fillRectangle(rect.x + rect.width - tabsHeight, rect.y, tabsHeight, rect.height);
			gc.setForeground(bottomOutlineColor);
			gc.drawLine(rect.x + rect.width - tabsHeight, rect.y, rect.x + rect.width - tabsHeight, rect.y + rect.height
					- 1);

			gc.setBackground(selectedBgColor2);
			gc.fillRectangle(rect.x, rect.y, rect.width - tabsHeight, rect.height);
			break;
		}

		selectedBgColor2.dispose();
		selectedBgColor1.dispose();
		bottomOutlineColor.dispose();
	}

	/**
	 * Draw tab
	 * 
	 * @param gc
	 *            Graphic context
	 * @param rect
	 *            Tab bound
	 * @param tabsPlacement
	 *            Tabs placement
	 * @param tabItem
	 *            Tab item
	 * @param isSelected
	 *            True if selected
	 * @param isMouseHovering
	 *            True if mouse is hovering
	 * @param isKeyboardFocused
	 *            True if keyboard focused
	 * @param isCloseHovering
	 *            True if close button is hovering
	 */
	protected void drawTab(GC gc, Rectangle rect, Placement tabsPlacement, ITabItem tabItem, boolean isSelected,
			boolean isMouseHovering, boolean isKeyboardFocused, boolean isCloseHovering) {
		// Colors are created from the RGB fields on every paint, so setter changes take effect on
		// the next redraw. Every Color created here is disposed at the end of this method.
		PaintInfos infos = new PaintInfos();
		infos.selectedBgColor1 = new Color(Display.getCurrent(), tabsSelectedBackgroundColor1);
		infos.selectedBgColor2 = new Color(Display.getCurrent(), tabsSelectedBackgroundColor2);
		infos.separatorColor = new Color(Display.getCurrent(), tabsSeparatorColor);
		infos.highlightColor = new Color(Display.getCurrent(), tabsOutlineColor);

		// Each branch always assigns textColor, so the unconditional dispose below never meets
		// null.
		if (isSelected) {
			if (tabItem.getSelectionColor() != null) {
				infos.textColor = new Color(getDisplay(), tabItem.getSelectionColor());
			} else {
				infos.textColor = new Color(getDisplay(), tabsSelectedTextColor);
			}

			if (tabItem.getSelectionFont() != null) {
				infos.textFont = tabItem.getSelectionFont();
			} else {
				infos.textFont = getTabsSelectionFont();
			}
		} else {
			if (tabItem.getColor() != null) {
				infos.textColor = new Color(getDisplay(), tabItem.getColor());
			} else {
				infos.textColor = new Color(getDisplay(), tabsTextColor);
			}

			if (tabItem.getFont() != null) {
				infos.textFont = tabItem.getFont();
			} else {
				infos.textFont = getTabsFont();
			}
		}

		switch (tabsPlacement) {
		case TOP:
			drawTopTab(gc, rect, tabItem, isSelected, isMouseHovering, isKeyboardFocused, isCloseHovering, infos);
			break;

		case BOTTOM:
			drawBottomTab(gc, rect, tabItem, isSelected, isMouseHovering, isKeyboardFocused, isCloseHovering, infos);
			break;

		case LEFT:
			drawLeftTab(gc, rect, tabItem, isSelected, isMouseHovering, isKeyboardFocused, isCloseHovering, infos);
			break;

		case RIGHT:
			drawRightTab(gc, rect, tabItem, isSelected, isMouseHovering, isKeyboardFocused, isCloseHovering, infos);
			break;
		}

		// Fonts in infos are not disposed here, because they belong to the item or the widget.
		infos.highlightColor.dispose();
		infos.selectedBgColor1.dispose();
		infos.selectedBgColor2.dispose();
		infos.separatorColor.dispose();
		infos.textColor.dispose();
	}

	/**
	 * Draw insert mark
	 * 
	 * @param gc
	 *            Graphic context
	 * @param rect
	 *            Tab bound
	 * @param tabsPlacement
	 *            Tabs placement
	 */
	protected void drawInsertMark(GC gc, Rectangle rect, Placement tabsPlacement) {
		// Tabs placed at the top or bottom get a marker as long as the tab's height. Tabs on the
		// sides get one as long as its width.
		boolean horizontal = (tabsPlacement == Placement.TOP) || (tabsPlacement == Placement.BOTTOM);
		GraphicsHelper.drawInsertionMarker(gc, horizontal, rect.x, rect.y, horizontal ? rect.height : rect.width);
	}

	/**
	 * @param index
	 *            Tab index
	 * @return Rectangle
	 */
	protected Rectangle getCellEditorRect(int index) {
		// The GC exists only to compute the tab bound and is disposed at once.
		GC gc = new GC(this);
		Rectangle r = getTabRect(gc, index);
		gc.dispose();

		// The editor is inset 2 px on each side so the tab border stays visible around it.
		r.x += 2;
		r.width -= 4;

		// For TOP the editor moves down past the upper margin. For BOTTOM it keeps the margin at
		// the bottom. Side placements get only the horizontal inset.
		if (placement == Placement.TOP) {
			r.y += tabsUpperMargin + 2;
			r.height -= tabsUpperMargin + 3;
		} else if (placement == Placement.BOTTOM) {
			r.y++;
			r.height -= tabsUpperMargin + 3;
		}

		return r;
	}

	/**
	 * Get the close button bound in relation to the tab bound
	 * 
	 * @param tabItem
	 *            Tab item
	 * @param tabRect
	 *            Tab bound
	 * @return Close button bound
	 */
	protected Rectangle getCloseBounds(ITabItem tabItem, Rectangle tabRect) {
		if (tabItem.isCloseable()) {
			switch (placement) {
			case TOP:
				// The close box sits OFFSET from the trailing edge and is centred in the height
				// left after the upper margin. For a 24 px tab with margin 1: y + 1 + (24 - 6 - 1)
				// / 2 = y + 9.
				return new Rectangle(tabRect.x + tabRect.width - CLOSE_BUTTON_WIDTH - OFFSET, tabRect.y
						+ tabsUpperMargin + (tabRect.height - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2,
						CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);

			case BOTTOM:
				return new Rectangle(tabRect.x + tabRect.width - CLOSE_BUTTON_WIDTH - OFFSET, tabRect.y
						+ (tabRect.height - CLOSE_BUTTON_HEIGHT - tabsUpperMargin) / 2, CLOSE_BUTTON_WIDTH,
						CLOSE_BUTTON_HEIGHT);

			// On the left side the close box sits at the top of the tab. drawLeftTab starts the
			// text below it when the tab is closeable.
			case LEFT:
				return new Rectangle(tabRect.x + tabsUpperMargin
						+ (tabRect.width - CLOSE_BUTTON_WIDTH - tabsUpperMargin) / 2, tabRect.y + OFFSET,
						CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);

			// On the right side the close box sits at the bottom of the tab. drawRightTab moves a
			// closeable tab's image to the top to make room for it.
			case RIGHT:
				return new Rectangle(tabRect.x + (tabRect.width - CLOSE_BUTTON_WIDTH - tabsUpperMargin) / 2, tabRect.y
						+ tabRect.height - CLOSE_BUTTON_HEIGHT - OFFSET, CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
			}
		}

		// A non-closeable tab gets an empty rectangle at the origin, which contains no point.
		// Callers can test it without a null check.
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Top tab drawing details
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param tabItem
	 *            Tab item
	 * @param isSelected
	 *            True if selected
	 * @param isMouseHovering
	 *            True if mouse is hovering
	 * @param isKeyboardFocused
	 *            True if keyboard focused
	 * @param isCloseHovering
	 *            True if close button is hovering
	 * @param paintInfos
	 *            Paint informations
	 */
	protected void drawTopTab(GC gc, Rectangle tabRect, ITabItem tabItem, boolean isSelected, boolean isMouseHovering,
			boolean isKeyboardFocused, boolean isCloseHovering, PaintInfos paintInfos) {
		// The upper margin is cut off the outer edge of the tab, so the selected tab does not
		// touch the band's outer border.
		Rectangle rect = new Rectangle(tabRect.x, tabRect.y + tabsUpperMargin, tabRect.width, tabRect.height
				- tabsUpperMargin);

		// draw borders and background
		if (isSelected == true) {
			// draw selected tab borders
			gc.setForeground(paintInfos.highlightColor);
			// The border lines stop 2 px short of the top corners, and a single point at (1, 1)
			// from each corner gives the rounded look. The white lines inside add a one-pixel
			// inner highlight.
			gc.drawLine(rect.x, rect.y + 2, rect.x, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y + 2, rect.x + rect.width - 1, rect.y + rect.height - 1);
			gc.drawLine(rect.x + 2, rect.y, rect.x + rect.width - 3, rect.y);
			gc.drawPoint(rect.x + 1, rect.y + 1);
			gc.drawPoint(rect.x + rect.width - 2, rect.y + 1);

			gc.setForeground(Colors.White);
			gc.drawLine(rect.x + 1, rect.y + 2, rect.x + 1, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 2, rect.y + 2, rect.x + rect.width - 2, rect.y + rect.height - 1);
			gc.drawLine(rect.x + 2, rect.y + 1, rect.x + rect.width - 3, rect.y + 1);

			// draw selected tab background
			if (isMouseHovering == true) {
				gc.setForeground(paintInfos.highlightColor);
				gc.setBackground(paintInfos.selectedBgColor2);
			} else {
				gc.setForeground(paintInfos.selectedBgColor1);
				gc.setBackground(paintInfos.selectedBgColor2);
			}

			// Vertical gradient from the foreground color at the top to the background color at
			// the bottom, inside the two border columns on each side.
			gc.fillGradientRectangle(rect.x + 2, rect.y + 2, rect.width - 4, rect.height - 2, true);
		} else {
			// separation between 2 unselected tabs
			drawTabSeparator(gc, rect, paintInfos.separatorColor, true);

			if (isMouseHovering == true) {
				// draw hovered tab borders
				gc.setForeground(paintInfos.highlightColor);

				gc.drawLine(rect.x, rect.y + 2, rect.x, rect.y + rect.height - 1);
				gc.drawLine(rect.x + rect.width - 1, rect.y + 2, rect.x + rect.width - 1, rect.y + rect.height - 1);
				gc.drawLine(rect.x + 2, rect.y, rect.x + rect.width - 3, rect.y);
				gc.drawPoint(rect.x + 1, rect.y + 1);
				gc.drawPoint(rect.x + rect.width - 2, rect.y + 1);

				// The hovered unselected tab's bottom row is repainted in the band color, over any
				// line already drawn there.
				Color bottomBorder1 = new Color(getDisplay(), tabsUnselectedBackgroundColor);
				gc.setForeground(bottomBorder1);
				gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
				bottomBorder1.dispose();
			}
		}

		Rectangle textBounds;
		// The image is drawn only when the tab also has text. An image on a tab with null text is
		// not painted.
		if ((tabItem.getImage() != null) && (tabItem.getText() != null)) {
			if (tabItem.isCloseable()) {
				gc.drawImage(tabItem.getImage(), rect.x + OFFSET, rect.y
						+ (rect.height - tabItem.getImage().getBounds().height) / 2);

				// The text width leaves room for the image, the close box, 5 px of gap and three
				// OFFSET gaps. With a 16 px image on an 88 px tab: 88 - 16 - 6 - 5 - 15 = 46.
				textBounds = new Rectangle(rect.x + OFFSET + tabItem.getImage().getBounds().width + OFFSET, rect.y,
						rect.width - tabItem.getImage().getBounds().width - CLOSE_BUTTON_WIDTH - 5 - (OFFSET * 3),
						rect.height);
			} else {
				gc.drawImage(tabItem.getImage(), rect.x + OFFSET, rect.y
						+ (rect.height - tabItem.getImage().getBounds().height) / 2);
				textBounds = new Rectangle(rect.x + OFFSET + tabItem.getImage().getBounds().width + OFFSET, rect.y,
						rect.width - tabItem.getImage().getBounds().width - (OFFSET * 3), rect.height);
			}
		} else {
			if (tabItem.isCloseable()) {
				textBounds = new Rectangle(rect.x + OFFSET, rect.y, rect.width - CLOSE_BUTTON_WIDTH - (OFFSET * 3),
						rect.height);
			} else {
				textBounds = new Rectangle(rect.x + OFFSET, rect.y, rect.width - (OFFSET * 2), rect.height);
			}
		}

		gc.setForeground(paintInfos.textColor);
		gc.setFont(paintInfos.textFont);
		GraphicsHelper.drawText(gc, tabItem.getText(), textBounds, HorizontalAlignment.CENTER,
				VerticalAlignment.CENTER);

		if (tabItem.isCloseable()) {
			// The full tab bound is passed rather than the trimmed one, because getCloseBounds
			// applies the upper margin itself.
			drawCloseButton(gc, tabRect, tabItem, isCloseHovering);
		}

		if (isKeyboardFocused == true) {
			// The focus rectangle is inset from the border so the two do not overlap.
			Rectangle focusRect = new Rectangle(rect.x + 2, rect.y + 3, rect.width - 4, rect.height - 6);
			gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
		}
	}

	/**
	 * Bottom tab drawing details
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param tabItem
	 *            Tab item
	 * @param isSelected
	 *            True if selected
	 * @param isMouseHovering
	 *            True if mouse is hovering
	 * @param isKeyboardFocused
	 *            True if keyboard focused
	 * @param isCloseHovering
	 *            True if close button is hovering
	 * @param paintInfos
	 *            Paint informations
	 */
	protected void drawBottomTab(GC gc, Rectangle tabRect, ITabItem tabItem, boolean isSelected, boolean isMouseHovering,
			boolean isKeyboardFocused, boolean isCloseHovering, PaintInfos paintInfos) {
		// The bottom band trims the margin from the tab's outer edge, which here is its bottom.
		Rectangle rect = new Rectangle(tabRect.x, tabRect.y, tabRect.width, tabRect.height - tabsUpperMargin);

		// draw borders and background
		if (isSelected == true) {
			// draw selected tab borders
			gc.setForeground(paintInfos.highlightColor);
			gc.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height - 3);
			gc.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 3);
			gc.drawLine(rect.x + 2, rect.y + rect.height - 1, rect.x + rect.width - 3, rect.y + rect.height - 1);
			gc.drawPoint(rect.x + 1, rect.y + rect.height - 2);
			gc.drawPoint(rect.x + rect.width - 2, rect.y + rect.height - 2);

			gc.setForeground(Colors.White);
			gc.drawLine(rect.x + 1, rect.y, rect.x + 1, rect.y + rect.height - 3);
			gc.drawLine(rect.x + rect.width - 2, rect.y, rect.x + rect.width - 2, rect.y + rect.height - 3);
			gc.drawLine(rect.x + 2, rect.y + rect.height - 2, rect.x + rect.width - 3, rect.y + rect.height - 2);

			// draw selected tab background
			gc.setForeground(paintInfos.selectedBgColor2);
			gc.setBackground(paintInfos.selectedBgColor1);
			gc.fillGradientRectangle(rect.x + 2, rect.y, rect.width - 4, rect.height - 2, true);
		} else {
			// separation between 2 unselected tabs
			drawTabSeparator(gc, rect, paintInfos.separatorColor, true);
		}

		Rectangle textBounds;
		if ((tabItem.getImage() != null) && (tabItem.getText() != null)) {
			if (tabItem.isCloseable()) {
				Rectangle imageBounds = tabItem.getImage().getBounds();
				gc.drawImage(tabItem.getImage(), rect.x + OFFSET, rect.y + (rect.height - imageBounds.height) / 2);

				textBounds = new Rectangle(rect.x + OFFSET + imageBounds.width + OFFSET, rect.y, rect.width
						- imageBounds.width - CLOSE_BUTTON_WIDTH - 5 - (OFFSET * 3), rect.height);
			} else {
				Rectangle imageBounds = tabItem.getImage().getBounds();
				gc.drawImage(tabItem.getImage(), rect.x + OFFSET, rect.y + (rect.height - imageBounds.height) / 2);
				textBounds = new Rectangle(rect.x + OFFSET + imageBounds.width + OFFSET, rect.y, rect.width
						- imageBounds.width - (OFFSET * 3), rect.height);
			}
		} else {
			if (tabItem.isCloseable()) {
				textBounds = new Rectangle(rect.x + OFFSET, rect.y, rect.width - CLOSE_BUTTON_WIDTH - (OFFSET * 3),
						rect.height);
			} else {
				textBounds = new Rectangle(rect.x + OFFSET, rect.y, rect.width - (OFFSET * 2), rect.height);
			}
		}

		gc.setForeground(paintInfos.textColor);
		gc.setFont(paintInfos.textFont);
		GraphicsHelper.drawText(gc, tabItem.getText(), textBounds, HorizontalAlignment.CENTER,
				VerticalAlignment.CENTER);

		if (tabItem.isCloseable()) {
			drawCloseButton(gc, tabRect, tabItem, isCloseHovering);
		}

		if (isKeyboardFocused == true) {
			Rectangle focusRect = new Rectangle(rect.x + 2, rect.y + 3, rect.width - 4, rect.height - 6);
			gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
		}
	}

	/**
	 * Left tab drawing details
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param tabItem
	 *            Tab item
	 * @param isSelected
	 *            True if selected
	 * @param isMouseHovering
	 *            True if mouse is hovering
	 * @param isKeyboardFocused
	 *            True if keyboard focused
	 * @param isCloseHovering
	 *            True if close button is hovering
	 * @param paintInfos
	 *            Paint informations
	 */
	protected void drawLeftTab(GC gc, Rectangle tabRect, ITabItem tabItem, boolean isSelected, boolean isMouseHovering,
			boolean isKeyboardFocused, boolean isCloseHovering, PaintInfos paintInfos) {
		// The left band trims the margin from the tab's left, outer edge.
		Rectangle rect = new Rectangle(tabRect.x + tabsUpperMargin, tabRect.y, tabRect.width - tabsUpperMargin,
				tabRect.height);

		// draw borders and background
		if (isSelected == true) {
			// draw selected tab borders
			gc.setForeground(paintInfos.highlightColor);
			gc.drawLine(rect.x + 2, rect.y, rect.x + rect.width - 1, rect.y);
			gc.drawLine(rect.x + 2, rect.y + rect.height - 1, rect.x + rect.width - 1, rect.y + rect.height - 1);
			gc.drawLine(rect.x, rect.y + 2, rect.x, rect.y + rect.height - 3);
			gc.drawPoint(rect.x + 1, rect.y + 1);
			gc.drawPoint(rect.x + 1, rect.y + rect.height - 2);

			gc.setForeground(Colors.White);
			gc.drawLine(rect.x + 2, rect.y + 1, rect.x + rect.width - 1, rect.y + 1);
			gc.drawLine(rect.x + 2, rect.y + rect.height - 2, rect.x + rect.width - 1, rect.y + rect.height - 2);
			gc.drawLine(rect.x + 1, rect.y + 2, rect.x + 1, rect.y + rect.height - 3);

			// draw selected tab background
			gc.setForeground(paintInfos.selectedBgColor1);
			gc.setBackground(paintInfos.selectedBgColor2);
			// A horizontal gradient (false), because side tabs run vertically.
			gc.fillGradientRectangle(rect.x + 2, rect.y + 2, rect.width - 2, rect.height - 4, false);
		} else {
			// separation between 2 unselected tabs
			drawTabSeparator(gc, rect, paintInfos.separatorColor, false);
		}

		// Text handling
		Rectangle textBounds;
		if ((tabItem.getImage() != null) && (tabItem.getText() != null)) {
			if (tabItem.isCloseable()) {
				Rectangle imageBounds = tabItem.getImage().getBounds();

				// A closeable tab's text starts below the close box at the top (6 + 10 px). The
				// image goes at the bottom, OFFSET above the edge.
				textBounds = new Rectangle(rect.x, rect.y + CLOSE_BUTTON_HEIGHT + 10, rect.width, rect.height
						- imageBounds.height - CLOSE_BUTTON_HEIGHT - (OFFSET * 3));
				gc.drawImage(tabItem.getImage(), rect.x + (rect.width - imageBounds.width) / 2, rect.y + rect.height
						- imageBounds.height - OFFSET);
			} else {
				Rectangle imageBounds = tabItem.getImage().getBounds();

				textBounds = new Rectangle(rect.x, rect.y + OFFSET, rect.width, rect.height
						- tabItem.getImage().getBounds().height - (OFFSET * 2));
				gc.drawImage(tabItem.getImage(), rect.x + (rect.width - imageBounds.width) / 2, rect.y + rect.height
						- imageBounds.height - OFFSET);
			}
		} else {
			if (tabItem.isCloseable()) {
				textBounds = new Rectangle(rect.x, rect.y + CLOSE_BUTTON_HEIGHT + 10, rect.width, rect.height - CLOSE_BUTTON_HEIGHT
						- (OFFSET * 3));
			} else {
				textBounds = new Rectangle(rect.x, rect.y + OFFSET, rect.width, rect.height - (OFFSET * 2));
			}
		}

		gc.setForeground(paintInfos.textColor);
		gc.setFont(paintInfos.textFont);
		GraphicsHelper.drawVerticalText(gc, tabItem.getText(), textBounds, HorizontalAlignment.CENTER,
				VerticalAlignment.CENTER, false);

		if (tabItem.isCloseable()) {
			drawCloseButton(gc, tabRect, tabItem, isCloseHovering);
		}

		if (isKeyboardFocused == true) {
			// On side tabs the larger inset is horizontal, across the tab's thickness.
			Rectangle focusRect = new Rectangle(rect.x + 3, rect.y + 2, rect.width - 6, rect.height - 4);
			gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
		}
	}

	/**
	 * Right tab drawing details
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param tabItem
	 *            Tab item
	 * @param isSelected
	 *            True if selected
	 * @param isMouseHovering
	 *            True if mouse is hovering
	 * @param isKeyboardFocused
	 *            True if keyboard focused
	 * @param isCloseHovering
	 *            True if close button is hovering
	 * @param paintInfos
	 *            Paint informations
	 */
	protected void drawRightTab(GC gc, Rectangle tabRect, ITabItem tabItem, boolean isSelected, boolean isMouseHovering,
			boolean isKeyboardFocused, boolean isCloseHovering, PaintInfos paintInfos) {
		// The right band trims the margin from the tab's right, outer edge.
		Rectangle rect = new Rectangle(tabRect.x, tabRect.y, tabRect.width - tabsUpperMargin, tabRect.height);

		// draw borders and background
		if (isSelected == true) {
			// draw selected tab borders
			gc.setForeground(paintInfos.highlightColor);
			gc.drawLine(rect.x, rect.y, rect.x + rect.width - 3, rect.y);
			gc.drawLine(rect.x, rect.y + rect.height - 1, rect.x + rect.width - 3, rect.y + rect.height - 1);
			gc.drawLine(rect.x + rect.width - 1, rect.y + 2, rect.x + rect.width - 1, rect.y + rect.height - 3);
			gc.drawPoint(rect.x + rect.width - 2, rect.y + 1);
			gc.drawPoint(rect.x + rect.width - 2, rect.y + rect.height - 2);

			gc.setForeground(Colors.White);
			gc.drawLine(rect.x, rect.y + 1, rect.x + rect.width - 3, rect.y + 1);
			gc.drawLine(rect.x, rect.y + rect.height - 2, rect.x + rect.width - 3, rect.y + rect.height - 2);
			gc.drawLine(rect.x + rect.width - 2, rect.y + 2, rect.x + rect.width - 2, rect.y + rect.height - 3);

			// draw selected tab background
			gc.setForeground(paintInfos.selectedBgColor2);
			gc.setBackground(paintInfos.selectedBgColor1);
			gc.fillGradientRectangle(rect.x, rect.y + 2, rect.width - 2, rect.height - 4, false);
		} else {
			// separation between 2 unselected tabs
			drawTabSeparator(gc, rect, paintInfos.separatorColor, false);
		}

		Rectangle textBounds;
		if ((tabItem.getImage() != null) && (tabItem.getText() != null)) {
			if (tabItem.isCloseable()) {
				Rectangle imageBounds = tabItem.getImage().getBounds();

				// With a close box at the bottom, the image moves to the top and the text starts
				// 10 px below it.
				textBounds = new Rectangle(rect.x, rect.y + imageBounds.height + 10, rect.width,
						rect.height - imageBounds.height - CLOSE_BUTTON_HEIGHT - (OFFSET * 3));
				gc.drawImage(tabItem.getImage(), rect.x + (rect.width - imageBounds.width) / 2, rect.y + OFFSET);
			} else {
				Rectangle imageBounds = tabItem.getImage().getBounds();

				textBounds = new Rectangle(rect.x, rect.y + OFFSET, rect.width, rect.height - imageBounds.height
						- (OFFSET * 2));
				// Without a close box, the image stays at the bottom, as on left tabs.
				gc.drawImage(tabItem.getImage(), rect.x + (rect.width - imageBounds.width) / 2, rect.y + rect.height
						- imageBounds.height - OFFSET);
			}
		} else {
			if (tabItem.isCloseable()) {
				textBounds = new Rectangle(rect.x, rect.y + OFFSET, rect.width, rect.height - CLOSE_BUTTON_HEIGHT
						- (OFFSET * 3));
			} else {
				textBounds = new Rectangle(rect.x, rect.y + OFFSET, rect.width, rect.height - (OFFSET * 2));
			}
		}

		gc.setForeground(paintInfos.textColor);
		gc.setFont(paintInfos.textFont);

		// The last argument differs from drawLeftTab, so text on right tabs is drawn in the
		// opposite direction.
		GraphicsHelper
				.drawVerticalText(gc, tabItem.getText(), textBounds, HorizontalAlignment.CENTER,
						VerticalAlignment.CENTER, true);

		if (tabItem.isCloseable()) {
			drawCloseButton(gc, tabRect, tabItem, isCloseHovering);
		}

		if (isKeyboardFocused == true) {
			Rectangle focusRect = new Rectangle(rect.x + 3, rect.y + 2, rect.width - 6, rect.height - 4);
			gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
		}
	}

	/**
	 * Draw the close button of a tab
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param tabItem
	 *            Tab item
	 * @param isCloseHovering
	 *            True if close button is hovering
	 */
	protected void drawCloseButton(GC gc, Rectangle tabRect, ITabItem tabItem, boolean isCloseHovering) {
		gc.setForeground(Colors.Black);

		Rectangle r = getCloseBounds(tabItem, tabRect);

		// A one-pixel shift down and right while hovered gives the close box a pressed look.
		if (isCloseHovering == true) {
			r.x++;
			r.y++;
		}

		// Lines include both end points, so the cross covers width + 1 pixels (7 for a 6 px
		// button).
		gc.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
		gc.drawLine(r.x + r.width, r.y, r.x, r.y + r.height);
	}

	/**
	 * Hook for drawing a tab separator (a line between 2 tabs); draws nothing by default
	 * 
	 * @param gc
	 *            Graphic context
	 * @param tabRect
	 *            Tab bound
	 * @param separatorColor
	 *            Separator color
	 * @param vertical
	 *            True if the tab placement is TOP or BOTTOM
	 */
	protected void drawTabSeparator(GC gc, Rectangle tabRect, Color separatorColor, boolean vertical) {
	}

	/**
	 * @return the tabsMaxWidth
	 */
	public int getTabsMaxWidth() {
		return tabsMaxWidth;
	}

	/**
	 * @return the tabsMinWidth
	 */
	public int getTabsMinWidth() {
		return tabsMinWidth;
	}

	/**
	 * @return Tabs font
	 */
	public Font getTabsFont() {
		// A null tabs font falls back to the widget font, so the result is never null unless the
		// widget font is.
		if (tabsFont != null) {
			return tabsFont;
		}

		return getFont();
	}

	/**
	 * @return Tabs selection font
	 */
	public Font getTabsSelectionFont() {
		if (tabsSelectionFont != null) {
			return tabsSelectionFont;
		}

		return getFont();
	}

	/**
	 * @return the tabsSelectedBackgroundColor1
	 */
	public RGB getTabsSelectedBackgroundColor1() {
		return tabsSelectedBackgroundColor1;
	}

	/**
	 * @return the tabsSelectedBackgroundColor2
	 */
	public RGB getTabsSelectedBackgroundColor2() {
		return tabsSelectedBackgroundColor2;
	}

	/**
	 * @return the tabsSelectedTextColor
	 */
	public RGB getTabsSelectedTextColor() {
		return tabsSelectedTextColor;
	}

	/**
	 * @return the tabsUnselectedBackgroundColor
	 */
	public RGB getTabsUnselectedBackgroundColor() {
		return tabsUnselectedBackgroundColor;
	}

	/**
	 * @return the tabsTextColor
	 */
	public RGB getTabsTextColor() {
		return tabsTextColor;
	}

	/**
	 * @return the tabsSeparatorColor
	 */
	public RGB getTabsSeparatorColor() {
		return tabsSeparatorColor;
	}

	/**
	 * @return the tabsOutlineColor
	 */
	public RGB getTabsOutlineColor() {
		return tabsOutlineColor;
	}

	/**
	 * @return the upperMargin
	 */
	public int getTabsUpperMargin() {
		return tabsUpperMargin;
	}

	/**
	 * @param tabsFont
	 *            Tabs font
	 */
	public void setTabsFont(Font tabsFont) {
		this.tabsFont = tabsFont;
		redraw();
	}

	/**
	 * @param tabsSelectionFont
	 *            Tabs selection font
	 */
	public void setTabsSelectionFont(Font tabsSelectionFont) {
		this.tabsSelectionFont = tabsSelectionFont;
		redraw();
	}

	/**
	 * @param tabsUnselectedBackgroundColor
	 *            the tabsUnselectedBackgroundColor to set
	 */
	public void setTabsUnselectedBackgroundColor(RGB tabsUnselectedBackgroundColor) {
		this.tabsUnselectedBackgroundColor = tabsUnselectedBackgroundColor;
		redraw();
	}

	/**
	 * @param tabsSelectedBackgroundColor1
	 *            the tabsSelectedBackgroundColor1 to set
	 */
	public void setTabsSelectedBackgroundColor1(RGB tabsSelectedBackgroundColor1) {
		this.tabsSelectedBackgroundColor1 = tabsSelectedBackgroundColor1;
		redraw();
	}

	/**
	 * @param tabsSelectedBackgroundColor2
	 *            the tabsSelectedBackgroundColor2 to set
	 */
	public void setTabsSelectedBackgroundColor2(RGB tabsSelectedBackgroundColor2) {
		this.tabsSelectedBackgroundColor2 = tabsSelectedBackgroundColor2;
		redraw();
	}

	/**
	 * @param tabsSelectedTextColor
	 *            the tabsSelectedTextColor to set
	 */
	public void setTabsSelectedTextColor(RGB tabsSelectedTextColor) {
		this.tabsSelectedTextColor = tabsSelectedTextColor;
		redraw();
	}

	/**
	 * @param tabsTextColor
	 *            the tabsTextColor to set
	 */
	public void setTabsTextColor(RGB tabsTextColor) {
		this.tabsTextColor = tabsTextColor;
		redraw();
	}

	/**
	 * @param tabsSeparatorColor
	 *            the tabsSeparatorColor to set
	 */
	public void setTabsSeparatorColor(RGB tabsSeparatorColor) {
		this.tabsSeparatorColor = tabsSeparatorColor;
		redraw();
	}

	/**
	 * @param tabsOutlineColor
	 *            the tabsOutlineColor to set
	 */
	public void setTabsOutlineColor(RGB tabsOutlineColor) {
		this.tabsOutlineColor = tabsOutlineColor;
		redraw();
	}

	/**
	 * @param tabsMinWidth
	 *            the tabsMinWidth to set
	 */
	public void setTabsMinWidth(int tabsMinWidth) {
		this.tabsMinWidth = tabsMinWidth;
		redraw();
	}

	/**
	 * @param tabsMaxWidth
	 *            the tabsMaxWidth to set
	 */
	public void setTabsMaxWidth(int tabsMaxWidth) {
		this.tabsMaxWidth = tabsMaxWidth;
		redraw();
	}

	/**
	 * @param tabsUpperMargin
	 *            the upperMargin to set
	 */
	public void setTabsUpperMargin(int tabsUpperMargin) {
		// The upper margin affects the tab height, the close box position and the cell editor
		// bound, as well as painting.
		this.tabsUpperMargin = tabsUpperMargin;
		redraw();
	}

	/**
	 * Paint informations
	 */
	protected class PaintInfos {
		/**
		 * Filled and disposed by drawTab for the length of one tab paint. textFont is borrowed and
		 * is not disposed.
		 */
		public Color selectedBgColor1 = null;
		public Color selectedBgColor2 = null;
		public Color separatorColor = null;
		public Color highlightColor = null;
		public Color textColor = null;
		public Font textFont = null;
	}
}
