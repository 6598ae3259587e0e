/*
 * Draws a button whose face is one or two chevrons pointing left, right, up or down, selected by
 * the arrow style. Hit-testing, hover, press, focus and listener dispatch come from
 * AbstractButton, which calls computeButtonRegion for the clickable area, then paintBackground and
 * paintContent on every paint with the current ButtonState. The background is delegated to
 * ButtonHelper with the shared colour scheme. The chevrons are stroked as two-pixel lines centred
 * in the client rectangle, and changing the style only triggers a redraw.
 */
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * Button with an arrow.
 * <p>
 * This class behaves more or less like a regular {@link Button}, but displays
 * an arrow instead of a text or an image.
 * <p>
 * 
 * 
 */
public class ArrowButton extends AbstractButton {
   /**
    * Supported arrow styles.
    */
   public enum ArrowStyle {
      LEFT, DOUBLE_LEFT, RIGHT, DOUBLE_RIGHT, TOP, DOUBLE_TOP, BOTTOM, DOUBLE_BOTTOM
   }

   /**
    * Stays LEFT until setArrowStyle is called; the constructor does not read the arrow direction
    * from the SWT style bits.
    */
   private ArrowStyle arrowStyle    = ArrowStyle.LEFT;

   // arrow dimension
   private static final int ARROW_WIDTH  = 4;
   /**
    * Together with ARROW_WIDTH, this defines one chevron's depth along the pointing direction (4)
    * and its span across it (8); the vertical styles use the two constants with their roles
    * swapped.
    */
   private static final int ARROW_HEIGHT = 8;

   /**
    * Creates a new button.
    * 
    * @param parent
    *           the button's parent.
    * @param style
    *           the button's style.
    */
   public ArrowButton(Composite parent, int style) {
      super(parent, style);
   }


   //
   // Layout
   //
   @Override
   protected Point getPreferredSize() {
      // Fixed 20x20; the inherited computeSize replaces either axis with a non-default width or
      // height hint.
      return new Point(20, 20);
   }


   //
   // Button painting
   //
   @Override
   protected Region computeButtonRegion() {
      // Covers the whole client area, so any point inside the control counts as a hit; the base
      // class disposes and rebuilds it on each resize.
      Region newRegion = new Region(getDisplay());
      newRegion.add(getClientArea());
      return newRegion;
   }

   @Override
   protected void paintBackground(GC gc, Rectangle rect, ButtonState state) {
      // draw the button skin
      ButtonHelper.drawButtonBackground(gc, rect, state, scheme);
   }

   @Override
   protected void paintContent(GC gc, Rectangle rect, ButtonState state, boolean hasFocus) {
      // A new Color is allocated on every paint because it wraps a native resource, and it is
      // released at the end of this method.
      Color arrowColor = new Color(getDisplay(), isEnabled() ? scheme.text : scheme.grayedText);
      gc.setForeground(arrowColor);

      // A width of 2 with square caps and round joins gives the chevron arms a solid, even tip.
      gc.setLineWidth(2);
      gc.setLineCap(SWT.CAP_SQUARE);
      gc.setLineJoin(SWT.JOIN_ROUND);

      switch (arrowStyle) {
      case LEFT:
         // For a 20x20 rectangle at the origin, the box is at (8,6) and is 4x8, so the tip is at
         // (8,10) and the arms run to (12,6) and (12,14).
         Rectangle arrowRect = new Rectangle(rect.x + (rect.width - ARROW_WIDTH) / 2, rect.y
               + (rect.height - ARROW_HEIGHT) / 2, ARROW_WIDTH, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + ARROW_WIDTH, arrowRect.y);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + ARROW_WIDTH, arrowRect.y
               + ARROW_HEIGHT);
         break;

      case DOUBLE_LEFT:
         // The box is twice as wide; in 20x20 it starts at (6,6), with the first tip at (6,10) and
         // the second at (10,10), and the arms end at x 10 and x 14.
         arrowRect = new Rectangle(rect.x + (rect.width - 2 * ARROW_WIDTH) / 2, rect.y
               + (rect.height - ARROW_HEIGHT) / 2, 2 * ARROW_WIDTH, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + ARROW_WIDTH, arrowRect.y);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + ARROW_WIDTH, arrowRect.y
               + ARROW_HEIGHT);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + 2 * ARROW_WIDTH,
               arrowRect.y);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT / 2, arrowRect.x + 2 * ARROW_WIDTH,
               arrowRect.y + ARROW_HEIGHT);
         break;

      case RIGHT:
         // Same box as LEFT but mirrored, with the arms starting at the left edge and meeting at
         // the tip (12,10) in a 20x20 area.
         arrowRect = new Rectangle(rect.x + (rect.width - ARROW_WIDTH) / 2, rect.y + (rect.height - ARROW_HEIGHT) / 2,
               ARROW_WIDTH, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x, arrowRect.y, arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT / 2);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT, arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT
               / 2);
         break;

      case DOUBLE_RIGHT:
         arrowRect = new Rectangle(rect.x + (rect.width - 2 * ARROW_WIDTH) / 2, rect.y
               + (rect.height - ARROW_HEIGHT) / 2, 2 * ARROW_WIDTH, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x, arrowRect.y, arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT / 2);
         gc.drawLine(arrowRect.x, arrowRect.y + ARROW_HEIGHT, arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT
               / 2);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y, arrowRect.x + 2 * ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT
               / 2);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_HEIGHT, arrowRect.x + 2 * ARROW_WIDTH, arrowRect.y
               + ARROW_HEIGHT / 2);
         break;

      case TOP:
         // The box is 8 wide and 4 tall; in 20x20 it sits at (6,8), the apex is at (10,8) and the
         // arms reach (6,12) and (14,12).
         arrowRect = new Rectangle(rect.x + (rect.width - ARROW_HEIGHT) / 2, rect.y + (rect.height - ARROW_WIDTH) / 2,
               ARROW_HEIGHT, ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y, arrowRect.x, arrowRect.y + ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y, arrowRect.x + ARROW_HEIGHT, arrowRect.y + ARROW_WIDTH);
         break;

      case DOUBLE_TOP:
         // The box is 8x8 at (6,6); the apexes are at (10,6) and (10,10), and the arms drop four
         // pixels to y 10 and y 14.
         arrowRect = new Rectangle(rect.x + (rect.width - ARROW_HEIGHT) / 2, rect.y
               + (rect.height - ARROW_HEIGHT) / 2, ARROW_HEIGHT, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y, arrowRect.x, arrowRect.y + ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y, arrowRect.x + ARROW_HEIGHT, arrowRect.y + ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x, arrowRect.y + ARROW_WIDTH
               + ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x + ARROW_HEIGHT, arrowRect.y
               + ARROW_WIDTH + ARROW_WIDTH);
         break;

      case BOTTOM:
         // Same box as TOP, with the tip at the bottom (10,12) and the arms rising to (6,8) and
         // (14,8).
         arrowRect = new Rectangle(rect.x + (rect.width - ARROW_HEIGHT) / 2, rect.y + (rect.height - ARROW_WIDTH) / 2,
               ARROW_HEIGHT, ARROW_WIDTH);

         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x, arrowRect.y);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x + ARROW_HEIGHT, arrowRect.y);
         break;

      case DOUBLE_BOTTOM:
         // Mirror of DOUBLE_TOP: the tips are at (10,10) and (10,14) and the arms rise to y 6 and
         // y 10 in a 20x20 area.
         arrowRect = new Rectangle(rect.x + (rect.width - ARROW_HEIGHT) / 2, rect.y
               + (rect.height - ARROW_HEIGHT) / 2, ARROW_HEIGHT, ARROW_HEIGHT);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x, arrowRect.y);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + ARROW_WIDTH, arrowRect.x + ARROW_HEIGHT, arrowRect.y);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + 2 * ARROW_WIDTH, arrowRect.x, arrowRect.y + ARROW_WIDTH);
         gc.drawLine(arrowRect.x + ARROW_WIDTH, arrowRect.y + 2 * ARROW_WIDTH, arrowRect.x + ARROW_HEIGHT, arrowRect.y
               + ARROW_WIDTH);
         break;

      default:
         break;
      }

      // focus rectangle?
      if (hasFocus) {
         Rectangle focusRect = GraphicsHelper.expandRectangle(rect, -3);
         gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
      }

      // Released only after the focus outline is drawn, because drawing still uses this
      // foreground.
      arrowColor.dispose();
   }


   //
   // Dispose
   //
   @Override
   protected void onDispose() {
      // dispose the region
      if (region != null) {
         // The region is nulled here, so the base onDispose called next finds null and does not
         // dispose it a second time.
         region.dispose();
         region = null;
      }

      super.onDispose();
   }


   //
   // Getters / setters
   //

   /**
    * Returns the button's arrow style.
    * 
    * @return the button's arrow style.
    */
   public ArrowStyle getArrowStyle() {
      return arrowStyle;
   }

   /**
    * Sets the button's arrow style.
    * 
    * @param style
    *           the button's arrow style.
    */
   public void setArrowStyle(ArrowStyle style) {
      // A null style would make the switch in paintContent throw NullPointerException on the next
      // paint.
      this.arrowStyle = style;

      redraw();
   }


}
