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

/**
 * Tab folder navigator drawing flat tabs.
 * 
 */
public class FlatTabFolderNavigator extends AbstractTabFolderNavigator {

	/**
	 * Width of the close button (if displayed)
	 */
	protected static final int CLOSE_BUTTON_WIDTH = 8;

	/**
	 * Height of the close button (if displayed)
	 */
	protected static final int CLOSE_BUTTON_HEIGHT = 8;

	/**
	 * Width of the left corner of the item (if displayed) 
	 */
	protected static final int LEFT_CORNER_RADIUS = 3;
	
	/**
	 * Minimum width of a standard item
	 */
	protected static final int DEFAULT_TAB_MIN_WIDTH = 30;

	/**
	 * Maximum width of a standard item
	 */
	protected static final int DEFAULT_TAB_MAX_WIDTH = -1;

	/**
	 * Offset from the tab borders
	 */
	protected static final int OFFSET = 6;

	/**
	 * Minimum width of an item
	 */
	protected int tabsMinWidth = DEFAULT_TAB_MIN_WIDTH;

	/**
	 * Maximum width of an item
	 */
	protected int tabsMaxWidth = DEFAULT_TAB_MAX_WIDTH;

	/**
	 * Color of the text in the tabs
	 */	
	protected RGB textColor = scheme.text;

	/**
	 * Color of the text in the selected tab
	 */
	protected RGB selectedTextColor = scheme.text;

	/**
	 * Font in the selected tab
	 */
	protected Font selectionFont = null;
	
	/**
	 * Constructor of the class
	 * 
	 * @param parent		parent control
	 * @param style			control style (from the SWT class)
	 */
	public FlatTabFolderNavigator(Composite parent, int style) {
		super(parent, style);

		// INHERIT_DEFAULT lets children that use the default background inherit this control's
		// background.
		setBackgroundMode(SWT.INHERIT_DEFAULT);
		setBackground(scheme.primaryArea1Color);
		
	}

	/**
	 * Paints a part of the control (the background of the header)
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 */
	protected void paintHeaderBackground(GC gc, Rectangle rc) {
	}

	/**
	 * Paints a tab
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 * @param item			item associated with the tab
	 * @param selected		flag to know if the tab is selected
	 * @param hovered		flag to know if the tab is hovered by the mouse
	 * @param focused		flag to know if the tab has the focus
	 * @param closeHovered	flag to know of the close button of the tab is hovered by the mouse
	 */
	protected void paintTab(GC gc, Rectangle rc, INavigatorItem item, boolean selected, boolean hovered, boolean focused, boolean closeHovered) {
		// draw background
		Color textColorTemp = null;
		// This local shadows the field of the same name; the selected branch still reaches the
		// field through getSelectionFont().
		Font selectionFont = null;
		if (selected) {
			// The inset amount is -3 + 1 = -2; the gradient, borders and nothing else use this
			// reduced rectangle.
			Rectangle rc2 = GraphicsHelper.expandRectangle(rc, - LEFT_CORNER_RADIUS + 1);
			gc.setForeground(scheme.primaryArea1Color);
			gc.setBackground(Colors.White);
			// With vertical set to true, SWT fills from the foreground colour at the top to the
			// background colour at the bottom.
			gc.fillGradientRectangle(rc2.x, rc2.y, rc2.width, rc2.height, true);
			
			// draw borders
			gc.setForeground(scheme.primaryArea3Color);
			// Only the top and left edges are drawn; the -1 keeps each line on the last pixel
			// inside the rectangle.
			gc.drawLine(rc2.x, rc2.y, rc2.x + rc2.width - 1, rc2.y);
			gc.drawLine(rc2.x, rc2.y, rc2.x, rc2.y + rc2.height - 1);
			
			// Every branch allocates a new Color, which is what lets the unconditional dispose at
			// the end free it. Fonts are only borrowed and are never disposed here.
			textColorTemp = new Color(getDisplay(), selectedTextColor);
			selectionFont = getSelectionFont();
		} else {
			// use the item's own color and font when set
			if (item.getColor() != null) {
				textColorTemp = new Color(getDisplay(), item.getColor());
			} else {
				textColorTemp = new Color(getDisplay(), this.textColor);
			}
			
			if (item.getFont() != null) {
				selectionFont = item.getFont();
			} else {
				selectionFont = getFont();
			}
		}

		// draw image and text
		Rectangle rc2 = null;
		if (item.getImage() != null) {
			// The image is centred vertically. Its left edge sits OFFSET pixels inside the tab.
			gc.drawImage(item.getImage(), rc.x + OFFSET, rc.y + (rc.height - item.getImage().getBounds().height) / 2);
			// Text area with tab width 100 and image width 16: x = rc.x + 6 + 16 + 6 = rc.x + 28,
			// width = 100 - 16 - 18 = 66. This leaves a right margin of OFFSET.
			rc2 = new Rectangle(rc.x + OFFSET + item.getImage().getBounds().width + OFFSET, rc.y, rc.width - item.getImage().getBounds().width - OFFSET - OFFSET - OFFSET, rc.height);
		} else {
			// Without an image the text gets OFFSET on each side, e.g. 100 - 12 = 88.
			rc2 = new Rectangle(rc.x + OFFSET, rc.y, rc.width - OFFSET - OFFSET, rc.height);
		}
		gc.setForeground(textColorTemp);
		gc.setFont(selectionFont);
        GraphicsHelper.drawText(gc, item.getText(), rc2, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
        
        // draw focus rectangle if needed
		if (focused) {
			// rc2 is the text area here, so the focus rectangle follows the text rather than the
			// whole tab.
			rc2 = GraphicsHelper.expandRectangle(rc2, -1);
	        gc.drawFocus(rc2.x, rc2.y, rc2.width, rc2.height);
		}

        // don't forget to dispose
		textColorTemp.dispose();
	}
	
	/**
	 * Paints a tab separator
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 */
	protected void paintTabSeparator(GC gc, Rectangle rc) {
		// Line half the tab height, centred, 3 px from the right edge. For height 20: HEIGHT = 10,
		// from y = rc.y + 4, to y = rc.y + 14.
		int HEIGHT = (rc.height / 2);
		Point from = new Point(rc.x + rc.width - 3, rc.y + (rc.height - HEIGHT) / 2 - 1);
		Point to = new Point(rc.x + rc.width - 3, rc.y + (rc.height - HEIGHT) / 2 + HEIGHT - 1);
		gc.setForeground(scheme.primaryArea3Color);
		gc.drawLine(from.x, from.y, to.x, to.y);
}
	
	/**
	 * Computes the width of an item
	 * 
	 * @param item			item
	 * @return				width of the item
	 */
	protected int computeTabWidth(INavigatorItem item) {
		if (item == null) {
			return 0;
		}
		
		int result = 0;
		// Every tab is measured with the selection font, the font the selected tab is drawn with.
		// Selecting a tab therefore does not change its computed width.
		Point sizeStr = GraphicsHelper.measureString(item.getText(), getSelectionFont());
		if (item.getImage() != null) {
			// Mirrors the layout in paintTab. Text 50 with image 16 gives 6 + 16 + 6 + 50 + 6 =
			// 84; without the image it gives 62.
			result = OFFSET + item.getImage().getBounds().width + OFFSET + sizeStr.x + OFFSET;
		} else {
			result = OFFSET + sizeStr.x + OFFSET;
		}
		
		// -1 disables a bound; the default maximum is -1, so there is no upper limit. The minimum
		// is applied first, so when max < min the maximum wins. Text 10 wide gives 22, which is
		// raised to 30.
		if (tabsMinWidth != -1){
			result = Math.max(tabsMinWidth, result);
		}
			
		if (tabsMaxWidth != -1){
			result = Math.min(tabsMaxWidth, result);
		}
		
		return result;
	}

	/**
	 * Retrieve the area of the close button in the tab
	 * 
	 * @param item			item associated with the tab
	 * @param rc			area where the close button should be drawn
	 * @return				area of the close button
	 */
	protected Rectangle getCloseBounds(INavigatorItem item, Rectangle rc) {
		// The close area is always empty here. Each call returns a new rectangle, so
		// drawCloseButton may shift it in place.
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Return the height of the header area
	 * 
	 * @return				the height of the header area
	 */
	public int getHeaderHeight() {
		// The sample string is used only for its height. Header = 6 + text height + 6, e.g. 15
		// gives 27.
		Point sizeStr = GraphicsHelper.measureString("AAA", getSelectionFont());
		return OFFSET + sizeStr.y + OFFSET;
	}

	/**
	 * Return the height of the footer area
	 * 
	 * @return				the height of the footer area
	 */
	protected int getFooterHeight() {
		return 0;
	}

	/**
	 * Returns the width of the left border, if any
	 * 
	 * @return				width of the left border
	 */
	protected int getLeftBorderWidth() {
		return 0;
	}
	
	/**
	 * Returns the width of the right border, if any
	 * 
	 * @return				width of the right border
	 */
	protected int getRightBorderWidth() {
		return 0;
	}
	
	/**
	 * Paints the client area 
	 * 
	 * @param gc			GC used to paint
	 * @param rc			area to paint
	 */
	protected void paintClientArea(GC gc, Rectangle rc) {
	}
	
	/**
	 * Paints the footer area (unused by this navigator)
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 */
	protected void paintFooter(GC gc, Rectangle rc) {
	}

	/**
	 * Paints the left border 
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 */	
	protected void paintLeftBorder(GC gc, Rectangle rc) {
	}
	
	/**
	 * Paints the right border 
	 * 
	 * @param gc			GC used for painting
	 * @param rc			area to paint
	 */
	protected void paintRightBorder(GC gc, Rectangle rc) {
	}
	
	/**
	 * Draws the close button
	 * 
	 * @param gc			GC used to paint
	 * @param rc			area to paint
	 * @param item			item associated with the button
	 * @param pressed		flag to take into account if the close button is pressed or not
	 */
	protected void drawCloseButton(GC gc, Rectangle rc, INavigatorItem item, boolean pressed) {
		gc.setForeground(Colors.Black);
		Rectangle rcButton = getCloseBounds(item, rc);
		if (pressed) {
			rcButton.x++;
			rcButton.y++;
		}
		gc.drawLine(rcButton.x, rcButton.y, rcButton.x + rcButton.width, rcButton.y + rcButton.height);
		gc.drawLine(rcButton.x + rcButton.width, rcButton.y, rcButton.x, rcButton.y + rcButton.height);
	}

	/**
	 * Method getTabsMaxWidth
	 * 
	 * @return				maximum width of all the tabs in this navigator
	 */
	public int getTabsMaxWidth() {
		return tabsMaxWidth;
	}
	
	/**
	 * Method getTabsMinWidth
	 * 
	 * @return				minimum width of all the tabs in this navigator
	 */
	public int getTabsMinWidth() {
		return tabsMinWidth;
	}

	/**
	 * Returns the selection font
	 * 
	 * @return				selection font
	 */
	public Font getSelectionFont() {
		// A null field means the control's own font is used for selected tabs and for measuring.
		if (selectionFont != null) {
			return selectionFont;
		}
		
		return getFont();
	}
	
	/**
	 * Returns the color of the text in the selected tab
	 * 
	 * @return				color of the selected tab
	 */
	public RGB getSelectedTextColor() {
		return this.selectedTextColor;
	}
	
	/**
	 * Returns the color of the text in the tabs
	 * 
	 * @return				color of the text
	 */
	public RGB getTextColor() {
		return this.textColor;
	}
	
	/**
	 * Sets the font in the selected tab
	 * 
	 * @param selectionFont	font in the selected tab
	 */
	public void setSelectionFont(Font selectionFont) {
		this.selectionFont = selectionFont;
		redraw();
	}

	/**
	 * Sets the color of the text in the selected tab
	 * 
	 * @param selectedTextColor	color of the text in the selected tab
	 */
	public void setSelectedTextColor(RGB selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
		redraw();
	}

	/**
	 * Sets the color of the text in the tabs
	 * 
	 * @param textColor		color of the text in the tabs
	 */
	public void setTextColor(RGB textColor) {
		this.textColor = textColor;
		redraw();
	}
	
	/**
	 * Method setTabsMinWidth
	 * 
	 * @param tabsMinWidth	minimum width of all the tabs
	 */
	public void setTabsMinWidth(int tabsMinWidth) {
		this.tabsMinWidth = tabsMinWidth;
		redraw();
	}
	
	/**
	 * Method setTabsMaxWidth
	 * 
	 * @param tabsMaxWidth	maximum width of all the tabs
	 */
	public void setTabsMaxWidth(int tabsMaxWidth) {
		this.tabsMaxWidth = tabsMaxWidth;
		redraw();
	}
	
}
