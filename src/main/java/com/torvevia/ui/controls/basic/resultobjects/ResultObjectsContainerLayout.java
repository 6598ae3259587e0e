/*
 * Arranges the result objects of a ResultObjectsContainer in left-to-right rows, each item at its
 * own preferred size, starting a new row when the next item would reach the right margin.
 * computeSize runs the same wrapping pass without moving anything to find the needed height.
 * layout repeats that pass against the client width and sets each item's bounds. The two loops
 * must stay in step, or the reported height will not match where items end up. Composites of any
 * other type get no placement and a size of zero unless hints are given.
 */
package com.torvevia.ui.controls.basic.resultobjects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;

/**
 * A layout for a ResultObjectsContainer.
 *
 */
public class ResultObjectsContainerLayout
    extends Layout
{
    /**
     * Margins and gaps are public fields read on every pass, so a change takes effect on the next
     * computeSize or layout call.
     */
    public int leftMargin = 5;
    public int rightMargin = 15;
    public int topMargin = 5;
    public int bottomMargin = 5;
    
    public int itemsHorizontalMargin = 5;
    public int itemsVerticalMargin = 5;
    
    /**
     * {@inheritDoc}
     */
    protected Point computeSize(Composite composite, int widthHint, int heightHint, boolean flushCache) {
        // Only the height is computed; the width comes from the hint
        Point computedSize = new Point(0, 0);
        
        if (composite instanceof ResultObjectsContainer) {
            // Rows wrap against the width hint when one is given, otherwise the client width.
            int width = widthHint != SWT.DEFAULT ? widthHint : composite.getClientArea().width;
            
            int x = leftMargin;
            int y = topMargin;
            
            int maxHeight = 0;
            int itemCount = 0;
            
            ResultObject[] resultObjects = ((ResultObjectsContainer) composite).getResultObjects();
    
            for (ResultObject ro : resultObjects) {
                Point itemSize = ro.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                    
                // Check if not out of clientArea
                if ((x + itemSize.x >= width - rightMargin) && (itemCount != 0)) {
                    // Not enough space
                    x = leftMargin;
                    // The next row starts below the tallest item of the finished row: with
                    // topMargin 5, a tallest item of 30 and a vertical gap of 5, y goes from 5 to
                    // 40.
                    y += maxHeight + itemsVerticalMargin;
                    maxHeight = 0;
                    // Resetting the count arms the itemCount != 0 guard, which keeps the first
                    // item of each row on that row even when it alone is wider than the space, so
                    // no empty row is ever produced.
                    itemCount = 0;
                }
                
                itemCount++;
                maxHeight = Math.max(maxHeight, itemSize.y);
                x += itemSize.x + itemsHorizontalMargin;
            }
            // Height is the last row's top plus its tallest item plus the bottom margin; with no
            // result objects it is 5 + 0 + 5 = 10.
            computedSize.y = y + maxHeight + bottomMargin;
        }
        
        // Hints override the computed values; without a width hint the returned width stays 0.
        if (heightHint != SWT.DEFAULT) {
            computedSize.y = heightHint;
        }
        if (widthHint != SWT.DEFAULT) {
            computedSize.x = widthHint;
        }

        return computedSize;
    }

    /**
     * {@inheritDoc}
     */
    protected void layout(Composite composite, boolean flushCache) {
        if (composite instanceof ResultObjectsContainer) {
            Rectangle area = composite.getClientArea();
            
            int x = leftMargin;
            int y = topMargin;
            int maxHeight = 0;
            int itemCount = 0;
            
            ResultObject[] resultObjects = ((ResultObjectsContainer) composite).getResultObjects();
    
            for (ResultObject ro : resultObjects) {
                Point itemSize = ro.computeSize(SWT.DEFAULT, SWT.DEFAULT);

                // Check if not out of clientArea
                if ((x + itemSize.x >= area.width - rightMargin) && (itemCount != 0)) {
                    // Not enough space
                    x = leftMargin;
                    y += maxHeight + itemsVerticalMargin;
                    maxHeight = 0;
                    itemCount = 0;
                }
                
                // Items always get their preferred size and are not shrunk to fit, so an item
                // wider than the client area sits alone on its row and is clipped.
                ro.setBounds(x, y, itemSize.x, itemSize.y);
                
                itemCount++;
                maxHeight = Math.max(maxHeight, itemSize.y);
                x += itemSize.x + itemsHorizontalMargin;
            }
        }
    }
}
