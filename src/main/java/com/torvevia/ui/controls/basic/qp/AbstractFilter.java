/*
 * A filter item that paints its own label, an optional image followed by text, in a strip on its
 * left; child controls are laid out in the area to the right of it, and the whole control acts as
 * a drop target for local selections. getTextWidth sizes the strip, and getClientArea and
 * computeTrim shift the child area by that width. During a drag, onDragOver picks the upper or
 * lower half, asks dropBehaviour whether the drop is allowed, and setDropEffect hides the children
 * and paints the chosen half black. onDragLeave restores the children, and onDrop passes the
 * selection to dropBehaviour.
 */
package com.torvevia.ui.controls.basic.qp;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractFilter extends AbstractItem
{
    private String        text               = "";
    private Image         image              = null;
    private DropEffect    dropEffect         = DropEffect.NONE;
    /**
     * Visibility of each child, saved when a drag first highlights this item and restored when it
     * returns to NONE; the indexes follow getChildren() order at that moment, so children must not
     * be added or removed during a drag.
     */
    private boolean[]     controlsVisibility = null;

    /**
     * Padding in pixels before the image, between the image and the text, and after the text.
     */
    private static final int TEXT_OFFSET           = 4;
    private static final int H_OFFSET              = 4;
    /**
     * Size of the small box painted at the left edge during a drag, centred vertically.
     */
    private static final int FAKE_OPERATOR_WIDTH   = 15;
    private static final int FAKE_OPERATOR_HEIGHT  = 10;

    public AbstractFilter(Composite parent, int style)
    {
        super(parent, style);

        // Create the drop target
        createDropTarget();
    }

    @Override
    public Rectangle getClientArea()
    {
        Rectangle clientRect = super.getClientArea();

        // Children start just after the label strip. For example, a 100-wide area with a label
        // width of 40 gives children x + 40 and width 60.
        clientRect.x += getTextWidth();
        clientRect.width -= getTextWidth();

        return clientRect;
    }

    @Override
    public Rectangle computeTrim(int x, int y, int width, int height)
    {
        Rectangle trim;

        trim = new Rectangle(x, y, width, height);
        // Only the width grows, by the label width, so computed sizes make room for the strip
        // without moving the origin.
        trim.width += getTextWidth();

        return trim;
    }

    @Override
    protected void onPaint(Event event)
    {
        GC gc = event.gc;
        // Uses the superclass area, which is the whole control rather than the overridden child
        // area, so painting also covers the label strip.
        Rectangle mainRect = super.getClientArea();

        // Create the areas of the control
        Rectangle fakeZone = new Rectangle(mainRect.x, mainRect.y + (mainRect.height - FAKE_OPERATOR_HEIGHT) / 2, FAKE_OPERATOR_WIDTH, FAKE_OPERATOR_HEIGHT);
        // Upper and lower halves to the right of the fake box, each height / 2 - 1 tall with a
        // 2-pixel gap between them. For example, a height of 30 gives two halves 14 tall, at y and
        // y + 16.
        Rectangle tweenZone = new Rectangle(mainRect.x + FAKE_OPERATOR_WIDTH + H_OFFSET, mainRect.y, mainRect.width - FAKE_OPERATOR_WIDTH - H_OFFSET, mainRect.height / 2 - 1);
        Rectangle dropZone = new Rectangle(mainRect.x + FAKE_OPERATOR_WIDTH + H_OFFSET, mainRect.y + mainRect.height / 2 + 1, mainRect.width - FAKE_OPERATOR_WIDTH - H_OFFSET, mainRect.height / 2 - 1);

        // Draw the areas of the control
        switch (dropEffect)
        {
            case NONE:
                paintBackground(event.gc, mainRect, isSelected() ? scheme.groupSelect1Color : scheme.primaryArea3Color);
                // The image and text are limited to the label strip; the children cover the rest.
                Rectangle clientArea = new Rectangle(mainRect.x, mainRect.y, getTextWidth(), mainRect.height);
                paintContent(event.gc, clientArea);
                if (this.isFocusControl())
                {
                	gc.setForeground(scheme.primaryArea5Color);
                	gc.setLineDash(new int[] { 3, 2 });
                	// Dashed focus frame inset by 3 pixels. The width is reduced by 7 because
                	// drawRectangle covers width + 1 pixels.
                	gc.drawRectangle(mainRect.x + 3, mainRect.y + 3, mainRect.width - 7, mainRect.height - 7);
                	gc.setLineDash(null);
                }
                break;

            // Only the fake box and the two halves are drawn here, because setDropEffect has
            // already hidden the children; the black half marks where the drop will land.
            case INSERT_UP:
                paintBackground(event.gc, fakeZone, scheme.primaryArea3Color);
                paintBackground(event.gc, tweenZone, Colors.Black);
                paintBackground(event.gc, dropZone, scheme.primaryArea3Color);
                break;

            case INSERT_DOWN:
                paintBackground(event.gc, fakeZone, scheme.primaryArea3Color);
                paintBackground(event.gc, tweenZone, scheme.primaryArea3Color);
                paintBackground(event.gc, dropZone, Colors.Black);
                break;
        }
    }

    @Override
    protected void onMouseDown(Event event)
    {
        // Takes focus first so the dashed frame appears, then notifies selection listeners with
        // this item.
        setFocus();
        this.fireItemSelected(this);
    }

    @Override
    protected void onFocusIn(Event event)
    {
    	// Repaints to add or remove the dashed focus frame.
    	redraw();
    }

    @Override
    protected void onFocusOut(Event event)
    {
    	redraw();
    }

    @Override
    protected void onTraverse(Event event)
    {
        switch (event.detail)
        {
            // Lets Tab and Shift+Tab move focus out of this control; other traversal details keep
            // their default doit value.
            case SWT.TRAVERSE_NONE:
            case SWT.TRAVERSE_TAB_NEXT:
            case SWT.TRAVERSE_TAB_PREVIOUS:
                event.doit = true;
                break;
        }
    }

    protected void onDragOver(DropTargetEvent event)
    {
        IStructuredSelection selection = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();

        // Get the location of the cursor
        Point cursor = toControl(event.x, event.y);
        // bounds is the child area to the right of the label, and only its y and height are used
        // for the half test. For example, with y 0 and height 30, a cursor at y 15 gives INSERT_UP
        // and one at y 16 gives INSERT_DOWN.
        Rectangle bounds = getClientArea();

        // Get the drop location
        DropEffect dropEffect;
        if (cursor.y <= bounds.y + bounds.height / 2)
        {
            dropEffect = DropEffect.INSERT_UP;
        }
        else
        {
            dropEffect = DropEffect.INSERT_DOWN;
        }

        boolean invalid = false;

        // Check if we are over the child controls area,
        // in that case we can't drop
        if (bounds.contains(cursor))
        {
            invalid = true;
        }

        // Check if the drop action is ok
        if (!invalid && (dropBehaviour == null || !dropBehaviour.canDropSelection(selection, this, dropEffect.ordinal(), event.detail == DND.DROP_COPY)))
        {
            invalid = true;
        }

        if (invalid)
        {
            // DROP_NONE shows the no-drop cursor; clearing the effect restores the children and
            // the normal painting.
            event.detail = DND.DROP_NONE;
            setDropEffect(DropEffect.NONE);
        }
        else
        {
            // Update the cursor
            setDropEffect(dropEffect);
        }
    }

    protected void onDragLeave(DropTargetEvent event)
    {
        setDropEffect(DropEffect.NONE);
    }

    protected void onDrop(DropTargetEvent event)
    {
        IStructuredSelection selection = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();

        // Get the location of the cursor
        Point cursor = toControl(event.x, event.y);
        Rectangle bounds = getClientArea();

        // Get the drop location
        DropEffect dropEffect;
        // Same half rule as onDragOver, so the position passed to dropBehaviour matches the half
        // that was highlighted.
        if (cursor.y <= bounds.y + bounds.height / 2)
        {
            dropEffect = DropEffect.INSERT_UP;
        }
        else
        {
            dropEffect = DropEffect.INSERT_DOWN;
        }

        // Drop the items
        if (dropBehaviour != null)
        {
            dropBehaviour.selectionDropped(selection, this, dropEffect.ordinal(), event.detail == DND.DROP_COPY);
        }
    }

    protected void paintContent(GC gc, Rectangle clientArea)
    {
        // Changes the caller's rectangle in place; onPaint passes a fresh one each time.
        clientArea.x += TEXT_OFFSET;
        clientArea.width -= TEXT_OFFSET;

        // Paint the image
        if (image != null)
        {
            // Centres the image vertically, then moves the text start past the image and one more
            // offset.
            gc.drawImage(image, clientArea.x, clientArea.y + (clientArea.height - image.getBounds().height) / 2);
            clientArea.x += image.getBounds().width + TEXT_OFFSET;
            clientArea.width -= image.getBounds().width + TEXT_OFFSET;
        }

        // Paint the text
        if (isEnabled())
        {
            // Disabled items draw their text in the shadow colour.
            gc.setForeground(Colors.WidgetForeground);
        }
        else
        {
            gc.setForeground(Colors.WidgetNormalShadow);
        }
        GraphicsHelper.drawText(gc, text, clientArea, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
    }

    protected void paintBackground(GC gc, Rectangle bounds, Color color)
    {
        gc.setForeground(Colors.White);
        // fillGradientRectangle runs vertically from the white foreground to the given background
        // colour.
        gc.setBackground(color);

        // Paint the interior
        gc.fillGradientRectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4, true);

        // Paint the frame
        gc.setForeground(scheme.primaryArea1Color);
        // Draws an inner square frame and a rounded outer border with radius 5. The top and left
        // lines that follow add a light inner edge, which gives the raised look.
        gc.drawRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);
        gc.setForeground(scheme.primaryArea4Color);
        gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 5, 5);

        // Top
        gc.setForeground(scheme.primaryArea1Color);
        gc.drawLine(bounds.x + 2, bounds.y, bounds.x + bounds.width - 3, bounds.y);
        gc.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + 1, bounds.y + 1);
        gc.setForeground(Colors.White);
        gc.drawLine(bounds.x + 2, bounds.y + 1, bounds.x + bounds.width - 3, bounds.y + 1);

        // Left
        gc.setForeground(scheme.primaryArea1Color);
        gc.drawLine(bounds.x, bounds.y + 2, bounds.x, bounds.y + bounds.height - 3);
        gc.setForeground(Colors.White);
        gc.drawLine(bounds.x + 1, bounds.y + 2, bounds.x + 1, bounds.y + bounds.height - 3);
    }

    protected DropTarget createDropTarget()
    {
        // Accepts move and copy of LocalSelectionTransfer only; the handlers read the dragged
        // selection from that transfer rather than from the event data.
        DropTarget target = new DropTarget(this, DND.DROP_MOVE | DND.DROP_COPY);
        target.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });

        target.addDropListener(new DropTargetAdapter()
        {
            public void dragLeave(DropTargetEvent event)
            {
                onDragLeave(event);
            };

            public void dragOver(DropTargetEvent event)
            {
                onDragOver(event);
            }

            public void drop(DropTargetEvent event)
            {
                onDrop(event);
            }
        });

        return target;
    }

    protected int getTextWidth()
    {
        // For text 50 wide with an image 16 wide: 50 + 4 + 16 + 4 + 1 = 75, plus 8 gives 83. Image
        // only gives 16 + 8 = 24, text only gives 55 + 8 = 63, and neither gives 8.
        int width = 0;

        if (text != null && text.length() != 0 && image != null)
        {
            Point textSize = GraphicsHelper.measureString(text, getFont());
            Rectangle imageBounds = image.getBounds();
            width = textSize.x + TEXT_OFFSET + imageBounds.width + TEXT_OFFSET + 1;
        }
        else if (image != null)
        {
            width += image.getBounds().width;
        }
        else if (text != null && text.length() != 0)
        {
            width = GraphicsHelper.measureString(text, getFont()).x + TEXT_OFFSET + 1;
        }

        width += H_OFFSET * 2;
        return width;
    }

    protected void setDropEffect(DropEffect dropEffect)
    {
        switch (dropEffect)
        {
            case INSERT_UP:
            case INSERT_DOWN:
                // If this was the first time, hide all child controls
                if (this.dropEffect == DropEffect.NONE)
                {
                    Control[] children = getChildren();
                    this.controlsVisibility = new boolean[children.length];
                    for (int i = 0; i < children.length; ++i)
                    {
                        this.controlsVisibility[i] = children[i].getVisible();
                        children[i].setVisible(false);
                    }
                }

                // Repaints only when the half changes, not on every dragOver event.
                if (this.dropEffect != dropEffect)
                {
                    this.dropEffect = dropEffect;
                    redraw();
                };
                break;

            case NONE:
                // If we come back from a drag session, show again all children
                if (this.dropEffect != dropEffect)
                {
                    Control[] children = getChildren();
                    for (int i = 0; i < children.length; ++i)
                    {
                        children[i].setVisible(this.controlsVisibility[i]);
                    }
                    this.dropEffect = dropEffect;
                    redraw();
                }
                break;
        }

    }

    public String getText()
    {
        return this.text;
    }

    public Image getImage()
    {
        return this.image;
    }

    public void setText(String text)
    {
        this.text = text;
        // layoutAll lets a new label width move the children.
        this.layoutAll();
    }

    public void setImage(Image image)
    {
        this.image = image;
        this.layoutAll();
    }
    
    /**
     * The declaration order matters, because ordinal values are passed to dropBehaviour.
     */
    private enum DropEffect
    {
        INSERT_UP, INSERT_DOWN, NONE
    }
}
