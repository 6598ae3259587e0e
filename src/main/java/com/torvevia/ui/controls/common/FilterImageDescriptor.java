/*
 * Wraps another ImageDescriptor and returns its image data with an ImageHelper filter applied. The
 * wrapped descriptor is fixed at construction. The filter can be replaced and is read on each
 * getImageData call.
 */
package com.torvevia.ui.controls.common;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/**
 * An image descriptor with filter
 *
 */
public class FilterImageDescriptor extends ImageDescriptor
{
    /**
     * The underlying descriptor
     */
    private ImageDescriptor descriptor = null;
    /**
     * The image filter
     */
    private ImageHelper.ImageFilter imageFilter = null;

    /**
     * Constructor
     */
    public FilterImageDescriptor(ImageDescriptor descriptor, ImageHelper.ImageFilter imageFilter)
    {
        this.descriptor = descriptor;
        // Checked only when assertions are enabled; otherwise a null descriptor fails later, in
        // getImageData.
        assert(null != descriptor);
        this.imageFilter = imageFilter;
    }

    @Override
    public org.eclipse.swt.graphics.ImageData getImageData()
    {
        // Filters a clone, so the object the wrapped descriptor returned stays unchanged.
        ImageData imageData = (ImageData)descriptor.getImageData().clone();
    
        ImageHelper.applyFilter(imageData, imageFilter);
        return imageData;
    }

    /**
     * @return the imageFilter
     */
    public ImageHelper.ImageFilter getImageFilter()
    {
        return imageFilter;
    }

    /**
     * @return the descriptor
     */
    public ImageDescriptor getOriginalImageDescriptor()
    {
        return descriptor;
    }

    /**
     * Sets the filter
     */
    public void setImageFilter(ImageHelper.ImageFilter imageFilter)
    {
        // Affects only later getImageData calls; images already created keep the old filter.
        this.imageFilter = imageFilter;
    }
}
