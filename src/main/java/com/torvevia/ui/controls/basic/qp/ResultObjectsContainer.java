package com.torvevia.ui.controls.basic.qp;

import com.torvevia.ui.controls.common.Colors;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * This is the result objects container implementation for Query Panel control.
 */
public class ResultObjectsContainer extends AbstractItem{
    
    /** 
     * Flag that indicates whether the insertion mark is drawn. 
     */
    protected boolean isVisibleInsertionMark = false;
    //Location of insertion mark.
    protected Rectangle insertionMarkRectangle = null;
    
    /** The current layout used by the container. */
    protected ResultObjectsContainerLayout layout = null;

    /** Vertical margin in pixels. */
    protected static final int VERTICAL_MARGIN = 6;

    /** Horizontal margin in pixels. */
    protected static final int HORIZONTAL_MARGIN = 7;
    
    /**
     * Constructor that creates a result objects container with the given style. Container has the 
     * DOUBLE_BUFFERED bit set by default in addition to the given style.
     * @param parent
     * @param style
     */
    public ResultObjectsContainer(Composite parent, int style){
        super(parent, style | SWT.DOUBLE_BUFFERED);
        // The layout is handed a copy of orderedItems, so it places controls in that order rather
        // than in SWT child order, and cannot alter the list itself.
        layout = new ResultObjectsContainerLayout(){
            protected List<Control> getControls(Composite composite) {
                return new ArrayList<Control>(orderedItems);
            }
        };
        layout.horizontalMargin = HORIZONTAL_MARGIN;
        layout.verticalMargin = VERTICAL_MARGIN;
        
        this.setLayout(layout);
        // INHERIT_FORCE makes child items show the container background, so the colour set in
        // setSelected also shows behind them.
        this.setBackgroundMode(SWT.INHERIT_FORCE);
               
        createDropTarget();
        
        this.setFocus();
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.ui.controls.basic.qp.AbstractItem#onMouseDown(org.eclipse.swt.widgets.Event)
     */
    protected void onMouseDown(Event event){
        fireItemSelected(this);
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.ui.controls.basic.qp.AbstractItem#onPaint(org.eclipse.swt.widgets.Event)
     */
    protected void onPaint(Event event){
        GC gc = event.gc;
        Rectangle rect = super.getClientArea();

        if (isSelected()){
            drawSelection(gc, rect);
        }
        // isVisibleInsertionMark and insertionMarkRectangle are always set together and cleared
        // together, so the rectangle is non-null here.
        if (isVisibleInsertionMark){
            drawInsertionMark(gc, insertionMarkRectangle);
        }
    }
    
    /**
     * Shows the insertion mark if the dragged selection can be dropped at the pointer position.
     */
    protected void onDragOver(DropTargetEvent event){
        // Platform drag feedback is turned off because the container draws its own insertion mark.
        event.feedback = DND.FEEDBACK_NONE;
        IStructuredSelection dragSelection = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();
        Point position = toControl(event.x, event.y);
        // The index comes from the hit-test rectangles built by the last layout pass, and is 0
        // when no rectangle holds the point.
        int index = layout.getInsertionIndex(position.x, position.y);
        boolean valid = false;
        if(dropBehaviour != null){
            // A copy is requested only when the drag detail is DROP_COPY; anything else is treated
            // as a move.
            if (dropBehaviour.canDropSelection(dragSelection, this, index, event.detail == DND.DROP_COPY)){
               // setInsertMark repaints only when the rectangle changes, so repeated dragOver
               // events at one spot do not cause repaints.
               setInsertMark(index);
               valid = true;
            }
        }
        if(!valid){
           // DROP_NONE refuses the drop at this position and gives the no-drop cursor; a mark
           // drawn for an earlier position is hidden.
           event.detail = DND.DROP_NONE;
           hideInsertMark();
        }
    }
    
    /**
     * Hides the insertion mark when the drag leaves the container.
     */
    protected void onDragLeave(DropTargetEvent event){
        hideInsertMark();
    }
    
    /**
     * Passes the dropped selection and its insertion index to the drop behaviour.
     */
    protected void onDrop(DropTargetEvent event){
        IStructuredSelection dragSelection = (IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection();

        Point position = toControl(event.x, event.y);
        // The index is worked out from the drop point the same way as in onDragOver.
        int index = layout.getInsertionIndex(position.x, position.y);
        if(dropBehaviour != null){
            dropBehaviour.selectionDropped(dragSelection, this, index, event.detail == DND.DROP_COPY);
        }
    }
    
    /**
     * @see com.torvevia.ui.controls.basic.qp.AbstractItem#isDragSource()
     */
    protected boolean isDragSource() {
        // The container can be a drop target but is never a drag source.
        return false;
    }
    
    /**
     * Creates the drop target accepting local selection transfers.
     */
    protected DropTarget createDropTarget(){
        // Both move and copy operations are accepted, and only local selection transfers are
        // registered.
        final DropTarget dropTarget = new DropTarget(this, DND.DROP_MOVE | DND.DROP_COPY);
        dropTarget.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer()});
        dropTarget.addDropListener(new DropTargetAdapter(){
            public void dragLeave(DropTargetEvent event){
                onDragLeave(event);
            }
            public void dragOver(DropTargetEvent event){
                onDragOver(event);
            }
            public void drop(DropTargetEvent event){
                onDrop(event);
            }
        });
        return dropTarget;
    }
    
    /**
     * Draws selection for the result objects container.
     * @param gc
     * @param rect
     */
    protected void drawSelection(GC gc, Rectangle rect){
        gc.setForeground(scheme.primaryArea2Color);
        // drawRectangle covers width+1 by height+1 pixels, so 1 is taken off to keep the border
        // inside the client area.
        gc.drawRectangle(rect.x, rect.y, rect.width - 1, rect.height - 1);
    }

    /**
     * Draws the insertion mark into the given rectangle.
     * @param gc
     * @param rect
     */
    protected void drawInsertionMark(GC gc, Rectangle rect){
        // This draws a vertical bar through the centre of rect with 3-pixel caps at top and
        // bottom. The -1 keeps the bottom cap inside rect.
        int middleX = rect.x + rect.width / 2;

        gc.setForeground(Colors.Black);
        gc.drawLine(middleX, rect.y, middleX, rect.y + rect.height - 1);
        gc.drawLine(middleX - 1, rect.y, middleX + 1, rect.y);
        gc.drawLine(middleX - 1, rect.y + rect.height - 1, middleX + 1, rect.y + rect.height - 1);
    }
    
    /**
     * Hides insertion mark by setting the insertion rectangle to null and redrawing the container.
     */
    protected void hideInsertMark(){
        isVisibleInsertionMark = false;
        insertionMarkRectangle = null;
        redraw();
    }
    
    /**
     * Sets insertion mark at the given insertion index. Operation will have no effect if there is no 
     * insertion rectangle or if it is identical to the previously set one.
     * @param index
     */
    protected void setInsertMark(int index){
        Rectangle insertionRectangle = layout.getInsertionRectangle(this, index);
        // An equal rectangle causes no redraw, and a null rectangle leaves the current mark in
        // place.
        if (insertionRectangle != null && !insertionRectangle.equals(insertionMarkRectangle)){
            insertionMarkRectangle = insertionRectangle;
            isVisibleInsertionMark = true;
            redraw();
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.ui.controls.basic.qp.AbstractItem#setSelected(boolean)
     */
    public void setSelected(boolean value){
        super.setSelected(value);
        // Passing null clears the explicit background when the container is deselected.
        setBackground(value?scheme.primaryArea0Color:null);
    }
    
    /*
     * (non-Javadoc)
     * @see com.torvevia.ui.controls.basic.qp.AbstractItem#copyTo(com.torvevia.ui.controls.basic.qp.AbstractItem)
     */
    public AbstractItem copyTo(AbstractItem container){
        // Children are copied recursively into the new container in the order shown.
        ResultObjectsContainer result = new ResultObjectsContainer(container, SWT.NONE);
        result.setData(getData());
        for(AbstractItem child : getOrderedChildren()){
            child.copyTo(result);
        }
        return result;
    }
    
    /**
     * Gets all result objects contained in the container
     * @return list of result objects
     */
    public List<ResultObject> getResultObjects(){
        List<ResultObject> result = new ArrayList<ResultObject>();
        // Results follow orderedItems, which is the display order, and items that are not
        // ResultObject are skipped.
        for(AbstractItem item : orderedItems){
            if (item instanceof ResultObject){
                result.add((ResultObject) item);
            }
        }
        return result;
    }
    
    /**
     * Gets selected result objects contained in the container
     * @return list of result objects
     */
    public List<ResultObject> getSelectedResultObjects(){
        List<ResultObject> result = new ArrayList<ResultObject>();
        for(AbstractItem item : orderedItems){
            if (item instanceof ResultObject){
                ResultObject object = (ResultObject) item;
                if (object.isSelected()){
                    result.add(object);
                }
            }
        }
        return result;
    }
}
