package com.torvevia.ui.controls.jface;

import com.torvevia.ui.controls.common.ImageHelper;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * This is a wrapper of a base label provider, it decorates images from the base label provider with an overlay
 * according to the element information (overlay type, overlay position).
 * This class must be subclassed to implement the link between the element and its OverlayInfo.
 */
public abstract class OverlayLabelProviderDecorator implements ILabelProvider, IFontProvider, IColorProvider,
        ITableLabelProvider, ITableFontProvider, ITableColorProvider {

    /**
     * Enumeration of the supported overlay types.
     */
    public enum OverlayType {
        /**
         * Each constant selects one shared overlay image in createOverlayImage; a new constant
         * needs its own image and case there.
         */
        WARNING, ERROR, DEFAULT, 
    }

    /**
     * the delegated base label provider which is decorated
     */
    private IBaseLabelProvider labelProvider = null;

    /**
     * cache of processed images, for better performances. All the generated images must be disposed or scheduled for dispose.
     */
    private Map<OverlayKey, Image> imagesMap = new HashMap<OverlayKey, Image>();

    /**
     * The three overlay images are static and shared by all decorators; refCount counts live
     * instances so that only the last dispose frees them.
     */
    private static Image imageError = null; 
    
    private static Image imageWarning = null; 
    
    private static Image imageDefault = null; 

    private static int refCount = 0;
    /**
     * Constructor
     * 
     * @param labelProvider
     *            the decorated label provider
     */
    public OverlayLabelProviderDecorator(IBaseLabelProvider labelProvider) {
        super();
        this.labelProvider = labelProvider;
        // Images are loaded only when absent, on the first construction after the last dispose;
        // Display.getCurrent() is the calling thread's display, so construction is expected on a
        // UI thread.
        if(imageError == null) {
            imageError = ImageHelper.loadImage(Display.getCurrent(), OverlayLabelProviderDecorator.class, "ErrorOverlay.png");
        }

        if(imageWarning == null) {
            imageWarning = ImageHelper.loadImage(Display.getCurrent(), OverlayLabelProviderDecorator.class, "WarningOverlay.png");
        }

        if(imageDefault == null) {
            imageDefault = ImageHelper.loadImage(Display.getCurrent(), OverlayLabelProviderDecorator.class, "DefaultOverlay.png");
        }
        // Every construction increments this, so each decorator must be disposed exactly once to
        // keep the count in step with the shared images.
        refCount++;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void addListener(ILabelProviderListener listener) {
        // Listeners go to the wrapped provider, so change notifications come from it rather than
        // from this decorator.
        labelProvider.addListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public void removeListener(ILabelProviderListener listener) {
        labelProvider.removeListener(listener);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public void dispose() {
        // dispose of the cached overlay images
        for (Image image : imagesMap.values()) {
            // The check tolerates cached images that were already disposed elsewhere.
            if (!image.isDisposed()) {
                image.dispose();
            }
        }

        // Clearing after disposal keeps processImage from handing out disposed images from the
        // cache.
        imagesMap.clear();
        
        refCount--;
        // Nulling the shared images after freeing them makes the next constructor reload them.
        if (refCount == 0) {
            imageWarning.dispose();
            imageError.dispose();
            imageDefault.dispose();

            imageWarning = null;
            imageError = null;
            imageDefault = null;
        }
        // The decorator disposes the wrapped provider as well, after its own images.
        labelProvider.dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object element, String property) {
        return labelProvider.isLabelProperty(element, property);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element) {
        // Without an ILabelProvider underneath there is no base image and nothing to decorate.
        if (labelProvider instanceof ILabelProvider) {
            // get the image returned by the decorated image provider
            Image image = ((ILabelProvider) labelProvider).getImage(element);
            // process the image
            return processImage(image, element);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        if (labelProvider instanceof ILabelProvider) {
            return ((ILabelProvider) labelProvider).getText(element);
        } else {
            // Falls back to an empty string, whereas getColumnText falls back to null.
            return "";
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
     */
    public Font getFont(Object element) {
        if (labelProvider instanceof IFontProvider) {
            return ((IFontProvider) labelProvider).getFont(element);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
     */
    public Color getBackground(Object element) {
        if (labelProvider instanceof IColorProvider) {
            return ((IColorProvider) labelProvider).getBackground(element);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
     */
    public Color getForeground(Object element) {
        if (labelProvider instanceof IColorProvider) {
            return ((IColorProvider) labelProvider).getForeground(element);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {
        if (labelProvider instanceof ITableLabelProvider) {
            Image image = ((ITableLabelProvider) labelProvider).getColumnImage(element, columnIndex);
            // Other columns return the base image unchanged and never add to the cache.
            if (columnIndex == 0) {
                // only the first column is decorated
                image = processImage(image, element);
            }
            return image;
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        if (labelProvider instanceof ITableLabelProvider) {
            return ((ITableLabelProvider) labelProvider).getColumnText(element, columnIndex);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableFontProvider#getFont(java.lang.Object, int)
     */
    public Font getFont(Object element, int columnIndex) {
        if (labelProvider instanceof ITableFontProvider) {
            return ((ITableFontProvider) labelProvider).getFont(element, columnIndex);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    public Color getBackground(Object element, int columnIndex) {
        if (labelProvider instanceof ITableColorProvider) {
            return ((ITableColorProvider) labelProvider).getBackground(element, columnIndex);
        } else {
            return null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.Object, int)
     */
    public Color getForeground(Object element, int columnIndex) {
        if (labelProvider instanceof ITableColorProvider) {
            return ((ITableColorProvider) labelProvider).getForeground(element, columnIndex);
        } else {
            return null;
        }
    }

	/**
	 * Gets the overlay info of the element.
	 * 
	 * @param element
	 *            the element
	 * @return the overlay info, or null when no overlay must be drawn
	 */
	public abstract OverlayInfo getOverlayInfo(Object element);

    /**
     * Gets the decorated label provider
     * 
     * @return the label provider
     */
    public IBaseLabelProvider getDecoratedLabelProvider() {
        return labelProvider;
    }

    /**
     * Processes the image. Return the image with the overlay
     *
     * @param image
     *            the input image
     * @param element
     * @return the output image
     *
     */
    protected Image processImage(Image image, Object element) {
        // A null base image passes through without calling getOverlayInfo.
        if (image == null) {
            return null;
        }

        // Get the overlay info
        OverlayInfo overlayInfo = getOverlayInfo(element);
        if (overlayInfo == null) {
            // no overlay
            return image;
        }

        // Build the attributes for image composition  
        OverlayKey key = new OverlayKey(image, overlayInfo.getOverlayType(), overlayInfo.getCorner());

        // The same base image, type and corner reuse one composed image, so repeated label
        // requests do not allocate a new Image each time.
        Image result = imagesMap.get(key);
        if (result == null) {
            result = createOverlayImage(key);
            // The cache grows with each distinct image, type and corner combination and is emptied
            // only by dispose.
            imagesMap.put(key, result);
        }
        return result;
    }

    /**
     * Creates the overlay image by composing the notification with the image.
     * @param key the overlay image composition attributes
     * @return the created image
     */
    protected Image createOverlayImage(OverlayKey key) {
        // the base image
        Image image = key.getImage();
        
        // the notification image
        Image overlay = null;
        // The chosen overlay is one of the shared static images; it is only drawn from here and
        // must not be disposed with the result.
        switch(key.getOverlayType()) {
            case WARNING: 
                overlay = imageWarning;
            break;
            case ERROR: 
                overlay = imageError;
            break;
            case DEFAULT: 
                overlay = imageDefault;
            break;
        }
        // The overlay size fixes both where it is drawn and how much alpha is cleared below.
        Rectangle notifBounds = overlay.getBounds();

        // Decide where the notification is drawn
        ImageData imageData = image.getImageData();
        int nodeX = 0;
        int nodeY = 0;
        switch (key.getCorner()) {
            case TOPLEFT:
                nodeX = 0;
                nodeY = 0;
                break;
            case TOPRIGHT:
                // For example, a 16x16 base with an 8x8 overlay at TOPRIGHT gives nodeX = 16 - 8 =
                // 8, nodeY = 0.
                nodeX = imageData.width - notifBounds.width;
                nodeY = 0;
                break;
            case BOTTOMLEFT:
                nodeX = 0;
                nodeY = imageData.height - notifBounds.height;
                break;
            case BOTTOMRIGHT:
                nodeX = imageData.width - notifBounds.width;
                nodeY = imageData.height - notifBounds.height;
                break;
        }
        // Remove transparency under the notification
        if (imageData.alpha == -1 && imageData.alphaData != null) {
            for (int x = 0; x < notifBounds.width; x++) {
                for (int y = 0; y < notifBounds.height; y++) {
                    // alphaData holds one byte per pixel in rows, so overlay pixel (x, y) maps to
                    // (y + nodeY) * width + (x + nodeX); with width 16 and nodeX 8, overlay pixel
                    // (0, 0) is index 8.
                    imageData.alphaData[(y + nodeY) * imageData.width + (x + nodeX)] = -1;
                }
            }
        }

        // The composed image belongs to the cache and is freed in dispose.
        Image result = new Image(image.getDevice(), imageData);
        GC gc = new GC(result);
        gc.drawImage(overlay, nodeX, nodeY);
        // GC is a native resource and is released as soon as drawing ends.
        gc.dispose();

        return result;
    }
}
