/*
 * Draws a strip of tabs along one edge of the canvas and turns mouse, keyboard and drag-and-drop
 * input into selection changes and listener notifications. Subclasses supply each tab's length and
 * the painting, while this class lays the tabs out in a row (TOP/BOTTOM) or a column (LEFT/RIGHT),
 * starting at firstVisibleTabIndex and stopping before the first tab that no longer fits. Hit
 * tests, painting and scrolling all go through getTabsRect, getTabRect and getLastVisibleTabIndex,
 * which depend on menuWidth as refreshed by computeMenuWidth at the start of each paint. Tabs
 * outside the view are reached through an overflow menu button. Renames, drag moves and close
 * requests are only reported to TabFolderListener instances, while selection is applied here and
 * reported to both listener kinds.
 */
package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.Enums.HorizontalAlignment;
import com.torvevia.ui.controls.common.Enums.Placement;
import com.torvevia.ui.controls.common.Enums.VerticalAlignment;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.composites.interfaces.IContextMenuProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * Base class of the tab folder bands.
 * It manages tab items selection, scrolling of the tabs, a menu for hidden tabs,
 * renaming and dragging of tabs.
 * A margin can be set to define a small space at each side of the tab folder. 
 * */
public abstract class AbstractTabFolderBand extends AbstractCanvas {
	/**
	 * Overriden classes must return the tabs area total height for the current tabs and styles.
	 */
	public abstract int getTabsHeight();
	
	/**
	 * Overriden classes must return the computed tab width for the specified tab item.
	 */
	protected abstract int computeTabWidth( ITabItem item );
	
	/**
	 * Overriden classes must compute the bounds of the "x" rectangle for a given tab item.
	 */
	protected abstract Rectangle getCloseBounds( ITabItem item, Rectangle tabBounds );
	
	/**
	 * Overriden classes must use the given GC for the drawing of the background of the tab folder,
	 * separated from the tabs, that is the space between the tabs and the client area's edges.
	 */
	protected abstract void drawTabFolderBackground( GC gc, Rectangle bounds, Placement placement );
	
	/**
	 * Overriden classes must use the given GC for the drawing of the following tab parts: 
	 * background, caption and optionally the close button.
	 */
	protected abstract void drawTab( GC gc, Rectangle bounds, Placement placement, ITabItem tab, boolean isSelected, boolean isHot, boolean isFocused, boolean isClosing );
	
	/**
	 * Draws the insert mark when there is drag and drop in process.
	 */
	protected abstract void drawInsertMark( GC gc, Rectangle bounds, Placement placement );

	
	/**
	 * SWT.DOUBLE_BUFFERED is always added to the caller's style. The placement is read from the
	 * SWT.LEFT/RIGHT/BOTTOM style bits, and the overflow images are static, shared by every band
	 * and counted through refCount.
	 */
	public AbstractTabFolderBand( Composite parent, int style ) {
		super( parent, style | SWT.DOUBLE_BUFFERED );
		
		placement = getPlacement( style );

		// Kept in a field so onDispose can unregister this same listener instance.
		itemsPropertyChangeListener = new IPropertyChangeListener() {
			public void propertyChange( PropertyChangeEvent event ) {
				onItemsPropertyChange( event );
			}
		};
		items.addPropertyChangeListener( itemsPropertyChangeListener );
		
		// Images
		if ( moreTabsHorizontalImage == null ) {
			// Loaded only when no band currently holds the shared image; bands created later reuse
			// it.
			moreTabsHorizontalImage = ImageHelper.loadImage( getDisplay(), AbstractTabFolderBand.class, "MoreTabsHorizontal.png" ); //$NON-NLS-1$
		}
		if ( moreTabsVerticalImage == null ) {
			moreTabsVerticalImage = ImageHelper.loadImage( getDisplay(), AbstractTabFolderBand.class, "MoreTabsVertical.png" ); //$NON-NLS-1$
		}
		// Paired with the decrement in onDispose, which frees the shared images once the count
		// returns to zero.
		refCount++;
	}

	
	/**
	 * Any change event on the item list causes a repaint; only Add and Remove events re-anchor the
	 * selection.
	 */
	protected void onItemsPropertyChange( PropertyChangeEvent event ) {
		if ( event.getProperty().equals( "Remove" ) || event.getProperty().equals( "Add" ) ) {//$NON-NLS-1$ //$NON-NLS-2$
			// The selected tab stays selected at its new index. When it is removed, the tab that
			// takes its index, or the new last tab, is selected. With 3 tabs, selection 2 and tab
			// 2 removed, tab 1 becomes selected. The very first tab added is selected, and removing
			// the last one leaves index 0, both silently.
			int index = items.indexOf( selectedItem );
			// Going through setSelection rather than assigning the fields is what scrolls the
			// replacement tab into view and notifies the listeners.
			if ( ( index == -1 ) && ( selectedItem != null ) && ( items.size() > 0 ) ) {
				setSelection( Math.min( selectedIndex, items.size() - 1 ) );
			} else {
				// Either the selected item is still present, so the index follows it after inserts
				// or removals before it, or nothing was selected yet and index 0 is taken.
				selectedIndex = Math.max( index, 0 );
				selectedItem = items.get( selectedIndex );
			}
		}
		redraw();
	}
	
	
	/**
	 * When every tab fits, the scroll offset is reset so the tabs start at the leading edge again.
	 */
	protected void onResize( Event event ) {
		if ( !isMenuVisible() ) {
			firstVisibleTabIndex = 0;
			redraw();
			return;
		}

		// First, force leftmost items out of view if there is more room at the end of the tabs
		// (a space appeared after adding new items or resizing the canvas)
		int index = getLastVisibleTabIndex( firstVisibleTabIndex );
		// The view already reaches the last tab, so the first index is recomputed backwards from
		// it to fill any space that opened at the end. Example: with 10 tabs and tabs 4..9
		// visible, a wider canvas that holds tabs 2..9 sets firstVisibleTabIndex to 2.
		if ( index == ( items.size() - 1 ) ) {
			firstVisibleTabIndex = getFirstVisibleTabIndex( index );
			// -1 means even the last tab alone is longer than the tabs area.
			if ( firstVisibleTabIndex == -1 ) {
				firstVisibleTabIndex = 0;
			}
		}

		// Second, show selected tab if it is not visible (resize could leave it hidden)
		if ( selectedIndex < items.size() ) {
			// showTab scrolls only when the selected tab is outside the visible range, and this
			// guard keeps its out-of-bounds exception from firing on an empty list.
			showTab( selectedIndex );
		}
	}

	
	/**
	 * Any press first commits an active rename. A right click goes to the context menu provider.
	 * Another button on a tab's close box only arms closeClickedIndex, because the close itself is
	 * decided on mouse up. Elsewhere on a tab it selects that tab, and on the menu button it only
	 * sets the pressed look.
	 */
	protected void onMouseDown( Event event ) {
		deactivateCellEditor();
		int clickedTabIndex = getTabIndexByPoint( event.x, event.y );
		// Reset on every press so only the tab pressed now is drawn in its closing state.
		closeClickedIndex = -1;
		
		if ( event.button == 3 ) { // Right button
			if ( contextMenuProvider != null ) {
				displayContextMenu( clickedTabIndex, event.x, event.y );
			}
		} else {
			if ( clickedTabIndex != -1 ) { // A tab is hit
				ITabItem item = items.get( clickedTabIndex );
				// getTabRect takes a GC, so a temporary one is created and disposed as soon as the
				// bounds are known.
				GC gc = new GC( this );
				Rectangle bounds = getTabRect( gc, clickedTabIndex );
				gc.dispose();
				if ( getCloseBounds( item, bounds ).contains( event.x, event.y) ) {
					closeClickedIndex = clickedTabIndex;
				} else {
					// The keyboard focus marker follows the click only when the band already has
					// focus; otherwise focusedIndex keeps its value.
					if ( isFocusControl() ) {
						focusedIndex = clickedTabIndex;
					}
					setSelection( clickedTabIndex );
				}
			} else { // Check if the Menu hit
				if ( getMenuRectangle().contains( event.x, event.y ) ) {
					// Only changes how the button is drawn; the menu opens on mouse up inside the
					// same rectangle.
					isClickedMenu = true;
				}
			}
		}
		redraw();
	}

	
	/**
	 * Only the left button clears the pressed menu and close states, opens the menu or closes a
	 * tab.
	 */
	protected void onMouseUp( Event event ) {
		if ( event.button != 1 ) {
			return;
		}
		isClickedMenu = false;
		closeClickedIndex = -1;
		
		// The menu opens at the release point, converted to display coordinates.
		if ( getMenuRectangle().contains( event.x, event.y ) ) {
			Point location = toDisplay( event.x, event.y );
			displayMenu( location.x, location.y );
		}
		int clickedTabIndex = getTabIndexByPoint( event.x, event.y );
		if ( clickedTabIndex != -1 ) {
			ITabItem item = items.get( clickedTabIndex );
			// The close box counts only for closeable tabs, and the close is decided by the
			// release position alone.
			if ( item.isCloseable() ) {
				GC gc = new GC( this );
				Rectangle bounds = getTabRect( gc, clickedTabIndex );
				gc.dispose();
				if ( getCloseBounds( item,bounds ).contains( event.x, event.y) ) {
					fireTabItemClosed( item, clickedTabIndex );
					return;
				}
			}
		}
		redraw();
	}

	
	/**
	 * A rename starts only when renaming is allowed, the pointer is on a tab and the band is TOP
	 * or BOTTOM.
	 */
	protected void onMouseDoubleClick( Event event ) {
		int clickedTabIndex = getTabIndexByPoint( event.x, event.y );
		if ( isTabRenamingAllowed ) {
			if (( clickedTabIndex != -1) && (! isVertical() ))  {
				activateCellEditor( clickedTabIndex );
			}			
		}
	}
	
	
	/**
	 * Tracks the hovered tab and the hovered menu button, and redraws only when one of them
	 * changes, so moving inside one tab causes no repaint.
	 */
	protected void onMouseMove( Event event ) {
		int hotIndex = getTabIndexByPoint( event.x, event.y );
		if ( hotIndex != -1 ) {
			if ( hotIndex != hotItemIndex ) {
				ITabItem item = items.get( hotIndex );
				// The tooltip is swapped only when the pointer enters a different tab; with
				// tooltips off it is cleared.
				setToolTipText( isTooltipVisible ? item.getTooltipText() : null );
				hotItemIndex = hotIndex;
				redraw();
			}
		} else {
			if ( hotIndex != hotItemIndex ) {
				setToolTipText( null );
				hotItemIndex = -1;
				redraw();
			}
			// Menu hover is tested only while the pointer is over no tab.
			boolean isHotMenuNow = getMenuRectangle().contains( event.x, event.y );
			if ( isHotMenuNow != isHotMenu ) {
				isHotMenu = isHotMenuNow;
				redraw();
			}
		}
	}

	
	/**
	 * Clears both hover states so nothing stays highlighted after the pointer leaves, then hands
	 * the exit to the base class.
	 */
	protected void onMouseExit( Event event ) {
		if ( hotItemIndex != -1 ) {
			hotItemIndex = -1;
			redraw();
		}
		if ( isHotMenu ) {
			isHotMenu = false;
			redraw();
		}
		super.onMouseExit( event );
	}

	
	protected void onPaint( Event event ) {
		GC gc = event.gc;
		// Recomputed at every paint because the hidden-tab count drawn on the button changes its
		// width, and getTabsRect subtracts that width from the room left for tabs.
		computeMenuWidth();

		drawTabFolderBackground( gc, getClientArea(), placement );

		gc.setTextAntialias( SWT.DEFAULT );
		
		// With no tabs only the background is drawn.
		if ( items.size() == 0 ) return;

		// Draw the tabs
		for ( int i = getLastVisibleTabIndex( firstVisibleTabIndex );
				i >= Math.max( 0, firstVisibleTabIndex ); i-- ) {
			// Only the range firstVisibleTabIndex to the last fully fitting tab is drawn; a
			// following tab that would fit only partly is not drawn at all. The focus ring shows
			// only after a traversal key has set isFocusVisible.
			drawTab(
					gc, getTabRect( gc, i ), placement, items.get( i ),
					i == selectedIndex, i == hotItemIndex,
					isFocusVisible && ( i == focusedIndex ),
					( i == closeClickedIndex ) );
		}
		
		// Draw the overflow menu if necessary
		if ( isMenuVisible() ) {
			// The number shown counts the tabs outside the visible range; for example 12 tabs with
			// 5 visible shows 7.
			drawMenu( gc, getMenuRectangle(), placement, ( items.size() - countVisibleTabs() ), isClickedMenu );
		}
		
		if ( isDrawInsertMark ) {
			if ( currentDropTabIndex != -1 ) {
				drawInsertMark( gc, getTabRect( gc, currentDropTabIndex ), placement );
			} else {
				// -1 means the pointer is past the last visible tab, so the mark goes at that
				// tab's trailing edge, shifted along the tab axis by the tab's own length.
				Rectangle lastTabRect = getTabRect( gc, getLastVisibleTabIndex( firstVisibleTabIndex ) );
				if ( placement == Placement.TOP || placement == Placement.BOTTOM ) {
					lastTabRect.x += lastTabRect.width;
				} else {
					lastTabRect.y += lastTabRect.height;
				}
				drawInsertMark( gc, lastTabRect, placement );
			}
		}
	}

	
	/**
	 * Detaches and disposes the item list, then frees the shared images if this was the last band
	 * still alive.
	 */
	protected void onDispose() {
		items.removePropertyChangeListener( itemsPropertyChangeListener );
		items.dispose();
		
		refCount--;	
		if ( refCount == 0 ) {
			moreTabsHorizontalImage.dispose();
			moreTabsVerticalImage.dispose();
			moreTabsHorizontalImage = null;
			moreTabsVerticalImage = null;
		}
		super.onDispose();
	}

	
	// Managing focus task...
	
	
	protected void onFocusIn( Event event ) {
		redraw();
	}

	
	protected void onFocusOut( Event event ) {
		// The ring is hidden on focus loss and shown again only by onTraverse.
		isFocusVisible = false;
		redraw();
	}

	
	/**
	 * Traversal is consumed by default and let through (doit true) only when focus should leave
	 * the band. The first Tab or Shift+Tab puts keyboard focus on the first or last visible tab,
	 * and a second one passes focus on. Arrows move the focused tab and scroll by one tab at
	 * either edge of the view; at the ends of the list they let traversal proceed. Return selects
	 * the focused tab.
	 */
	protected void onTraverse( Event event ) {
		event.doit = false;
		
		// Cache for common fields:
		int lastIndex = getLastVisibleTabIndex( firstVisibleTabIndex );

		switch ( event.detail ) {
		case SWT.TRAVERSE_RETURN:
			if ( focusedIndex != -1 ) {
				setSelection( focusedIndex );
			}
			break;
		case SWT.TRAVERSE_TAB_PREVIOUS:
			if ( focusedIndex == -1 ) {
				focusedIndex = getLastVisibleTabIndex( firstVisibleTabIndex );
			} else {
				event.doit = true;
			}
			redraw();
			break;
		case SWT.TRAVERSE_TAB_NEXT:
			if ( focusedIndex == -1 ) {
				focusedIndex = firstVisibleTabIndex;
			} else {
				event.doit = true;
			}
			redraw();
			break;
		case SWT.TRAVERSE_ARROW_PREVIOUS:
			if ( focusedIndex > firstVisibleTabIndex ) {
				focusedIndex--;
			} else if ( focusedIndex == firstVisibleTabIndex && firstVisibleTabIndex > 0 ) {
				// Move end of view one to the left
				focusedIndex--;
				// Example: with the first visible tab at 3 and focus on it, the previous arrow
				// moves both focus and view start to 2.
				firstVisibleTabIndex--;
			} else {
				event.doit = true;
			}
			break;
		case SWT.TRAVERSE_ARROW_NEXT:
			if ( focusedIndex < lastIndex ) {
				focusedIndex++;
			} else if ( focusedIndex == lastIndex && lastIndex < ( items.size() - 1 ) ) {
				// Move end of view one to the right
				focusedIndex++;
				// Example: with tabs 0..4 visible out of 8 and focus on 4, the next arrow moves
				// focus to 5 and the view start to 1.
				firstVisibleTabIndex++;
			} else {
				event.doit = true;
			}
			break;
		}
		// Set after every traversal key, Return included, so the focus ring appears as soon as the
		// keyboard is used.
		isFocusVisible = true;
		redraw();
	}
	
	
	/**
	 * The drag is vetoed unless dragging is enabled and the pointer is over a draggable tab. The
	 * event carries no tab index, so the cursor position is hit-tested, and the tab index is
	 * remembered for the drop.
	 */
	protected void onDragSourceDragStart( DragSourceEvent event ) {
		event.doit = false;
		if ( isTabDraggingAllowed ) {
			Point mouseLocation = toControl( getDisplay().getCursorLocation() );
			int elementIndex = getTabIndexByPoint( mouseLocation.x, mouseLocation.y );
			if (( elementIndex != -1) && ( items.get( elementIndex ).isDraggable() )) {
				isDragInProgress = true;
				draggedTabIndex = elementIndex;
				event.doit = true;
			}
		}
	}
	
	
	/**
	 * Cleared however the drag ends, so only a drag started from this band and still running is
	 * accepted in dragEnter.
	 */
	protected void onDragSourceDragFinished( DragSourceEvent event ) {
		isDragInProgress = false;		
	}
	
	/**
	 * A drag that did not start in this same band gets DROP_NONE and is refused.
	 */
	protected void onDropTargetDragEnter( DropTargetEvent event ) {		
		if ( isDragInProgress ) {
			event.detail = DND.DROP_MOVE;
			isDrawInsertMark = true;
		} else {
			event.detail = DND.DROP_NONE;
		}
	}
	
	
	protected void onDropTargetDragLeave( DropTargetEvent event ) {
		isDrawInsertMark = false;
		redraw();
	}
	
	
	/**
	 * Display coordinates are converted to control coordinates. A redraw happens when the tab
	 * under the pointer changes, and on every move while the pointer is past the last visible tab
	 * (index -1).
	 */
	protected void onDropTargetDragOver( DropTargetEvent event ) {
		Point mouseLocation = toControl( event.x, event.y );		
		int dropTabIndex = getTabIndexByPoint( mouseLocation.x, mouseLocation.y );
		if (( currentDropTabIndex != dropTabIndex ) || ( dropTabIndex == -1 )) {
			currentDropTabIndex = dropTabIndex;
			redraw();
		}
	}
	
	
	/**
	 * Reports the move with the drop position, where -1 means past the last visible tab. Nothing
	 * is reordered here; moveTab is the method that applies such a move.
	 */
	protected void onDropTargetDrop( DropTargetEvent event ) {
		Point mouseLocation = toControl( event.x, event.y );		
		ITabItem dragedTabItem = items.get( draggedTabIndex );
		int dropIndex =  getTabIndexByPoint( mouseLocation.x, mouseLocation.y ) ;		
		fireTabItemMoved( dragedTabItem, draggedTabIndex, dropIndex );
	}
	
	
	/**
	 * The preferred length is the sum of all tab lengths plus the margin at both ends of the tab
	 * axis, and the thickness is getTabsHeight; an explicit hint replaces either value. Example:
	 * TOP, tabs 60 and 80 long, margin 3, gives a width of 146.
	 */
	public Point computeSize( int wHint, int hHint, boolean changed ) {
		Point size = new Point( 0, 0 );
		
		switch ( placement ) {
		case TOP:
		case BOTTOM:
			size.x = 0;
			size.y = getTabsHeight();
			for ( int i = 0; i < items.size(); i++ ) {
				size.x += computeTabWidth( items.get( i ) );
			}
			size.x += 2 * margin;
			break;
		case LEFT:
		case RIGHT:
			size.x = getTabsHeight();
			size.y = 0;
			for ( int i = 0; i < items.size(); i++ ) {
				size.y += computeTabWidth( items.get( i ) );
			}
			size.y += 2 * margin;
			break;
		}
		if ( wHint != SWT.DEFAULT ) {
			size.x = wHint;
		}
		if ( hHint != SWT.DEFAULT ) {
			size.y = hHint;
		}
		return size;
	}
	
	
	/**
	 * A pressed button is offset one pixel right and down, and hover adds a rounded box one pixel
	 * larger on each side. The bounds are shifted in place, so callers pass a fresh rectangle, as
	 * getMenuRectangle returns. Horizontal bands draw the image on the left and the count on the
	 * right; vertical bands draw the image above a vertical count.
	 */
	protected void drawMenu( GC gc, Rectangle bounds, Placement placement, int itemsNumber, boolean isDown ) {
		if ( isDown ) {
			bounds.x++;
			bounds.y++;
		}
		if ( isHotMenu ) {
			Rectangle border = GraphicsHelper.expandRectangle( bounds, 1 );
			gc.setBackground( Colors.ListBackground );
			gc.fillRoundRectangle( border.x, border.y, border.width, border.height, 5, 5 );
			gc.setForeground( Colors.ListForeground );
			gc.drawRoundRectangle( border.x, border.y, border.width, border.height, 5, 5 );
		}
		gc.setFont( getFont() );
		gc.setForeground( Colors.Black );
		switch ( placement ) {
		case TOP:
		case BOTTOM:
			GraphicsHelper.drawImage( gc, moreTabsHorizontalImage, bounds, HorizontalAlignment.LEFT, VerticalAlignment.CENTER );
			GraphicsHelper.drawText( gc, Integer.toString( itemsNumber ), bounds, HorizontalAlignment.RIGHT, VerticalAlignment.CENTER );
			break;
		case LEFT:
		case RIGHT:
			GraphicsHelper.drawImage( gc, moreTabsVerticalImage, bounds, HorizontalAlignment.CENTER, VerticalAlignment.TOP );
			GraphicsHelper.drawVerticalText( gc, Integer.toString( itemsNumber ), bounds, HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM, ( placement == Placement.RIGHT ) );
			break;
		}
	}

	
	/**
	 * Each of the DragSource and the DropTarget is created only if absent, on the band itself,
	 * with TabFolderTransfer as its only transfer type and its callbacks forwarded to the
	 * overridable on... handlers.
	 */
	protected void createDragDropSources() {
		if ( dragSource == null ) {
			dragSource = new DragSource( this, DND.DROP_MOVE );		
			dragSource.setTransfer( new Transfer[] { TabFolderTransfer.getInstance() } );		
			dragSource.addDragListener( new DragSourceAdapter() {
				public void dragStart( DragSourceEvent event ) {
					onDragSourceDragStart( event );
				}
				public void dragFinished( DragSourceEvent event ) {
					onDragSourceDragFinished( event );
				}
			} );		
		}
		
		if ( dropTarget == null ) {
			dropTarget = new DropTarget( this, DND.DROP_MOVE );		
			dropTarget.setTransfer( new Transfer[] { TabFolderTransfer.getInstance() } );		
			dropTarget.addDropListener( new DropTargetAdapter() {
				public void dragEnter( DropTargetEvent event ) {
					onDropTargetDragEnter( event );
				}

				public void dragLeave( DropTargetEvent event ) {
					onDropTargetDragLeave( event );
				}
				
				public void dragOver( DropTargetEvent event ) {
					onDropTargetDragOver( event );
				}
				
				public void drop( DropTargetEvent event ) {
					onDropTargetDrop( event );
				}				
			} );
		}
	}

	
	/**
	 * Disposes both and nulls the fields so a later createDragDropSources call builds them again.
	 */
	protected void removeDragDropSources() {
		if ( dragSource != null ) {
			dragSource.dispose();
			dragSource = null;
		}
		if ( dropTarget != null ) {
			dropTarget.dispose();
			dropTarget = null;
		}
	}
	

	
	/**
	 * Items.
	 */
	protected TabItems items = new TabItems();
	/**
	 * Null disables right-click menus; onMouseDown checks it before calling displayContextMenu.
	 */
	protected IContextMenuProvider contextMenuProvider = null;
	
	
	
	/**
	 * Statics
	 */
	protected static final Placement DEFAULT_PLACEMENT = Placement.TOP;
	/**
	 * Offsets the start of the tabs area in getTabsRect; computeSize adds it at both ends.
	 */
	protected static final int DEFAULT_MARGIN = 3;
	
	
	/**
	 * Layout variables:
	 */
	protected Placement placement = DEFAULT_PLACEMENT;
	protected int margin = DEFAULT_MARGIN;
	
	protected boolean isTabRenamingAllowed = false;
	protected boolean isTabDraggingAllowed = false;
	protected boolean isTooltipVisible = true;

	
	// Listeners:
	protected IPropertyChangeListener itemsPropertyChangeListener = null;
	/**
	 * Unlike selectionListeners, this list takes duplicates, and each copy is notified.
	 */
	protected ArrayList<TabFolderListener> tabFolderListeners = new ArrayList<TabFolderListener>();
	protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>(); 
	
	
	// Drag N Drop	
	protected DragSource dragSource = null;	
	protected DropTarget dropTarget = null;
	
	
	/**
	 * UI Resources:
	 */
	protected Menu moreTabsMenu = null;
	protected Menu contextMenu = null;
	/**
	 * Created on the first rename and then reused; cellEditorIndex tells whether an edit is
	 * active.
	 */
	protected Text cellEditor = null;
	
	private static Image moreTabsHorizontalImage = null;
	private static Image moreTabsVerticalImage = null;
	/**
	 * Number of bands not yet disposed; the shared images stay loaded while it is above zero.
	 */
	private static int refCount = 0;
	
	
	/**
	 * Input.
	 */
	private boolean hasMenuButton = true;
	

	/**
	 * Working fields:
	 */
	protected int menuWidth = 0;
	protected int menuHeight = 0;
	/**
	 * True from a traversal key until the next focus loss; gates the focus ring in onPaint.
	 */
	protected boolean isFocusVisible = false;
	
	/**
	 * True from an accepted drag start until that drag finishes; lets dragEnter accept only drags
	 * that began in this band.
	 */
	protected boolean isDragInProgress = false;
	protected boolean isDrawInsertMark = false;
	
	protected boolean isClickedMenu = false;
	/**
	 * Tab whose close box is being pressed, or -1; drawn in its closing state until the button is
	 * released.
	 */
	protected int closeClickedIndex = -1;
	
	protected int selectedIndex = 0;
	/**
	 * The tab at selectedIndex when the selection was last set, null while there is none.
	 */
	protected ITabItem selectedItem = null;
	/**
	 * Stays -1 until a traversal key, or a click while the band has focus, picks a tab; the first
	 * Tab traversal then lands on an edge tab.
	 */
	protected int focusedIndex = -1;
	/**
	 * Scroll position: index of the tab drawn at the start of the tabs area. Tabs before it are
	 * reached only through the menu, selection or the arrow keys.
	 */
	protected int firstVisibleTabIndex = 0;
	/**
	 * -1 while no rename is active.
	 */
	protected int cellEditorIndex = -1;
	protected int hotItemIndex = -1;
	protected int draggedTabIndex = -1;
	/**
	 * Tab under the pointer during a drag, or -1 when the pointer is past the last visible tab;
	 * decides where the insert mark is drawn.
	 */
	protected int currentDropTabIndex = -1;
	private boolean isHotMenu = false;
	
	
	/**
	 * Helpers.
	 */
	
	
	protected Enums.Placement getPlacement( int style ) {
		Enums.Placement placement;
		// LEFT takes precedence over RIGHT, then BOTTOM; with none of these bits set the band sits
		// on TOP.
		if ( ( style & SWT.LEFT ) == SWT.LEFT ) {
			placement = Enums.Placement.LEFT;	
		} else if ( ( style & SWT.RIGHT ) == SWT.RIGHT ) {
			placement = Enums.Placement.RIGHT;
		} else if ( (style & SWT.BOTTOM) == SWT.BOTTOM ) {
			placement = Enums.Placement.BOTTOM;
		} else {
			placement = Enums.Placement.TOP;
		}
		return placement;
	}
	

	/**
	 * The Text is created only once. A FocusOut or an Enter key commits through
	 * deactivateCellEditor, and Return and Escape traversals are vetoed so they do not move focus;
	 * Escape has no handler beyond that veto.
	 */
	protected void activateCellEditor( int tabIndex ) {
		Rectangle rect = getCellEditorRect( tabIndex );
		
		if ( cellEditor == null ) {
			cellEditor = new Text( this, SWT.BORDER );
			cellEditor.addListener( SWT.FocusOut, new Listener() {
				public void handleEvent( Event event ) {
					deactivateCellEditor();
				}
			});

			cellEditor.addKeyListener( new KeyAdapter() {
				public void keyPressed( KeyEvent event ) {
					if ( event.character == SWT.CR ) {
						deactivateCellEditor();
					}
				}
			});

			cellEditor.addTraverseListener(new TraverseListener() {
				public void keyTraversed( TraverseEvent event ) {
					if ( event.detail == SWT.TRAVERSE_RETURN || event.detail == SWT.TRAVERSE_ESCAPE ) {
						event.doit = false;
					}
				}
			} );
		}
		cellEditorIndex = tabIndex;
		
		// The editor starts from the current caption, fully selected, so typing replaces it.
		cellEditor.setText( items.get( tabIndex ).getText() );
		cellEditor.selectAll();
		cellEditor.setBounds( rect.x, rect.y, rect.width, rect.height );
		cellEditor.setVisible( true );
		cellEditor.setFocus();
	}
	
	
	/**
	 * Commits only while an edit is active. The index is cleared before the Text is hidden and
	 * listeners run, so a FocusOut caused by hiding it, or a nested call, does not report the
	 * rename twice. The caption itself is not changed here; listeners receive the new text.
	 */
	protected void deactivateCellEditor() {
		if ( cellEditorIndex != -1 ) {
			ITabItem item = items.get( cellEditorIndex );
			String text = cellEditor.getText();
			int index = cellEditorIndex;
			cellEditorIndex = -1;
			cellEditor.setVisible( false );
			fireTabItemRenamed( item, index, text );
		}
	}


	/**
	 * Scrolls as little as needed. A tab already in range leaves the view alone. Otherwise the tab
	 * becomes the first visible one, unless that would leave empty space after the last tab, in
	 * which case the view is pinned where the last tab just fits. Example: 10 tabs, 4 fit at a
	 * time; showing tab 8 gives tabs 6..9, and showing tab 2 starts the view at 2.
	 */
	protected void showTab( int tabIndex ) {
		if (( tabIndex < 0 ) || ( tabIndex >= items.size() )) {
			throw new IndexOutOfBoundsException( "Tab index is out of bounds" ); //$NON-NLS-1$
		}
		
		int lastIndex = getLastVisibleTabIndex( firstVisibleTabIndex );
		
		if (( tabIndex >=  firstVisibleTabIndex ) &&
			( tabIndex <= lastIndex )) {
			return;
		} else {
			int lastTabFirstVisibleTabPosition = getFirstVisibleTabIndex( ( items.size() - 1 ) );
			// Even the last tab alone does not fit, so the requested tab is simply put first.
			if ( lastTabFirstVisibleTabPosition == -1 ) {
				firstVisibleTabIndex = tabIndex;
			} else if ( tabIndex < lastTabFirstVisibleTabPosition ) {
				firstVisibleTabIndex = tabIndex;
			} else {
				firstVisibleTabIndex = lastTabFirstVisibleTabPosition;
			}
			redraw();
		}
	}

	
	// Returns the index of the last tab that fully fits in the tabs area when starting from the given tab
	protected int getLastVisibleTabIndex( int firstTabIndex ) {
		GC gc = new GC( this );
		Rectangle tabsRect = getTabsRect();
		int tabsRectWidth = 0;
		int lastTabIndex = firstTabIndex;
		int tabsSize;
		
		if ( ( placement == Placement.TOP ) || ( placement == Placement.BOTTOM ) ) {
			tabsSize = tabsRect.width;
		} else {
			tabsSize = tabsRect.height;
		}

		// Tab lengths are summed until they exceed the room on the tab axis. Example: with room
		// 200 and tabs 80, 80, 80 from the start, 160 fits and 240 does not, so it returns start +
		// 1. If even the first tab does not fit, firstTabIndex itself is returned.
		for ( int i = firstTabIndex; i < items.size(); i++ ) {
			tabsRectWidth += computeTabWidth( items.get( i ) );
			if ( tabsRectWidth > tabsSize ) {
				break;
			}
			lastTabIndex = i;
		}
		gc.dispose();
		return lastTabIndex;
	}

	
	// Returns the index of the first tab that fits in the tabs area when ending at the given tab, or -1 if even that tab does not fit
	protected int getFirstVisibleTabIndex( int lastTabIndex ) {
		GC gc = new GC( this );
		Rectangle tabsRect = getTabsRect();
		int tabsRectWidth = 0;
		int firstTabIndex = -1;
		int tabsSize;
		
		if ( ( placement == Placement.TOP ) || ( placement == Placement.BOTTOM ) ) {
			tabsSize = tabsRect.width;
		} else {
			tabsSize = tabsRect.height;
		}

		// Walks backwards with the same running sum. Example: with room 200 and tabs 3, 4, 5 of
		// lengths 90, 90, 70 ending at 5, the sums 70 and 160 fit and 250 does not, so it returns
		// 4.
		for ( int i = lastTabIndex; i >= 0; i-- ) {
			tabsRectWidth += computeTabWidth( items.get( i ) );
			if ( tabsRectWidth > tabsSize ) {
				break;
			}
			firstTabIndex = i;
		}
		gc.dispose();
		return firstTabIndex;
	}

	
	// Returns the count of fully visible tabs starting from the first visible tab, partial drawn neighbors not counted
	protected int countVisibleTabs() {
		int lastVisibleIndex = getLastVisibleTabIndex( firstVisibleTabIndex );
		// Never below 1, even with no tabs, because getLastVisibleTabIndex returns its start index
		// when nothing fits.
		return ( lastVisibleIndex - firstVisibleTabIndex + 1 );
	}

	
	// Checks if any tab is not visible using the first and last indexes of visible tabs.
	protected boolean isMenuVisible() {
		if ( hasMenuButton == false )
			return false;

		// The button appears when the view is scrolled, or when the tabs from the start onward do
		// not all fit.
		if ( ( firstVisibleTabIndex != 0 ) ||
			 ( getLastVisibleTabIndex( firstVisibleTabIndex ) != items.size() - 1 ) ) {
			return true;
		} else {
			return false;
		}
	}

	
	// Creates (or recreates the menu) for all the tabs with an enabled item for each non visible tab with separators,
	// if necessary, for visible tabs to clearly separate them from the rest.
	protected void displayMenu( int x, int y ) {
		// The previous menu is disposed on each call, so the list always reflects the current tabs
		// and scroll position.
		if ( moreTabsMenu != null ) {
			moreTabsMenu.dispose();
		}
		
		moreTabsMenu = new Menu( this );
		SelectionAdapter menuSelectionListener;
		
		// One listener serves every entry; each entry carries its tab index as data.
		menuSelectionListener = new SelectionAdapter() {
			public void widgetSelected( SelectionEvent event ) {
				int tabIndex = (Integer)( event.widget.getData() );
				setSelection( tabIndex );
			}
		};
		
		int lastVisibleIndex = getLastVisibleTabIndex( firstVisibleTabIndex );
		for ( int i = 0; i < items.size(); i++ ) {
			// Separator before the visible block, unless that block starts at tab 0.
			if ( ( i == firstVisibleTabIndex ) && ( i != 0 ) ) {
				new MenuItem( moreTabsMenu, SWT.SEPARATOR );
			}
			
			MenuItem menuItem = new MenuItem( moreTabsMenu, SWT.PUSH );
			menuItem.setText( items.get( i ).getText() );
			menuItem.setData( i );
			if ( items.get( i ).getImage() != null ) {
				menuItem.setImage( items.get( i ).getImage() );
			}
			menuItem.addSelectionListener( menuSelectionListener );
			
			// Visible tabs are listed but disabled, so only hidden tabs can be chosen.
			if ( ( i >= firstVisibleTabIndex ) && ( i <= lastVisibleIndex ) ) {
				menuItem.setEnabled( false );
			}

			if ( ( i == lastVisibleIndex ) && ( i != items.size() - 1 ) ) {
				new MenuItem( moreTabsMenu, SWT.SEPARATOR );
			}
		}
		
		moreTabsMenu.setLocation( x, y );
		moreTabsMenu.setVisible( true );
	}
	

	// If a tab is right clicked then the context menu is called for it or for the tabfolder if the click is not on a tab
	protected void displayContextMenu( int clickedTabIndex, int x, int y ) {
		// The band disposes the previously returned menu before asking the provider for a new one.
		if ( contextMenu != null ) {
			contextMenu.dispose();
		}
		
		if ( clickedTabIndex != -1 ) {
			contextMenu = contextMenuProvider.getContextMenu( this, clickedTabIndex );
		} else {
			// -1 asks the provider for the menu of the band itself rather than of a tab.
			contextMenu = contextMenuProvider.getContextMenu( this, -1 );
		}
		
		// A null or empty menu is not shown.
		if (( contextMenu != null ) && ( contextMenu.getItemCount() > 0 )) {
			Point location = toDisplay( x, y );
			contextMenu.setLocation( location );		
			contextMenu.setVisible( true );		
		}
	}
		

	/**
	 * Hit-tests only the fully visible range, so points on the margin, the menu button or past the
	 * last fitting tab give -1.
	 */
	public int getTabIndexByPoint( int x, int y ) {
		GC gc = new GC( this );
		int result = -1;
		int lastVisibleTabIndex = getLastVisibleTabIndex( firstVisibleTabIndex );
		
		for ( int i = firstVisibleTabIndex; i <= lastVisibleTabIndex; i++ ) {
			Rectangle tabRect = getTabRect( gc, i );
			if ( tabRect.contains( x, y ) ) {
				result = i;
				break;
			}
		}		
		gc.dispose();
		return result;
	}
	

	/**
	 * Offsets the tab by the lengths of the tabs from firstVisibleTabIndex up to index, along x
	 * for TOP/BOTTOM and along y for LEFT/RIGHT. Example: TOP, tabs area at x 3, tabs 2 and 3 of
	 * lengths 60 and 70, first visible tab 2: tab 4 starts at x 133.
	 */
	protected Rectangle getTabRect( GC gc, int index ) {
		Rectangle tabsRectangle = getTabsRect();
		int previousTabsWidth = 0;

		for ( int i = firstVisibleTabIndex; i < index; i++ ) {
			previousTabsWidth += computeTabWidth( items.get( i ) );
		}
		switch ( placement ) {
		case TOP:
		case BOTTOM:
			return new Rectangle( 
					tabsRectangle.x + previousTabsWidth,
					tabsRectangle.y,
					computeTabWidth( items.get( index ) ),
					tabsRectangle.height );
		case LEFT:
		case RIGHT:
			return new Rectangle( 
					tabsRectangle.x,
					tabsRectangle.y + previousTabsWidth,
					tabsRectangle.width,
					computeTabWidth( items.get( index ) ) );
		}	
		return null;
	}
	

	/**
	 * The tabs area lies on the placement edge with thickness getTabsHeight, inset by the margin
	 * at its start and shortened by menuWidth at its end. menuWidth is reserved whenever the
	 * button is enabled, even while every tab fits. Example: TOP, client width 400, margin 3,
	 * menuWidth 30 gives x 3 and width 367.
	 */
	protected Rectangle getTabsRect() {
		Rectangle rect = getClientArea();
		int tabsHeight = getTabsHeight();

		switch ( placement ) {
		case TOP:
			return new Rectangle( rect.x + margin,
					rect.y, rect.width - margin - menuWidth,
					tabsHeight );
		case BOTTOM:
			return new Rectangle( rect.x + margin,
					rect.y + rect.height - tabsHeight,
					rect.width - margin - menuWidth,
					tabsHeight );
		case LEFT:
			return new Rectangle( rect.x,
					rect.y + margin,
					tabsHeight,
					rect.height - margin - menuWidth );
		case RIGHT:
			return new Rectangle( rect.x + rect.width - tabsHeight,
					rect.y + margin,
					tabsHeight,
					rect.height - margin - menuWidth );
		}
		return null;
	}
	

	/**
	 * Sizes the button from the text of the hidden-tab count plus the arrow image, with the
	 * image's sides swapped for vertical bands. countVisibleTabs depends on getTabsRect, so the
	 * count uses the menuWidth from the previous computation.
	 */
	protected void computeMenuWidth() {
		if ( hasMenuButton == false ) {
			menuWidth = 0;
			menuHeight = 0;
			return;
		}
		
		GC gc = new GC( this );		
		Point textBounds = gc.textExtent( Integer.toString( items.size() - countVisibleTabs() ) );
		gc.dispose();
		
		switch ( placement ) {
		case TOP:
		case BOTTOM:
			menuWidth = textBounds.x + moreTabsHorizontalImage.getBounds().width;
			menuHeight = Math.max( textBounds.y, moreTabsHorizontalImage.getBounds().height );
			break;
		case LEFT:
		case RIGHT:
			menuWidth = textBounds.x + moreTabsHorizontalImage.getBounds().height;
			menuHeight = Math.max( textBounds.y, moreTabsHorizontalImage.getBounds().width );
			break;
		}
	}
	

	/**
	 * The button sits 2 pixels in from the far end of the tab axis and is centred across the band.
	 * Example: TOP, client width 400, tabsHeight 24 and a 30x16 button give x 368 and y 4. Without
	 * the button an empty rectangle is returned, which contains no point.
	 */
	protected Rectangle getMenuRectangle() {
		if ( hasMenuButton == false ) {
			return new Rectangle( 0, 0, 0, 0 );
		}
		
		Rectangle rect = getClientArea();
		int tabsHeight = getTabsHeight();

		switch ( placement ) {
		case TOP:
			return new Rectangle( rect.x + rect.width - menuWidth - 2,
					rect.y + ( tabsHeight - menuHeight ) / 2,
					menuWidth,
					menuHeight );
		case BOTTOM:
			return new Rectangle( rect.x + rect.width - menuWidth - 2,
					rect.y + rect.height - tabsHeight + ( tabsHeight - menuHeight ) / 2,
					menuWidth,
					menuHeight );
		case LEFT:
			return new Rectangle( rect.x + ( tabsHeight - menuWidth ) / 2,
					rect.y + rect.height - menuHeight - 2,
					menuWidth,
					menuHeight );
		case RIGHT:
			return new Rectangle( rect.x + rect.width - tabsHeight + ( tabsHeight - menuWidth ) / 2,
					rect.y + rect.height - menuHeight - 2,
					menuWidth,
					menuHeight );
		}
		return null;
	}
	
	
	protected Rectangle getCellEditorRect( int tabIndex ) {
		// The tab bounds shrunk by a small inset
		GC gc = new GC( this );
		Rectangle rect = getTabRect( gc, tabIndex );
		gc.dispose();
		
		// Example: a tab at (3,0) of size 80x24 gives an editor at (5,2) of size 76x20.
		rect.x += 2;
		rect.y += 2;
		rect.width -= 4;
		rect.height -= 4;
		return rect;
	}

	
	// Fires registered listeners for the SelectionListener.widgetSelected() and
	// TabFolderListener.tabItemSelected() methods.
	protected void fireSelectionChanged() {
		for ( SelectionListener listener : selectionListeners ) {
			Event event = new Event();
			event.widget = this;
			listener.widgetSelected( new SelectionEvent( event ) );
		}
		
		for ( TabFolderListener listener : tabFolderListeners ) {
			listener.tabItemSelected( this, getSelectedTab(), getSelection_2() );
		}		
	}
	
	
	// Fires all registered listeners for a tab change with the new caption given as a parameter.
	protected void fireTabItemRenamed( ITabItem tabItem, int index, String newText ) {
		for ( TabFolderListener listener : tabFolderListeners ) {
			listener.tabItemRenamed( this, tabItem, index, newText );
		}
	}


	// Fires all registered listeners for a tab move, given the index from where a tab is moved
	// and the index where it is moved.
	protected void fireTabItemMoved( ITabItem tabItem, int fromIndex, int toIndex ) {
		for ( TabFolderListener listener : tabFolderListeners ) {
			listener.tabItemMoved( this, tabItem, fromIndex, toIndex );
		}		
	}

	
	// Fires all registered listeners that a tab should be closed.
	protected void fireTabItemClosed( ITabItem tabItem, int index ) {
		for ( TabFolderListener listener : tabFolderListeners ) {
			listener.tabItemClosed( this, tabItem, index );
		}
	}

	
	protected boolean isVertical() {
		if ( ( placement == Placement.LEFT ) || ( placement == Placement.RIGHT ) ) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Public API.
	 */
	public TabItems getTabs() {
		return items;
	}
	
	
	public void add( ITabItem tabItem ) {
		items.add( tabItem );
	}

	
	public void add( int index, ITabItem tabItem ) {
		items.add( index, tabItem );
	}

	
	public void remove( ITabItem tabItem ) {
		items.remove( tabItem );
	}

	
	/**
	 * -1, as a drop past the last visible tab reports it, places the tab after the last visible
	 * one; any other index puts it before the tab now at that index. The moved tab then gets both
	 * focus and selection at its new index.
	 */
	public void moveTab( ITabItem tabItem, int insertAtIndex ) {
		ITabItem insertBeforeItem;
		if ( insertAtIndex != -1 ) {
			insertBeforeItem = items.get( insertAtIndex );
			items.moveBefore( tabItem, insertBeforeItem );			
		} else {
			insertBeforeItem = items.get( getLastVisibleTabIndex( firstVisibleTabIndex ) );
			items.moveAfter( tabItem, insertBeforeItem );
		}
		int newIndex = items.indexOf( tabItem );
		focusedIndex = newIndex;
		setSelection( newIndex );
	}

	
	public int getSelection_2() {
		return selectedIndex;
	}

	
	public ITabItem getSelectedTab() {
		return items.get( selectedIndex );
	}

	
	public void setSelection( int index ) {
		if (( index < 0 ) || ( index >= items.size() )) {
			throw new IndexOutOfBoundsException( "Tab index is out of bounds" ); //$NON-NLS-1$
		}
		// Nothing happens if the same item is already selected at the same index. Comparing the
		// item as well catches a list that changed under an unchanged index. On a change the tab
		// is scrolled into view, the band repaints and all listeners are notified.
		if ( ( selectedIndex != index ) || ( selectedItem != items.get( index ) ) ) {
			selectedIndex = index;
			selectedItem = items.get( index );
			showTab( index );
			redraw();
			fireSelectionChanged();
		}
	}
	

	public void setSelection( AbstractTabItem tabItem ) {
		int tabItemIndex = items.indexOf( tabItem );
		if ( tabItemIndex != -1) {
			setSelection( tabItemIndex );
		} else {
			// An item not in the list is rejected with an exception rather than ignored.
			throw new IllegalArgumentException( "Tab Item does not exist" ); //$NON-NLS-1$
		}
	}
	
	
	public void addSelectionListener( SelectionListener listener ) {
		// A listener that is already registered is not added a second time.
		if ( !selectionListeners.contains( listener ) ) {
			selectionListeners.add( listener );
		}
	}

	
	public void removeSelectionListener( SelectionListener listener ) {
		if ( selectionListeners.contains( listener ) ) {
			selectionListeners.remove( listener );
		}
	}
	
	
	public void addTabFolderListener( TabFolderListener listener ) {
		// No duplicate check here, so a listener added twice is notified twice.
		tabFolderListeners.add( listener );
	}

	
	public void removeTabFolderListener( TabFolderListener listener ) {
		tabFolderListeners.remove( listener );
	}


	public Enums.Placement getPlacement() {
		return placement;
	}
	

	public int getMargin() {
		return margin;
	}
	
	
	public final boolean getMenuButton() {					
		return hasMenuButton;
	}

	
	public boolean isTabRenamingAllowed() {
		return isTabRenamingAllowed;
	}
	
	
	public boolean isTabDraggingAllowed() {
		return isTabDraggingAllowed;
	}

	
	public boolean isTooltipVisible() {
		return isTooltipVisible;
	}

	
	public IContextMenuProvider getContextMenuProvider() {
		return contextMenuProvider;	
	}

	
	/**
	 * Moves the areas computed by getTabsRect and getMenuRectangle on the next paint.
	 */
	public void setPlacement( Placement placement ) {
		this.placement = placement;
		redraw();
	}
	
	
	public void setMargin( int margin ) {
		this.margin = margin;
		redraw();
	}
	
	
	/**
	 * Turned off, computeMenuWidth yields 0 and the tabs area grows into the button's space on the
	 * next paint.
	 */
	public final void setMenuButton( boolean hasMenuButton ) {
		this.hasMenuButton = hasMenuButton;
		redraw();
	}
	
	
	public void setTabRenamingAllowed( boolean isRenamable ) {
		this.isTabRenamingAllowed = isRenamable;
	}

	
	/**
	 * Creates or disposes the drag source and drop target together with setting the flag.
	 */
	public void setTabDraggingAllowed( boolean isDraggable ) {
		this.isTabDraggingAllowed = isDraggable;
		if ( isDraggable == true ) {			
			createDragDropSources();
		} else {
			removeDragDropSources();			
		}
	}

	
	public void setTooltipVisible( boolean visibility ) {
		this.isTooltipVisible = visibility;
	}

	
	public void setContextMenuProvider( IContextMenuProvider provider ) {
		this.contextMenuProvider = provider;
	}
	
	
	/**
	 * Checks the index, then starts a rename whatever isTabRenamingAllowed and the placement are,
	 * unlike a double click.
	 */
	public void editElement( int tabIndex ) {
		if ( ( tabIndex < 0 ) || ( tabIndex >= items.size() ) ) {
			throw new IndexOutOfBoundsException( "Tab index is out of bounds" ); //$NON-NLS-1$
		}
		activateCellEditor( tabIndex );
	}
}
