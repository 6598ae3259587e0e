/*
 * Paints a flat tab strip for the tab folder base class: header background, tabs, separators,
 * footer and left and right borders, and sizes each tab from its text and image. Colors are kept
 * as RGB fields taken from scheme at construction. Each paint method makes short-lived Color
 * objects from them and disposes them before returning. The selected tab gets a vertical gradient
 * framed by border, highlight and shadow lines and is drawn in the selection font. Other tabs use
 * the item's color and font or the defaults. Setters store the value and redraw.
 */
package com.torvevia.ui.controls.composites.navigator;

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
 * Simple flat tab folder widget.
 */
public class TabFolderNavigator extends AbstractTabFolderNavigator {

	// Tabs min width.
	protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;

	// Tabs max width.
	protected int tabsMaxWidth = DEFAULT_TAB_MAX_WIDTH;

	/**
	 * Text color for unselected tabs whose item supplies no color.
	 */
	protected RGB textColor = scheme.text;

	/**
	 * Text color for the selected tab, used even when the item has its own color.
	 */
	protected RGB selectedTextColor = scheme.text;

	/**
	 * Top color of the selected tab's gradient, set as the foreground for fillGradientRectangle.
	 */
	protected RGB gradientStartColor = scheme.primaryArea1;

	/**
	 * Bottom color of the selected tab's gradient, set as the background for
	 * fillGradientRectangle.
	 */
	protected RGB gradientEndColor = scheme.primaryArea0;

	/**
	 * Color of the short vertical line painted by paintTabSeparator.
	 */
	protected RGB separatorColor = scheme.primaryArea2;

	/**
	 * Outer edge color used by the header, tab, footer and both border painters.
	 */
	protected RGB borderColor = scheme.primaryArea5;

	/**
	 * Darker edge color on the selected tab's right side, the footer's bottom row and the right
	 * border's outer column.
	 */
	protected RGB shadowColor = scheme.primaryArea2;

	/**
	 * The only color not taken from scheme; it starts as white.
	 */
	protected RGB highlightColor = new RGB(255, 255, 255);

	// Font used for the selected tab.
	protected Font selectionFont = null;

	// Width used for the close button.
	protected static final int CLOSE_BUTTON_WIDTH = 8;

	// Height used for the close button.
	protected static final int CLOSE_BUTTON_HEIGHT = 8;

	// Left corner radius.
	protected static final int LEFT_CORNER_RADIUS = 3;

	// Default tabs min width.
	protected static final int DEFAULT_TAB_MIN_WIDTH = 30;

	// Default tabs max width.
	protected static final int DEFAULT_TAB_MAX_WIDTH = -1;
	
	// Padding around the tab image and text.
	protected static final int OFFSET = 5;
	

	/**
	 * Simple Tab Folder widget
	 * 
	 * @param parent
	 *            parent of the control
	 * @param style
	 *            style of the control
	 */
	public TabFolderNavigator(Composite parent, int style) {
		super(parent, style);
		
		// With INHERIT_DEFAULT, children that keep their default background show this control's
		// background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(scheme.primaryArea0Color);
	}

	/**
	 * Fills the area with the parent's background. It then draws a highlight line on the bottom
	 * row and a border line on the row above it, with border-colored points at both ends of the
	 * bottom row.
	 */
	protected void paintHeaderBackground(GC gc, Rectangle area) {
		Color borderColorRgb = new Color(Display.getCurrent(), this.borderColor);
		Color highlightColorRgb = new Color(Display.getCurrent(), this.highlightColor);

		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(area);
		
		gc.setForeground(highlightColorRgb);
		gc.drawLine(area.x, area.y + area.height - 1, area.width - 3, area.y + area.height - 1);
		
		gc.setForeground(borderColorRgb);
		gc.drawLine(area.x,area.y + area.height - 2, area.width - 2, area.y + area.height - 2);
		
		gc.drawPoint(area.x, area.y + area.height - 1);
		gc.drawPoint(area.x + area.width - 2, area.y + area.height - 1);
		
		
		

		// Dispose
		borderColorRgb.dispose();
		highlightColorRgb.dispose();
	}

	/**
	 * The selected tab always uses selectedTextColor and the selection font. Otherwise the item's
	 * color and font win, falling back to textColor and the control font. fgColor is created on
	 * every path, which lets it be disposed unconditionally at the end.
	 */
	protected void paintTab(GC gc, Rectangle tabBounds,
			INavigatorItem item, boolean selected, boolean hovered, boolean focused,
			boolean closeHovered) {
		Color gradientStart = new Color(Display.getCurrent(), gradientStartColor);
		Color gradientEnd = new Color(Display.getCurrent(), gradientEndColor);
		Color borderColorRgb = new Color(Display.getCurrent(), borderColor);
		Color shadowColorRgb = new Color(Display.getCurrent(), shadowColor);
		Color highlightColorRgb = new Color(Display.getCurrent(), highlightColor);
		
		Color bgColor = null;
		Color fgColor = null;
		Font font = null;
		
		if (selected) {
			fgColor = new Color(getDisplay(), selectedTextColor);
			font = getSelectionFont();
		}
		else {
			if (item.getColor() != null) {
				fgColor = new Color(getDisplay(), item.getColor());
			}
			else {
				fgColor = new Color(getDisplay(), textColor);
			}
			if (item.getFont() != null) {
				font = item.getFont();
			} else {
				font = getFont();
			}
		}
						
		if (selected)
		{
			gc.setBackground(gradientEnd);
			gc.setForeground(gradientStart);
			// Inset 2 pixels from the left and top, leaving room for the border and highlight
			// lines drawn over the edges next.
			gc.fillGradientRectangle(tabBounds.x+2, tabBounds.y+2, tabBounds.width-5, tabBounds.height-2, true);
			
			gc.setForeground(borderColorRgb);
			//Left multiple border
			gc.drawLine(tabBounds.x, tabBounds.y+2, tabBounds.x, tabBounds.y+tabBounds.height-2);
			//Right multiple border
			gc.drawLine(tabBounds.x+tabBounds.width-2, tabBounds.y+2, tabBounds.x+tabBounds.width-2, tabBounds.y+tabBounds.height-2);
			
			//Top multiple border
			gc.drawLine(tabBounds.x+2, tabBounds.y, tabBounds.x+tabBounds.width-4, tabBounds.y);
			// Single pixels at the top corners join the side borders, which start at y+2, to the
			// top line, which starts at x+2, giving a rounded look.
			gc.drawPoint(tabBounds.x+1, tabBounds.y+1);
			gc.drawPoint(tabBounds.x+tabBounds.width-3, tabBounds.y+1);
			
			gc.setForeground(highlightColorRgb);
			//Left multiple border
			gc.drawLine(tabBounds.x+1, tabBounds.y+2, tabBounds.x+1, tabBounds.y+tabBounds.height-1);
			//Right multiple border
			gc.drawLine(tabBounds.x+tabBounds.width-3, tabBounds.y+2, tabBounds.x+tabBounds.width-3, tabBounds.y+tabBounds.height-1);
			//Top multiple border
			gc.drawLine(tabBounds.x+2, tabBounds.y+1, tabBounds.x+tabBounds.width-4, tabBounds.y+1);
			
			// Only the right edge gets a shadow, starting 4 pixels down from the top.
			gc.setForeground(shadowColorRgb);
			//Right single border
			gc.drawLine(tabBounds.x+tabBounds.width-1, tabBounds.y+4, tabBounds.x+tabBounds.width-1, tabBounds.y+tabBounds.height-3);
		}

		Rectangle textBounds = null;
		if (item.getImage() != null)
		{
			// Centered vertically: a 24-pixel tab and a 16-pixel image put the image at y + 4,
			// OFFSET pixels in from the left.
			gc.drawImage(item.getImage(),
					       tabBounds.x + OFFSET,
					       tabBounds.y + (tabBounds.height - item.getImage().getBounds().height) / 2);
			
			// Text starts after the image plus a second OFFSET. For a tab 80 wide with a 16-pixel
			// image, it begins at x + 26 and is 80 - 16 - 10 - 5 = 49 wide.
			textBounds = new Rectangle(tabBounds.x + OFFSET + item.getImage().getBounds().width + OFFSET,
					                              tabBounds.y,
					                              tabBounds.width - item.getImage().getBounds().width - 10 - OFFSET,
					                              tabBounds.height);

		}
		else
		{
			// Without an image, text starts OFFSET in and is 10 pixels narrower than the tab.
			textBounds = new Rectangle(tabBounds.x + OFFSET,
					                   tabBounds.y,
					                   tabBounds.width - 10, 
					                   tabBounds.height);
		}
		
		gc.setForeground(fgColor);
		gc.setFont(font);
		GraphicsHelper.drawText(gc, 
				item.getText(), textBounds, 
				Enums.HorizontalAlignment.LEFT, 
				Enums.VerticalAlignment.CENTER);
		
		// The focus rectangle is built from the text bounds, not the whole tab.
		if (focused)
		{
			Rectangle f = GraphicsHelper.expandRectangle(textBounds, -1);
			gc.drawFocus(f.x, f.y, f.width, f.height);
		}

		// The font is not disposed because it belongs to the item, the control or selectionFont;
		// only Colors created here are released.
		gradientStart.dispose();
		gradientEnd.dispose();
		borderColorRgb.dispose();
		shadowColorRgb.dispose();
		highlightColorRgb.dispose();
		fgColor.dispose();
	}

	protected void paintTabSeparator(GC gc, Rectangle tabBounds) {
		Color separatorColorRgb = new Color(getDisplay(), separatorColor);

		int c = tabBounds.height / 2;
		Point p1 = new Point(tabBounds.x + tabBounds.width - 3,
				tabBounds.y + (tabBounds.height - c) / 2 - 1);
		Point p2 = new Point(tabBounds.x + tabBounds.width - 3,
				tabBounds.y + (tabBounds.height - c) / 2 + c - 1);
		
		gc.setForeground(separatorColorRgb);
		gc.drawLine(p1.x, p1.y, p2.x, p2.y);

		// Dispose the color
		separatorColorRgb.dispose();

	}

	/**
	 * Left empty, so the client area shows only the background.
	 */
	protected void paintClientArea(GC gc, Rectangle clientArea) {
		
	}

	/**
	 * Three rows, matching getFooterHeight: highlight on row 0, border on row 1 and shadow on row
	 * 2. Corner points are in the parent background, border and shadow colors.
	 */
	protected void paintFooter(GC gc, Rectangle footerArea) {
		Color borderColorRgb = new Color(Display.getCurrent(), borderColor);
		Color shadowColorRgb = new Color(Display.getCurrent(), shadowColor);
		Color highlightColorRgb = new Color(Display.getCurrent(), highlightColor);
		
		gc.setForeground(getParent().getBackground());
		gc.drawPoint(footerArea.x, footerArea.y + 2);
		
		gc.setForeground(highlightColorRgb);
		gc.drawLine(footerArea.x + 1, footerArea.y, footerArea.x + footerArea.width - 3, footerArea.y);
		
		gc.setForeground(borderColorRgb);
		gc.drawLine(footerArea.x, footerArea.y + 1, footerArea.x + footerArea.width - 2, footerArea.y + 1);
		
		gc.drawPoint(footerArea.x, footerArea.y);
		gc.drawPoint(footerArea.x + footerArea.width - 2, footerArea.y);
		
		gc.setForeground(shadowColorRgb);
		gc.drawLine(footerArea.x + 1, footerArea.y + 2, footerArea.x + footerArea.width - 1, footerArea.y + 2);
		
		gc.drawPoint(footerArea.x + footerArea.width - 1, footerArea.y);
		gc.drawPoint(footerArea.x + footerArea.width - 1, footerArea.y + 1);
		
		// Dispose
		borderColorRgb.dispose();
		shadowColorRgb.dispose();
		highlightColorRgb.dispose();
	}

	/**
	 * Two columns, matching getLeftBorderWidth: border outside, highlight inside.
	 */
	protected void paintLeftBorder(GC gc, Rectangle leftBorderArea) {
		Color borderColorRgb = new Color(Display.getCurrent(), borderColor);
		Color highlightColorRgb = new Color(Display.getCurrent(), highlightColor);
				
		gc.setForeground(borderColorRgb);
		gc.drawLine(leftBorderArea.x, leftBorderArea.y, leftBorderArea.x, leftBorderArea.y
				+ leftBorderArea.height - 1);
		
		gc.setForeground(highlightColorRgb);
		gc.drawLine(leftBorderArea.x + 1, leftBorderArea.y, leftBorderArea.x + 1, leftBorderArea.y
				+ leftBorderArea.height - 1);
				
		// Dispose
		borderColorRgb.dispose();
		highlightColorRgb.dispose();
		
	}

	/**
	 * Three columns, matching getRightBorderWidth: highlight, border, then shadow on the outside.
	 */
	protected void paintRightBorder(GC gc, Rectangle rightBorderArea) {
		Color borderColorRgb = new Color(Display.getCurrent(), borderColor);
		Color shadowColorRgb = new Color(Display.getCurrent(), shadowColor);
		Color highlightColorRgb = new Color(Display.getCurrent(), highlightColor);
				
		gc.setForeground(highlightColorRgb);
		gc.drawLine(rightBorderArea.x, rightBorderArea.y, rightBorderArea.x, rightBorderArea.y
				+ rightBorderArea.height - 1);
		
		gc.setForeground(borderColorRgb);
		gc.drawLine(rightBorderArea.x + 1, rightBorderArea.y, rightBorderArea.x + 1, rightBorderArea.y
				+ rightBorderArea.height - 1);
		
		gc.setForeground(shadowColorRgb);
		gc.drawLine(rightBorderArea.x + 2, rightBorderArea.y, rightBorderArea.x + 2, rightBorderArea.y
				+ rightBorderArea.height - 1);
		
		// Dispose
		borderColorRgb.dispose();
		shadowColorRgb.dispose();
		highlightColorRgb.dispose();
		
	}
	
	protected int computeTabWidth(INavigatorItem item) {

		if (item == null) {
			return 0;
		} else {
			int itemWidth = 0;

			int textWidth = 0;
			// Measured in the selection font whether or not the tab is selected, so a tab keeps
			// the same width when selection changes.
			Point size = GraphicsHelper.measureString(item.getText(), getSelectionFont());
			textWidth = size.x;

			if (item.getImage() != null) {
				// For 40 pixels of text and a 16-pixel image: 5 + 21 + 40 + 5 = 71. Without an
				// image it is 50, and text narrower than 20 is raised to the 30 minimum.
				itemWidth = OFFSET 
				          + (item.getImage().getBounds().width + OFFSET) 
				          + textWidth + OFFSET;
			} else {
				itemWidth = OFFSET + textWidth + OFFSET;
			}

			// A limit of -1 switches that clamp off; the default maximum is -1, so by default
			// there is no upper limit.
			if (tabsMinWidth != -1)
				itemWidth = Math.max(tabsMinWidth, itemWidth);

			if (tabsMaxWidth != -1)
				itemWidth = Math.min(tabsMaxWidth, itemWidth);

			return itemWidth;

		}
	}

	protected Rectangle getCloseBounds(INavigatorItem item, Rectangle tabBounds) {
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Depends only on the font's text height plus OFFSET above and below, not on the tabs' images
	 * or text.
	 */
	public int getHeaderHeight() {
		return OFFSET +
			   GraphicsHelper.measureString("AAA", getSelectionFont()).y +
			   OFFSET;
	}

	protected int getFooterHeight() {
		return 3;
	}

	protected int getLeftBorderWidth() {
		return 2;
	}

	protected int getRightBorderWidth() {
		return 3;
	}

	/**
	 * Draws an X across the rectangle from getCloseBounds, shifted one pixel right and down while
	 * the button is pushed.
	 */
	protected void drawCloseButton(GC gc, Rectangle tabBounds, INavigatorItem item, boolean closeButtonPushed) {
		gc.setForeground(Colors.Black);

		Rectangle bounds = getCloseBounds(item, tabBounds);
		if (closeButtonPushed) {
			bounds.x += 1;
			bounds.y += 1;
		}

		gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height);
		gc.drawLine(bounds.x + bounds.width, bounds.y, bounds.x, bounds.y + bounds.height);
	}

	public int getTabsMaxWidth() {
		return tabsMaxWidth;
	}

	public int getTabsMinWidth() {
		return tabsMinWidth;
	}

	public Font getSelectionFont() {
		// Falls back to the control's own font when no selection font has been set.
		return (selectionFont != null) ? selectionFont : getFont();
	}

	public RGB getGradientStartColor() {
		return gradientStartColor;
	}

	public RGB getGradientEndColor() {
		return gradientEndColor;
	}

	public RGB getSelectedTextColor() {
		return selectedTextColor;
	}

	public RGB getTextColor() {
		return textColor;
	}

	public RGB getSeparatorColor() {
		return separatorColor;
	}

	public RGB getBorderColor() {
		return borderColor;
	}

	public RGB getHighlightColor() {
		return highlightColor;
	}

	public RGB getShadowColor() {
		return shadowColor;
	}

	public void setSelectionFont(Font selectionFont) {
		this.selectionFont = selectionFont;
		redraw();
	}

	public void setGradientStartColor(RGB gradientStartColor) {
		this.gradientStartColor = gradientStartColor;
		redraw();
	}

	public void setGradientEndColor(RGB gradientEndColor) {
		this.gradientEndColor = gradientEndColor;
		redraw();
	}

	public void setHighlightColor(RGB highlightColor) {
		this.highlightColor = highlightColor;
		redraw();
	}

	public void setShadowColor(RGB shadowColor) {
		this.shadowColor = shadowColor;
		redraw();
	}

	public void setSeparatorColor(RGB separatorColor) {
		this.separatorColor = separatorColor;
		redraw();
	}

	public void setBorderColor(RGB borderColor) {
		this.borderColor = borderColor;
		redraw();
	}

	public void setSelectedTextColor(RGB selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		redraw();
	}

	public void setTextColor(RGB textColor) {
		this.textColor = textColor;
		redraw();
	}

	/**
	 * Passing -1 turns off the minimum, as computeTabWidth skips the clamp for -1.
	 */
	public void setTabsMinWidth(int tabsMinWidth) {
		this.tabsMinWidth = tabsMinWidth;
		redraw();
	}

	/**
	 * Passing -1 removes the maximum, as computeTabWidth skips the clamp for -1.
	 */
	public void setTabsMaxWidth(int tabsMaxWidth) {
		this.tabsMaxWidth = tabsMaxWidth;
		redraw();
	}
}
