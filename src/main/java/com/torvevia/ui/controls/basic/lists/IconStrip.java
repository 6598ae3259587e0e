/*
 * Draws a list's items as a strip of fixed-size icon cells, laid out in a row or a column. When
 * not all cells fit, it shows a menu button that pops up the items that were left out.
 * getItemsRect carves the item band out of the client area, and painting, hit testing and the
 * visible count all derive from it, so they always agree. The mouse handlers keep hover and press
 * state that onPaint turns into highlights. A left-button release, or a choice in the overflow
 * menu, changes the selection and fires the list and selection listeners.
 */
package com.torvevia.ui.controls.basic.lists;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class IconStrip extends AbstractList {
    /**
     * Popup built anew by displayMenu on each opening; the previous one is disposed first, and the
     * last one in onDispose.
     */
    private Menu menu = null;
    /**
     * Owned by this control and disposed in onDispose; its size is cached below because every
     * layout method reserves room for it.
     */
    private Image menuImage = null;
    private int menuImageWidth = 0;
    private int menuImageHeight = 0;
    private boolean isVertical = false;
    private boolean isMultiSelect = false;
    
    /**
     * Cell size on each axis; the setters relayout the parent because getPreferredSize depends on
     * it.
     */
    private int itemWidth = 29;
    private int itemHeight = 29;
    /**
     * Only NEAR or FAR: setAlignment rejects CENTER, and the layout switches handle no other case.
     * NEAR packs cells from the left or top with the menu at the far end; FAR mirrors both.
     */
    private Enums.Alignment alignment = Enums.Alignment.NEAR;
    /**
     * True from a left-button press until its release; onMouseMove uses it to choose between hover
     * tracking and press tracking.
     */
    private boolean isMouseDown = false;
    /**
     * Set while the menu button is pressed; getMenuRect then shifts the button one pixel for a
     * pushed look.
     */
    private boolean isMenuDown = false;
    
    /**
     * Index of the hovered cell, or -1 for none. It is only set while no button is held.
     */
    private int hotItemIndex = -1;
    private int clickedItemIndex = -1;
    /**
     * Margin at each end of the item band, and the inset drawn inside each cell.
     */
    private static final int OFFSET = 2;
    /**
     * Gap reserved beside the menu button on the main axis.
     */
    private static final int MENU_OFFSET = 4;
    
    public IconStrip(Composite parent, int style) {
        super(parent, SWT.DOUBLE_BUFFERED | SWT.NONE);
        
        // Only MULTI and VERTICAL are read from the caller's style; the superclass receives double
        // buffering instead of the caller's bits.
        isMultiSelect = (style & SWT.MULTI) != 0;
        isVertical = (style & SWT.VERTICAL) != 0;
        menuImage = ImageHelper.loadImage(getDisplay(), IconStrip.class, "menu.png");
        menuImageWidth = menuImage.getBounds().width;
        menuImageHeight = menuImage.getBounds().height;
    }
    
    /**
     * Only repaints. Unlike the size setters, it does not relayout the parent, so the preferred
     * size is not recomputed here.
     */
    protected void onItemsChanged() {
        redraw();
    }
    
    /*
     * Events Management
     */
    
    protected void onMouseDown(Event event) {
        // Focus is taken on any button, but only the left button starts press tracking.
        if (!isFocusControl())
            setFocus();
        
        if (event.button == 1) {
            isMouseDown = true;
            
            // The pressed cell is remembered for drawing; a press outside the visible cells leaves
            // none.
            int index = getItemIndexByPoint(event.x, event.y);
            if (index != -1)
                clickedItemIndex = index;
            else
                clickedItemIndex = -1;
            
            // The menu press only counts while the menu is shown, since its rectangle is reserved
            // even when hidden.
            if (isVisibleMenu() && getMenuRect().contains(event.x, event.y))
                isMenuDown = true;
            
            redraw();
        }
    }
    
    protected void onMouseUp(Event event) {
        if (event.button == 1) {
            isMouseDown = false;
            
            // The release commits the cell under the pointer, which can differ from the pressed
            // cell if the pointer moved while held.
            int index = getItemIndexByPoint(event.x, event.y);
            if (index != -1) {
                ListItem item = items.get(index);
                
                // Single select clears every item and then sets this one, so clicking the selected
                // item keeps it selected. Multi select toggles it instead.
                if (!isMultiSelect) {
                    for (ListItem item2 : items) {
                        item2.setSelected(false);
                    }
                
                    item.setSelected(true);
                }
                else
                    item.setSelected(!item.isSelected());
                // List listeners get the item; selection listeners get the raw mouse-up event.
                fireListListeners(item);
                fireSelectionListeners(event);
            }
            
            // The menu opens on any release over the button, whether or not the press started
            // there.
            if (isVisibleMenu() && getMenuRect().contains(event.x, event.y)) {
                displayMenu(event);
            }
            
            // Transient state is cleared, so no hover highlight shows until the pointer moves
            // again.
            hotItemIndex = -1;
            clickedItemIndex = -1;
            isMenuDown = false;
            redraw();
        }
    }
    
    protected void onMouseExit(Event event) {
        // isMouseDown is not reset here, so a drag that leaves and comes back resumes press
        // tracking.
        hotItemIndex = -1;
        clickedItemIndex = -1;
        isMenuDown = false;
        redraw();
        setToolTipText(null);
    }
    
    protected void onMouseMove(Event event) {
        int index = getItemIndexByPoint(event.x, event.y);
        if (index != -1) {
            // Hover only updates when the pointer enters a different cell, so plain movement
            // inside a cell neither redraws nor resets the tooltip.
            if (!isMouseDown) {
                if (index != hotItemIndex) {
                    hotItemIndex = index;
                    setToolTipText(items.get(index).getText());
                    redraw();
                }
            }
            else if (index != clickedItemIndex) {
                clickedItemIndex = index;
                hotItemIndex = -1;
                setToolTipText(null);
                redraw();
            }
        }
        else if (hotItemIndex != -1 || clickedItemIndex != -1) {
            hotItemIndex = -1;
            clickedItemIndex = -1;
            setToolTipText(null);
            redraw();
        }
        
        // Dragging off the menu button drops its pushed look; it does not return if the pointer
        // comes back before release.
        if (isMenuDown && !getMenuRect().contains(event.x, event.y)) {
            isMenuDown = false;
            redraw();
        }
    }
    
    protected void onPaint(Event event) {
        GC gc = event.gc;
        paintBackground(gc, getClientArea());
        
        // Only cells that fit whole are drawn; the rest are reached through the menu.
        int visibleItemsCount = countVisibleItems();
        for (int i = 0; i < visibleItemsCount; i++) {
            Rectangle itemRect = getItemRect(i);
            drawItem(gc, i, itemRect);
        }
        
        if (isVisibleMenu()) {
            Rectangle rect = getMenuRect();
            // Drawn at the same rectangle used for hit testing, including the one-pixel shift
            // while pressed.
            gc.drawImage(menuImage, rect.x, rect.y);
        }
    }
    
    protected void onDispose() {
        super.onDispose();
        
        if (menuImage != null) {
            menuImage.dispose();
            menuImage = null;
        }
        
        if (menu != null)
            menu.dispose();
    }
    
    protected void onPropertyChange(PropertyChangeEvent event) {
        // Any property change only repaints; sizes are not recomputed.
        redraw();
    }
    
    /*
     * Sizing and Drawing
     */
    
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Each non-default hint replaces its axis independently; the changed flag is not used.
        Point size = getPreferredSize();
        
        if (wHint != SWT.DEFAULT)
            size.x = wHint;
        if (hHint != SWT.DEFAULT)
            size.y = hHint;
        
        return size;
    }
    
    protected Point getPreferredSize() {
        Point size = new Point(0, 0);
        
        // The main axis also keeps the margins and the menu button of getItemsRect. Example: 5
        // horizontal items at the default 29 px give 145 + 4 + 4 + 16 = 169 by 33.
        if (isVertical) {
            size.x = itemWidth + MENU_OFFSET;
            size.y = items.size() * itemHeight + 2 * OFFSET + MENU_OFFSET + menuImageHeight;
        }
        else {
            size.x = items.size() * itemWidth + 2 * OFFSET + MENU_OFFSET + menuImageWidth;
            size.y = itemHeight + MENU_OFFSET;
        }
        
        return size;
    }
    
    /*
     * Graphics Helper Methods
     */
    
    protected void paintBackground(GC gc, Rectangle bounds) {
        // Vertical: a one-pixel line on the left edge, a 7-pixel gradient, a flat middle, a
        // 5-pixel gradient on the right, and lines along top and bottom. With a width of 33, the
        // flat fill runs from x+8 for 20 pixels and the right gradient from x+28. Horizontal: a
        // flat fill with a 7-pixel vertical gradient along the bottom.
        if (isVertical) {
            gc.setForeground(scheme.primaryArea1Color);
            gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
            
            gc.setBackground(scheme.primaryArea1Color);
            gc.setForeground(scheme.primaryArea3Color);
            gc.fillGradientRectangle(bounds.x + 1, bounds.y, 7, bounds.height, false);
            
            gc.setBackground(scheme.primaryArea1Color);
            gc.fillRectangle(bounds.x + 8, bounds.y, bounds.width - 13, bounds.height);
            
            gc.setBackground(scheme.primaryArea3Color);
            gc.setForeground(scheme.primaryArea1Color);
            gc.fillGradientRectangle(bounds.x + bounds.width - 5, bounds.y, 5, bounds.height, false);
            
            gc.setForeground(scheme.primaryArea3Color);
            gc.drawLine(bounds.x + 1, bounds.y, bounds.x + bounds.width - 2, bounds.y);
            gc.drawLine(bounds.x + 1, bounds.y + bounds.height - 1, bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
        }
        else {
            gc.setBackground(scheme.primaryArea1Color);
            gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height - 7);
            
            gc.setBackground(scheme.primaryArea3Color);
            gc.setForeground(scheme.primaryArea1Color);
            gc.fillGradientRectangle(bounds.x, bounds.y + bounds.height - 7, bounds.width, 7, true);
        }
    }
    
    protected void drawItem(GC gc, int index, Rectangle itemRect) {
        ListItem item = items.get(index);
        
        // Each cell is inset by OFFSET on every side, so a 29-pixel cell paints a 25-pixel square
        // starting 2 pixels in.
        Rectangle bounds = GraphicsHelper.expandRectangle(itemRect, -OFFSET);
        // Selected wins over pressed, and pressed over hover. A selected item gets a
        // light-bottomed gradient with top and left edge lines; pressed and hover share the
        // reverse gradient with bottom and right edge lines, differing only in the edge color.
        if (item.isSelected()) {
            gc.setForeground(scheme.primaryArea1Color);
            gc.setBackground(Colors.White);
            gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height, true);
            
            gc.setForeground(scheme.primaryArea2Color);
            gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);
            gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
        }
        else if (index == clickedItemIndex) {
            gc.setForeground(Colors.White);
            gc.setBackground(scheme.primaryArea1Color);
            gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height, true);
            
            gc.setForeground(scheme.primaryArea4Color);
            gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
            gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        }
        else if (index == hotItemIndex) {
            gc.setForeground(Colors.White);
            gc.setBackground(scheme.primaryArea1Color);
            gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height, true);
            
            gc.setForeground(scheme.primaryArea2Color);
            gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
            gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
        }
        
        if (item.getImage() != null) {
            GraphicsHelper.drawImage(gc, item.getImage(), bounds, Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);
        }
        else {
            // Items with no image get a placeholder box inset 6 more pixels, 13 pixels square in a
            // 25-pixel cell, crossed by two diagonals.
            Rectangle markRect = GraphicsHelper.expandRectangle(bounds, -6);
            gc.setBackground(scheme.primaryArea2Color);
            gc.setForeground(scheme.primaryArea5Color);
            gc.fillRectangle(markRect);
            GraphicsHelper.drawInnerRect(gc, markRect, 1);
            gc.drawLine(markRect.x, markRect.y, markRect.x + markRect.width - 1, markRect.y + markRect.height - 1);
            gc.drawLine(markRect.x + markRect.width - 1, markRect.y, markRect.x, markRect.y + markRect.height - 1);
        }
    }
    
    /*
     * Get Methods
     */
    
    protected int countVisibleItems() {
        // Counts whole cells that fit the band, capped at the item count. A 150-pixel-wide
        // horizontal strip with a 16-pixel menu image has a 126-pixel band, so 126 / 29 = 4 cells.
        Rectangle rect = getItemsRect();
        int count = 0;
        if (isVertical)
            count = rect.height / itemHeight;
        else
            count = rect.width / itemWidth;
        
        if (count < items.size())
            return count;
        else
            return items.size();
    }
    
    /**
     * Inverts getItemRect. NEAR horizontal with the band at x = 2: a point at x = 64 gives (64 -
     * 2) / 29 = 2. FAR measures from the band's last pixel, so that pixel maps to index 0.
     */
    protected int getItemIndexByPoint(int x, int y) {
        Rectangle rect = getItemsRect();
        int index = -1;
        if (rect.contains(x, y)) {
            if (isVertical) {
                switch (alignment) {
                    case NEAR: index = (y - rect.y) / itemHeight; break;
                    case FAR: index = (rect.y + rect.height - 1 - y) / itemHeight; break;
                }
            }
            else {
                switch (alignment) {
                    case NEAR: index = (x - rect.x) / itemWidth; break;
                    case FAR: index = (rect.x + rect.width - 1 - x) / itemWidth; break;
                }
            }
            
            // The partial cell at the end of the band, or a slot past the last item, is not
            // hittable.
            if (index >= countVisibleItems())
                return -1;
            return index;
        }
        return -1;
    }
    
    protected boolean isVisibleMenu() {
        // The menu button appears only when some items did not fit.
        if (countVisibleItems() < items.size())
            return true;
        return false;
    }
    
    /**
     * FAR places index 0 flush against the far end of the band. With the band at x = 22 and a
     * width of 145, index 0 starts at 22 + 145 - 29 = 138; under NEAR with the band at x = 2,
     * index 3 starts at 2 + 87 = 89.
     */
    protected Rectangle getItemRect(int index) {
        Rectangle rect = getItemsRect();
        Rectangle itemRect = new Rectangle(0, 0, 0, 0);
        
        if (isVertical) {
            switch (alignment) {
                case NEAR:
                    itemRect.x = rect.x;
                    itemRect.y = rect.y + (index * itemHeight);
                    break;
                case FAR:
                    itemRect.x = rect.x;
                    itemRect.y = rect.y + rect.height - ((index + 1) * itemHeight);
                    break;
            }
        }
        else {
            switch (alignment) {
                case NEAR:
                    itemRect.x = rect.x + (index * itemWidth);
                    itemRect.y = rect.y;
                    break;
                case FAR:
                    itemRect.x = rect.x + rect.width - ((index + 1) * itemWidth);
                    itemRect.y = rect.y;
                    break;
            }
        }
        
        itemRect.width = itemWidth;
        itemRect.height = itemHeight;
        
        return itemRect;
    }
    
    protected Rectangle getItemsRect() {
        // The band is centered on the cross axis. On the main axis it loses OFFSET at both ends
        // plus MENU_OFFSET and the menu image size, reserved even when the menu is hidden. NEAR
        // starts the band after OFFSET; FAR starts it after the menu slot.
        Rectangle rect = getClientArea();
        Rectangle rect2 = new Rectangle(0, 0, 0, 0);
        
        if (isVertical) {
            switch (alignment) {
                case NEAR:
                    rect2.x = rect.x + ((rect.width - itemWidth) / 2);
                    rect2.y = rect.y + OFFSET;
                    break;
                case FAR:
                    rect2.x = rect.x + ((rect.width - itemWidth) / 2);
                    rect2.y = rect.y + OFFSET + MENU_OFFSET + menuImageHeight;
                    break;
            }
            
            rect2.width = itemWidth;
            rect2.height = rect.height - 2 * OFFSET - menuImageHeight - MENU_OFFSET;
        }
        else {
            switch (alignment) {
                case NEAR:
                    rect2.x = rect.x + OFFSET;
                    rect2.y = rect.y + ((rect.height - itemHeight) / 2);
                    break;
                case FAR:
                    rect2.x = rect.x + OFFSET + MENU_OFFSET + menuImageWidth;
                    rect2.y = rect.y + ((rect.height - itemHeight) / 2);
                    break;
            }
            
            rect2.width = rect.width - 2 * OFFSET - menuImageWidth - MENU_OFFSET;
            rect2.height = itemHeight;
        }
        
        return rect2;
    }
    
    protected Rectangle getMenuRect() {
        // The button sits against the band's end on the menu side, with MENU_OFFSET and OFFSET
        // outside it. A 169-pixel horizontal NEAR strip with a 16-pixel image puts it at 169 - 2 -
        // 16 - 4 = 147, where the band ends. FAR puts it at 6, ending where the band starts at 22.
        Rectangle rect = getClientArea();
        Rectangle menuRect = new Rectangle(0, 0, 0, 0);
        
        if (isVertical) {
            switch (alignment) {
                case NEAR:
                    menuRect.x = rect.x + ((rect.width - menuImageWidth) / 2);
                    menuRect.y = rect.y + rect.height - OFFSET - menuImageHeight - MENU_OFFSET;
                    break;
                case FAR:
                    menuRect.x = rect.x + ((rect.width - menuImageWidth) / 2);
                    menuRect.y = rect.y + OFFSET + MENU_OFFSET;
                    break;
            }
        
            menuRect.width = menuImageWidth;
            menuRect.height = menuImageHeight;
        }
        else {
            switch (alignment) {
                case NEAR:
                    menuRect.x = rect.x + rect.width - OFFSET - menuImageWidth - MENU_OFFSET;
                    menuRect.y = rect.y + ((rect.height - menuImageHeight) / 2);
                    break;
                case FAR:
                    menuRect.x = rect.x + OFFSET + MENU_OFFSET;
                    menuRect.y = rect.y + ((rect.height - menuImageHeight) / 2);
                    break;
            }
            
            menuRect.width = menuImageWidth;
            menuRect.height = menuImageHeight;
        }
        
        // The pressed shift applies to hit testing as well as drawing.
        if (isMenuDown) {
            menuRect.x++;
            menuRect.y++;
        }
        
        return menuRect;
    }
    
    protected void displayMenu(Event event) {
        // Rebuilt on each opening, so entries reflect the current overflow items and their
        // selection state.
        if (menu != null)
            menu.dispose();
        menu = new Menu(this);
        
        // Check entries for multi select and radio entries for single select, matching how a click
        // changes the selection.
        int menuItemStyle = isMultiSelect ? SWT.CHECK : SWT.RADIO;
        SelectionAdapter listener = new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // A radio entry that is being unchecked reports a selection too, and is skipped.
                if (!isMultiSelect && !((MenuItem) e.widget).getSelection())
                    return;
                // Each entry carries its ListItem as data, set in the loop below.
                ListItem item = (ListItem) e.widget.getData();
                
                if (!isMultiSelect) {
                    for (ListItem item2 : items) {
                        item2.setSelected(false);
                    }
                
                    item.setSelected(true);
                }
                else
                    item.setSelected(!item.isSelected());
                fireListListeners(item);
                // The selection listeners receive the mouse event that opened the menu, not the
                // menu's own event.
                fireSelectionListeners(event);
            }
        };
        
        // Entries start at the first cell that did not fit, so the menu lists exactly the hidden
        // items.
        for (int i = countVisibleItems(); i < items.size(); i++) {
            MenuItem item = new MenuItem(menu, menuItemStyle);
            item.setText(items.get(i).getText());
            item.setData(items.get(i));
            
            if (items.get(i).getImage() != null)
                item.setImage(items.get(i).getImage());
            
            item.setSelection(items.get(i).isSelected());
            item.addSelectionListener(listener);
        }
        
        // The popup opens at the release point, converted to display coordinates.
        Point point = toDisplay(event.x, event.y);
        
        menu.setLocation(point.x, point.y);
        menu.setVisible(true);
    }

    /*
     * Accessors and Mutators
     */
    
    public boolean isVertical() {
        return isVertical;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public Enums.Alignment getAlignment() {
        return alignment;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setVertical(boolean flag) {
        // The parent is relaid out because the preferred size swaps its axes.
        isVertical = flag;
        
        getParent().layout();
        redraw();
    }

    public void setAlignment(Enums.Alignment alignment) {
        // CENTER is rejected since every layout switch handles only NEAR and FAR. No relayout
        // follows, as the preferred size does not depend on alignment.
        if (alignment == Enums.Alignment.CENTER)
            throw new IllegalArgumentException("Alignement must be either NEAR or FAR");
        
        this.alignment = alignment;
        redraw();
    }

    public void setItemHeight(int height) {
        itemHeight = height;
        
        getParent().layout();
        redraw();
    }

    public void setItemWidth(int width) {
        itemWidth = width;
        
        getParent().layout();
        redraw();
    }

    public void setMultiSelect(boolean flag) {
        // Only affects later clicks and the entry style of the next menu; existing selections are
        // kept and nothing is repainted.
        isMultiSelect = flag;
    }
}
