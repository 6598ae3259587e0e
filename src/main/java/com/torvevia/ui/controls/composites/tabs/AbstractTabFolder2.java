package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.Enums.Placement;
import com.torvevia.ui.controls.common.GraphicsHelper;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Self-drawn tab folder: the tab band as a header on top, a left and a right border, a footer,
 * and between them a body where the control of the selected tab shows. A tab's control is created
 * in the body the first time the tab is shown.
 */
public abstract class AbstractTabFolder2 extends AbstractTabFolderBand {
	/**
	 * Paints the header under the tabs.
	 */
	protected abstract void paintHeaderBackground( GC gc, Rectangle rectangle );

	/**
	 * Paints one tab: background, image, text, close button (pressed while a close is clicked) and
	 * focus.
	 */
	protected abstract void paintTab( GC gc, Rectangle rectangle, ITabItem item, boolean selected, boolean highlighted, boolean hasFocus, boolean pressed );

	/**
	 * Paints the separator at the end of a tab neither selected nor followed by the selected tab.
	 */
	protected abstract void paintTabSeparator( GC gc, Rectangle rectangle );

	/**
	 * Paints the body, under the control of the selected tab.
	 */
	protected abstract void paintClientArea( GC gc, Rectangle rectangle );

	protected abstract void paintFooter( GC gc, Rectangle rectangle );

	protected abstract void paintLeftBorder( GC gc, Rectangle rectangle );

	protected abstract void paintRightBorder( GC gc, Rectangle rectangle );

	/**
	 * Height of the header, which is also the height of the tabs.
	 */
	public abstract int getHeaderHeight();

	protected abstract int getFooterHeight();

	protected abstract int getLeftBorderWidth();

	protected abstract int getRightBorderWidth();


	public AbstractTabFolder2( Composite parent, int style ) {
		// The header is always on top, so the placement bits are dropped.
		super( parent, style & ~( SWT.LEFT | SWT.RIGHT | SWT.BOTTOM ) );
		body = new Composite( this, SWT.NONE );
		body.setLayout( new StackLayout() );
	}


	/**
	 * Client area less the header, the footer and the borders.
	 */
	protected Rectangle getBodyRectangle() {
		Rectangle area = getClientArea();
		int top = getHeaderHeight();
		return new Rectangle( area.x + getLeftBorderWidth(), area.y + top,
				Math.max( 0, area.width - getLeftBorderWidth() - getRightBorderWidth() ),
				Math.max( 0, area.height - top - getFooterHeight() ) );
	}


	/**
	 * Puts the control of the selected tab, created on its first showing, on top of the body.
	 * With no tab the body shows nothing.
	 */
	protected void showSelectedControl() {
		ITabItem item = getSelectedTab();
		Control control = null;
		if ( item != null ) {
			if ( item.getControl() == null ) {
				item.createControl( body );
			}
			control = item.getControl();
		}
		StackLayout layout = (StackLayout) body.getLayout();
		if ( layout.topControl != control ) {
			layout.topControl = control;
			body.layout();
		}
	}


	public int getTabsHeight() {
		return getHeaderHeight();
	}


	protected void drawTabFolderBackground( GC gc, Rectangle bounds, Placement placement ) {
		Rectangle bodyRect = getBodyRectangle();
		paintHeaderBackground( gc, new Rectangle( bounds.x, bounds.y, bounds.width, getHeaderHeight() ) );
		paintLeftBorder( gc, new Rectangle( bounds.x, bodyRect.y, getLeftBorderWidth(), bodyRect.height ) );
		paintRightBorder( gc, new Rectangle( bodyRect.x + bodyRect.width, bodyRect.y, getRightBorderWidth(), bodyRect.height ) );
		paintFooter( gc, new Rectangle( bounds.x, bodyRect.y + bodyRect.height, bounds.width, getFooterHeight() ) );
		paintClientArea( gc, bodyRect );
	}


	protected void drawTab( GC gc, Rectangle bounds, Placement placement, ITabItem tab, boolean isSelected, boolean isHot, boolean isFocused, boolean isClosing ) {
		paintTab( gc, bounds, tab, isSelected, isHot, isFocused, isClosing );
		if ( !isSelected && ( items.indexOf( tab ) + 1 != selectedIndex ) ) {
			paintTabSeparator( gc, bounds );
		}
	}


	protected void drawInsertMark( GC gc, Rectangle bounds, Placement placement ) {
		GraphicsHelper.drawInsertionMarker( gc, true, bounds.x, bounds.y, bounds.height );
	}


	protected void fireSelectionChanged() {
		showSelectedControl();
		super.fireSelectionChanged();
	}


	protected void onItemsPropertyChange( PropertyChangeEvent event ) {
		super.onItemsPropertyChange( event );
		// The first tab added and the removal of the last one change the selection silently.
		showSelectedControl();
	}


	protected void onResize( Event event ) {
		super.onResize( event );
		body.setBounds( getBodyRectangle() );
	}


	/**
	 * The tabs' size, widened to the body's preferred size within the borders, plus the body's
	 * and the footer's heights.
	 */
	public Point computeSize( int wHint, int hHint, boolean changed ) {
		Point size = super.computeSize( SWT.DEFAULT, SWT.DEFAULT, changed );
		Point bodySize = body.computeSize( SWT.DEFAULT, SWT.DEFAULT, changed );
		size.x = Math.max( size.x, bodySize.x + getLeftBorderWidth() + getRightBorderWidth() );
		size.y += bodySize.y + getFooterHeight();
		if ( wHint != SWT.DEFAULT ) {
			size.x = wHint;
		}
		if ( hHint != SWT.DEFAULT ) {
			size.y = hHint;
		}
		return size;
	}


	/**
	 * Parent of the tabs' controls.
	 */
	protected Composite body = null;
}
