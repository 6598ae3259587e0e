package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Tab folder whose tabs, borders and footer are drawn directly with a GC
 */
public class TabFolder extends AbstractTabFolder2 {

	//	Data members
	//
	/** Min width for a tab */
	protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;
	
	/** Max width for a tab */
	protected int tabsMaxWidth = -1;

	/** Text color for unselected tabs */
	protected RGB textColor = scheme.text;
	
	/** Text color for selected tab */
	protected RGB selectedTextColor = scheme.text;
	
	/** Selected tab background color (top gradient) */
	protected RGB gradientStartColor = scheme.primaryArea1;
	
	/** Selected tab background color (bottom gradient) */
	protected RGB gradientEndColor = scheme.primaryArea0;
	
	/** Tab separator color */
	protected RGB separatorColor = scheme.primaryArea2;
	
	/** Border color */
	protected RGB borderColor = scheme.primaryArea5;
	
	/** Shadow color */
	protected RGB shadowColor = scheme.primaryArea2;
	
	/** Highlight color */
	protected RGB highlightColor = new RGB(255, 255, 255);

	/** Font for selection */
	protected Font selectionFont = null;

	/** Width of close button */
	protected static final int CLOSE_BUTTON_WIDTH = 8;
	
	/** Height of close button */
	protected static final int CLOSE_BUTTON_HEIGHT = 8;
	
	/** Corner radius for the rounded corner of the left part of selected tab */
	protected static final int LEFT_CORNER_RADIUS = 3;

	/** Default tab min width (-1 means same width as text) */
	protected static final int DEFAULT_TAB_MIN_WIDTH = 30;

	/** Default tab max width (-1 means no limit) */
	protected static final int DEFAULT_TAB_MAX_WIDTH = -1;

	/** Spacing used to compute the location of image, text and close button */
	protected static final int OFFSET = 5;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent
	 * @param style
	 *            SWT style
	 */
	public TabFolder(Composite parent, int style) {
		// Field initializers in this class, including those that read scheme, run only after this
		// call returns.
		super(parent, style);
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(scheme.primaryArea0Color);
	}

	/*
	 ======================================================================================
	 Drawing
	 ======================================================================================
	 */

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintHeaderBackground(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintHeaderBackground(GC gc, Rectangle rectangle) {
		// Each Color built from an RGB holds a system resource, so every Color created in a paint
		// method is disposed before it returns.
		Color borderRes = new Color(Display.getCurrent(), borderColor);
		Color highlightRes = new Color(Display.getCurrent(), highlightColor);

		// The header is first filled with the parent's background, so area not covered by tabs
		// blends with the parent.
		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(rectangle);

		gc.setForeground(highlightRes);
		// Bottom row is the highlight line and the row above it the border line; the two points
		// extend the border down into the bottom row.
		gc.drawLine(rectangle.x, rectangle.y + rectangle.height - 1, rectangle.width - 3, rectangle.y + rectangle.height - 1);

		gc.setForeground(borderRes);
		gc.drawLine(rectangle.x, rectangle.y + rectangle.height - 2, rectangle.width - 2, rectangle.y + rectangle.height - 2);
		gc.drawPoint(rectangle.x, rectangle.y + rectangle.height - 1);
		gc.drawPoint(rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 1);

		borderRes.dispose();
		highlightRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintTab(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, com.torvevia.ui.controls.composites.tabs.ITabItem, boolean, boolean, boolean, boolean)
	 */
	@Override
	protected void paintTab(GC gc, Rectangle rectangle, ITabItem item, boolean selected, boolean highlighted, boolean hasFocus, boolean pressed) {
		Color gradientStartRes = new Color(Display.getCurrent(), gradientStartColor);
		Color gradientEndRes = new Color(Display.getCurrent(), gradientEndColor);
		Color borderRes = new Color(Display.getCurrent(), borderColor);
		Color shadowRes = new Color(Display.getCurrent(), shadowColor);
		Color highlightRes = new Color(Display.getCurrent(), highlightColor);

		Color textRes = null;
		// This local shadows the field and holds the font for the tab's current state, selected or
		// not.
		Font selectionFont = null;
		if (selected) {
			// Item-level color and font win; otherwise the folder's values apply, and
			// getSelectionFont() itself falls back to the control font.
			if (item.getSelectionColor() != null) {
				textRes = new Color(getDisplay(), item.getSelectionColor());
			} else {
				textRes = new Color(getDisplay(), selectedTextColor);
			}
			if (item.getSelectionFont() != null) {
				selectionFont = item.getSelectionFont();
			} else {
				selectionFont = getSelectionFont();
			}
		} else {
			if (item.getColor() != null) {
				textRes = new Color(getDisplay(), item.getColor());
			} else {
				textRes = new Color(getDisplay(), textColor);
			}
			if (item.getFont() != null) {
				selectionFont = item.getFont();
			} else {
				selectionFont = getFont();
			}
		}

		//  Draw background
		//
		if (selected) {
			// With vertical set, fillGradientRectangle runs from the foreground color at the top
			// to the background color at the bottom, hence start as foreground.
			gc.setBackground(gradientEndRes);
			gc.setForeground(gradientStartRes);
			// Inset by 2 on the left and 3 on the right so the border, highlight and shadow
			// columns drawn next stay visible.
			gc.fillGradientRectangle(rectangle.x + 2, rectangle.y + 2, rectangle.width - 5, rectangle.height - 2, true);

			//  Draw border
			//
			gc.setForeground(borderRes);
			gc.drawLine(rectangle.x, rectangle.y + 2, rectangle.x, rectangle.y + rectangle.height - 2);
			gc.drawLine(rectangle.x + rectangle.width - 2, rectangle.y + 2, rectangle.x + rectangle.width - 2, rectangle.y + rectangle.height - 2);

			// Top edge stops 2 pixels short of each side and the two points at row 1 cut the
			// corners, giving the rounded look.
			gc.drawLine(rectangle.x + 2, rectangle.y, rectangle.x + rectangle.width - 4, rectangle.y);
			gc.drawPoint(rectangle.x + 1, rectangle.y + 1);
			gc.drawPoint(rectangle.x + rectangle.width - 3, rectangle.y + 1);

			//  Draw internal highlight
			//
			gc.setForeground(highlightRes);
			gc.drawLine(rectangle.x + 1, rectangle.y + 2, rectangle.x + 1, rectangle.y + rectangle.height - 1);
			gc.drawLine(rectangle.x + rectangle.width - 3, rectangle.y + 2, rectangle.x + rectangle.width - 3, rectangle.y + rectangle.height - 1);

			gc.drawLine(rectangle.x + 2, rectangle.y + 1, rectangle.x + rectangle.width - 4, rectangle.y + 1);

			//  Draw shadow
			//
			gc.setForeground(shadowRes);
			// Shadow takes the last column, starting at y+4 so it clears the cut top corner.
			gc.drawLine(rectangle.x + rectangle.width - 1, rectangle.y + 4, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 3);
		}

		//  Draw image and text (+ focus rect)
		//
		Rectangle textRectangle;
		if (item.getImage() != null) {
			gc.drawImage(item.getImage(), rectangle.x + OFFSET, rectangle.y + (rectangle.height - item.getImage().getBounds().height) / 2);
			// Text starts after OFFSET, image and OFFSET; width drops by image width plus 15
			// (three OFFSETs). A 16-pixel image in a 100-pixel tab leaves 69.
			textRectangle = new Rectangle(rectangle.x + OFFSET + item.getImage().getBounds().width + OFFSET, rectangle.y, rectangle.width
					- item.getImage().getBounds().width - 15, rectangle.height);
		} else {
			// Without an image the text box loses one OFFSET on each side: a 100-pixel tab gives
			// 90.
			textRectangle = new Rectangle(rectangle.x + OFFSET, rectangle.y, rectangle.width - 10, rectangle.height);
		}

		gc.setForeground(textRes);
		gc.setFont(selectionFont);
		GraphicsHelper.drawText(gc, item.getText(), textRectangle, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);

		//  Draw close button
		//
		if (item.isCloseable()) {
			drawCloseButton(gc, rectangle, item, pressed);
		}

		//  Draw focus
		//
		if (hasFocus) {
			Rectangle focusRectangle = GraphicsHelper.expandRectangle(textRectangle, -1);
			gc.drawFocus(focusRectangle.x, focusRectangle.y, focusRectangle.width, focusRectangle.height);
		}

		//  Release resources
		//
		gradientStartRes.dispose();
		gradientEndRes.dispose();
		borderRes.dispose();
		shadowRes.dispose();
		highlightRes.dispose();
		// textRes is assigned on every path above, so it is never null here.
		textRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintTabSeparator(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintTabSeparator(GC gc, Rectangle rectangle) {
		Color separatorRes = new Color(getDisplay(), separatorColor);

		int halfHeight = rectangle.height / 2;
		// A vertical line half the tab height, centered, in the third column from the right.
		// Height 24 gives halfHeight 12, running from y+5 to y+17.
		Point point1 = new Point(rectangle.x + rectangle.width - 3, rectangle.y + (rectangle.height - halfHeight) / 2 - 1);
		Point point2 = new Point(rectangle.x + rectangle.width - 3, rectangle.y + (rectangle.height - halfHeight) / 2 + halfHeight - 1);

		gc.setForeground(separatorRes);
		gc.drawLine(point1.x, point1.y, point2.x, point2.y);

		separatorRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintClientArea(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintClientArea(GC gc, Rectangle rectangle) {
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintFooter(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintFooter(GC gc, Rectangle rectangle) {
		Color borderRes = new Color(Display.getCurrent(), borderColor);
		Color shadowRes = new Color(Display.getCurrent(), shadowColor);
		Color highlightRes = new Color(Display.getCurrent(), highlightColor);

		// Corner pixel of the shadow row takes the parent background, rounding the bottom-left
		// corner.
		gc.setForeground(getParent().getBackground());
		gc.drawPoint(rectangle.x, rectangle.y + 2);

		gc.setForeground(highlightRes);
		// Footer rows from the top: highlight, border, shadow, matching getFooterHeight() of 3.
		gc.drawLine(rectangle.x + 1, rectangle.y, rectangle.x + rectangle.width - 3, rectangle.y);

		gc.setForeground(borderRes);
		gc.drawLine(rectangle.x, rectangle.y + 1, rectangle.x + rectangle.width - 2, rectangle.y + 1);
		gc.drawPoint(rectangle.x, rectangle.y);
		gc.drawPoint(rectangle.x + rectangle.width - 2, rectangle.y);

		gc.setForeground(shadowRes);
		gc.drawLine(rectangle.x + 1, rectangle.y + 2, rectangle.x + rectangle.width - 1, rectangle.y + 2);
		gc.drawPoint(rectangle.x + rectangle.width - 1, rectangle.y);
		gc.drawPoint(rectangle.x + rectangle.width - 1, rectangle.y + 1);

		borderRes.dispose();
		shadowRes.dispose();
		highlightRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintLeftBorder(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintLeftBorder(GC gc, Rectangle rectangle) {
		Color borderRes = new Color(Display.getCurrent(), borderColor);
		Color highlightRes = new Color(Display.getCurrent(), highlightColor);

		gc.setForeground(borderRes);
		// Left border columns: border then highlight, matching getLeftBorderWidth() of 2.
		gc.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);

		gc.setForeground(highlightRes);
		gc.drawLine(rectangle.x + 1, rectangle.y, rectangle.x + 1, rectangle.y + rectangle.height - 1);

		borderRes.dispose();
		highlightRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#paintRightBorder(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected void paintRightBorder(GC gc, Rectangle rectangle) {
		Color borderRes = new Color(Display.getCurrent(), borderColor);
		Color shadowRes = new Color(Display.getCurrent(), shadowColor);
		Color highlightRes = new Color(Display.getCurrent(), highlightColor);

		gc.setForeground(highlightRes);
		// Right border columns: highlight, border, shadow, matching getRightBorderWidth() of 3.
		gc.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);

		gc.setForeground(borderRes);
		gc.drawLine(rectangle.x + 1, rectangle.y, rectangle.x + 1, rectangle.y + rectangle.height - 1);

		gc.setForeground(shadowRes);
		gc.drawLine(rectangle.x + 2, rectangle.y, rectangle.x + 2, rectangle.y + rectangle.height - 1);

		borderRes.dispose();
		shadowRes.dispose();
		highlightRes.dispose();
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#computeTabWidth(com.torvevia.ui.controls.composites.tabs.ITabItem)
	 */
	@Override
	protected int computeTabWidth(ITabItem item) {
		if (item == null) {
			return 0;
		}

		//  Compute text width
		//  We use the selected font to insure that there is enough space to display the tab
		//
		int textWidth = 0;
		// Item selection font first, then the folder's, which itself falls back to the control
		// font.
		Point pt = GraphicsHelper.measureString(item.getText(), item.getSelectionFont() != null ? item.getSelectionFont() : getSelectionFont());

		//  Compute tab width
		//  OFFSET + image + OFFSET + text + OFFSET + close button
		//
		int tabWidth = 0;
		if (item.getImage() != null) {
			// The 5s match OFFSET and 13 is CLOSE_BUTTON_WIDTH plus OFFSET. A 16-pixel image,
			// 40-pixel text and close button give 5+16+5+40+5+13 = 84.
			tabWidth = 5 + item.getImage().getBounds().width + 5 + pt.x + 5 + (item.isCloseable() ? 13 : 0);
		} else {
			tabWidth = 5 + pt.x + 5 + (item.isCloseable() ? 13 : 0);
		}

		//  Limit the width between min and max
		//
		if (tabsMinWidth != -1) {
			// -1 turns either limit off; with the default minimum of 30, a 20-pixel result becomes
			// 30.
			tabWidth = Math.max(tabsMinWidth, tabWidth);
		}

		if (tabsMaxWidth != -1) {
			// Maximum applies after the minimum, so if max is below min the max wins.
			tabWidth = Math.min(tabsMaxWidth, tabWidth);
		}

		//  Check if we have a tab item specific width
		//
		if (item.getWidth() != -1) {
			// A width set on the item replaces the clamped value, ignoring both limits.
			tabWidth = item.getWidth();
		}

		return tabWidth;
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#getCloseBounds(com.torvevia.ui.controls.composites.tabs.ITabItem, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	protected Rectangle getCloseBounds(ITabItem item, Rectangle bounds) {
		if (item.isCloseable()) {
			// Close box is 8x8, its right side OFFSET+4 pixels inside the tab, centered
			// vertically; a tab at x 0, width 84, height 24 gives (67, 8, 8, 8).
			return new Rectangle(bounds.x + bounds.width - CLOSE_BUTTON_WIDTH - OFFSET - 4, bounds.y + (bounds.height - CLOSE_BUTTON_HEIGHT) / 2,
					CLOSE_BUTTON_WIDTH, CLOSE_BUTTON_HEIGHT);
		} else {
			// Non-closeable items get an empty rectangle at the origin.
			return new Rectangle(0, 0, 0, 0);
		}
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#getHeaderHeight()
	 */
	@Override
	public int getHeaderHeight() {
		// Selection font's text height plus 5 above and below; "AAA" only serves to measure a line
		// height.
		return 5 + GraphicsHelper.measureString("AAA", getSelectionFont()).y + 5;
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#getFooterHeight()
	 */
	@Override
	protected int getFooterHeight() {
		return 3;
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#getLeftBorderWidth()
	 */
	@Override
	protected int getLeftBorderWidth() {
		return 2;
	}

	/**
	 * @see com.torvevia.ui.controls.composites.tabs.AbstractTabFolder2#getRightBorderWidth()
	 */
	@Override
	protected int getRightBorderWidth() {
		return 3;
	}

	/**
	 * Draw the "close" button of a tab
	 * 
	 * @param gc
	 *            graphics context
	 * @param bounds
	 *            tab bounds
	 * @param item
	 *            tab item
	 * @param pressed
	 *            button pressed state
	 */
	protected void drawCloseButton(GC gc, Rectangle bounds, ITabItem item, boolean pressed) {
		// The cross uses the rectangle from getCloseBounds, so moving the box there moves the
		// cross too; it is a new Rectangle each call, so the one-pixel pressed shift touches
		// nothing else.
		gc.setForeground(Colors.Black);

		Rectangle closeBounds = getCloseBounds(item, bounds);
		if (pressed) {
			closeBounds.x++;
			closeBounds.y++;
		}
		gc.drawLine(closeBounds.x, closeBounds.y, closeBounds.x + closeBounds.width, closeBounds.y + closeBounds.height);
		gc.drawLine(closeBounds.x + closeBounds.width, closeBounds.y, closeBounds.x, closeBounds.y + closeBounds.height);
	}

	
	/*
	 ======================================================================================
	 Properties
	 ======================================================================================
	 */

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
	 * @return the selectionFont
	 */
	public Font getSelectionFont() {
		// A null field means the control font is used.
		if (selectionFont != null) {
			return selectionFont;
		} else {
			return getFont();
		}
	}

	/**
	 * @return the gradientStartColor
	 */
	public RGB getGradientStartColor() {
		return gradientStartColor;
	}

	/**
	 * @return the gradientEndColor
	 */
	public RGB getGradientEndColor() {
		return gradientEndColor;
	}

	/**
	 * @return the selectedTextColor
	 */
	public RGB getSelectedTextColor() {
		return selectedTextColor;
	}

	/**
	 * @return the textColor
	 */
	public RGB getTextColor() {
		return textColor;
	}

	/**
	 * @return the separatorColor
	 */
	public RGB getSeparatorColor() {
		return separatorColor;
	}

	/**
	 * @return the borderColor
	 */
	public RGB getBorderColor() {
		return borderColor;
	}

	/**
	 * @return the highlightColor
	 */
	public RGB getHighlightColor() {
		return highlightColor;
	}

	/**
	 * @return the shadowColor
	 */
	public RGB getShadowColor() {
		return shadowColor;
	}

	/**
	 * @param selectionFont
	 *            the selectionFont to set
	 */
	public void setSelectionFont(Font selectionFont) {
		this.selectionFont = selectionFont;
		redraw();
	}

	/**
	 * @param gradientStartColor
	 *            the gradientStartColor to set
	 */
	public void setGradientStartColor(RGB gradientStartColor) {
		// Setters only store the RGB and redraw; a Color is built from it at each paint, so no old
		// Color needs disposing.
		this.gradientStartColor = gradientStartColor;
		redraw();
	}

	/**
	 * @param gradientEndColor
	 *            the gradientEndColor to set
	 */
	public void setGradientEndColor(RGB gradientEndColor) {
		this.gradientEndColor = gradientEndColor;
		redraw();
	}

	/**
	 * @param highlightColor
	 *            the highlightColor to set
	 */
	public void setHighlightColor(RGB highlightColor) {
		this.highlightColor = highlightColor;
		redraw();
	}

	/**
	 * @param shadowColor
	 *            the shadowColor to set
	 */
	public void setShadowColor(RGB shadowColor) {
		this.shadowColor = shadowColor;
		redraw();
	}

	/**
	 * @param separatorColor
	 *            the separatorColor to set
	 */
	public void setSeparatorColor(RGB separatorColor) {
		this.separatorColor = separatorColor;
		redraw();
	}

	/**
	 * @param borderColor
	 *            the borderColor to set
	 */
	public void setBorderColor(RGB borderColor) {
		this.borderColor = borderColor;
		redraw();
	}

	/**
	 * @param selectedTextColor
	 *            the selectedTextColor to set
	 */
	public void setSelectedTextColor(RGB selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		redraw();
	}

	/**
	 * @param textColor
	 *            the textColor to set
	 */
	public void setTextColor(RGB textColor) {
		this.textColor = textColor;
		redraw();
	}

	/**
	 * @param tabsMinWidth
	 *            the tabsMinWidth to set
	 */
	public void setTabsMinWidth(int tabsMinWidth) {
		// -1 disables the minimum in computeTabWidth.
		this.tabsMinWidth = tabsMinWidth;
		redraw();
	}

	/**
	 * @param tabsMaxWidth
	 *            the tabsMaxWidth to set
	 */
	public void setTabsMaxWidth(int tabsMaxWidth) {
		// -1 disables the maximum in computeTabWidth.
		this.tabsMaxWidth = tabsMaxWidth;
		redraw();
	}

}
