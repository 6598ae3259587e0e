package com.torvevia.ui.controls.basic.lists;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * List box drawn as full-width bands stacked from the top, one per item, with the area below the
 * last band left to {@link #drawListBoxBottom}. It tracks the hovered and pressed band, and a
 * click selects that single item and notifies the list and selection listeners. Subclasses draw
 * the bands and give their size.
 */
public abstract class AbstractListBox extends AbstractList
{
	/**
	 * How a band is drawn. When several apply the first in DISABLED, SELECTED, CLICKED, HOT wins.
	 */
	public enum ItemState
	{
		NORMAL, HOT, CLICKED, SELECTED, DISABLED
	}

	private int hotItemIndex = -1;
	private int clickedItemIndex = -1;

	public AbstractListBox(Composite parent, int style)
	{
		super(parent, style | SWT.DOUBLE_BUFFERED);
	}

	protected abstract void drawItemBackground(GC gc, Rectangle rectangle, ListItem item, ItemState state);

	protected abstract void drawItemContent(GC gc, Rectangle rectangle, ListItem item, ItemState state);

	/**
	 * Draws the area below the last band.
	 */
	protected abstract void drawListBoxBottom(GC gc, Rectangle rectangle);

	/**
	 * Returns the preferred band width and the band height.
	 */
	protected abstract Point getItemsPreferredSize();

	protected void onItemsChanged()
	{
		redraw();
	}

	protected void onPropertyChange(PropertyChangeEvent event)
	{
		redraw();
	}

	protected void onMouseDown(Event event)
	{
		if (event.button == 1)
		{
			clickedItemIndex = getItemIndexByPoint(event.x, event.y);
			redraw();
		}
	}

	/**
	 * A release over the band that was pressed selects that item alone.
	 */
	protected void onMouseUp(Event event)
	{
		if (event.button != 1)
			return;

		int index = getItemIndexByPoint(event.x, event.y);
		if (index != -1 && index == clickedItemIndex)
		{
			ListItem item = items.get(index);
			for (ListItem other : items)
				other.setSelected(other == item);

			fireListListeners(item);
			fireSelectionListeners(event);
		}

		clickedItemIndex = -1;
		redraw();
	}

	protected void onMouseMove(Event event)
	{
		int index = getItemIndexByPoint(event.x, event.y);
		if (index != hotItemIndex)
		{
			hotItemIndex = index;
			redraw();
		}
	}

	protected void onMouseExit(Event event)
	{
		hotItemIndex = -1;
		clickedItemIndex = -1;
		redraw();
	}

	protected void onPaint(Event event)
	{
		GC gc = event.gc;
		Rectangle area = getClientArea();
		int height = getItemsPreferredSize().y;

		for (int i = 0; i < items.size(); i++)
		{
			Rectangle rectangle = new Rectangle(area.x, area.y + i * height, area.width, height);
			ListItem item = items.get(i);
			ItemState state = getItemState(i);

			drawItemBackground(gc, rectangle, item, state);
			drawItemContent(gc, rectangle, item, state);
		}

		int top = area.y + items.size() * height;
		drawListBoxBottom(gc, new Rectangle(area.x, top, area.width, Math.max(0, area.y + area.height - top)));
	}

	/**
	 * The preferred width by the bands' total height; a hint replaces the value on its axis.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed)
	{
		Point preferred = getItemsPreferredSize();
		Point size = new Point(preferred.x, items.size() * preferred.y);

		if (wHint != SWT.DEFAULT)
			size.x = wHint;
		if (hHint != SWT.DEFAULT)
			size.y = hHint;

		return size;
	}

	protected ItemState getItemState(int index)
	{
		if (!isEnabled())
			return ItemState.DISABLED;
		if (items.get(index).isSelected())
			return ItemState.SELECTED;
		if (index == clickedItemIndex)
			return ItemState.CLICKED;
		if (index == hotItemIndex)
			return ItemState.HOT;
		return ItemState.NORMAL;
	}

	/**
	 * Returns the index of the band under the point, or -1.
	 */
	protected int getItemIndexByPoint(int x, int y)
	{
		Rectangle area = getClientArea();
		if (!area.contains(x, y))
			return -1;

		int index = (y - area.y) / getItemsPreferredSize().y;
		return index < items.size() ? index : -1;
	}
}
