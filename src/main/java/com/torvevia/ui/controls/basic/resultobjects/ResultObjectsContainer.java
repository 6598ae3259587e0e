package com.torvevia.ui.controls.basic.resultobjects;

import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Represents a generic container of search result objects.  
 * 
 */
public class ResultObjectsContainer extends AbstractComposite {

	protected String emptyMessage = ""; //$NON-NLS-1$
	protected List<ResultObject> resultObjects = new ArrayList<ResultObject>();

	protected ResultObject lastSelectedResultObject = null;
	protected boolean isCtrlPressed = false;
	protected boolean isShiftPressed = false;

	protected boolean isVisibleSelectionRectangle = false;
	protected Point selectionStartPoint = null;
	protected Point selectionEndPoint = null;

	protected boolean isVisibleInsertionMark = false;
	protected Rectangle insertionMarkRectangle = null;

	protected List<ResultObjectsContainerListener> resultObjectsContainerListeners = new ArrayList<ResultObjectsContainerListener>();

	protected SelectionListener resultObjectSelectionListener = null;
	protected KeyListener resultObjectsKeyListener = null;
	protected DisposeListener resultObjectsDisposeListener = null;
	protected DragSourceListener resultObjectsDragSourceListener = null;

	/** @see AbstractComposite#AbstractComposite(Composite, int) */
	public ResultObjectsContainer(Composite parent, int style) {
		// Double buffering keeps the frequent redraws during a rubber-band drag from flickering.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		setBackground(Colors.White);
		setLayout(new ResultObjectsContainerLayout());
		// Listeners are built before any item can be added, since addResultObject attaches these
		// instances.
		initializeListeners();
	}

	/** @see AbstractComposite#onMouseDown(Event) */
	@Override
	protected void onMouseDown(Event event) {
		selectionStartPoint = new Point(event.x, event.y);
		// Start and end begin equal, so the rubber band starts as an empty rectangle at the click
		// point.
		selectionEndPoint = new Point(event.x, event.y);

		isVisibleSelectionRectangle = true;
		// The container takes focus, so its own key listener tracks Ctrl, Shift and Delete after a
		// click on empty space.
		setFocus();

		redraw();
	}

	/** @see AbstractComposite#onMouseUp(Event) */
	@Override
	protected void onMouseUp(Event event) {
		selectionStartPoint = new Point(0, 0);
		selectionEndPoint = new Point(0, 0);
		isVisibleSelectionRectangle = false;

		redraw();
	}

	/** @see AbstractComposite#onMouseMove(Event) */
	@Override
	protected void onMouseMove(Event event) {
		Point point = new Point(event.x, event.y);
		// The flag is tested first, so selectionEndPoint, still null before the first mouse down,
		// is never read here.
		if (isVisibleSelectionRectangle && !selectionEndPoint.equals(point)) {
			selectionEndPoint = point;
			redraw();

			// Selection is recomputed from scratch on every move, so objects that leave the
			// rectangle are deselected again. Listeners fire on every move.
			selectResultObjects(GraphicsHelper.getRectangle(selectionStartPoint, selectionEndPoint));
		}
	}

	/** @see AbstractComposite#onPaint(Event) */
	@Override
	protected void onPaint(Event event) {
		GC gc = event.gc;
		Rectangle bounds = getClientArea();

		// painting the empty message
		if (getChildren().length == 0 && emptyMessage != null) {
			gc.setForeground(Colors.Gray);
			GraphicsHelper.drawText(gc, emptyMessage, bounds, Enums.HorizontalAlignment.CENTER,
					Enums.VerticalAlignment.CENTER);
		}

		// painting selection rectangle if needed
		if (isVisibleSelectionRectangle) {
			// The rubber band is drawn on the container itself, so child result objects are
			// painted over it.
			drawSelectionRectangle(gc, GraphicsHelper.getRectangle(selectionStartPoint, selectionEndPoint));
		}

		// painting insertion mark if available
		if (isVisibleInsertionMark) {
			drawInsertionMark(gc, insertionMarkRectangle);
		}
	}

	/** @see AbstractComposite#onDispose() */
	@Override
	protected void onDispose() {
		for (ResultObject resultObject : resultObjects) {
			// Listeners are detached from every object still listed, so none of them calls back
			// into this disposed container.
			resultObject.removeDisposeListener(resultObjectsDisposeListener);
			resultObject.removeKeyListener(resultObjectsKeyListener);
			resultObject.removeSelectionListener(resultObjectSelectionListener);
		}
	}

	protected void initializeListeners() {
		// Represents selection event handler
		resultObjectSelectionListener = new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				if (event.widget instanceof ResultObject) {
					ResultObject selectedObject = (ResultObject) event.widget;

					if (isCtrlPressed) {
						// With Ctrl held, a click toggles only the clicked object. It becomes the
						// range anchor only if it ends up selected.
						selectedObject.setSelected(!selectedObject.isSelected());

						// updating last selection
						if (selectedObject.isSelected()) {
							lastSelectedResultObject = selectedObject;
						}
					} else if (isShiftPressed) {
						// simulating Windows Explorer selection behaviour (Shift key pressed)
						if (lastSelectedResultObject != null) {
							// Shift-click needs an anchor that is still in the list. Otherwise
							// nothing changes, but item-selected listeners still fire.
							if (resultObjects.contains(lastSelectedResultObject)) {
								// getting indexes of last selected and current items
								int i = resultObjects.indexOf(lastSelectedResultObject);
								int j = resultObjects.indexOf(selectedObject);

								// The range is inclusive and follows list order whichever end was
								// clicked, e.g. anchor 5 and click 2 select 2..5. Existing
								// selections outside the range are kept.
								if (j <= i) {
									for (int n = j; n <= i; n++) {
										resultObjects.get(n).setSelected(true);
									}
								} else {
									for (int n = i; n <= j; n++) {
										resultObjects.get(n).setSelected(true);
									}
								}

								lastSelectedResultObject = selectedObject;
							}
						}
					} else {
						// if Shift, Ctrl are not pressed, deselecting all elements
						// except selected one and selecting it
						for (ResultObject resultObject : resultObjects) {
							if (resultObject != selectedObject) {
								resultObject.setSelected(false);
							}
						}
						selectedObject.setSelected(true);
						lastSelectedResultObject = selectedObject;
					}

					// calling container selection listeners
					fireItemSelectedListeners();
				}
			}
		};

		// Represents key press event handler
		resultObjectsKeyListener = new KeyListener() {
			public void keyPressed(KeyEvent event) {
				if (event.widget instanceof ResultObject) {
					ResultObject source = (ResultObject) event.widget;

					// simulating SWT selection behaviour (space or enter keys)
					if (event.character == ' ' || event.keyCode == SWT.CR) {
						source.setSelected(!source.isSelected());

						// updating last selection
						if (source.isSelected()) {
							lastSelectedResultObject = source;
						}

						fireItemSelectedListeners();
					}
				}

				if (event.keyCode == SWT.DEL) {
					// -- Simulating Windows Explorer delete key behaviour (deleted selected items) -- //
					// getting all selected items from container and disposing them 
					ResultObject[] selectedObjects = getSelection();
					for (ResultObject selectedObject : selectedObjects) {
						selectedObject.dispose();
					}
				} else if (event.keyCode == SWT.CTRL) {
					// saving ctrl key state 
					isCtrlPressed = true;
				} else if (event.keyCode == SWT.SHIFT) {
					// saving shift key state 
					isShiftPressed = true;
				}

				// calling key listeners
				fireItemKeyPressedListeners(event);
			}

			public void keyReleased(KeyEvent event) {
				if (event.keyCode == SWT.CTRL) {
					isCtrlPressed = false;
				} else if (event.keyCode == SWT.SHIFT) {
					isShiftPressed = false;
				}

				// calling key listeners
				fireItemKeyReleasedListeners(event);
			}
		};

		// Represents item dispose event handler
		resultObjectsDisposeListener = new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				ResultObject source = (ResultObject) event.widget;
				// This keeps resultObjects in step with disposed widgets. Delete and clear both
				// depend on it. The others are laid out again so no hole is left, and the container
				// is redrawn so its empty message shows once the last one goes.
				resultObjects.remove(source);
				layout();
				redraw();
			}
		};

		// Represents drag&drop event handler
		resultObjectsDragSourceListener = new DragSourceAdapter() {
			@Override
			public void dragStart(DragSourceEvent event) {
				// The drag is refused unless exactly one object is selected.
				event.doit = false;

				// getting selected items from container
				ResultObject[] selection = getSelection();
				if (selection.length == 1) {
					// Currently drag&drop for only one object is supported.
					LocalSelectionTransfer.getTransfer().setSelection(new StructuredSelection(selection[0]));
					event.doit = true;
				}
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				// The shared transfer selection is reset so no stale object is left after the
				// drop.
				LocalSelectionTransfer.getTransfer().setSelection(StructuredSelection.EMPTY);
			}
		};

		// The container listens too, not only its items.
		addKeyListener(resultObjectsKeyListener);
	}

	/**
	 * Calls handlers when selection has been changed.
	 */
	protected void fireItemSelectedListeners() {
		for (ResultObjectsContainerListener resultObjectContainerListener : resultObjectsContainerListeners) {
			resultObjectContainerListener.itemSelected();
		}
	}

	/**
	 * Calls handlers when key has been pressed.
	 */
	protected void fireItemKeyPressedListeners(KeyEvent event) {
		for (ResultObjectsContainerListener resultObjectContainerListener : resultObjectsContainerListeners) {
			resultObjectContainerListener.itemKeyPressed(event);
		}
	}

	/**
	 * Calls handlers when key has been released.
	 */
	protected void fireItemKeyReleasedListeners(KeyEvent event) {
		for (ResultObjectsContainerListener resultObjectContainerListener : resultObjectsContainerListeners) {
			resultObjectContainerListener.itemKeyReleased(event);
		}
	}

	/**
	 * Updates tab order for ResultObjectsContainer.
	 */
	protected void updateTabOrder() {
		// Tab order follows list order, so every reorder must call this.
		setTabList(getResultObjects());
	}

	/**
	 * Selects result objects, which intersect with provided rectangle
	 */
	protected void selectResultObjects(Rectangle selectionRectangle) {
		for (ResultObject resultObject : resultObjects) {
			// Selection uses each object's bounds in container coordinates, so the rectangle must
			// be in the same space.
			if (selectionRectangle.intersects(resultObject.getBounds())) {
				resultObject.setSelected(true);
			} else {
				resultObject.setSelected(false);
			}
		}

		// calling selection handlers
		fireItemSelectedListeners();
	}

	/**
	 * Paints selection rectangle on the container, when user drags using mouse in empty
	 * space of container.
	 */
	protected void drawSelectionRectangle(GC gc, Rectangle selectionRectangle) {
		gc.setForeground(scheme.primaryArea2Color);
		// This selection rectangle is both filled and outlined in the same rectangle.
		gc.setBackground(scheme.primaryArea0Color);

		// paiting inner part
		gc.fillRectangle(selectionRectangle);

		// painting outer border
		gc.drawRectangle(selectionRectangle);
	}

	/**
	 * Paints insertion mark on the container
	 */
	protected void drawInsertionMark(GC gc, Rectangle bounds) {
		gc.setForeground(Colors.Black);

		// painting left top corner hook
		gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width - 1, bounds.y);

		// painting right bottom corner hook
		gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);

		// painting insertion vertical line
		gc.drawLine(bounds.x + bounds.width / 2, bounds.y, bounds.x + bounds.width / 2, bounds.y + bounds.height - 1);
	}

	/**
	 * Allows subscribing to the element selection events.
	 */
	public void addResultObjectContainerListener(ResultObjectsContainerListener listener) {
		if (!resultObjectsContainerListeners.contains(listener)) {
			resultObjectsContainerListeners.add(listener);
		}
	}

	/**
	 * Unbind a selection event.
	 */
	public void removeSelectionListener(ResultObjectsContainerListener listener) {
		if (resultObjectsContainerListeners.contains(listener)) {
			resultObjectsContainerListeners.remove(listener);
		}
	}

	/**
	 * Returns an array of <code>ResultObject</code>, which contains all items of this 
	 * <code>ResultObjectsContainer</code>.
	 */
	public ResultObject[] getResultObjects() {
		ResultObject[] returnArray = new ResultObject[resultObjects.size()];
		resultObjects.toArray(returnArray);

		return returnArray;
	}

	/**
	 * Returns <code>ResultObject</code> at specified index.
	 */
	public ResultObject getResultObject(int index) {
		return resultObjects.get(index);
	}

	/**
	 * Returns count of items, which are located in this <code>ResultObjectsContainer</code>.
	 */
	public int getResultObjectsCount() {
		return resultObjects.size();
	}

	/**
	 * Returns array of selected items in <code>ResultObjectsContainer</code>.
	 */
	public ResultObject[] getSelection() {
		List<ResultObject> selection = new ArrayList<ResultObject>();

		for (ResultObject resultObject : resultObjects) {
			if (resultObject.isSelected()) {
				selection.add(resultObject);
			}
		}

		ResultObject[] returnArray = new ResultObject[selection.size()];
		selection.toArray(returnArray);

		return returnArray;
	}

	/**
	 * Allows setting values of selection state for multiply objects.
	 */
	public void setSelection(ResultObject[] resultObjects, boolean isSelected) {
		// Neither setSelection overload fires item-selected listeners.
		for (ResultObject resultObject : resultObjects) {
			resultObject.setSelected(isSelected);
		}
	}

	/**
	 * Allows setting values of selection state for multiply objects.
	 */
	public void setSelection(ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;
			List<?> selectionList = ss.toList();

			for (ResultObject resultObject : resultObjects) {
				// Objects absent from the selection are deselected. A selection that is not an
				// IStructuredSelection changes nothing.
				if (selectionList.contains(resultObject)) {
					resultObject.setSelected(true);
				} else {
					resultObject.setSelected(false);
				}
			}
		}
	}

	/**
	 * Returns value, which indicates how many selected elements are located in <code>ResultObjectsContainer</code>.
	 */
	public int getSelectionCount() {
		int count = 0;
		for (ResultObject resultObject : resultObjects) {
			if (resultObject.isSelected()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Returns <code>ResultObject</code>, which contains specified point.
	 */
	public ResultObject getResultObject(int x, int y) {
		for (ResultObject resultObject : resultObjects) {
			// Returns the first match in list order, or null when no object holds the point.
			if (resultObject.getBounds().contains(x, y)) {
				return resultObject;
			}
		}

		return null;
	}

	/**
	 * Returns <code>ResultObject</code>, which contains specified data object.
	 */
	public ResultObject getResultObject(Object data) {
		for (ResultObject resultObject : resultObjects) {
			// An object with null data never matches, even when data is null.
			if (resultObject.getData() != null && resultObject.getData().equals(data)) {
				return resultObject;
			}
		}

		return null;
	}

	/**
	 * Returns index of <code>ResultObject</code>, which contains specified point in.
	 */
	public int getResultObjectIndex(int x, int y) {
		for (int i = 0; i < resultObjects.size(); i++) {
			if ((resultObjects.get(i)).getBounds().contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Adds <code>ResultObject</code> to current <code>ResultObjectsContainer</code>.
	 * If provided <code>anchor</code> element it will be placed right before or after
	 * the element, otherwise added item will be placed at the end of container.  
	 * <p>
	 * New item will be configured for drag&drop and will have specified handlers. 
	 */
	public ResultObject addResultObject(ResultObject anchor, boolean insertBefore) {
		// creating new item
		ResultObject resultObject = new ResultObject(this, SWT.NONE);

		// configuring handlers
		resultObject.addSelectionListener(resultObjectSelectionListener);
		resultObject.addKeyListener(resultObjectsKeyListener);
		resultObject.addDisposeListener(resultObjectsDisposeListener);

		// configuring drag&drop
		DragSource dragSource = new DragSource(resultObject, DND.DROP_MOVE);
		dragSource.addDragListener(resultObjectsDragSourceListener);
		dragSource.setTransfer(new Transfer[] { LocalSelectionTransfer.getTransfer() });

		// adding item to container at specified location
		if (anchor != null) {
			// If the anchor is not listed, indexOf gives -1. Inserting before then throws
			// IndexOutOfBoundsException, and inserting after places the item first.
			int index = resultObjects.indexOf(anchor);

			if (!insertBefore) {
				index++;
			}

			resultObjects.add(index, resultObject);
		} else {
			resultObjects.add(resultObject);
		}

		updateTabOrder();
		redraw();
		return resultObject;
	}

	/**
	 * Changes position of provided <code>item</code>.  <code>anchor</code> 
	 * element defines its new position in collection of elements. If <code>insertBefore</code>
	 * parameter is <code>true</code> moved element will be inserted before anchor, otherwise it will be 
	 * moved right after anchor.
	 */
	public void moveTo(ResultObject item, ResultObject anchor, boolean insertBefore) {
		// dragging element over itself.
		if (item == anchor) {
			return;
		}

		// removing object at its current position.
		resultObjects.remove(item);

		// inserting object at the new location.
		if (anchor != null) {
			int index = resultObjects.indexOf(anchor);

			if (!insertBefore) {
				index++;
			}

			resultObjects.add(index, item);
		} else {
			resultObjects.add(item);
		}

		updateTabOrder();
		layout();
	}

	/**
	 * Moves selected elements to the specified position in <code>ResultObjectsContainer</code>. If <code>anchor</code>
	 * element is provided, new element will be placed right before or after the anchor element depending on 
	 * <code>insertBefore</code> parameter value.
	 * Otherwise it will be placed in the end.
	 */
	public void moveTo(ResultObject[] items, ResultObject anchor, boolean insertBefore) {
		List<ResultObject> movedItems = Arrays.asList(items);
		if (anchor != null && movedItems.contains(anchor)) {
			// The anchor moves too, so the items go before the first remaining item that followed
			// it, or at the end when none follows.
			ResultObject next = null;
			for (int n = resultObjects.indexOf(anchor) + 1; n < resultObjects.size() && next == null; n++) {
				if (!movedItems.contains(resultObjects.get(n))) {
					next = resultObjects.get(n);
				}
			}
			anchor = next;
			insertBefore = true;
		}

		// removing all
		for (ResultObject resultObject : items) {
			// All items are removed before the anchor index is taken, for the same reason as the
			// single-item move.
			resultObjects.remove(resultObject);
		}

		// adding all in correct order at specified index
		int index;
		if (anchor != null) {
			index = resultObjects.indexOf(anchor);
			if (!insertBefore) {
				index++;
			}
		} else {
			index = resultObjects.size();
		}
		for (ResultObject resultObject : items) {
			// The items stay contiguous and in array order, not their previous list order. A
			// worked example: moving {D,B} before A in [A,B,C,D] gives [D,B,A,C].
			resultObjects.add(index++, resultObject);
		}

		updateTabOrder();
		layout();
	}

	/**
	 * Removes all elements from <code>ResultObjectsContainer</code>.
	 */
	public void clear() {
		// The list is copied first because each dispose removes its object from resultObjects
		// through the dispose listener.
		ResultObject[] items = new ResultObject[resultObjects.size()];
		resultObjects.toArray(items);

		for (ResultObject resultObject : items) {
			resultObject.dispose();
		}
	}

	/**
	 * Returns message shown when container is empty.
	 */
	public String getEmptyMessage() {
		return emptyMessage;
	}

	/**
	 * Sets message shown when container is empty.
	 */
	public void setEmptyMessage(String value) {
		emptyMessage = value;
		redraw();
	}

	/**
	 * Hides insert mark on <code>ResultObjectsContainer</code>.
	 */
	public void hideInsertMark() {
		isVisibleInsertionMark = false;
		insertionMarkRectangle = null;
		redraw();
	}
	
	/**
	 * Sets new position of an insert mark on <code>ResultObjectsContainer</code>.
	 */
	public void setInsertMark(ResultObject anchor, boolean insertBefore) {
		Rectangle newRectangle = null;

		if (anchor != null) {
			// recalculating visible rectangle depending on state and input provided.
			// using previous calculated item rectangle
			Rectangle box = anchor.getBounds();

			if (insertBefore) {
				// The mark is a 3 px strip in the gap beside the anchor. For x=10 and width=50 it
				// covers x 6..8 before the anchor or 61..63 after it.
				newRectangle = new Rectangle(box.x - 4, box.y, 3, box.height);
			} else {
				newRectangle = new Rectangle(box.x + box.width + 1, box.y, 3, box.height);
			}

			isVisibleInsertionMark = true;
		} else {
			// setting active mark at the end of list.
			if (resultObjects.size() > 0) {
				Rectangle box = resultObjects.get(resultObjects.size() - 1).getBounds();
				newRectangle = new Rectangle(box.x + box.width + 1, box.y, 3, box.height);
				isVisibleInsertionMark = true;
				redraw();
			} else {
				isVisibleInsertionMark = false;
			}
		}

		// priming screen only if position changed.
		if (newRectangle != null && !newRectangle.equals(insertionMarkRectangle)) {
			insertionMarkRectangle = newRectangle;
			redraw();
		}
	}
}
