package com.torvevia.ui.controls.composites.navigator;

import com.torvevia.ui.controls.basic.lists.IconStrip;
import com.torvevia.ui.controls.basic.lists.ListBox;
import com.torvevia.ui.controls.basic.lists.ListItem;
import com.torvevia.ui.controls.basic.lists.ListListener;
import com.torvevia.ui.controls.basic.splitters.Splitter;
import com.torvevia.ui.controls.basic.splitters.SplitterListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Navigator showing the items in a list (or an icon strip when narrow) on the left
 * and the control of the selected item on the right.
 * 
 * @see AbstractNavigator
 */
public class HorizontalNavigator extends AbstractNavigator {

	private Composite left = null;
	private Composite right = null;
	private ListBox listBox = null;
	private Splitter verticalSplitter = null;
	private IconStrip iconStrip = null;
	
	/**
	 * Constructor of the class
	 * 
	 * @param parent		parent control of this navigator
	 * @param style			navigator style
	 */
	public HorizontalNavigator(Composite parent, int style) {
		super(parent, style);

		// This listener uses listBox and iconStrip, which are created only by initializeControls
		// below. Items must not be added before the constructor finishes.
		addNavigatorListener(new INavigatorListener() {
			public void itemAdded(AbstractNavigator navigator, INavigatorItem item) {
				// Each list gets its own ListItem. Both carry the navigator item as data, and
				// removal and updates match on that by identity.
				ListItem listItem = new ListItem(item.getText(), item.getImage());
				listItem.setData(item);
				listBox.addItem(items.indexOf(item), listItem);
				ListItem stripItem = new ListItem(item.getText(), item.getImage());
				stripItem.setData(item);
				iconStrip.addItem(items.indexOf(item), stripItem);

				// Only the first added item is selected automatically; later additions keep the
				// current selection.
				if (getSelectedItem() == null) {
					setSelectedItem(getItem(0));
				}
			}
			
			public void itemChanged(AbstractNavigator navigator, INavigatorItem item) {
				onItemChanged(item);
			}
			
			public void itemRemoved(AbstractNavigator navigator, INavigatorItem item) {
				for (int i = 0; i < iconStrip.getItemCount(); i++) {
					ListItem listItem = iconStrip.getItem(i);
					if (listItem.getData() == item) {
						iconStrip.removeItem(listItem);
					}
				}
				for (int i = 0; i < listBox.getItemCount(); i++) {
					ListItem listItem = listBox.getItem(i);
					if (listItem.getData() == item) {
						listBox.removeItem(listItem);
					}
				}
			}

			public void selectionChanged(AbstractNavigator navigator, int from, int to) {
				onSelectionChanged(from, to);
			}
		});

		initializeControls(this);
		initializeLayout(this);
	}
	
	/**
	 * Initializes the control of the navigator
	 * 
	 * @param parent		parent control
	 */
	protected void initializeControls(Composite parent) {
		left = new Composite(parent, SWT.NONE);
		left.setLayout(new StackLayout());
		
		right = new Composite(parent, SWT.NONE);
		right.setLayout(new StackLayout());
		
		iconStrip = new IconStrip(left, SWT.VERTICAL);
		iconStrip.setItemWidth(29);
		iconStrip.setItemHeight(29);
		iconStrip.addListListener(new ListListener() {
			public void itemSelected(Object target, ListItem item, int index) {
				setSelectedItem((INavigatorItem)item.getData());				
			}	
		});		

		listBox = new ListBox(left, SWT.NONE);
		listBox.addListListener(new ListListener() {
			public void itemSelected(Object target, ListItem item, int index) {
				setSelectedItem((INavigatorItem)item.getData());				
			}	
		});		
		
		verticalSplitter = new Splitter(parent, true);
		verticalSplitter.addSplitterListener(new SplitterListener() {
			public void splitterMoved(Object target, int from, int to) {
				// Only from is read. At or below 60 px the left pane switches to the icon strip
				// and the splitter snaps to the strip's width. Above that the list box is shown
				// and the splitter follows from, e.g. 61 stays at 61.
				StackLayout layout = (StackLayout)left.getLayout();

				// below this width only the icon strip is shown
				int min = 60;
				
				if (from <= min) {
					if (layout.topControl != iconStrip) {
						layout.topControl = iconStrip;
						left.layout();						
					}

					FormData formData = (FormData)verticalSplitter.getLayoutData();					
					// -1 is SWT.DEFAULT, so this asks for the strip's preferred width.
					formData.left = new FormAttachment(0, iconStrip.computeSize(-1, -1).x);
					layout();
				}
				
				if (from > min) {
					if (layout.topControl != listBox) {
						layout.topControl = listBox;
						layout();						
					}

					FormData formData = (FormData)verticalSplitter.getLayoutData();					
					formData.left = new FormAttachment(0, from);
					layout();
				}
			}	
		});		
	}

	/**
	 * Initializes the layout of the control of the navigator
	 * 
	 * @param parent		parent control
	 */
	protected void initializeLayout(Composite parent) {
		parent.setLayout(new FormLayout());
		
		FormData formData = null;
		
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		formData.left = new FormAttachment(0, 0);
		// Both panes attach to the splitter, so changing the splitter's left attachment resizes
		// both sides.
		formData.right = new FormAttachment(verticalSplitter, 0);
		left.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		// Initial split is 200 px, above the 60 px threshold, which is why the list box starts on
		// top.
		formData.left = new FormAttachment(0, 200);
		verticalSplitter.setLayoutData(formData);
		
		formData = new FormData();
		formData.top = new FormAttachment(0, 0);
		formData.bottom = new FormAttachment(100, 0);
		formData.left = new FormAttachment(verticalSplitter, 0);
		formData.right = new FormAttachment(100, 0);
		right.setLayoutData(formData);
		
		((StackLayout)left.getLayout()).topControl = listBox;
		left.layout();
	}
	
	/**
	 * Method used as a reaction to changes in the selection
	 * 
	 * @param from			index of the previously selected item
	 * @param to			index of the newly selected item
	 */
	protected void onSelectionChanged(int from, int to) {
		INavigatorItem item = getItem(to);		
		// A target index with no item leaves the view and list selection unchanged.
		if (item == null) {
			return;
		}
		
		// Item controls are created lazily on first selection, with right as parent so its
		// StackLayout can switch between them.
		if (item.getControl() == null) {
			item.createControl(right);
		}

		StackLayout stackLayout = (StackLayout)right.getLayout();
		stackLayout.topControl = item.getControl();
		right.layout();
		
		// Both lists are cleared first, so only the new item ends up marked in each.
		for (ListItem tmpLi : listBox.getItems()) {
			tmpLi.setSelected(false);
		}
		for (ListItem li : iconStrip.getItems()) {
			li.setSelected(false);
		}
		
		ListItem li = listBox.getItemByData(item);
		if (li != null) {
			listBox.setSelectedItem(li, true);
		}		
		li = iconStrip.getItemByData(item);
		if (li != null) {
			iconStrip.setSelectedItem(li, true);
		}		
	}
	
	/**
	 * Method used as a reaction to a property change in one of the item
	 * 
	 * @param item			changed item
	 */
	protected void onItemChanged(INavigatorItem item) {
		
		ListItem listItem = listBox.getItemByData(item);
		if (listItem != null) {
			listItem.setText(item.getText());
			listItem.setImage(item.getImage());		
		}
		
		listItem = iconStrip.getItemByData(item);
		if (listItem != null) {
			listItem.setText(item.getText());
			listItem.setImage(item.getImage());		
		}
	}

	/**
	 * Returns the selected font of the navigator
	 * 
	 * @return	the selection font
	 */
	public Font getSelectionFont() {
		// Only the list box holds the selection font; the icon strip is not affected by it.
		return listBox.getSelectionFont();
	}
	
	/**
	 * Sets the selected font of the navigator
	 * 
	 * @param selectionFont	the font of the navigator for the selected item
	 */
	public void setSelectionFont(Font selectionFont) {
		listBox.setSelectionFont(selectionFont);
	}	
}
