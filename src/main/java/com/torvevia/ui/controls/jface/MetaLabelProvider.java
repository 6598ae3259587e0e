package com.torvevia.ui.controls.jface;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class aggregates several {@link ILabelProvider} to give a {@link LabelProvider} returning the first result found among the {@link ILabelProvider}s. The order in which {@link ILabelProvider}s are added is conserved.Use {@link #addLabelProvider(ILabelProvider)} to add a label provider.
 * Use {@link #removeLabelProvider(ILabelProvider)} to remove a label provider.
 */
public class MetaLabelProvider extends LabelProvider {

    /**
     * The list of outer label provider
     */
    private ArrayList<ILabelProvider> labelProviders = new ArrayList<ILabelProvider>();

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    @Override
    public Image getImage(Object element) {
        // Providers are asked in the order they were added, and the first non-null image wins, so
        // earlier providers take precedence.
        for (ILabelProvider labelProvider : labelProviders) {
            Image image = labelProvider.getImage(element);
            if (image != null) {
                return image;
            }
        }
        // No fallback image exists: null means no provider had one.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    @Override
    public String getText(Object element) {
        for (ILabelProvider labelProvider : labelProviders) {
            String text = labelProvider.getText(element);
            if (text != null) {
                return text;
            }
        }
        // Returned only when every provider returns null or none is registered; an empty string
        // from a provider still counts as a result.
        return "[No Label found]";
    }

    /**
     * Adds a new label provider to the list.
     * 
     * @param labelProvider
     *            the label provider to be added
     */
    public void addLabelProvider(ILabelProvider labelProvider) {

        // A provider already in the list is ignored, so adding it again keeps its first position
        // in the lookup order.
        if (!labelProviders.contains(labelProvider)) {
            labelProviders.add(labelProvider);
        }
    }

    /**
     * Removes a label provider from the list.
     * 
     * @param labelProvider
     *            the label provider to be removed
     */
    public void removeLabelProvider(ILabelProvider labelProvider) {
        // Removing a provider that was never added has no effect.
        labelProviders.remove(labelProvider);
    }

}
