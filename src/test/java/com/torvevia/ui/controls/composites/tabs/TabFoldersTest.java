/*
 * Tests the band-based tab folders and their AbstractTabFolderBand. The tests cover showing the
 * selected tab and routing its selection, forwarding close, rename and drag-drop moves to the
 * folder listener, asking a context menu provider for the tab index under the pointer, and keeping
 * the selection index through adds and removes. ListTab is the tab type shared with TabFolderTest,
 * and Recorder turns listener callbacks into strings that are compared in order. The static
 * helpers get tab rectangles from the band itself, so positions follow the band's own geometry
 * rather than fixed numbers.
 */
package com.torvevia.ui.controls.composites.tabs;

import static org.junit.Assert.*;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.Enums.Placement;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.junit.Test;

/**
 * J35: the band tab folders, the band's selection index rules and its mended slips.
 */
public class TabFoldersTest extends SwtTestCase {

	/** An application's tab: a list viewer showing the tab's text, which is its selection provider. */
	public static class ListTab extends AbstractTabItem {
		/**
		 * Public so tests can set its selection directly. It stays null until createControl runs,
		 * which happens when the tab is first shown.
		 */
		public ListViewer viewer;

		public ListTab( String text ) {
			super( text );
		}

		public void createControl( Composite parent ) {
			viewer = new ListViewer( parent );
			viewer.setContentProvider( ArrayContentProvider.getInstance() );
			viewer.setInput( new String[] { getText() } );
			// Registering the viewer as the selection provider lets the folder pass the viewer's
			// selection changes on to its own listeners.
			setSelectionProvider( viewer );
		}

		public void setFocus() {
		}

		public Control getControl() {
			// Returns null before createControl has run, which shows() treats as not showing.
			return viewer == null ? null : viewer.getControl();
		}
	}

	/** Records the tab folder events as text. */
	static class Recorder extends TabFolderAdapter {
		final List<String> events = new ArrayList<String>();

		public void tabItemSelected( Object source, ITabItem item, int index ) {
			// Only this callback null-checks item before reading its text.
			events.add( "selected " + ( item == null ? null : item.getText() ) + " " + index );
		}

		public void tabItemRenamed( Object source, ITabItem item, int index, String text ) {
			events.add( "renamed " + item.getText() + " " + index + " " + text );
		}

		public void tabItemMoved( Object source, ITabItem item, int from, int to ) {
			events.add( "moved " + item.getText() + " " + from + " " + to );
		}

		public void tabItemClosed( Object source, ITabItem item, int index ) {
			events.add( "closed " + item.getText() + " " + index );
		}
	}

	/**
	 * getTabRect takes a GC, so one is made on the band and disposed afterwards. The rectangle is
	 * in band coordinates.
	 */
	static Rectangle tabRect( AbstractTabFolderBand band, int index ) {
		GC gc = new GC( band );
		Rectangle rect = band.getTabRect( gc, index );
		gc.dispose();
		return rect;
	}

	static Point center( Rectangle rect ) {
		return new Point( rect.x + rect.width / 2, rect.y + rect.height / 2 );
	}

	/**
	 * Public so TabFolderTest can find a tab centre; there a TabFolder is passed as the band.
	 */
	public static Point tabCenter( AbstractTabFolderBand band, int index ) {
		return center( tabRect( band, index ) );
	}

	static boolean shows( ITabItem tab ) {
		return tab.getControl() != null && tab.getControl().isVisible();
	}

	/**
	 * Sizes the folder to 480x300, adds the tabs in order, then lays out and flushes so sizes are
	 * set before any tab rectangle is computed.
	 */
	private AbstractTabFolder folder( AbstractTabFolder folder, ListTab... tabs ) {
		folder.setBounds( 0, 0, 480, 300 );
		for ( ListTab tab : tabs ) {
			folder.add( tab );
		}
		folder.layout();
		flush();
		return folder;
	}

	private ListTab[] tabs( String... texts ) {
		ListTab[] tabs = new ListTab[texts.length];
		for ( int i = 0; i < texts.length; i++ ) {
			tabs[i] = new ListTab( texts[i] );
		}
		return tabs;
	}

	@Test
	public void bandFoldersShowSelectedTabAndRouteItsSelection() {
		// The anonymous subclass makes a plain AbstractTabFolder that uses RoundedTabFolderBand,
		// so the same checks cover it too.
		AbstractTabFolder[] folders = {
				new MainTabFolder( shell, SWT.NONE ), new SchemedTabFolder( shell, SWT.BOTTOM ),
				new AnotherTabFolder( shell, SWT.NONE ),
				new AbstractTabFolder( shell, SWT.NONE, RoundedTabFolderBand.class ) { } };
		for ( AbstractTabFolder folder : folders ) {
			ListTab[] tabs = tabs( "One", "Two", "Three" );
			folder( folder, tabs );
			final List<Object> heard = new ArrayList<Object>();
			folder.addSelectionListener( new SelectionAdapter() {
				public void widgetSelected( SelectionEvent e ) {
					heard.add( e.widget );
				}
			} );
			folder.addSelectionChangedListener( e -> heard.add( e.getSelection() ) );
			// The class name labels each assertion, so a failure shows which kind of folder it
			// came from.
			String name = folder.getClass().getName();
			assertTrue( name, shows( tabs[0] ) );
			assertNull( name, tabs[2].getControl() );

			AbstractTabFolderBand band = folder.getAbstractTabFolderBand();
			Point p = tabCenter( band, 2 );
			send( band, SWT.MouseDown, p.x, p.y );
			flush();
			assertEquals( name, 2, folder.getSelectionIndex() );
			assertTrue( name, shows( tabs[2] ) );
			assertFalse( name, shows( tabs[0] ) );
			// The first thing heard is the SWT selection event's widget, which must be the folder
			// itself rather than its band.
			assertEquals( name, folder, heard.get( 0 ) );

			StructuredSelection selection = new StructuredSelection( "Three" );
			// Setting the viewer's selection must reach the folder's selection-changed listeners
			// as the second entry heard, and must become the folder's own selection.
			tabs[2].viewer.setSelection( selection );
			assertEquals( name, selection, heard.get( 1 ) );
			assertEquals( name, selection, folder.getSelection() );

			// Removing the selected last tab, at index 2, selects the tab before it, at index 1.
			folder.getTabs().remove( tabs[2] );
			flush();
			assertSame( name, tabs[1], folder.getSelectedTab() );
			assertTrue( name, shows( tabs[1] ) );
			folder.dispose();
		}
	}

	@Test
	public void folderForwardsCloseRenameMoveAndAsksForContextMenu() throws Exception {
		ListTab[] tabs = tabs( "One", "Two", "Three" );
		// Only tab 1 is closeable, so only it gets a close box.
		tabs[1].setCloseable( true );
		final MainTabFolder folder = (MainTabFolder) folder( new MainTabFolder( shell, SWT.NONE ), tabs );
		final AbstractTabFolderBand band = folder.getAbstractTabFolderBand();
		// The recorder also calls moveTab, so the drop really reorders the tabs, as the later
		// asserts expect.
		Recorder recorder = new Recorder() {
			public void tabItemMoved( Object source, ITabItem item, int from, int to ) {
				super.tabItemMoved( source, item, from, to );
				band.moveTab( item, to );
			}
		};
		folder.addTabFolderListener( recorder );
		final List<Integer> menuAsked = new ArrayList<Integer>();
		folder.setContextMenuProvider( ( control, index ) -> {
			menuAsked.add( index );
			return new Menu( shell );
		} );

		Point close = center( band.getCloseBounds( tabs[1], tabRect( band, 1 ) ) );
		// A mouse up at the centre of the close box records "closed Two 1".
		send( band, SWT.MouseUp, close.x, close.y );

		band.setTabRenamingAllowed( true );
		Point p = tabCenter( band, 0 );
		send( band, SWT.MouseDoubleClick, p.x, p.y );
		// The double click opened the in-place editor. The new text is set, and the next mouse
		// down ends editing, which fires the rename of One at index 0 to First.
		band.cellEditor.setText( "First" );
		send( band, SWT.MouseDown, p.x, p.y );

		// Tab 2 dropped on tab 0, the selected one.
		band.draggedTabIndex = 2;
		// DNDEvent is not public in SWT, so it is created by reflection with setAccessible and
		// then wrapped through DropTargetEvent's first public constructor.
		Constructor<?> dndEvent = Class.forName( "org.eclipse.swt.dnd.DNDEvent" ).getDeclaredConstructor();
		dndEvent.setAccessible( true );
		Event event = (Event) dndEvent.newInstance();
		event.widget = band;
		DropTargetEvent drop = (DropTargetEvent) DropTargetEvent.class.getConstructors()[0].newInstance( event );
		// Drop coordinates are display-relative, so the centre of tab 0 is converted with
		// toDisplay.
		Point onTab0 = band.toDisplay( p );
		drop.x = onTab0.x;
		drop.y = onTab0.y;
		band.onDropTargetDrop( drop );
		flush();

		// Events arrive in the order the actions were taken, and the move is followed by selecting
		// the moved tab at its new index, 0.
		assertEquals( "[closed Two 1, renamed One 0 First, moved Three 2 0, selected Three 0]",
				recorder.events.toString() );
		assertSame( tabs[2], folder.getTabs().get( 0 ) );
		assertTrue( shows( tabs[2] ) );
		assertFalse( shows( tabs[0] ) );

		// A button-3 mouse down asks the provider for a menu with the index of the tab under the
		// pointer. At x 470, past the tabs, the index is -1.
		Event right = new Event();
		right.button = 3;
		right.x = p.x;
		right.y = p.y;
		band.notifyListeners( SWT.MouseDown, right );
		right.x = 470;
		band.notifyListeners( SWT.MouseDown, right );
		assertEquals( "[0, -1]", menuAsked.toString() );
	}

	@Test
	public void selectionIndexRules() {
		ListTab[] tabs = tabs( "One", "Two", "Three" );
		MainTabFolder folder = new MainTabFolder( shell, SWT.NONE );
		// Only tab 0 goes through the helper, so the other tabs are added after the first has
		// already become selected.
		folder( folder, tabs[0] );
		// The first tab added is selected and shown, later ones leave the selection.
		assertEquals( 0, folder.getSelectionIndex() );
		assertTrue( shows( tabs[0] ) );
		folder.add( tabs[1] );
		folder.add( tabs[2] );
		assertSame( tabs[0], folder.getSelectedTab() );
		AbstractTabFolderBand band = folder.getAbstractTabFolderBand();
		for ( int bad : new int[] { -1, 3 } ) {
			// Indexes outside 0..2 throw instead of being clamped, both when selecting and when
			// editing.
			assertThrows( IndexOutOfBoundsException.class, () -> band.setSelection( bad ) );
			assertThrows( IndexOutOfBoundsException.class, () -> band.editElement( bad ) );
		}
		// Removing a tab after the selected one changes nothing, before it shifts the index.
		folder.setSelectionIndex( 1 );
		folder.getTabs().remove( tabs[2] );
		// Tab 2 came after the selected index 1, so the index stays 1. Removing tab 0 then moves
		// the index to 0.
		assertEquals( 1, folder.getSelectionIndex() );
		folder.getTabs().remove( tabs[0] );
		assertEquals( 0, folder.getSelectionIndex() );
		assertSame( tabs[1], folder.getSelectedTab() );
	}

	@Test
	public void addingAtOrBeforeSelectedTabKeepsItSelected() {
		ListTab[] tabs = tabs( "One", "Two", "Three", "Four" );
		MainTabFolder folder = new MainTabFolder( shell, SWT.NONE );
		folder( folder, tabs[0], tabs[1] );
		folder.setSelectionIndex( 1 );
		Recorder recorder = new Recorder();
		folder.addTabFolderListener( recorder );
		// Inserting at 0 moves the selected Two from 1 to 2, and inserting at 2, just before it,
		// moves it to 3. Neither fires a selection event, since the selected tab does not change.
		folder.add( 0, tabs[2] );
		folder.add( 2, tabs[3] );
		flush();
		assertEquals( 3, folder.getSelectionIndex() );
		assertSame( tabs[1], folder.getSelectedTab() );
		assertTrue( shows( tabs[1] ) );
		assertEquals( "[]", recorder.events.toString() );
	}

	@Test
	public void removingSelectedThenLastTabSelectsNextAndEmpties() {
		ListTab[] tabs = tabs( "One", "Two", "Three" );
		MainTabFolder folder = new MainTabFolder( shell, SWT.NONE );
		folder( folder, tabs );
		Recorder recorder = new Recorder();
		folder.addTabFolderListener( recorder );
		// Removing the selected first tab selects the next one, which now sits at index 0, and
		// fires exactly one event.
		folder.getTabs().remove( tabs[0] );
		flush();
		assertEquals( "[selected Two 0]", recorder.events.toString() );
		assertTrue( shows( tabs[1] ) );
		folder.getTabs().remove( tabs[2] );
		folder.getTabs().remove( tabs[1] );
		// With every tab gone there is no selected tab. The next tab added is selected and shown
		// again, just as the first add was.
		assertNull( folder.getSelectedTab() );
		folder.add( tabs[0] = new ListTab( "Again" ) );
		assertTrue( shows( tabs[0] ) );
	}

	@Test
	public void returnWithNoFocusedTabKeepsTheSelection() {
		ListTab[] tabs = tabs( "One", "Two" );
		AbstractTabFolderBand band = folder( new MainTabFolder( shell, SWT.NONE ), tabs ).getAbstractTabFolderBand();
		// A Return traverse with no tab focused must not change which tab is selected.
		Event traverse = new Event();
		traverse.detail = SWT.TRAVERSE_RETURN;
		band.notifyListeners( SWT.Traverse, traverse );
		assertSame( tabs[0], band.getSelectedTab() );
	}

	@Test
	public void tooltipCanBeTurnedOff() {
		ListTab tab = new ListTab( "One" );
		tab.setTooltipText( "Tip" );
		AbstractTabFolderBand band = folder( new MainTabFolder( shell, SWT.NONE ), tab ).getAbstractTabFolderBand();
		Point p = tabCenter( band, 0 );
		// With tooltips turned off, hovering a tab leaves no tip. After they are turned on, a
		// mouse exit is sent before the second move over the same tab, and that move sets the tip.
		band.setTooltipVisible( false );
		send( band, SWT.MouseMove, p.x, p.y );
		assertNull( band.getToolTipText() );
		band.setTooltipVisible( true );
		send( band, SWT.MouseExit, 0, 0 );
		send( band, SWT.MouseMove, p.x, p.y );
		assertEquals( "Tip", band.getToolTipText() );
	}

	@Test
	public void closeBoxIsDrawnForEveryPlacement() {
		// Every Placement is tried on two band kinds, and each new band is drawn into an
		// off-screen image.
		for ( Placement placement : Placement.values() ) {
			for ( AbstractTabFolderBand band : new AbstractTabFolderBand[] {
					new MainTabFolderBand( shell, SWT.NONE ), new AnotherTabFolderBand( shell, SWT.NONE ) } ) {
				band.setPlacement( placement );
				band.setBounds( 0, 0, 200, 200 );
				ListTab tab = new ListTab( "Another three" );
				// The width is measured before and after setCloseable, so the close box has to add
				// room.
				int width = band.computeTabWidth( tab );
				tab.setCloseable( true );
				assertTrue( band.computeTabWidth( tab ) > width );
				band.add( tab );
				Image image = new Image( display, 200, 200 );
				GC gc = new GC( image );
				Event paint = new Event();
				paint.gc = gc;
				// onPaint is called directly with a GC on the image, so the pixels can be read
				// back without waiting for a real paint.
				band.onPaint( paint );
				gc.dispose();
				ImageData data = image.getImageData();
				image.dispose();
				Point p = center( band.getCloseBounds( tab, tabRect( band, 0 ) ) );
				RGB rgb = data.palette.getRGB( data.getPixel( p.x, p.y ) );
				// The pixel at the centre of the close box must be dark: its red, green and blue
				// values add up to less than 200.
				assertTrue( placement + " " + rgb, rgb.red + rgb.green + rgb.blue < 200 );
				band.dispose();
			}
		}
	}
}
