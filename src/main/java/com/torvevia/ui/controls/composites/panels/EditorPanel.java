/*
 * Paints a collapsible panel's header as a gradient framed by border bands of configurable width,
 * with a white inner line, optional left and right images and a title whose color depends on a
 * highlight flag. The inherited panel code asks this class for the header size, border widths and
 * footer height, then calls the paint methods with the matching rectangles. Width setters lay the
 * panel out again, while color setters only repaint. The expanded and collapsed indicator images
 * are shared by every instance through static fields and a reference count: the first constructor
 * loads them, and they are disposed when the last instance is disposed.
 */
package com.torvevia.ui.controls.composites.panels;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Panel avec un header dont on peut parametrer les couleurs de fond, des images dans le header et le texte du titre.
 */
public class EditorPanel extends AbstractPanel
{
	// --------------------------------------------------------------
	// Variables
	// --------------------------------------------------------------
	private RGB gradientStartColor = scheme.primaryArea1;
	/**
	 * The gradient runs from gradientStartColor to this color; the start color is also reused for
	 * the line just above the bottom border.
	 */
	private RGB gradientEndColor = new RGB (255,255,255);
	private RGB borderColor = scheme.primaryArea3;
	private RGB textColor = new RGB (0,0,0);
	/**
	 * Used for the title instead of textColor while isHighlighted is true.
	 */
	private RGB highlightedTextColor = new RGB (0,0,0);
	/**
	 * Floor for the height returned by getHeaderHeight.
	 */
	private int minimumHeaderHeight = DEFAULT_MIN_HEADER_HEIGHT;
	/**
	 * The top band is drawn inside the header rectangle and is reported to no sizing method,
	 * unlike the left, right and bottom widths.
	 */
	private int topBorderWidth = 1;
	private int leftBorderWidth = 0;
	private int rightBorderWidth = 0;
	/**
	 * Reported as the footer height, and paintFooter fills the footer with the border color, so
	 * this works as the bottom border.
	 */
	private int bottomBorderWidth = 0;
	private boolean isHighlighted = false;
	/**
	 * Passed to fillGradientRectangle: true blends top to bottom, false blends left to right.
	 */
	private boolean gradientIsVertical = true;
	
	/**
	 * Shared by all instances; loaded while null and disposed when refCount returns to zero.
	 */
	private static Image imageExpanded = null;
	private static Image imageCollapsed = null;
	/**
	 * Counts live instances: the constructor raises it and onDispose lowers it.
	 */
	private static int refCount = 0;
	
	// --------------------------------------------------------------
	// Constantes
	// --------------------------------------------------------------
	private static final int DEFAULT_MIN_HEADER_HEIGHT = 16;
	
	// --------------------------------------------------------------
	// Constructeur
	// --------------------------------------------------------------
	public EditorPanel (Composite parent, int style)
	{
		super (parent, style);
		
        // Display.getCurrent is non-null only on a user-interface thread, so construction is
        // expected there. The images are loaded relative to Panel.class, and only when no live
        // instance already holds them.
        if ( imageExpanded == null )
        	imageExpanded = ImageHelper.loadImage (Display.getCurrent(), Panel.class, "HeaderExpanded.png");
        if ( imageCollapsed == null )
        	imageCollapsed = ImageHelper.loadImage (Display.getCurrent(), Panel.class, "HeaderClosed.png");
        
        // The count rises for every instance, so the matching onDispose releases the images only
        // when the last one is gone.
        refCount ++;
        this.setExpandedImage (imageExpanded);
        this.setCollapsedImage (imageCollapsed);
	}
	
	// --------------------------------------------------------------
	// Methodes d'accès pour les dessins
	// --------------------------------------------------------------
	
	@Override
	protected void paintClientArea(GC gc, Rectangle bounds)
	{
	}

	/**
	 * Paints back to front: border bands, gradient, bottom lines, white inner line, images, then
	 * text. Every Color made here is disposed at the end; the shared Colors.White is not. For a
	 * 20-pixel header with a top band of 1: row 0 is border, row 1 white, rows 2 to 17 gradient
	 * (height 20-1-3=16), row 18 the start color and row 19 the border color.
	 */
	@Override
	protected void paintHeader(GC gc, Rectangle bounds)
	{
		Color borderColor = new Color (this.getDisplay(), this.borderColor);
		Color gradientStart = new Color (this.getDisplay(), this.gradientStartColor);
		Color gradientEnd = new Color (this.getDisplay(), this.gradientEndColor);
		
        // Dessin du pourtour
		if (topBorderWidth !=0)
		{
			gc.setBackground(borderColor);
	    	gc.fillRectangle( new Rectangle(bounds.x, bounds.y, bounds.width, topBorderWidth));	
		}

		if (leftBorderWidth !=0)
		{
	    	gc.setBackground(borderColor);
	    	gc.fillRectangle( new Rectangle(bounds.x, bounds.y, leftBorderWidth, bounds.height));
		}
		
		// The right band starts at the width minus its own width, so it covers the last pixels of
		// the header, drawn over the ends of the top band.
		if (rightBorderWidth !=0)
		{
	    	gc.setBackground(borderColor);
	    	gc.fillRectangle( new Rectangle(bounds.x + bounds.width - rightBorderWidth, bounds.y, rightBorderWidth, bounds.height));
		}

    	// Dessin du gradient
    	gc.setForeground(gradientStart);
        gc.setBackground(gradientEnd);
        gc.fillGradientRectangle(bounds.x + leftBorderWidth, bounds.y + topBorderWidth + 1, bounds.width - leftBorderWidth - rightBorderWidth, bounds.height - topBorderWidth - 3, gradientIsVertical);
        
        //Bordure inferieure
        gc.setForeground(gradientStart);
        gc.drawLine(bounds.x + leftBorderWidth, bounds.y + bounds.height -2, bounds.x + bounds.width - rightBorderWidth - 1, bounds.y + bounds.height - 2);
        gc.setForeground(borderColor);
        gc.drawLine(bounds.x + leftBorderWidth, bounds.y + bounds.height -1, bounds.x + bounds.width - rightBorderWidth - 1, bounds.y + bounds.height - 1);

        // Liseré blanc
	    gc.setForeground(Colors.White);
	    // The white line sits on the first row below the top band and runs down both inner sides
	    // to the row above the bottom lines, framing the gradient.
	    gc.drawLine(bounds.x + leftBorderWidth, bounds.y + topBorderWidth, bounds.x + bounds.width - rightBorderWidth - 1, bounds.y + topBorderWidth);
	    gc.drawLine(bounds.x + leftBorderWidth, bounds.y + topBorderWidth, bounds.x + leftBorderWidth, bounds.y + bounds.height - 2);
	    gc.drawLine(bounds.x + bounds.width - rightBorderWidth - 1, bounds.y + topBorderWidth, bounds.x + bounds.width - rightBorderWidth - 1, bounds.y + bounds.height - 2);
		
	    // Dessin des images
		if (leftImage != null) GraphicsHelper.drawImage (gc, leftImage, getLeftImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
		// Both images are left-aligned and vertically centered in their rectangles; the null check
		// on leftImage also keeps getLeftImageRectangle from reading a missing image.
		if (rightImage != null) GraphicsHelper.drawImage (gc, rightImage, getRightImageRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
		
	    // Dessin du texte
		Color foreground = null;
		// The title color follows isHighlighted; a new Color is built either way and disposed
		// after the text is drawn.
		if (isHighlighted)
		{
			 foreground = new Color (this.getDisplay(), this.highlightedTextColor);
		}
		else
		{
			 foreground = new Color (this.getDisplay(), this.textColor);
		}

                gc.setForeground(foreground);
		gc.setFont(this.getFont());
		
		// Drawn in getTextRectangle, which keeps the text clear of both images and their gaps.
		GraphicsHelper.drawText(gc, text, getTextRectangle(), Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
        foreground.dispose();
	    
		borderColor.dispose();
		gradientStart.dispose();
		gradientEnd.dispose();
	}

	/**
	 * The footer and the left and right border areas are all filled solid with the border color,
	 * at the sizes reported by getFooterHeight, getLeftBorderWidth and getRightBorderWidth.
	 */
	@Override
	protected void paintFooter(GC gc, Rectangle bounds)
	{
		Color borderColor = new Color (this.getDisplay(), this.borderColor);
		
    	gc.setBackground(borderColor);
    	gc.fillRectangle(bounds);
    	
    	borderColor.dispose();
	}

	@Override
	protected void paintLeftBorder(GC gc, Rectangle bounds)
	{
		Color borderColor = new Color (this.getDisplay(), this.borderColor);
    	gc.setBackground(borderColor);
    	gc.fillRectangle(bounds);
    	
    	borderColor.dispose();
	}

	@Override
	protected void paintRightBorder(GC gc, Rectangle bounds)
	{
		Color borderColor = new Color (this.getDisplay(), this.borderColor);
    	gc.setBackground(borderColor);
    	gc.fillRectangle(bounds);
    	
    	borderColor.dispose();
	}

	/**
	 * Sits 6 pixels in from the header's left edge, as wide as the image and as tall as the
	 * header; it reads leftImage's bounds, so leftImage must be set, as paintHeader checks.
	 */
	@Override
	protected Rectangle getLeftImageRectangle()
	{
		Rectangle rectangle = getHeaderRectangle();
		return new Rectangle(rectangle.x + 6, rectangle.y, leftImage.getBounds().width, rectangle.height);
	}
	
	/**
	 * When collapsing is allowed, the rectangle is sized from the indicator image that matches
	 * isCollapsed, not from rightImage; otherwise it comes from rightImage, or is an empty
	 * rectangle at 0,0 when there is none. Each sits 6 pixels from the right edge: a 200-wide
	 * header at x 0 with a 12-wide image gives x 182, width 12.
	 */
	@Override
	protected Rectangle getRightImageRectangle()
	{
		Rectangle rectangle = getHeaderRectangle();
		
		if (this.isCollapseAllowed() && this.isCollapsed())
		{
			// cas du panel collapsable avec indication d'état
			return new Rectangle(rectangle.x + (rectangle.width - imageCollapsed.getBounds().width - 6), rectangle.y, imageCollapsed.getBounds().width, rectangle.height);
		}
		else if (this.isCollapseAllowed() && !this.isCollapsed())
		{
			// cas du panel collapsable avec indication d'état
			return new Rectangle(rectangle.x + (rectangle.width - imageExpanded.getBounds().width - 6), rectangle.y, imageExpanded.getBounds().width, rectangle.height);
		}
		else
		{
			// cas du panel non collapsable avec un bouton close par exemple
			if ( rightImage != null )
				return new Rectangle(rectangle.x + rectangle.width - rightImage.getBounds().width -6, rectangle.y, rightImage.getBounds().width, rectangle.height);
		
			else
				return new Rectangle(0,0,0,0);
		}
	}

	/**
	 * Text width plus each image with a 6-pixel gap, then 6 pixels on each side: 80-pixel text and
	 * a 16-wide left image give 6+80+22+6=114.
	 */
	@Override
	protected int getHeaderWidth()
	{
		int width = 0;
		
		width = GraphicsHelper.measureString(text, getFont()).x;
		
		if (leftImage != null) width += leftImage.getBounds().width + 6;
		if (rightImage != null) width += rightImage.getBounds().width + 6;
		
		return 6 + width + 6; 
	}

	/**
	 * Tallest of text and images plus 5 pixels above and below, never under minimumHeaderHeight:
	 * 13-pixel text gives 23, while 4-pixel text gives 14, raised to 16.
	 */
	@Override
	protected int getHeaderHeight()
	{
		int height = 0;
		
		height = GraphicsHelper.measureString(text, getFont()).y;
		
		if (leftImage != null) height = Math.max(height, leftImage.getBounds().height);
		if (rightImage != null) height = Math.max(height, rightImage.getBounds().height);
		
		return Math.max(5 + height + 5, minimumHeaderHeight);
	}

	@Override
	protected int getFooterHeight()
	{
		return this.bottomBorderWidth;
	}

	@Override
	protected int getLeftBorderWidth()
	{
		return this.leftBorderWidth;
	}

	@Override
	protected int getRightBorderWidth()
	{
		return this.rightBorderWidth;
	}
	
    /**
     * The last instance disposed releases the shared images and clears the fields, so a later
     * constructor loads them again; super.onDispose runs after this in every case.
     */
    @Override
    protected void onDispose()
    {
            refCount --;
            if (refCount == 0)
            {
                    imageCollapsed.dispose();
                    imageExpanded.dispose();
                    imageCollapsed = null;
                    imageExpanded = null;
            }
           
            super.onDispose();
    }
	
    // --------------------------------------------------------------
    // Methodes protegees
    // --------------------------------------------------------------
    protected Rectangle getTextRectangle()
    {
		// Starts 6 pixels in, moves past the left image and its gap, and trims the right image and
		// its gap from the width: a 200-wide header with a 16-wide left and 12-wide right image
		// gives x 28 and width 200-12-22-18=148.
		Rectangle rectangle = getHeaderRectangle();
		
		int x = rectangle.x + 6;
		int width = rectangle.width - 6 - 6;
		
		if (leftImage != null)
		{
				 x += leftImage.getBounds().width + 6;
				 width = width - leftImage.getBounds().width - 6;
		}
				
		if (rightImage != null)
		{
				width = width - rightImage.getBounds().width - 6;
		}
		
		return new Rectangle(x, rectangle.y, width, rectangle.height);
    }
	
	// --------------------------------------------------------------
	// GETTEURS
    // --------------------------------------------------------------
	public RGB getBorderColor()
	{
		return borderColor;
	}

	public RGB getGradientStartColor()
	{
		return gradientStartColor;
	}

	public RGB getGradientEndColor()
	{
		return gradientEndColor;
	}

	public RGB getTextColor()
	{
		return textColor;
	}

	public boolean isGradientIsVertical()
	{
		return gradientIsVertical;
	}

    public RGB getHighlightedTextColor()
    {
  		return highlightedTextColor;
    }
	// --------------------------------------------------------------
	// SETTEURS
	// --------------------------------------------------------------
	public void setBorderColor(RGB borderColor)
	{
		// Color setters only repaint, because colors change no size.
		this.borderColor = borderColor;
		redraw();
	}

	public void setGradientStartColor(RGB gradientStartColor)
	{
		this.gradientStartColor = gradientStartColor;
		redraw();
	}
	
	public void setGradientEndColor(RGB gradientEndColor)
	{
		this.gradientEndColor = gradientEndColor;
		redraw();
	}

	public void setGradientIsVertical(boolean gradientIsVertical)
	{
		this.gradientIsVertical = gradientIsVertical;
		redraw();
	}

	public void setTextColor(RGB textColor)
	{
		this.textColor = textColor;
		redraw();
	}

    public void setHighlightedTextColor(RGB textColor)
    {
  		this.highlightedTextColor = textColor;
        redraw();
    }
	
	public void setHighlighted(boolean isHighlighted)
	{
		this.isHighlighted = isHighlighted;
		redraw();
	}
	
    public void setTopBorderWidth (int topBorderWidth)
    {
            this.topBorderWidth = topBorderWidth;
            // Width setters call layout instead of redraw, because the left, right and bottom
            // widths are read as layout sizes.
            layout();
    }
	
    public void setBottomBorderWidth (int bottomBorderWidth)
    {
            this.bottomBorderWidth = bottomBorderWidth;
            layout();
    }
    
    public void setLeftBorderWidth (int leftBorderWidth)
    {
            this.leftBorderWidth = leftBorderWidth;
            layout();
    }
    
    public void setRightBorderWidth (int rightBorderWidth)
    {
            this.rightBorderWidth = rightBorderWidth;
            layout();
    }
    
    /**
     * Takes the arguments in the order left, right, top, bottom, unlike setBordersVisible in
     * AbstractPanelHeader, which takes left, top, right, bottom.
     */
    public void setBordersWidth (int leftBorderWidth, int rightBorderWidth, int topBorderWidth, int bottomBorderWidth)
    {
            this.leftBorderWidth = leftBorderWidth;
            this.rightBorderWidth = rightBorderWidth;
            this.topBorderWidth = topBorderWidth;
            this.bottomBorderWidth = bottomBorderWidth;
            layout();
    }
    
}
