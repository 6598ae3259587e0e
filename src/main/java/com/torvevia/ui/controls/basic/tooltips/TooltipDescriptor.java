package com.torvevia.ui.controls.basic.tooltips;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Descriptor of a tooltip. This class stores the attributes (header/content/footer text and image, font and color) of
 * each components. A header or footer without text and image is not visible.
 */
public class TooltipDescriptor
{

    /**
     * Text of the header part of the tooltip. Default is ''.
     */
    private String headerText = "";

    /**
     * Image of the header part of the tooltip. Default is null.
     */
    private Image headerImage = null;

    /**
     * Font of the header part of the tooltip. Default is null.
     */
    private Font headerFont = null;

    /**
     * Color of the header part of the tooltip. Default is null.
     */
    private Color headerColor = null;

    /**
     * Text of the content part of the tooltip. Default is ''.
     */
    private String contentText = "";

    /**
     * Images of the content part of the tooltip. Default is null.
     */
    private Image[] contentImages = null;

    /**
     * Text of the footer part of the tooltip. Default is ''.
     */
    private String footerText = "";

    /**
     * Image of the footer part of the tooltip. Default is null.
     */
    private Image footerImage = null;

    /**
     * Font of the footer part of the tooltip. Default is null.
     */
    private Font footerFont = null;

    /**
     * Color of the footer part of the tooltip. Default is null.
     */
    private Color footerColor = null;


    /**
     * Creates a descriptor (empty tooltip)
     */
    public TooltipDescriptor()
    {
        // All parts default to empty text and null image, so both isHeaderVisible and
        // isFooterVisible return false and BalloonTooltipShell shows content only.
        super();
    }


    /**
     * Creates a descriptor that shows only text.
     * 
     * @param headerText header text or <code>null</code> if no text.
     * @param contentText content text or <code>null</code> if no text.
     */
    public TooltipDescriptor(String headerText, String contentText)
    {
        super();

        // Null header text is accepted; isHeaderVisible treats it the same as having no text.
        this.headerText = headerText;
        this.contentText = contentText;
    }


    /**
     * Creates a descriptor that shows a content text and a set of images in the content.
     * 
     * @param headerText header text or <code>null</code> if no text.
     * @param contentText content text.
     * @param contentImages array of images that appears in the content.
     */
    public TooltipDescriptor(String headerText, String contentText, Image[] contentImages)
    {
        super();

        this.headerText = headerText;
        this.contentText = contentText;
        // The array is stored by reference, not copied, so later changes the caller makes to it
        // are visible through getContentImages.
        this.contentImages = contentImages;
    }


    /**
     * Gets the color of the header part of the tooltip.
     * 
     * @return the color of the header part of the tooltip or null for the system's default.
     */
    public Color getHeaderColor()
    {
        return headerColor;
    }


    /**
     * Gets the font of the header part of the tooltip.
     * 
     * @return the font of the header part of the tooltip or null for the system's default.
     */
    public Font getHeaderFont()
    {
        return headerFont;
    }


    /**
     * Gets the image of the header part of the tooltip.
     * 
     * @return the image of the header part of the tooltip or null if no image.
     */
    public Image getHeaderImage()
    {
        return headerImage;
    }


    /**
     * Gets the text of the header part of the tooltip.
     * 
     * @return the text of the header part of the tooltip.
     */
    public String getHeaderText()
    {
        return headerText;
    }


    /**
     * Returns true if the header appears in the tooltip. The header appears if its text is not empty or its image is
     * not null.
     * 
     * @return true if the header appears in the tooltip.
     */
    public boolean isHeaderVisible()
    {
        // Header visibility is derived rather than stored, and BalloonTooltipShell picks its
        // layout from it. For example, empty text with a null image gives false, while empty text
        // with an image gives true.
        return (((headerText != null) && (headerText.length() > 0)) || (headerImage != null));
    }


    /**
     * Gets the text of the content part of the tooltip.
     * 
     * @return the text of the content part of the tooltip.
     */
    public String getContentText()
    {
        return contentText;
    }


    /**
     * Gets the images of the content part of the tooltip.
     * 
     * @return the images of the content part of the tooltip or null if no image.
     */
    public Image[] getContentImages()
    {
        return contentImages;
    }


    /**
     * Gets the text of the footer part of the tooltip.
     * 
     * @return the text of the footer part of the tooltip.
     */
    public String getFooterText()
    {
        return footerText;
    }


    /**
     * Gets the image of the footer part of the tooltip.
     * 
     * @return the image of the footer part of the tooltip or null if no image.
     */
    public Image getFooterImage()
    {
        return footerImage;
    }


    /**
     * Gets the font of the footer part of the tooltip.
     * 
     * @return the font of the footer part of the tooltip or null for the system's default.
     */
    public Font getFooterFont()
    {
        return footerFont;
    }


    /**
     * Gets the color of the footer part of the tooltip.
     * 
     * @return the color of the footer part of the tooltip or null for the system's default.
     */
    public Color getFooterColor()
    {
        return footerColor;
    }


    /**
     * Returns true if the footer appears in the tooltip. The footer appears if its text is not empty or its image is
     * not null.
     * 
     * @return true if the footer appears in the tooltip.
     */
    public boolean isFooterVisible()
    {
        // Footer visibility is derived the same way. When it is true, BalloonTooltipShell also
        // shows the separator above the footer.
        return (((footerText != null) && (footerText.length() > 0)) || (footerImage != null));
    }


    /**
     * Sets the color of the header part of the tooltip.
     * 
     * @param headerColor color of the header part of the tooltip.
     */
    public void setHeaderColor(Color headerColor)
    {
        this.headerColor = headerColor;
    }


    /**
     * Sets the font of the header part of the tooltip.
     * 
     * @param headerFont font of the header part of the tooltip.
     */
    public void setHeaderFont(Font headerFont)
    {
        this.headerFont = headerFont;
    }


    /**
     * Sets the image of the header part of the tooltip.
     * 
     * @param headerImage image of the header part of the tooltip.
     */
    public void setHeaderImage(Image headerImage)
    {
        // A non-null image on its own makes the header visible, even when the text is null or
        // empty.
        this.headerImage = headerImage;
    }


    /**
     * @deprecated Automatically handled (if neither headerText, nor headerImage exist, the header is not visible)
     */
    @Deprecated
    public void setHeaderVisible(boolean headerVisible)
    {

    }


    /**
     * Sets the text of the header part of the tooltip.
     * 
     * @param headerText text of the header part of the tooltip.
     */
    public void setHeaderText(String headerText)
    {
        // Null or empty text hides the header unless a header image is also set.
        this.headerText = headerText;
    }


    /**
     * Sets the text of the content part of the tooltip.
     * 
     * @param contentText text of the content part of the tooltip.
     */
    public void setContentText(String contentText)
    {
        // Content is always shown, whatever this text is; only the header and footer can be
        // hidden.
        this.contentText = contentText;
    }


    /**
     * Sets the images of the content part of the tooltip.
     * 
     * @param contentImages images of the content part of the tooltip.
     */
    public void setContentImages(Image[] contentImages)
    {
        this.contentImages = contentImages;
    }


    /**
     * Sets the text of the footer part of the tooltip.
     * 
     * @param footerText text of the footer part of the tooltip.
     */
    public void setFooterText(String footerText)
    {
        // Null or empty text hides the footer and its separator unless a footer image is set.
        this.footerText = footerText;
    }


    /**
     * Sets the image of the footer part of the tooltip.
     * 
     * @param footerImage image of the footer part of the tooltip.
     */
    public void setFooterImage(Image footerImage)
    {
        // A non-null image on its own makes the footer visible.
        this.footerImage = footerImage;
    }


    /**
     * Sets the font of the footer part of the tooltip.
     * 
     * @param footerFont font of the footer part of the tooltip.
     */
    public void setFooterFont(Font footerFont)
    {
        // A null font leaves the footer label's default font in place.
        this.footerFont = footerFont;
    }


    /**
     * Sets the color of the footer part of the tooltip.
     * 
     * @param footerColor color of the footer part of the tooltip.
     */
    public void setFooterColor(Color footerColor)
    {
        this.footerColor = footerColor;
    }

}
