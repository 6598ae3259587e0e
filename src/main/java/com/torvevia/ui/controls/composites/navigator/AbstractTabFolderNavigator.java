package com.torvevia.ui.controls.composites.navigator;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Navigator drawn as a tab folder: a strip of tabs in the header, one per item, above a body
 * framed by the borders and the footer. Clicking a tab selects its item, and the body shows the
 * selected item's control, created on first show. Subclasses paint every part through the
 * abstract hooks.
 */
public abstract class AbstractTabFolderNavigator extends AbstractNavigator {

	/**
	 * Index of the tab under the mouse, or -1
	 */
	protected int hotIndex = -1;

	/**
	 * Constructor of the class
	 * 
	 * @param parent		parent control
	 * @param style			control style (from the SWT class)
	 */
	public AbstractTabFolderNavigator(Composite parent, int style) {
		super(parent, style);

		// The item controls are children of the navigator; the stack shows the selected one in
		// the body, which getClientArea returns.
		setLayout(new StackLayout());

		addNavigatorListener(new INavigatorListener.NavigatorAdapter() {
			public void selectionChanged(AbstractNavigator navigator, int from, int to) {
				onSelectionChanged(to);
			}

			public void itemAdded(AbstractNavigator navigator, INavigatorItem item) {
				redraw();
			}

			public void itemRemoved(AbstractNavigator navigator, INavigatorItem item) {
				StackLayout stackLayout = (StackLayout) getLayout();
				if (stackLayout.topControl != null && stackLayout.topControl == item.getControl())
					stackLayout.topControl = null;
				hotIndex = -1;
				redraw();
			}

			public void itemChanged(AbstractNavigator navigator, INavigatorItem item) {
				redraw();
			}
		});
	}

	// --------------------------------------------------------------
	// Painting hooks
	// --------------------------------------------------------------
	protected abstract void paintHeaderBackground(GC gc, Rectangle area);

	protected abstract void paintTab(GC gc, Rectangle tabBounds, INavigatorItem item, boolean selected, boolean hovered, boolean focused, boolean closeHovered);

	protected abstract void paintTabSeparator(GC gc, Rectangle tabBounds);

	protected abstract void paintClientArea(GC gc, Rectangle clientArea);

	protected abstract void paintFooter(GC gc, Rectangle footerArea);

	protected abstract void paintLeftBorder(GC gc, Rectangle leftBorderArea);

	protected abstract void paintRightBorder(GC gc, Rectangle rightBorderArea);

	protected abstract int computeTabWidth(INavigatorItem item);

	protected abstract Rectangle getCloseBounds(INavigatorItem item, Rectangle tabBounds);

	public abstract int getHeaderHeight();

	protected abstract int getFooterHeight();

	protected abstract int getLeftBorderWidth();

	protected abstract int getRightBorderWidth();

	// --------------------------------------------------------------
	// Geometry
	// --------------------------------------------------------------

	/**
	 * The body: the area below the header, inside the borders and above the footer.
	 */
	public Rectangle getClientArea() {
		Rectangle area = super.getClientArea();
		int header = getHeaderHeight();
		int left = getLeftBorderWidth();

		return new Rectangle(area.x + left, area.y + header,
				Math.max(0, area.width - left - getRightBorderWidth()),
				Math.max(0, area.height - header - getFooterHeight()));
	}

	public Rectangle computeTrim(int x, int y, int width, int height) {
		Rectangle trim = super.computeTrim(x, y, width, height);
		trim.x -= getLeftBorderWidth();
		trim.y -= getHeaderHeight();
		trim.width += getLeftBorderWidth() + getRightBorderWidth();
		trim.height += getHeaderHeight() + getFooterHeight();
		return trim;
	}

	/**
	 * Returns the bounds of a tab: tabs sit side by side from the left of the header, at full
	 * header height.
	 * 
	 * @param index			index of the tab
	 * @return				bounds of the tab
	 */
	protected Rectangle getTabBounds(int index) {
		Rectangle area = super.getClientArea();
		int x = area.x;
		for (int i = 0; i < index; i++)
			x += computeTabWidth(getItem(i));

		return new Rectangle(x, area.y, computeTabWidth(getItem(index)), getHeaderHeight());
	}

	/**
	 * Returns the index of the tab containing a point
	 * 
	 * @param x				x coordinate in the control
	 * @param y				y coordinate in the control
	 * @return				index of the tab, or -1 if none
	 */
	protected int getTabIndexByPoint(int x, int y) {
		for (int i = 0; i < getItemsCount(); i++) {
			if (getTabBounds(i).contains(x, y))
				return i;
		}
		return -1;
	}

	// --------------------------------------------------------------
	// Event handlers
	// --------------------------------------------------------------

	/**
	 * Shows the control of the newly selected item, creating it on first show.
	 */
	protected void onSelectionChanged(int to) {
		INavigatorItem item = getItem(to);

		if (item.getControl() == null)
			item.createControl(this);

		((StackLayout) getLayout()).topControl = item.getControl();
		layout();
		redraw();
	}

	protected void onPaint(Event event) {
		GC gc = event.gc;
		Rectangle area = super.getClientArea();
		Rectangle body = getClientArea();

		paintHeaderBackground(gc, new Rectangle(area.x, area.y, area.width, getHeaderHeight()));
		paintClientArea(gc, body);
		paintLeftBorder(gc, new Rectangle(area.x, body.y, getLeftBorderWidth(), body.height));
		paintRightBorder(gc, new Rectangle(body.x + body.width, body.y, getRightBorderWidth(), body.height));
		paintFooter(gc, new Rectangle(area.x, body.y + body.height, area.width, getFooterHeight()));

		int selected = items.indexOf(selectedItem);
		for (int i = 0; i < getItemsCount(); i++) {
			Rectangle tabBounds = getTabBounds(i);
			boolean isSelected = (i == selected);
			// No separator next to the selected tab, whose own borders frame it.
			if (!isSelected && i + 1 != selected)
				paintTabSeparator(gc, tabBounds);
			paintTab(gc, tabBounds, getItem(i), isSelected, i == hotIndex, isSelected && isFocusControl(), false);
		}
	}

	protected void onMouseDown(Event event) {
		if (event.button != 1)
			return;

		int index = getTabIndexByPoint(event.x, event.y);
		if (index != -1)
			setSelectedItem(getItem(index));
	}

	protected void onMouseMove(Event event) {
		int index = getTabIndexByPoint(event.x, event.y);
		if (index != hotIndex) {
			hotIndex = index;
			redraw();
		}
	}

	protected void onMouseExit(Event event) {
		if (hotIndex != -1) {
			hotIndex = -1;
			redraw();
		}
	}

	protected void onFocusIn(Event event) {
		redraw();
	}

	protected void onFocusOut(Event event) {
		redraw();
	}

	protected void onResize(Event event) {
		redraw();
	}
}
