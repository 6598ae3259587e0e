/*
 * Checks the self-drawn TabFolder. The first tab added gets its control created, filling a body
 * composite that lies under the header inside a 2-pixel left border and 3-pixel right and bottom
 * borders. A mouse down at a tab's centre selects that tab. Tab controls are made lazily, so the
 * second tab has none until it is selected, and afterwards both controls share one body parent.
 */
package com.torvevia.ui.controls.composites.tabs;

import static org.junit.Assert.*;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.tabs.TabFoldersTest.ListTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.Test;

/**
 * J36: the self-drawn TabFolder shows the selected tab's control in its body.
 */
public class TabFolderTest extends SwtTestCase {

	@Test
	public void clickedTabShowsItsControlInTheBody() {
		TabFolder folder = new TabFolder( shell, SWT.NONE );
		folder.setBounds( 0, 0, 400, 300 );
		ListTab one = new ListTab( "One" );
		ListTab two = new ListTab( "Two" );
		folder.add( one );
		folder.add( two );
		flush();
		assertTrue( TabFoldersTest.shows( one ) );
		assertNull( two.getControl() );
		// The body lies under the header, within the borders and above the footer.
		Rectangle body = one.getControl().getParent().getBounds();
		// For the 400x300 folder the body starts at x 2, is 400 - 2 - 3 = 395 wide, and is 300
		// minus the header height minus 3 tall.
		assertEquals( new Rectangle( 2, folder.getHeaderHeight(), 400 - 2 - 3, 300 - folder.getHeaderHeight() - 3 ), body );
		assertEquals( new Rectangle( 0, 0, body.width, body.height ), one.getControl().getBounds() );

		Point p = TabFoldersTest.tabCenter( folder, 1 );
		assertEquals( 1, folder.getTabIndexByPoint( p.x, p.y ) );
		// The point (200, 200) lies in the body and not on any tab, so it gives -1.
		assertEquals( -1, folder.getTabIndexByPoint( 200, 200 ) );
		send( folder, SWT.MouseDown, p.x, p.y );
		flush();
		assertSame( two, folder.getSelectedTab() );
		assertTrue( TabFoldersTest.shows( two ) );
		assertFalse( TabFoldersTest.shows( one ) );
		assertSame( one.getControl().getParent(), two.getControl().getParent() );
	}
}
