/*
 * Shows navigator items as stacked bands above an icon strip, with the selected item's control in
 * a stack area at the top of a header panel. The navigator listener registered in the constructor
 * creates or disposes a band as the base navigator adds or removes items, then recalculates how
 * many bands are visible. Dragging the splitter turns its position into a visible band count.
 * setVisibleBandsCount refills the icon strip with the items whose bands are hidden. Selection
 * from a band or an icon goes through setSelectedItem, and onSelectionChanged then brings the
 * header, top control, band checks and icon selection into line.
 */
package com.torvevia.ui.controls.composites.navigator;

import com.torvevia.ui.controls.basic.lists.IconStrip;
import com.torvevia.ui.controls.basic.lists.ListItem;
import com.torvevia.ui.controls.basic.splitters.Splitter;
import com.torvevia.ui.controls.basic.splitters.SplitterListener;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.composites.panels.Panel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class OutlookNavigator extends AbstractNavigator
{
	private Panel panel = null;
	private Composite stackComposite = null;
	private StackLayout stackLayout = null;
	private Splitter splitter = null;
	private IconStrip iconStrip = null;
	/**
	 * Number of leading items shown as bands; items from this index onward appear as icons in the
	 * strip instead. The value -1 is set briefly in itemRemoved because no real count equals it.
	 */
	private int visibleBandsCount = 3;
	
	private SelectionListener bandListener = null;
	private SelectionListener iconStripListener = null;

	public OutlookNavigator(Composite parent, int style)
	{
		super(parent, style);
		
		bandListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				// The source is cast to OutlookBand, so this listener must only be added to bands,
				// as itemAdded does.
				OutlookBand band = (OutlookBand) event.getSource();
				setSelectedItem(band.getItem());
			}
			
		};

		iconStripListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event)
			{
				// Reads the strip's current selection rather than the event, and relies on each
				// strip item's data holding its INavigatorItem, as setVisibleBandsCount sets it.
				ListItem item = iconStrip.getSelectedItem();
				setSelectedItem((INavigatorItem) item.getData());
			}
			
		};
		
		addNavigatorListener(new INavigatorListener() {


			public void itemChanged(AbstractNavigator navigator, INavigatorItem item)
			{
				
			}

			// The band goes; forcing a rebuild of the icon strip keeps it in step with the bands.
			public void itemRemoved(AbstractNavigator navigator, INavigatorItem item)
			{
				getOutlookBand(item).dispose();
				// Clamps the count to the new item total, then resets the field to -1 so the
				// setter's equality check cannot skip the strip refill. For example, with 3 bands
				// visible and 5 items, removing one keeps the count at 3, but the strip must still
				// drop the removed item's icon.
				int count = Math.min(visibleBandsCount, getItemsCount());
				visibleBandsCount = -1;
				setVisibleBandsCount(count);
			}

			public void selectionChanged(AbstractNavigator navigator, int oldIndex, int newIndex)
			{
				OutlookNavigator.this.onSelectionChanged(oldIndex, newIndex);
			}

			public void itemAdded(AbstractNavigator navigator, INavigatorItem item)
			{
				// The band is a child of panel, which is where getOutlookBands and getOutlookBand
				// look for it.
				OutlookBand band = new OutlookBand(panel, item);
				band.addSelectionListener(bandListener);
				// Placed above the band of the next item, so the bands keep the order of the items.
				INavigatorItem next = getItem(items.indexOf(item) + 1);
				if (next != null) band.moveAbove(getOutlookBand(next));
				
				// Every add shows all items as bands, replacing any smaller count chosen with the
				// splitter.
				setVisibleBandsCount(getItemsCount());
			}
			
		});
		
		setLayout(new FillLayout());
		
		panel = new Panel(this, SWT.NONE);
		panel.setText("No Navigator Items");
		
		stackComposite = new Composite(panel, SWT.NONE);
		stackLayout = new StackLayout();
		stackComposite.setLayout(stackLayout);
		
		splitter = new Splitter(panel, false);
		splitter.addSplitterListener(new SplitterListener() {
			public void splitterMoved(Object splitter, int x, int y)
			{
				Rectangle bounds = getClientArea();
				
				// y is the splitter's new position; the space from there to the bottom of the
				// client area, less the icon strip, is what the bands may use.
				int height = bounds.y + bounds.height - y - iconStrip.getSize().y;
				if (height <= 0) {
					setVisibleBandsCount(0);
				}
				else {
					int curHeight = 0;
					List bands = getOutlookBands();
					for (int i = 0; i < bands.size(); i++) {
						int bandHeight = ((OutlookBand) bands.get(i)).computeSize(-1, -1).y;
						// A band counts as fitting when at least its top half fits. With height 50
						// and bands of 30: band 0 gives 15, band 1 gives 45, band 2 gives 75 > 50,
						// so 2 bands stay visible.
						if (curHeight + bandHeight / 2 > height) {
							setVisibleBandsCount(i);
							return;
						}
						curHeight += bandHeight;
					}
					setVisibleBandsCount(bands.size());
				}
			}
			
		});
		
		iconStrip = new IconStrip(panel, SWT.NONE);
		iconStrip.setAlignment(Enums.Alignment.NEAR);
		iconStrip.addSelectionListener(iconStripListener);
		
		// Set after every child exists, because the layout reads iconStrip, splitter and
		// stackComposite directly.
		panel.setLayout(new OutlookNavigatorLayout());
	}
	
	/**
	 * Creates the item's control in stackComposite the first time the item is selected, then makes
	 * it the stack's top control. newIndex must name an existing item that has a band.
	 */
	protected void onSelectionChanged(int oldIndex, int newIndex) {
		INavigatorItem item = getItem(newIndex);
		
		if (item.getControl() == null) {
			item.createControl(stackComposite);
		}
		
		panel.setText(item.getText());
		panel.setLeftImage(item.getImage());
		// When the item gives no color, the header keeps whatever text color it had before.
		if (item.getColor() != null) {
			panel.setTextColor(item.getColor());
		}
		stackLayout.topControl = item.getControl();
		
		panel.layout();
		stackComposite.layout();
		
		// Clears every band check and strip selection first, so only the new item ends up marked.
		Iterator it = getOutlookBands().iterator();
		while (it.hasNext()) {
			OutlookBand band = (OutlookBand) it.next();
			band.setChecked(false);
		}
		
		it = iconStrip.getItems().iterator();
		while (it.hasNext()) {
			ListItem i = (ListItem) it.next();
			i.setSelected(false);
		}
		
		OutlookBand band = getOutlookBand(item);
		band.setChecked(true);
		
		// The strip holds only items whose bands are hidden, so this lookup can find nothing when
		// the item is shown as a band.
		ListItem listItem = iconStrip.getItemByData(item);
		if (listItem != null) {
			iconStrip.setSelectedItem(listItem, true);
		}
	}

	/**
	 * Bands come back in the panel's child order, which itemAdded keeps equal to item order via
	 * moveAbove; the layout and splitter logic index bands by this position.
	 */
	protected List<OutlookBand> getOutlookBands() {
		List<OutlookBand> list = new ArrayList<OutlookBand>();
		Control [] controls = panel.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof OutlookBand) {
				list.add((OutlookBand) controls[i]);
			}
		}
		return list;
	}

	/**
	 * Matches by identity and returns null when no band belongs to the item.
	 */
	protected OutlookBand getOutlookBand(INavigatorItem item) {
		Control [] controls = panel.getChildren();
		for (int i = 0; i < controls.length; i++) {
			if (controls[i] instanceof OutlookBand) {
				OutlookBand band = (OutlookBand) controls[i];
				if (band.getItem() == item) {
					return band;
				}
			}
		}
		return null;
	}
	
	public int getVisibleBandsCount()
	{
		return visibleBandsCount;
	}

	/**
	 * Does nothing when the count is unchanged. Otherwise the strip is rebuilt from index count to
	 * the end: count 2 with 5 items gives icons for items 2, 3 and 4, and a count at or above the
	 * item total leaves it empty.
	 */
	public void setVisibleBandsCount(int visibleBandsCount)
	{
		if (this.visibleBandsCount != visibleBandsCount) {
			this.visibleBandsCount = visibleBandsCount;
			
			iconStrip.removeAllItems();
			
			if (visibleBandsCount < getItemsCount()) {
				for (int i = visibleBandsCount; i < getItemsCount(); i++) {
					INavigatorItem item = getItem(i);
					ListItem it = new ListItem(item.getText(), item.getImage());
					it.setData(item);
					it.setSelected(item == getSelectedItem());
					iconStrip.addItem(it);
				}
			}
			
			panel.layout();
		}
	}

	public Font getheaderFont()
	{
		return panel.getFont();
	}
	
	public void setHeaderFont(Font font) {
		panel.setFont(font);
	}
	
	/**
	 * Stacks controls bottom-up: the icon strip at the bottom, the visible bands above it, then
	 * the splitter, with the stack filling what is left at the top. computeSize ignores its hints
	 * and always reports 200 by 300.
	 */
	public class OutlookNavigatorLayout extends Layout {

		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
			return new Point(200, 300);
		}

		protected void layout(Composite composite, boolean flushCache)
		{
			Rectangle bounds = composite.getClientArea();
			
			Point iconStripSize = iconStrip.computeSize(-1, -1);
			Point splitterSize = splitter.computeSize(-1, -1);
			
			//iconStrip
			iconStrip.setBounds(bounds.x, bounds.y + bounds.height - iconStripSize.y, bounds.width, iconStripSize.y);
			
			//bands
			List bands = getOutlookBands();
			// Bands at or past the visible count are hidden rather than given bounds.
			for (int i = visibleBandsCount; i < bands.size(); i++) {
				((OutlookBand) bands.get(i)).setVisible(false);
			}
			int y = bounds.y + bounds.height - iconStripSize.y;
			int height = 0;
			// Walks the bands from the last visible one up, so band 0 ends on top. For client
			// height 400, a 30-pixel strip and two 25-pixel bands: y goes 370, 345, 320, and
			// height totals 50. The splitter then sits just above 320, and the stack gets 400 - 50
			// - splitter - 30.
			for (int i = Math.min(visibleBandsCount, bands.size()) - 1; i >= 0; i--) {
				OutlookBand band = (OutlookBand) bands.get(i);
				Point size = band.computeSize(-1, -1);
				band.setBounds(bounds.x, y - size.y, bounds.width, size.y);
				band.setVisible(true);
				y -= size.y;
				height += size.y;
			}
			
			//splitter
			splitter.setBounds(bounds.x, y - splitterSize.y, bounds.width, splitterSize.y);
			
			//stack
			stackComposite.setBounds(bounds.x, bounds.y, bounds.width, bounds.height - height - splitterSize.y - iconStripSize.y);
		}
		
	}
}
