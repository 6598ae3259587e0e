/*
 * Builds a TabFolder with two ListTabs, of which only the second carries data, and attaches a
 * TabTooltip. The provider records each of its calls as "data index". The test sends hover and
 * exit events to the folder and checks the provider log and the tooltip shell field.
 */
package com.torvevia.ui.controls.basic.tooltips;

import static org.junit.Assert.*;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.tabs.TabFolder;
import com.torvevia.ui.controls.composites.tabs.TabFoldersTest;
import com.torvevia.ui.controls.composites.tabs.TabFoldersTest.ListTab;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.junit.Test;

/**
 * J27: TabTooltip shows the provider's tooltip for the hovered tab of a TabFolder.
 */
public class TabTooltipTest extends SwtTestCase {

	@Test
	public void hoveredTabShowsProvidedTooltip() {
		TabFolder folder = new TabFolder( shell, SWT.NONE );
		folder.setBounds( 0, 0, 400, 300 );
		folder.add( new ListTab( "One" ) );
		ListTab two = new ListTab( "Two" );
		two.setData( "model" );
		folder.add( two );
		flush();
		final List<Object> asked = new ArrayList<Object>();
		// The provider joins the element and the index into one string, so the expected [model 1]
		// shows it was asked once, for the second tab's data and index.
		TabTooltip tooltip = new TabTooltip( folder, ( element, index ) -> {
			asked.add( element + " " + index );
			return new TooltipDescriptor( "Header", "Content" );
		} );
		folder.setTooltipVisible( false );

		Point p = TabFoldersTest.tabCenter( folder, 1 );
		send( folder, SWT.MouseHover, p.x, p.y );
		assertEquals( "[model 1]", asked.toString() );
		assertTrue( tooltip.toolTipShell.isVisible() );
		// Leaving the folder must set the toolTipShell field to null, not just hide the shell.
		send( folder, SWT.MouseExit, 0, 0 );
		assertNull( tooltip.toolTipShell );
		tooltip.dispose();
	}
}
