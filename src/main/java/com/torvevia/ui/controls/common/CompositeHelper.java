package com.torvevia.ui.controls.common;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Used to handle common operations linked to composites 
 */
public class CompositeHelper 
{
    /**
     * Returns the widest control of the list
     * @param controls the controls to measure
     * @return The size of the largest control of the list, 0 if no control
     */
    public static int getLargestWidth(List<Control> controls)
    {
        // The -1 hints are SWT.DEFAULT, so each control reports its preferred width without
        // constraints. An empty list returns 0. A null list or null element throws.
        int nMax = 0;
        for (Control c : controls)
        {
            nMax = Math.max(nMax, c.computeSize(-1, -1).x);
        }
        return nMax;
    }

    /**
     * Returns the widest control of the list
     * @param controls the controls to measure
     * @return The size of the largest control of the list, 0 if no control
     */
    public static int getLargestWidth(Control ... controls)
    {
        // Same as the List version. Calling it with no arguments returns 0.
        int nMax = 0;
        for (Control c : controls)
        {
            nMax = Math.max(nMax, c.computeSize(-1, -1).x);
        }
        return nMax;
    }

    /**
     * Returns the tallest control of the list
     * @param controls the controls to measure
     * @return The height of the tallest control of the list, 0 if no control
     */
    public static int getLargestHeight(List<Control> controls)
    {
        // Preferred height with SWT.DEFAULT hints. An empty list returns 0.
        int nMax = 0;
        for (Control c : controls)
        {
            nMax = Math.max(nMax, c.computeSize(-1, -1).y);
        }
        return nMax;
    }

    /**
     * Returns the tallest control of the list
     * @param controls the controls to measure
     * @return The height of the tallest control of the list, 0 if no control
     */
    public static int getLargestHeight(Control ... controls)
    {
        // Same as the List version. Calling it with no arguments returns 0.
        int nMax = 0;
        for (Control c : controls)
        {
            nMax = Math.max(nMax, c.computeSize(-1, -1).y);
        }
        return nMax;
    }
}
