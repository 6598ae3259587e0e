package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.AbstractCanvas;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Base class for all button-like controls. Handles detection of the various
 * visual states (selected, hovered, disabled, ...) and appearance switches.
 * 
 */
public abstract class AbstractButton extends AbstractCanvas {
   /**
    * Possible button states.
    */
   public enum ButtonState {
      DISABLED, NORMAL, HOT, CLICKED, CHECKED;
   }

   // the button region
   protected Region              region        = null;
   // various button states
   protected boolean             isMouseOver   = false;
   protected boolean             isMouseDown   = false;
   protected boolean             isPushed      = false;
   protected boolean             isChecked     = false;

   // lists of various listeners
   protected ArrayList<ButtonListener> buttonListeners = new ArrayList<ButtonListener>();
   protected ArrayList<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

   // the cursors
   protected Cursor              mouseOverCursor;
   protected Cursor              cursor;

   /**
    * Creates a new button.
    * 
    * @param parent
    *           the button's parent.
    * @param style
    *           the button's style.
    */
   public AbstractButton(Composite parent, int style) {
      // Double buffering is always forced on, whatever style the caller passes, because every
      // state change below triggers a full redraw.
      super(parent, style | SWT.DOUBLE_BUFFERED);

      // mouse over cursor
      mouseOverCursor = getDisplay().getSystemCursor(SWT.CURSOR_HAND);
      // default cursor
      cursor = getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
   }



   //
   // SWT event handling
   //
   @Override
   protected void onMouseDoubleClick(Event event) {
      // is it in the region?
      if (getButtonRegion().contains(event.x, event.y)) {
         for (ButtonListener listener : buttonListeners) {
            listener.buttonDoubleClicked(this, event.x, event.y);
         }
      }
   }

   /**
    * Pressing only shows the pushed look. The click fires on release over the region, so a press
    * that is dragged off and released outside never fires.
    */
   @Override
   protected void onMouseDown(Event event) {
      if (getButtonRegion().contains(event.x, event.y)) {
         // clicked
         isMouseDown = true;
         isPushed = true;

         redraw();
      }
   }

   @Override
   protected void onMouseUp(Event event) {
      // The flags are cleared before anything else. Release always ends the press, even outside
      // the region, and listeners then see a settled state.
      isMouseDown = false;
      isPushed = false;
      if (getButtonRegion().contains(event.x, event.y)) {
         // Button 1 counts as a left click. Every other button, including the middle one, is
         // reported as a right click.
         if (event.button == 1) {
            fireLeftButtonClick(event);
         } else {
            fireRightButtonClick(event);
         }
      }

      // A click listener may dispose this widget, so redrawing without this check would act on a
      // disposed control.
      if (!isDisposed()) {
         redraw();
      }
   }

   @Override
   protected void onMouseMove(Event event) {
      // Cursor changes and redraws happen only when the pointer crosses the region edge, not on
      // every move inside it.
      if (getButtonRegion().contains(event.x, event.y)) {
         if (!isMouseOver) {
            isMouseOver = true;

            // isMouseDown survives leaving the region. Dragging back in while still pressed
            // restores the pushed look.
            if (isMouseDown) {
               isPushed = true;
            }

            this.setCursor(mouseOverCursor);

            redraw();
         }
      } else {
         if (isMouseOver) {
            isMouseOver = false;
            // Only the pushed look is dropped. isMouseDown stays set until the release arrives.
            isPushed = false;

            this.setCursor(cursor);

            redraw();
         }
      }
   }

   @Override
   protected void onMouseExit(Event event) {
      isMouseOver = false;

      redraw();
   }

   @Override
   protected void onPaint(Event event) {
      // get the client area
      Rectangle clientArea = getClientArea();

      // paint the button
      paintBackground(event.gc, clientArea, getButtonState());
      paintContent(event.gc, clientArea, getButtonState(), isFocusControl());
   }

   @Override
   protected void onFocusIn(Event event) {
      redraw();
   }

   @Override
   protected void onFocusOut(Event event) {
      redraw();
   }

   @Override
   protected void onTraverse(Event event) {
      // Only Tab and Shift+Tab may move focus away. Every other traversal, such as arrow keys,
      // Return or Escape, is swallowed.
      event.doit = false;
      if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
         // activate this
         event.doit = true;
      } else if (event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
         // activate this
         event.doit = true;
      }
      redraw();
   }

   @Override
   protected void onKeyDown(Event event) {
      // Return mirrors the mouse: press shows the pushed look and release fires the click. The x
      // and y passed on are those of the key event, not a pointer position.
      if (event.character == SWT.CR) {
         // activate this
         isPushed = true;
         redraw();
      }
   }

   @Override
   protected void onKeyUp(Event event) {
      if (event.character == SWT.CR) {
         // activate this
         isPushed = false;
         redraw();
         fireLeftButtonClick(event);
      }
   }

   @Override
   protected void onResize(Event event) {
      // recompute region
      if (region != null && !region.isDisposed()) {
         // The region is a native resource owned by this button. The old one is released before it
         // is replaced so each resize frees it.
         region.dispose();
      }
      region = computeButtonRegion();
   }

   @Override
   protected void onDispose() {
      if (region != null && !region.isDisposed()) {
         region.dispose();
      }
      region = null;
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);

      redraw();
   }

   protected void fireRightButtonClick(Event event) {
      // fire to all button listeners
      for (ButtonListener listener : buttonListeners) {
         listener.buttonRightClicked(this, event.x, event.y);
      }
   }

   protected void fireLeftButtonClick(Event event) {
      SelectionEvent selEvent = new SelectionEvent(event);
      // fire to all selection listeners
      for (SelectionListener listener : selectionListeners) {
         listener.widgetSelected(selEvent);
      }

      // fire to all button listeners
      for (ButtonListener listener : buttonListeners) {
         listener.buttonLeftClicked(this, event.x, event.y);
      }
   }

   /**
    * The order sets priority: disabled beats pushed, pushed beats checked, and checked beats
    * hover. A checked button under the pointer still paints as CHECKED.
    */
   protected ButtonState getButtonState() {
      if (!isEnabled()) {
         return ButtonState.DISABLED;
      } else if (isPushed) {
         return ButtonState.CLICKED;
      } else if (isChecked) {
         return ButtonState.CHECKED;
      } else if (isMouseOver) {
         return ButtonState.HOT;
      } else {
         return ButtonState.NORMAL;
      }
   }


   //
   // Layout
   //
   @Override
   public Point computeSize(int wHint, int hHint, boolean changed) {
      // Each hint replaces its own axis; the changed flag is ignored. With a preferred size of
      // 20x20 and hints (DEFAULT, 30), the result is 20x30.
      Point computedSize = getPreferredSize();

      // modify height and width according to wHint/hHint
      if (wHint != SWT.DEFAULT) {
         computedSize.x = wHint;
      }
      if (hHint != SWT.DEFAULT) {
         computedSize.y = hHint;
      }

      return computedSize;
   }



   //
   // Abstract and virtual methods
   //

   /**
    * Computes the button's preferred size. Returns a point containing both
    * preferred width and height.
    * 
    * @return a point with preferred width and height.
    */
   protected abstract Point getPreferredSize();

   /**
    * Computes the button's visible region. Subclasses define it as needed
    * (for instance, the button rectangle or a round shape).
    * 
    * @return the button visible region.
    */
   protected abstract Region computeButtonRegion();

   /**
    * Paints the button's background according to its current state.
    * 
    * @param gc
    *           the GC on which to paint.
    * @param rect
    *           the button's rectangle.
    * @param state
    *           the button's current state.
    */
   protected abstract void paintBackground(GC gc, Rectangle rect, ButtonState state);

   /**
    * Paints the button's content.
    * 
    * @param gc
    *           the GC on which to paint.
    * @param rect
    *           the button's rectangle.
    * @param state
    *           the button's current state.
    * @param hasFocus
    *           indicates whether the button has focus.
    */
   protected abstract void paintContent(GC gc, Rectangle rect, ButtonState state, boolean hasFocus);



   //
   // Events
   //
   /**
    * Adds the given button listener to the button.
    * 
    * @param listener
    *           the button listener to add.
    */
   public void addButtonListener(ButtonListener listener) {
      // Listeners are held in a plain list, so duplicates are kept and notified twice. Adding or
      // removing a listener from inside a callback during dispatch would throw
      // ConcurrentModificationException.
      buttonListeners.add(listener);
   }

   /**
    * Removes the given button listener from the button.
    * 
    * @param listener
    *           the button listener to remove.
    */
   public void removeButtonListener(ButtonListener listener) {
      buttonListeners.remove(listener);
   }

   /**
    * Adds the given selection listener to the button.
    * 
    * @param listener
    *           the selection listener to add.
    */
   public void addSelectionListener(SelectionListener listener) {
      selectionListeners.add(listener);
   }

   /**
    * Removes the given selection listener from the button.
    * 
    * @param listener
    *           the selection listener to remove.
    */
   public void removeSelectionListener(SelectionListener listener) {
      selectionListeners.remove(listener);
   }



   //
   // Getters / setters
   //
   public Cursor getButtonCursor() {
      return cursor;
   }

   public Region getButtonRegion() {
      // The region is built on first use. If that happens before any resize, it reflects the
      // client area at that moment until onResize replaces it.
      if (region == null) {
         region = computeButtonRegion();
      }
      return region;
   }

   public boolean isChecked() {
      return isChecked;
   }

   public Cursor getCursorOnMouseOver() {
      return mouseOverCursor;
   }

   public void setButtonCursor(Cursor cursor) {
      this.cursor = cursor;
   }

   public void setCursorOnMouseOver(Cursor cursorOnMouseOver) {
      this.mouseOverCursor = cursorOnMouseOver;
   }

   public void setChecked(boolean checked) {
      // Checking affects only the painted state; no listener is notified.
      this.isChecked = checked;

      redraw();
   }
}
