/*
 * Paints a push button with an optional image and text, laid out according to an alignment taken
 * from the SWT LEFT, CENTER and RIGHT style bits. The base AbstractButton handles input and state
 * and calls paintBackground and paintContent. paintContent places the image and text using
 * getImageRectangle and getTextRectangle, which share the same offsets so the two areas do not
 * overlap. Setting an image also builds a grayed copy that is shown while the button is disabled;
 * the button owns that copy and disposes it, but not the image the caller passes in.
 */
package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.Enums.Alignment;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.ImageHelper.ImageFilter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Composite;

/**
 * Basic button.
 * <p>
 * Features image and/or text. <br>
 * Supported styles: LEFT, CENTER, RIGHT.
 * <p>
 * 
 * 
 */
public class Button extends AbstractButton {
   // contents
   protected String         text               = ""; //$NON-NLS-1$
   protected Image          image              = null;
   protected Image          disabledImage      = null;
   /**
    * Remains NEAR when the style has none of the three alignment bits.
    */
   protected Alignment      alignment          = Alignment.NEAR;

   // offsets
   protected static final int HORIZONTAL_OFFSET = 4;
   /**
    * Both offsets serve as the outer inset, and HORIZONTAL_OFFSET is also the gap between image
    * and text; the literal 12 in getTextRectangle is three of these offsets.
    */
   protected static final int VERTICAL_OFFSET   = 4;



   /**
    * Creates a new button within the given parent.
    * 
    * @param parent
    *           the button's parent.
    * @param style
    *           the button's style.
    */
   public Button(Composite parent, int style) {
      // The alignment bits are removed before they reach the base class, so only this class
      // interprets them. For example, SWT.RIGHT | SWT.BORDER passes only BORDER to super and sets
      // FAR.
      super(parent, style & ~SWT.LEFT & ~SWT.CENTER & ~SWT.RIGHT);

      // retrieve text alignment from style
      if ((style & SWT.LEFT) == SWT.LEFT) {
         alignment = Alignment.NEAR;
      } else if ((style & SWT.CENTER) == SWT.CENTER) {
         alignment = Alignment.CENTER;
      } else if ((style & SWT.RIGHT) == SWT.RIGHT) {
         alignment = Alignment.FAR;
      }
   }



   //
   // Dispose
   //
   @Override
   protected void onDispose() {
      // Only the generated disabled copy is disposed; the main image belongs to the caller.
      if (disabledImage != null) {
         disabledImage.dispose();
         disabledImage = null;
      }

      // dispose the region
      if (region != null) {
         region.dispose();
         region = null;
      }

      super.onDispose();
   }


   //
   // Layout
   //
   @Override
   protected Point getPreferredSize() {
      // With text 40x15 and a 16x16 image, the width is 40+4+16+6=66 and the height is 16, giving
      // 74x24 after the insets. Text alone gives 51x23, and nothing at all gives 8x8.
      Point computedSize = new Point(0, 0);

      // text + image
      if (text != null && text.length() != 0 && image != null) {
         Point textSize = GraphicsHelper.measureString(text, getFont());
         Rectangle imageSize = image.getBounds();

         computedSize.x = textSize.x + HORIZONTAL_OFFSET + imageSize.width + 6;
         computedSize.y = Math.max(textSize.y, imageSize.height);
      }
      // image
      else if (image != null) {
         Rectangle imageSize = image.getBounds();

         computedSize.x += imageSize.width;
         computedSize.y = imageSize.height;
      }
      // text
      else if (text != null && text.length() != 0) {
         Point textSize = GraphicsHelper.measureString(text, getFont());

         computedSize.x = textSize.x + 3;
         computedSize.y = textSize.y;
      }

      // add the compute insets
      computedSize.x = HORIZONTAL_OFFSET + computedSize.x + HORIZONTAL_OFFSET;
      computedSize.y = VERTICAL_OFFSET + computedSize.y + VERTICAL_OFFSET;

      return computedSize;
   }


   //
   // Button painting
   //
   @Override
   protected Region computeButtonRegion() {
      // Uses the full client area as the hit area, which the base class recomputes on resize.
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
      // draw the image if needed
      if (image != null) {
         // While the button is disabled, the grayed copy made in setImage is drawn instead of the
         // original image.
         GraphicsHelper.drawImage(gc, isEnabled() ? image : disabledImage, getImageRectangle(),
               Enums.HorizontalAlignment.CENTER, Enums.VerticalAlignment.CENTER);
      }

      // draw the text if needed
      if (ButtonState.DISABLED != state) {
         gc.setForeground(scheme.textColor);
      } else {
         gc.setForeground(scheme.grayedTextColor);
      }

      // for center alignment, align text to the left (image is centered)
      if (Alignment.CENTER == alignment && image != null) {
         // For centred alignment, getTextRectangle already starts just after the centred image, so
         // the text is left-aligned to stay next to it.
         GraphicsHelper.drawText(gc, text, getTextRectangle(), Enums.HorizontalAlignment.LEFT,
               Enums.VerticalAlignment.CENTER);
      } else {
         GraphicsHelper.drawText(gc, text, getTextRectangle(), GraphicsHelper.alignmentToHorizontalAlignment(alignment),
               Enums.VerticalAlignment.CENTER);
      }

      // focus rectangle?
      if (hasFocus) {
         Rectangle focusRect = GraphicsHelper.expandRectangle(rect, -3);
         gc.drawFocus(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
      }
   }


   protected Rectangle getImageRectangle() {
      Rectangle rect = getClientArea();

      // retrieve the image size
      if (image != null) {
         Rectangle imageSize = image.getBounds();

         switch (alignment) {
         case NEAR:
            return new Rectangle(rect.x + HORIZONTAL_OFFSET, rect.y, imageSize.width, rect.height);

         case FAR:
            return new Rectangle(rect.x + rect.width - HORIZONTAL_OFFSET - imageSize.width, rect.y, imageSize.width,
                  rect.height);

         case CENTER:
            // is there any text?
            if (text != null && text.length() != 0) {
               Point textSize = GraphicsHelper.measureString(text, getFont());
               // Centres the whole image, gap and text block. For example, with width 100, text 40
               // and image 16, the image starts at (100-40-4-16)/2=20.
               return new Rectangle(rect.x + (rect.width - textSize.x - HORIZONTAL_OFFSET - imageSize.width) / 2,
                     rect.y, imageSize.width, rect.height);
            } else {
               return new Rectangle(rect.x + (rect.width - imageSize.width) / 2, rect.y, imageSize.width, rect.height);
            }

         default:
            return new Rectangle(rect.x + HORIZONTAL_OFFSET, rect.y, imageSize.width, rect.height);
         }
      }

      // With no image, the result is empty, and getImageRectangle is only used for drawing when an
      // image exists.
      return new Rectangle(0, 0, 0, 0);
   }

   protected Rectangle getTextRectangle() {
      Rectangle rect = getClientArea();

      // retrieve the image size
      if (image != null) {
         Rectangle imageSize = image.getBounds();

         switch (alignment) {
         case NEAR:
            // The text starts after the inset, the image and a gap. For width 100 and a 16-pixel
            // image, it runs from x 24 for 72 pixels, which ends 4 pixels before the right edge.
            return new Rectangle(
                  rect.x + HORIZONTAL_OFFSET + imageSize.width + HORIZONTAL_OFFSET,
                  rect.y, 
                  rect.width - imageSize.width - 12,
                  rect.height);

         case FAR:
            // The text sits on the left, and the image is placed by getImageRectangle at
            // 100-4-16=80, which leaves a 4-pixel gap after the text ends at 76.
            return new Rectangle(rect.x + HORIZONTAL_OFFSET, rect.y, rect.width - imageSize.width
                  - 12, rect.height);

         case CENTER:
            Point textSize = GraphicsHelper.measureString(text, getFont());

            // The x offset matches the image x from getImageRectangle plus the image width and the
            // gap; in the 100/40/16 example it is 20+16+4=40.
            int xOffset = (rect.width - textSize.x - HORIZONTAL_OFFSET - imageSize.width) / 2 + imageSize.width
                  + HORIZONTAL_OFFSET;
            return new Rectangle(rect.x + xOffset, rect.y, rect.x + rect.width - xOffset, rect.height);

         default:
            return new Rectangle(
                  rect.x + HORIZONTAL_OFFSET + imageSize.width + HORIZONTAL_OFFSET,
                  rect.y, 
                  rect.width - imageSize.width - 12,
                  rect.height);
         }
      }

      // Without an image, the text gets the client area minus a 4-pixel inset on each side.
      return new Rectangle(rect.x + HORIZONTAL_OFFSET, rect.y, rect.width - HORIZONTAL_OFFSET - HORIZONTAL_OFFSET,
            rect.height);
   }



   //
   // Getters / setters
   //
   public String getText() {
      return text;
   }

   public Image getImage() {
      return image;
   }

   public Alignment getAlignment() {
      return alignment;
   }

   /**
    * Sets the button's image.
    * 
    * @param image
    *           the button's image.
    */
   public void setImage(Image image) {
      this.image = image;

      // kill previous disabled image
      if (disabledImage != null) {
         // The old grayed copy is released before it is replaced, because this button created it.
         disabledImage.dispose();
      }

      // generate a disabled image
      if (image != null) {
         // The grayed copy is built once here and not on every paint, and onDispose frees it.
         disabledImage = ImageHelper.createImage(image, ImageFilter.DISABLED);
      }

      redraw();
   }

   public void setText(String text) {
      // getPreferredSize treats null or empty text as having no text.
      this.text = text;

      redraw();
   }

   /**
    * Sets the alignment of the text and image contained in this button.
    * 
    * @param alignment
    *           the desired alignment.
    */
   public void setAlignment(Alignment alignment) {
      this.alignment = alignment;

      redraw();
   }
}
