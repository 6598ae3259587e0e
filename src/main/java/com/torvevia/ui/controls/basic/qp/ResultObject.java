/*
 * Paints an item with a header strip that holds an optional left image, a text and an optional
 * right image, above a plain body. Borders and the header height are taken out of the client area,
 * so child controls are laid out below the header. Mouse presses are tested against the image and
 * header rectangles and sent to ResultObjectListeners; other presses select the item. Hovering an
 * image that has a hot variant swaps it in. Changing the text or an image resizes the header, so
 * every setter redraws and lays out again.
 */
package com.torvevia.ui.controls.basic.qp;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * 
 * An item containing results
 * 
 */
public class ResultObject extends AbstractItem
{

   /**
    * Starts empty; paintHeader and the size methods skip the text when it is null or empty.
    */
   private String text = "";

   private Image leftImage = null;

   private Image hotLeftImage = null;

   private Image rightImage = null;

   private Image hotRightImage = null;

   /**
    * At most one of the two hot flags is true at a time; onMouseMove sets one only when the
    * matching hot image exists.
    */
   private boolean isHotLeftImage = false;

   private boolean isHotRightImage = false;

   private List<ResultObjectListener> resultObjectListeners = new ArrayList<ResultObjectListener>();

   /**
    * Horizontal gap between the header contents and the edges, and also the corner arc size of the
    * outer border.
    */
   private static final int H_OFFSET = 5;

   /**
    * Padding above and below the tallest header content.
    */
   private static final int V_OFFSET = 6;

   /**
    * 
    * @param pParent
    *           the parent of the result object
    */
   public ResultObject(Composite pParent, int pStyle)
   {
      // Double buffering avoids flicker from the redraws that hover changes trigger.
      super(pParent, pStyle | SWT.DOUBLE_BUFFERED);
   }

   @Override
   public Point computeSize(int wHint, int hHint, boolean changed)
   {
      // Without a layout or children, the size comes from the header contents, and each
      // non-default hint overrides its own axis. For example, wHint 200 with a default hHint gives
      // width 200 and the preferred height.
      if (getLayout() == null || getChildren().length == 0)
      {
         Point result = getPreferredSize();

         if (wHint != SWT.DEFAULT)
         {
            result.x = wHint;
         }
         if (hHint != SWT.DEFAULT)
         {
            result.y = hHint;
         }

         return result;
      }
      else
      {
         return super.computeSize(wHint, hHint, changed);
      }
   }

   @Override
   public Rectangle computeTrim(int x, int y, int width, int height)
   {
      // Grows the trim by the same amounts getClientArea removes. With 15-pixel text and no images
      // the header is 6+15+6=27, so width grows by 2+3=5, height by 27+3=30, x shifts by -2 and y
      // by -27.
      Rectangle result = super.computeTrim(x, y, width, height);

      result.x -= getLeftBorderWidth();
      result.width += (getLeftBorderWidth() + getRightBorderWidth());
      result.y -= getHeaderHeight();
      result.height += (getHeaderHeight() + getFooterHeight());

      return result;
   }

   @Override
   public Rectangle getClientArea()
   {
      // Moves the usable area below the header and inside the 2/3-pixel side borders and the
      // 3-pixel footer, so children never cover the painted header.
      Rectangle result = super.getClientArea();

      result.x += getLeftBorderWidth();
      result.width -= (getLeftBorderWidth() + getRightBorderWidth());
      result.y += getHeaderHeight();
      result.height -= (getHeaderHeight() + getFooterHeight() + 0);

      return result;
   }

   @Override
   protected void onMouseDown(Event e)
   {
      // Images are checked first and return early, so clicking an image does not select the item.
      // A header click fires its own event and then still selects the item, as any other press
      // does. The null checks matter because the image rectangles are null when there is no image.
      if (leftImage != null && getLeftImageRectangle().contains(e.x, e.y))
      {
         fireLeftImageClicked(e.x, e.y);
         return;
      }
      else if (rightImage != null && getRightImageRectangle().contains(e.x, e.y))
      {
         fireRightImageClicked(e.x, e.y);
         return;
      }
      else if (getHeaderRectangle().contains(e.x, e.y))
      {
         fireHeaderClicked(e.x, e.y);
      }
      fireItemSelected(this);
   }

   @Override
   protected void onMouseDoubleClick(Event e)
   {
      // Double-clicks count only inside the header.
      if (getHeaderRectangle().contains(e.x, e.y))
      {
         fireHeaderDoubleClicked(e.x, e.y);
      }

   }

   @Override
   protected void onMouseUp(Event e)
   {

   }

   @Override
   protected void onMouseMove(Event e)
   {
      // Redraws only when the hot state actually changes, so moving within one image does not
      // repaint on every event.
      if (leftImage != null && getLeftImageRectangle().contains(e.x, e.y))
      {
         if (hotLeftImage != null && !isHotLeftImage)
         {
            isHotLeftImage = true;
            isHotRightImage = false;
            redraw();
         }
      }
      else if (rightImage != null && getRightImageRectangle().contains(e.x, e.y))
      {
         if (hotRightImage != null && !isHotRightImage)
         {
            isHotLeftImage = false;
            isHotRightImage = true;
            redraw();
         }
      }
      else if (isHotLeftImage || isHotRightImage)
      {
         isHotLeftImage = false;
         isHotRightImage = false;
         redraw();
      }
   }

   @Override
   protected void onMouseExit(Event e)
   {
      // Clears any hot image when the pointer leaves, since no further move events arrive to do
      // it.
      if (isHotLeftImage || isHotRightImage)
      {
         isHotLeftImage = false;
         isHotRightImage = false;
         redraw();
      }
   }

   @Override
   protected void onPaint(Event event)
   {
      GC gc = event.gc;
      // Paints over the full area from the superclass, not the reduced client area, because the
      // header and borders lie outside the latter.
      Rectangle rectangle = super.getClientArea();

      paintBackground(gc, rectangle);
      paintHeader(gc);

      if (isFocusControl())
      {
         gc.setForeground(scheme.primaryArea5Color);
         gc.setLineDash(new int[] { 3, 2 });
         // Dashed focus rectangle (3 on, 2 off) drawn 3 pixels inside the edge; the focus handlers
         // below redraw so it appears and disappears.
         gc.drawRectangle(rectangle.x + 3, rectangle.y + 3, rectangle.width - 7, rectangle.height - 7);
         gc.setLineDash(null);
      }
   }

   @Override
   protected void onFocusIn(Event pEvent)
   {
      redraw();
   }

   @Override
   protected void onFocusOut(Event pEvent)
   {
      redraw();
   }

   @Override
   protected void onTraverse(Event pEvent)
   {
      // Accepts Tab and Shift+Tab traversal so keyboard focus can leave this item.
      if (pEvent.detail == SWT.TRAVERSE_NONE || pEvent.detail == SWT.TRAVERSE_TAB_NEXT || pEvent.detail == SWT.TRAVERSE_TAB_PREVIOUS)
      {
         pEvent.doit = true;
      }

   }

   /**
    * Fills the header with a vertical gradient from white to the selection colour or the normal
    * area colour, then fills the body flat with that same colour. It then draws a rounded outline
    * and white highlight lines along the top and left edges.
    */
   protected void paintBackground(GC pGC, Rectangle pRectangle)
   {
      int headerHeight = getHeaderHeight();

      // draw an outer border
      pGC.setForeground(scheme.primaryArea1Color);
      pGC.drawRectangle(pRectangle.x + 1, pRectangle.y + 1, pRectangle.width - 3, pRectangle.height - 3);

      // draw the header's background and border
      pGC.setForeground(Colors.White);
      if (isSelected())
      {
         pGC.setBackground(scheme.groupSelect1Color);
      }
      else
      {
         pGC.setBackground(scheme.primaryArea2Color);
      }
      // The gradient covers header rows y+2 to y+headerHeight, and the body fill continues from
      // there down to 2 pixels above the bottom.
      pGC.fillGradientRectangle(pRectangle.x + 2, pRectangle.y + 2, pRectangle.width - 4, headerHeight - 2, true);
      pGC.fillRectangle(pRectangle.x + 2, pRectangle.y + headerHeight, pRectangle.width - 4, pRectangle.height - headerHeight - 2);

      pGC.setForeground(scheme.primaryArea4Color);
      pGC.drawRoundRectangle(pRectangle.x, pRectangle.y, pRectangle.width - 1, pRectangle.height - 1, H_OFFSET, H_OFFSET);

      pGC.setForeground(scheme.primaryArea2Color);
      pGC.drawLine(pRectangle.x + 2, pRectangle.y, pRectangle.x + pRectangle.width - 3, pRectangle.y);
      pGC.drawLine(pRectangle.x + 1, pRectangle.y + 1, pRectangle.x + 1, pRectangle.y + 1);
      pGC.setForeground(Colors.White);
      pGC.drawLine(pRectangle.x + 2, pRectangle.y + 1, pRectangle.x + pRectangle.width - 3, pRectangle.y + 1);

      pGC.setForeground(scheme.primaryArea2Color);
      pGC.drawLine(pRectangle.x, pRectangle.y + 2, pRectangle.x, pRectangle.y + pRectangle.height - 3);
      pGC.setForeground(Colors.White);
      pGC.drawLine(pRectangle.x + 1, pRectangle.y + 2, pRectangle.x + 1, pRectangle.y + pRectangle.height - 3);
   }

   protected void paintHeader(GC pGC)
   {
      if (leftImage != null)
      {
         Rectangle leftImageRectangle = getLeftImageRectangle();
         // The hot image is used only while hovered and only if one was set.
         pGC.drawImage(isHotLeftImage && hotLeftImage != null ? hotLeftImage : leftImage, leftImageRectangle.x, leftImageRectangle.y);
      }
      if (rightImage != null)
      {
         Rectangle rightImageRectangle = getRightImageRectangle();
         pGC.drawImage(isHotRightImage && hotRightImage != null ? hotRightImage : rightImage, rightImageRectangle.x, rightImageRectangle.y);
      }

      // Disabled items draw their text in the shadow colour.
      if (isEnabled())
      {
         pGC.setForeground(Colors.WidgetForeground);
      }
      else
      {
         pGC.setForeground(Colors.WidgetNormalShadow);
      }

      if (text != null && text.length() > 0)
      {
         Rectangle textRectangle = getTextRectangle();
         GraphicsHelper.drawText(pGC, text, textRectangle, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
      }
   }

   /**
    * Header-driven size: image widths, the text width and a gap of H_OFFSET between neighbours,
    * plus 10 by 12 for borders. For example, 40x15 text with a 16x16 left image gives
    * 16+5+40+10=71 wide and max(15,16)+12=28 high. Without text the result is 10x12 even if images
    * are set.
    */
   protected Point getPreferredSize()
   {
      Point result = new Point(0, 0);
      if (text != null && text.length() != 0 && leftImage != null && rightImage != null)
      {
         Point textSize = GraphicsHelper.measureString(text, getFont());
         Rectangle leftImageBounds = leftImage.getBounds();
         Rectangle rightImageBounds = rightImage.getBounds();

         result.x = leftImageBounds.width + H_OFFSET + textSize.x + H_OFFSET + rightImageBounds.width;
         result.y = Math.max(Math.max(textSize.y, leftImageBounds.height), rightImageBounds.height);
      }
      else if (text != null && text.length() != 0 && leftImage != null)
      {
         Point textSize = GraphicsHelper.measureString(text, getFont());
         Rectangle leftImageBounds = leftImage.getBounds();

         result.x = leftImageBounds.width + H_OFFSET + textSize.x;
         result.y = Math.max(textSize.y, leftImageBounds.height);
      }
      else if (text != null && text.length() != 0 && rightImage != null)
      {
         Point textSize = GraphicsHelper.measureString(text, getFont());
         Rectangle rightImageBounds = rightImage.getBounds();

         result.x = textSize.x + H_OFFSET + rightImageBounds.width;
         result.y = Math.max(textSize.y, rightImageBounds.height);
      }
      else if (text != null && text.length() != 0)
      {
         Point textSize = GraphicsHelper.measureString(text, getFont());

         result.x = textSize.x + H_OFFSET;
         result.y = textSize.y + 2;
      }
      result.x += 10;
      result.y += 12;

      return result;
   }

   /**
    * Tallest of the text and both images, plus V_OFFSET above and below; an empty header is 12
    * pixels high.
    */
   protected int getHeaderHeight()
   {
      int result = 0;

      if (text != null && text.length() != 0)
      {
         Point textSize = GraphicsHelper.measureString(text, getFont());
         result = textSize.y;
      }
      if (leftImage != null)
      {
         Rectangle leftImageBounds = leftImage.getBounds();
         result = Math.max(result, leftImageBounds.height);
      }
      if (rightImage != null)
      {
         Rectangle rightImageBounds = rightImage.getBounds();
         result = Math.max(result, rightImageBounds.height);
      }

      return V_OFFSET + result + V_OFFSET;
   }

   /**
    * The border and footer sizes must stay in step with computeTrim, getClientArea and the
    * hard-coded 10x12 in getPreferredSize.
    */
   protected int getFooterHeight()
   {
      return 3;
   }

   protected int getLeftBorderWidth()
   {
      return 2;
   }

   protected int getRightBorderWidth()
   {
      return 3;
   }

   /**
    * Spans the full width at the top of the unreduced area and is used for hit tests and for
    * positioning the images and text.
    */
   protected Rectangle getHeaderRectangle()
   {
      Rectangle clientArea = super.getClientArea();

      return new Rectangle(clientArea.x, clientArea.y, clientArea.width, getHeaderHeight());
   }

   protected Rectangle getFooterRectangle()
   {
      Rectangle clientArea = super.getClientArea();

      return new Rectangle(clientArea.x, clientArea.y + clientArea.height - getFooterHeight(), clientArea.width, getFooterHeight());
   }

   protected Rectangle getLeftBorderRectangle()
   {
      Rectangle clientArea = super.getClientArea();

      return new Rectangle(clientArea.x, clientArea.y + getHeaderHeight(), getLeftBorderWidth(), clientArea.height - getFooterHeight() - getHeaderHeight());
   }

   protected Rectangle getRightBorderRectangle()
   {
      Rectangle clientArea = super.getClientArea();

      return new Rectangle(clientArea.x + clientArea.width - getRightBorderWidth(), clientArea.y + getHeaderHeight(), getRightBorderWidth(), clientArea.height - getFooterHeight() - getHeaderHeight());
   }

   /**
    * Returns null when there is no left image. The vertical position is y+6 plus half of
    * (headerHeight-imageHeight-12); with a 16-pixel image as the tallest content, the header is 28
    * and the offset is 6+0=6.
    */
   protected Rectangle getLeftImageRectangle()
   {
      Rectangle result = null;

      if (leftImage != null)
      {
         Rectangle imageBounds = leftImage.getBounds();

         Rectangle headerRectangle = getHeaderRectangle();

         result = new Rectangle(headerRectangle.x + H_OFFSET, headerRectangle.y + V_OFFSET + (headerRectangle.height - imageBounds.height - 12) / 2, imageBounds.width, imageBounds.height);
      }

      return result;
   }

   protected Rectangle getRightImageRectangle()
   {
      Rectangle result = null;

      if (rightImage != null)
      {
         Rectangle imageBounds = rightImage.getBounds();

         Rectangle headerRectangle = getHeaderRectangle();

         // Placed flush right, H_OFFSET in from the header's right edge.
         result = new Rectangle(headerRectangle.x + headerRectangle.width - H_OFFSET - imageBounds.width, headerRectangle.y + V_OFFSET + (headerRectangle.height - imageBounds.height - 12) / 2, imageBounds.width, imageBounds.height);
      }

      return result;
   }

   /**
    * The text lies between the images. For a 200-wide header with 16-pixel images on both sides,
    * it starts at x+5+21=x+26 and is 200-10-21-21=148 wide.
    */
   protected Rectangle getTextRectangle()
   {
      Rectangle headerRectangle = getHeaderRectangle();

      int textLeft = headerRectangle.x + H_OFFSET;
      int textWidth = headerRectangle.width - 2 * H_OFFSET;

      if (leftImage != null)
      {
         textLeft += leftImage.getBounds().width + H_OFFSET;
         textWidth -= leftImage.getBounds().width + H_OFFSET;
      }
      if (rightImage != null)
      {
         textWidth -= rightImage.getBounds().width + H_OFFSET;
      }

      return new Rectangle(textLeft, headerRectangle.y, textWidth, headerRectangle.height);
   }

   /**
    * Listeners are notified in the order they were added.
    */
   protected void fireLeftImageClicked(int x, int y)
   {
      for (ResultObjectListener resultObjectListener : resultObjectListeners)
      {
         resultObjectListener.leftImageClicked(this, x, y);
      }
   }

   protected void fireRightImageClicked(int x, int y)
   {
      for (ResultObjectListener resultObjectListener : resultObjectListeners)
      {
         resultObjectListener.rightImageClicked(this, x, y);
      }
   }

   protected void fireHeaderClicked(int x, int y)
   {
      for (ResultObjectListener resultObjectListener : resultObjectListeners)
      {
         resultObjectListener.headerClicked(this, x, y);
      }
   }

   protected void fireHeaderDoubleClicked(int x, int y)
   {
      for (ResultObjectListener resultObjectListener : resultObjectListeners)
      {
         resultObjectListener.headerDoubleClicked(this, x, y);
      }
   }

   public void addResultObjectListener(ResultObjectListener pResultObjectListener)
   {
      // A listener already present, by equals, is not added again, so it is notified once per
      // event.
      if (!resultObjectListeners.contains(pResultObjectListener))
      {
         resultObjectListeners.add(pResultObjectListener);
      }
   }

   /**
    * Removing a listener that is not registered does nothing.
    */
   public void removeResultObjectListener(ResultObjectListener pResultObjectListener)
   {
      if (resultObjectListeners.contains(pResultObjectListener))
      {
         resultObjectListeners.remove(pResultObjectListener);
      }
   }

   public String getText()
   {
      return text;
   }

   public Image getLeftImage()
   {
      return leftImage;
   }

   public Image getHotLeftImage()
   {
      return hotLeftImage;
   }

   public Image getRightImage()
   {
      return rightImage;
   }

   /**
    * 
    * @return The image displayed when the mouse is over the right image
    */
   public Image getHotRightImage()
   {
      return hotRightImage;
   }

   /**
    * 
    * Sets the text of the result object
    * 
    * @param pText
    *           The text of the result Object
    */
   public void setText(String pText)
   {
      // Text size changes the header height and so the client area, hence the layout after the
      // redraw.
      text = pText;
      redraw();
      layoutAll();
   }

   /**
    * Sets the left image of the result object
    * 
    * @param pLeftImage
    *           The left image of the result Object
    */
   public void setLeftImage(Image pLeftImage)
   {
      leftImage = pLeftImage;
      redraw();
      layoutAll();
   }

   /**
    * Sets the image displayed when the mouse is over the left image
    * 
    * @param pHotLeftImage
    */
   public void setHotLeftImage(Image pHotLeftImage)
   {
      hotLeftImage = pHotLeftImage;
      redraw();
      layoutAll();
   }

   /**
    * Sets the right image of the result object
    * 
    * @param pRightImage
    *           The right image of the result Object
    */
   public void setRightImage(Image pRightImage)
   {
      rightImage = pRightImage;
      redraw();
      layoutAll();
   }

   /**
    * 
    * Sets the image displayed when the mouse is over the right image
    * 
    * @param pHotRightImage
    */
   public void setHotRightImage(Image pHotRightImage)
   {
      hotRightImage = pHotRightImage;
      redraw();
      layoutAll();
   }

   @Override
   public ResultObject copyTo(AbstractItem pParent)
   {
      // Builds a new item under pParent with the text, the left and right images and the data of
      // this one.
      ResultObject result = new ResultObject(pParent, SWT.NONE);

      result.setText(getText());
      result.setLeftImage(getLeftImage());
      result.setRightImage(getRightImage());
      result.setData(getData());

      return result;
   }

}
