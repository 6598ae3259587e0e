/*
 * Provides the shared base of a panel header canvas: a title text, optional left and right images,
 * a border color with four separately visible sides, a minimum height and a list of panel
 * listeners. Painting runs in a fixed order: borders over the whole client area, then the subclass
 * background and content inside the rectangle left after the visible borders. Mouse presses are
 * routed by hit-testing the image rectangles the subclass supplies, so one press notifies
 * listeners of exactly one of left image, right image or header. The preferred size comes from the
 * text and images plus fixed paddings and one pixel per visible border.
 */
package com.torvevia.ui.controls.composites.panels;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.GraphicsHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Defines les bases des panel headers utilisées dans les panels.
 */
public abstract class AbstractPanelHeader extends AbstractCanvas
{
        // --------------------------------------------------------------
        // Variables
        // --------------------------------------------------------------
        protected String text = "";
        
        /**
         * Null means no left image; painting, hit-testing and size measurement all skip the image
         * in that case.
         */
        protected Image leftImage = null;
        protected Image rightImage = null;
        /**
         * Default is black; subclasses read it when they paint content.
         */
        protected RGB textColor = new RGB(0,0,0);
        
        /**
         * Taken from the inherited color scheme when the instance is initialized, which in Java
         * happens after the super constructor has run.
         */
        protected RGB borderColor = scheme.primaryArea4;
        /**
         * Each visible side costs one pixel, both in computeSize and in the inset computed by
         * getBackgroundRectangle.
         */
        protected boolean isLeftBorderVisible = true;
        protected boolean isRightBorderVisible = true;
        protected boolean isTopBorderVisible = true;
        protected boolean isBottomBorderVisible = true;

        /**
         * Lower bound for the height in computeSize, applied before the border pixels are added.
         */
        protected int minimumHeight = DEFAULT_MIN_HEIGHT;

        /**
         * Plain list, so a listener added twice is notified twice, and a remove drops only one
         * occurrence.
         */
        protected List<PanelListener> listeners = new ArrayList<PanelListener>();

        // --------------------------------------------------------------
        // Constantes
        // --------------------------------------------------------------
        protected static final int DEFAULT_MIN_HEIGHT = 10;
        /**
         * Padding in pixels on each horizontal side, and between each image and the text, in
         * computeSize.
         */
        protected static final int HORIZONTAL_OFFSET = 3;
        /**
         * Padding in pixels above and below the tallest of text and images in computeSize.
         */
        protected static final int VERTICAL_OFFSET = 2;
        
        // --------------------------------------------------------------
        // Constructeur
        // --------------------------------------------------------------
        public AbstractPanelHeader(Composite parent)
        {
                // With NO_BACKGROUND the widget is not cleared before painting, so the borders
                // plus paintBackground are expected to cover the client area; DOUBLE_BUFFERED
                // keeps these layered draws from flickering.
                super(parent, SWT.NO_BACKGROUND|SWT.NO_FOCUS|SWT.DOUBLE_BUFFERED);
        }
        
        // --------------------------------------------------------------
        // Gestion des evenements
        // --------------------------------------------------------------
        @Override
        protected void onMouseExit(Event event)
        {
                // Forces a full repaint when the pointer leaves; the base class keeps no hover
                // state, so any visible change comes from subclass painting.
                redraw();
        }
        
        /**
         * Runs the left image test first, then the right image test, and each match returns early.
         * A press inside an image therefore never also reports headerClicked, and where the two
         * rectangles overlap the left image wins. Each rectangle is requested only when its image
         * is set.
         */
        @Override
        protected void onMouseDown(Event event)
        {
                // Test cas left image
                if (leftImage != null && getLeftImageRectangle().contains(event.x, event.y))
                {
                        for (PanelListener listener : listeners)
                                listener.leftImageClicked(this );
                        
                        return;
                }

                // Test cas right image
                if (rightImage != null && getRightImageRectangle().contains(event.x, event.y))
                {
                        for (PanelListener listener : listeners)
                                listener.rightImageClicked(this);

                        return;
                }
                
                // autre
                for (PanelListener listener : listeners)
                        listener.headerClicked(this);
        }
        
        /**
         * Every double click goes to headerDoubleClicked, even over an image, because no hit test
         * is made here.
         */
        @Override
        protected void onMouseDoubleClick(Event event)
        {
                for (PanelListener listener : listeners)
                        listener.headerDoubleClicked(this);
        }
        
        /**
         * Does nothing; clicks are reported from onMouseDown, so the release carries no action.
         */
        @Override
        protected void onMouseUp(Event event)
        {
        }
        
        /**
         * Draws the borders on the full client area first, then the background and content on the
         * inset rectangle, so the background never covers the border lines.
         */
        @Override
        protected void onPaint(Event event)
        {
                GC gc = event.gc;

                paintBorders(gc, getClientArea());
                paintBackground(gc, getBackgroundRectangle());
                // The content gets the same inset rectangle as the background, along with the
                // current images and text.
                paintContent(gc, getBackgroundRectangle(), leftImage, rightImage, text);
        }

        // --------------------------------------------------------------
        // Calcul de taille
        // --------------------------------------------------------------
        @Override
        public Point computeSize(int wHint, int hHint, boolean changed)
        {
                // Builds the preferred size from the text, grows it for each image and the
                // paddings, then adds border pixels; a non-default hint replaces that axis.
                // Example: 50x12 text and a 16x16 left image give x 50+16+3=69 and y 16, then
                // 3+69+3=75 and max(2+16+2, 10)=20, then 77x22 with all four borders visible.
                Point extent = new Point(0, 0);
                Point size   = GraphicsHelper.measureString(text, getFont());
                
                extent.x = size.x;
                extent.y = size.y;
                
                // Left image
                if (leftImage != null)
                {
                        extent.x += leftImage.getBounds().width + HORIZONTAL_OFFSET;
                        // Height takes the tallest of text and images, not their sum, because they
                        // sit side by side.
                        extent.y = Math.max(extent.y, leftImage.getBounds().height);
                }

                // Right image
                if (rightImage != null)
                {
                        extent.x += rightImage.getBounds().width + HORIZONTAL_OFFSET;
                        extent.y = Math.max(extent.y, rightImage.getBounds().height);
                }
                
                // Offsets
                extent.x = HORIZONTAL_OFFSET + extent.x + HORIZONTAL_OFFSET;
                // The minimum is checked against the padded height before the border pixels are
                // added, so the result can exceed minimumHeight by up to two.
                extent.y = Math.max(VERTICAL_OFFSET + extent.y + VERTICAL_OFFSET, minimumHeight);
                
                // Prise en compte des bords
                if (isLeftBorderVisible)   extent.x = extent.x + 1;
                if (isRightBorderVisible)  extent.x = extent.x + 1;
                if (isTopBorderVisible)    extent.y = extent.y + 1;
                if (isBottomBorderVisible) extent.y = extent.y + 1;
                
                // Prise en compte des hints
                if (wHint != SWT.DEFAULT) extent.x = wHint;
                // A hint replaces the computed value outright, with no minimum applied.
                if (hHint != SWT.DEFAULT) extent.y = hHint;
                
                return extent;
        }
        
        // --------------------------------------------------------------
        // Methodes protegees
        // --------------------------------------------------------------
        protected abstract void paintBackground(GC gc, Rectangle bounds);
        
        /**
         * Receives the same inset rectangle as paintBackground and is called after it in onPaint.
         */
        protected abstract void paintContent(GC gc, Rectangle bounds, Image leftImage, Image rightImage, String text);
        
        /**
         * onMouseDown asks for this only when leftImage is non-null, so implementations may read
         * the image's bounds.
         */
        protected abstract Rectangle getLeftImageRectangle();
        
        protected abstract Rectangle getRightImageRectangle();
        
        /**
         * Each side is a one-pixel line on the outer edge; the far edges use width-1 and height-1
         * because the last pixel index is one less than the size.
         */
        protected void paintBorders(GC gc, Rectangle bounds)
        {
                // A new Color is created on each paint and disposed at the end, since this method
                // owns it.
                Color color = new Color(getDisplay(), this.borderColor);
                
                gc.setForeground(color);
                
                if (isLeftBorderVisible)   gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
                if (isRightBorderVisible)  gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
                if (isTopBorderVisible)    gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);
                if (isBottomBorderVisible) gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
                
                color.dispose();
        }       
        
        /**
         * Retourne le rectangle contenant le fond du panel.
         * @return le rectangle associe au fond du panel
         */
        public Rectangle getBackgroundRectangle()
        {
                // Shrinks the client area by one pixel per visible side and moves the origin only
                // for the left and top borders. Example: a 100x20 client area at 0,0 with all
                // borders visible gives 1,1,98,18.
                Rectangle rect = getClientArea();

                if (isLeftBorderVisible)   { rect.x = rect.x + 1; rect.width -= 1; }
                if (isTopBorderVisible)    { rect.y = rect.y + 1; rect.height -= 1; }
                if (isRightBorderVisible)  rect.width -= 1;
                if (isBottomBorderVisible) rect.height -= 1;
                
                return rect;
        }
        
        // --------------------------------------------------------------
        // GETTEURS
        // --------------------------------------------------------------
		public Image getLeftImage()
		{
				return leftImage;
		}
		
		public Image getRightImage()
		{
				return rightImage;
		}
		
		public String getText()
		{
				return text;
		}
		
		public RGB getTextColor()
		{
				return textColor;
		}
		
		public int getMinimumHeight()
		{
				return minimumHeight;
		}
       
                public RGB getBorderColor()
                {
                        return borderColor;
                }
                
                public boolean isBottomBorderVisible()
                {
                        return isBottomBorderVisible;
                }
                
                public boolean isLeftBorderVisible()
                {
                        return isLeftBorderVisible;
                }
                
                public boolean isRightBorderVisible()
                {
                        return isRightBorderVisible;
                }
                
                public boolean isTopBorderVisible()
                {
                        return isTopBorderVisible;
                }

        // --------------------------------------------------------------
        // SETTEURS
        // --------------------------------------------------------------
        public void setMinimumHeight(int minimumHeight)
        {
                // Changing the minimum changes the preferred height, so the parent is laid out
                // again instead of only repainting.
                this.minimumHeight = minimumHeight;

                getParent().layout();
        }
        
        public void setLeftImage(Image image)
        {
                // The setters for images, text, colors and border visibility only repaint; they do
                // not lay out the parent again.
                this.leftImage = image;

                redraw();
        }
        
        public void setRightImage(Image image)
        {
                this.rightImage = image;

                redraw();
        }
        
        public void setText(String text)
        {
                this.text = text;

                redraw();
        }
        
        public void setTextColor(RGB textColor)
        {
                this.textColor = textColor;

                redraw();
        }

        public void setBorderColor(RGB borderColor)
        {
                this.borderColor = borderColor;

                redraw();
        }
        
        public void setBottomBorderVisible(boolean isVisible)
        {
                this.isBottomBorderVisible = isVisible;

                redraw();
        }
        
        public void setLeftBorderVisible(boolean isVisible)
        {
                this.isLeftBorderVisible = isVisible;

                redraw();
        }
        
        public void setRightBorderVisible(boolean isVisible)
        {
                this.isRightBorderVisible = isVisible;

                redraw();
        }
        
        public void setTopBorderVisible(boolean isVisible)
        {
                this.isTopBorderVisible = isVisible;

                redraw();
        }

        /**
         * Takes the arguments in the order left, top, right, bottom, and repaints once after all
         * four are set.
         */
        public void setBordersVisible(boolean leftBorder, boolean topBorder, boolean rightBorder, boolean bottomBorder)
        {
                this.isLeftBorderVisible  = leftBorder;
                this.isTopBorderVisible   = topBorder;
                this.isRightBorderVisible = rightBorder;
                this.isBottomBorderVisible = bottomBorder;
                
                redraw();
        }
        
        // --------------------------------------------------------------
        // GESTION DES LISTENERS
        // --------------------------------------------------------------
        public void addPanelHeaderListener(PanelListener listener)
        {
                listeners.add(listener);
        }
        
        public void removePanelHeaderListener(PanelListener listener)
        {
                listeners.remove(listener);
        }
}
