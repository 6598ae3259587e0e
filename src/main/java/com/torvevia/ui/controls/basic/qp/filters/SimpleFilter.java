package com.torvevia.ui.controls.basic.qp.filters;

import com.torvevia.ui.controls.basic.qp.AbstractFilter;
import com.torvevia.ui.controls.basic.qp.AbstractItem;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Simple filter that only shows its text and image.
 */
public class SimpleFilter extends AbstractFilter{
    /**
     * Constructor of the filter.
     * @param parent parent container
     * @param style style of the control
     */
    public SimpleFilter(Composite parent, int style){
        super(parent, style);
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
     */
    public Point computeSize(int wHint, int hHint, boolean changed){
        // Both hints are ignored. The width comes from the text, and the height is always 30.
        return new Point(getTextWidth(), 30);
    }
   
    public AbstractItem copyTo(AbstractItem container){
        // The text, image and data are carried over to the copy.
        SimpleFilter copy = new SimpleFilter(container, SWT.NONE);
        copy.setText(getText());
        copy.setImage(getImage());
        copy.setData(getData());
        return copy;
    }
}
