package com.torvevia.ui.controls.basic.qp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Layout that places controls in wrapping rows and keeps hit test rectangles
 * mapping positions to insertion indexes.
 */

public class ResultObjectsContainerLayout extends Layout{
    /** The horizontal space between columns. */
    public int horizontalMargin = 5;
    
    /** The vertical space between rows. */
    public int verticalMargin = 5;
    
    private Map<Rectangle, Integer> rectangles = new HashMap<Rectangle, Integer>(); 

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
     */
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {

        // When both hints are given, no branch below runs and the size stays (0,0).
        Point result = new Point(0,0);

        // use preferred sizes
        if (wHint == SWT.DEFAULT && hHint == SWT.DEFAULT) {

            // Widths are added with a margin after each, and the height is that of the tallest
            // control. Example: widths 40 and 60 with margin 7 give 40+7+60+7+14 = 128.
            for (Control control : getControls(composite)) {
                Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                result.x += size.x + horizontalMargin;
                result.y = Math.max(result.y, size.y);
            }


            result.x += 2 * horizontalMargin;
            result.y += 2 * verticalMargin;
        }

        // W only
        else if (wHint != SWT.DEFAULT && hHint == SWT.DEFAULT) {

            int x = horizontalMargin;
            int y = verticalMargin;
            int n = 0;
            int maxHeightOfLine = 0;

            for (Control control : getControls(composite)) {

                // compute size of control
                Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);

                // will control fit with l/r margins ?
                if (x + size.x >= wHint - horizontalMargin && n != 0) {

                    // start new line
                    x = horizontalMargin;
                    y += maxHeightOfLine + verticalMargin;
                    maxHeightOfLine = 0;
                    n = 0;
                }

                // increase control count
                n++;

                // adjust line
                maxHeightOfLine = Math.max(maxHeightOfLine, size.y);

                // adjust pos x
                x += size.x + horizontalMargin;

            }

            result.x = wHint;
            // Example: one line of height 30 with vertical margin 6 gives 6+30+6 = 42.
            result.y = y + maxHeightOfLine + verticalMargin;

        } else if (wHint == SWT.DEFAULT && hHint != SWT.DEFAULT) {

            // use some min
            result.x = 300;
            // With only a height hint, the width is fixed at 300.
            result.y = hHint;
        }

        // done
        return result;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
     */
    protected void layout(Composite composite, boolean flushCache) {

        Rectangle newLocation = composite.getClientArea();
        
        // start next one left/top border
        int x = newLocation.x + horizontalMargin;
        int y = newLocation.y + verticalMargin;

        // Rectangles from the previous pass are dropped, so hit tests always match the current
        // bounds.
        rectangles.clear();
                
        // Row indexes refer to positions in this list.
        List<Control> controls = getControls(composite);

        // build layout lines
        for (Row row : getRows(composite)) {
            int prevSizeX = 0;

            // layout line
            for( int i=0; i<row.controlIndexes.size();i++) {
                Control control = controls.get(row.controlIndexes.get(i));
                Point size = row.sizes.get(i);
                control.setBounds(x, y, size.x, size.y);                
                // This hit area runs from the centre of the previous control to the centre of this
                // one and maps to this control's index. Example: margin 7, previous width 40 at
                // x=7, this one at x=54 with width 60 gives x=27 and width 20+7+30+1 = 58.
                // Neighbouring areas overlap by one pixel.
                Rectangle rect = new Rectangle(x - horizontalMargin - prevSizeX / 2, y - verticalMargin / 2,
                        prevSizeX / 2 + horizontalMargin + size.x / 2 + 1, row.height + verticalMargin + 1);
                rectangles.put(rect, row.controlIndexes.get(i));
                x += size.x + horizontalMargin;
                prevSizeX = size.x;
            }
            // Create rectangle for the rest of row after the last item
            Rectangle rect = new Rectangle(x - prevSizeX / 2 - horizontalMargin, y - verticalMargin / 2,
                    newLocation.x + newLocation.width - x + prevSizeX / 2 + horizontalMargin + 1, row.height
                            + verticalMargin + 1);
            if (row.controlIndexes.size() > 0){
                // The rest of the row maps to the index after its last control. An empty row gets
                // no area.
                rectangles.put(rect, row.controlIndexes.get(row.controlIndexes.size() - 1) + 1);
            }

            // start next row left
            x = newLocation.x + horizontalMargin;
            y += row.height + verticalMargin;
        }
        // Create rectangle for the rest of space after last row 
        Rectangle rect = new Rectangle(newLocation.x, y - verticalMargin / 2, newLocation.width + 1, newLocation.y
                + newLocation.height - y + verticalMargin / 2 + 1);
        // Space below the last row maps to controls.size(), meaning append at the end.
        rectangles.put(rect, controls.size());
    }

    /**
     * Get controls
     * we need this because SWT itself has no collection access
     */
    protected List<Control> getControls(Composite composite) {
        List<Control> controls = new ArrayList<Control>();
        Control[] children = composite.getChildren();
        for (Control child : children) {
            controls.add(child);
        }
        return controls;
    }
    
    /**
     * Get rows
     * Resolve controls to list of rows for computation 
     */
    protected List<Row> getRows(Composite composite) {
        // This uses the same wrap rule as computeSize, measured against the client width. The last
        // row is always committed, so having no controls yields one empty row.
        List<Row> rows = new ArrayList<Row>();
        Rectangle clientArea = composite.getClientArea();
        
        int x = horizontalMargin;
        int n = 0;
        
        List<Control> controls = getControls(composite);

        // first row
        Row currentRow = new Row();

        // roll over controls
        for (int i=0; i<controls.size(); i++) {
            Control control = controls.get(i);
            
            // next control size
            Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);

            // will it fit ?
            if (x + size.x >= clientArea.width - horizontalMargin && n != 0) {
            
                // reset
                x = horizontalMargin;
                n = 0;
            
                // commit row
                rows.add(currentRow);
            
                // next row
                currentRow = new Row();            
            }
        
            // add to row layout
            currentRow.controlIndexes.add(i);
            currentRow.sizes.add(size);
            currentRow.height = Math.max( currentRow.height, size.y );
        
            // next one
            n++;
            x += size.x + horizontalMargin;
        }
        
        // commit last row
        rows.add(currentRow);
        
        // done
        return rows;
    }

    public int getInsertionIndex(int x, int y){
        // HashMap order is unspecified, so when a point lies where two rectangles overlap, either
        // index may be returned.
        for (Iterator<Rectangle> rectIterator = rectangles.keySet().iterator(); rectIterator.hasNext();){
            Rectangle rect = rectIterator.next();
            if (rect.contains(x, y)){
                return rectangles.get(rect);
            }
        }
        // 0 is returned before the first layout or outside every area, which means insert at the
        // start.
        return 0;
    }
    
    public Map<Rectangle, Integer> getHitTestRectangles(){
        // The live map is returned, and it is cleared and refilled on every layout pass.
        return rectangles;
    }
    
    public Rectangle getInsertionRectangle(Composite container, int index){
        List<Control> controls = getControls(container);
        // With no controls, the mark is 20 pixels tall at the top-left margin.
        if (controls.size() == 0){
            Rectangle clientArea = container.getClientArea();
            return new Rectangle(clientArea.x + horizontalMargin, clientArea.y + verticalMargin, horizontalMargin, 20);
        }else if (index < controls.size()){
            Rectangle bounds = controls.get(index).getBounds();
            return new Rectangle(bounds.x - horizontalMargin, bounds.y, horizontalMargin, bounds.height);
        }
        // For an index at or past the end, the mark sits just right of the last control.
        Rectangle bounds = controls.get(controls.size() - 1).getBounds();
        return new Rectangle(bounds.x + bounds.width, bounds.y, horizontalMargin, bounds.height);
    }
    
    /** 
     * internal data structure to keep track of rows 
     * */
    protected static class Row {
        /**
         * controlIndexes holds positions in the getControls list, sizes runs parallel to it, and
         * height is the tallest size.
         */
        public List<Integer> controlIndexes = new ArrayList<Integer>(); 
        public List<Point> sizes = new ArrayList<Point>(); 
        public int height = 0;
    }

}
