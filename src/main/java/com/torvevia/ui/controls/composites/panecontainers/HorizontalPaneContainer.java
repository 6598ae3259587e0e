package com.torvevia.ui.controls.composites.panecontainers;

import com.torvevia.ui.controls.basic.lists.IconStrip;
import com.torvevia.ui.controls.basic.lists.ListBox;
import com.torvevia.ui.controls.basic.lists.ListItem;
import com.torvevia.ui.controls.basic.lists.ListListener;
import com.torvevia.ui.controls.basic.splitters.Splitter;
import com.torvevia.ui.controls.basic.splitters.SplitterListener;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.RoutingSelectionProvider;
import com.torvevia.ui.controls.composites.panes.IPane;

import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A class to display any number of IPane panes on a horizontal orientation. Panes
 * are either listed in a ListBox control or their respective IconStrip control.
 * Panes are displayed one at a time like a tabbed container and the user
 * can switch around via the ListBox control or the IconStrip control.
 * Use only the IPane.getText or IPane.getImage methods of the panes concerned. Unless you
 * want to render their icons unusable. Service methods remain the same.
 */
public class HorizontalPaneContainer extends AbstractComposite implements IPaneContainer, ISelectionProvider {
	
	private Panes panes = new Panes();
	private Composite left = null; 
	private Composite right = null; 
	private ListBox listBox = null; 
	private Splitter verticalSplitter = null;
	private IconStrip iconStrip = null;

	/** property change listener attached to all panes */
	private IPropertyChangeListener propertyChangeListener;
	
	/** actual active pane, the one being selected */
	private IPane activePane = null;
	
	/** routing selection provider to hide the current selection provider **/
	private RoutingSelectionProvider routingSelectionProvider = new RoutingSelectionProvider();
	
	private Font defaultBold = null;

	public HorizontalPaneContainer(Composite parent, int style) {
		
		super(parent, style);

		// create a brand new listener
		propertyChangeListener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent ev) {
				HorizontalPaneContainer.this.onPropertyChange(ev);
			}
		};
		
		// The controls must exist before initializeLayout, which attaches FormData to left, the
		// splitter and right.
		initializeControls(this);
		initializeLayout(this);
	}

	
	protected void initializeControls(Composite parent) {
		
		left = new Composite(parent, SWT.NONE);
		left.setLayout(new StackLayout());

		right = new Composite(parent, SWT.NONE);
		right.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		right.setLayout(new StackLayout());		
		
		// The icon strip and the list box share left's StackLayout, and only one shows at a time.
		// The splitter position chooses which.
		iconStrip = new IconStrip(left, SWT.VERTICAL);
		iconStrip.setItemWidth(29);
		iconStrip.setItemHeight(29);
		iconStrip.addListListener(new ListListener() {
			public void itemSelected(Object source, ListItem item, int newIndex) {
				HorizontalPaneContainer.this.onListItemSelected(item);
			}
		});
		
		listBox = new ListBox(left, SWT.NONE);
		if (defaultBold !=null)
		    listBox.setSelectionFont(defaultBold);
		listBox.addListListener(new ListListener() {
			public void itemSelected(Object source, ListItem item, int newIndex) {
				HorizontalPaneContainer.this.onListItemSelected(item);
			}
		});

		// At x <= 60 the left side collapses to the icon strip and the splitter snaps to the
		// strip's preferred width. Beyond 60 the list box shows and the splitter follows x. x = 40
		// snaps; x = 150 places the splitter at 150.
		verticalSplitter = new Splitter(parent, true);
		verticalSplitter.addSplitterListener(new SplitterListener() {
			public void splitterMoved(Object source, int x, int y) {
				
				StackLayout stackLayout = (StackLayout) left.getLayout();
				
				if (x <= 60) {
						
					if (stackLayout.topControl != iconStrip) {
						stackLayout.topControl = iconStrip;
						left.layout();
					}
					
					((FormData) verticalSplitter.getLayoutData()).left = new FormAttachment(0, iconStrip.computeSize(-1, -1).x);
					HorizontalPaneContainer.this.layout();
				}
				
				if (x > 60) {					
					if (stackLayout.topControl != listBox) {
                        stackLayout.topControl = listBox;
                        HorizontalPaneContainer.this.layout();					
					}

					((FormData) verticalSplitter.getLayoutData()).left = new FormAttachment(0, x);
					HorizontalPaneContainer.this.layout();					
				}				
			}
		});
	}	

	
	protected void initializeLayout(Composite parent) {
		
		// set layout
		parent.setLayout(new FormLayout());

		// left
		FormData  formData;
		// left spans from 0 to the splitter and right spans from the splitter to 100%, so moving
		// the splitter resizes both. The splitter has no right attachment, so its thickness comes
		// from its own computeSize.
		formData = new FormData ();
        formData.top = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);
		formData.left = new FormAttachment(0, 0);
		formData.right = new FormAttachment(verticalSplitter, 0);
		left.setLayoutData(formData);
		
		// verticalSplitter
		formData = new FormData ();
        formData.top = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);
		// The initial offset of 200 is above 60, which matches the list box being shown first.
		formData.left = new FormAttachment(0, 200);
		verticalSplitter.setLayoutData(formData);
		
		// right
		formData = new FormData ();
        formData.top = new FormAttachment(0, 0);
        formData.bottom = new FormAttachment(100, 0);
		formData.left = new FormAttachment(verticalSplitter, 0);
		formData.right = new FormAttachment(100, 0);
		right.setLayoutData(formData);

		StackLayout stackLayout = (StackLayout) left.getLayout();
		// A StackLayout shows a new topControl only after layout runs.
		stackLayout.topControl = listBox;
		left.layout();
	}

	
	protected ListItem getItemByPane(List<ListItem> items, IPane pane) {
		
		for (int i = 0; i < items.size(); i++) {
			// Items match by pane identity, and the first match wins.
			if (items.get(i).getData() == pane) {
				return items.get(i);
			}
		}
		
		return null;
	}
	
	
	/**
	 * Selecting from either list selects the pane in both lists through setVisiblePane. The pane's
	 * control is created there before it takes focus.
	 */
	public void onListItemSelected(ListItem listItem) {			
		final IPane newSelectedPane = (IPane) listItem.getData();
		setVisiblePane(newSelectedPane.getID(), true);
		panes.get(newSelectedPane.getID()).setFocus();
	}

	
	/**
	 * Each pane has one item in each list, so both items are updated.
	 */
	public void onPropertyChange(PropertyChangeEvent ev) {
		
		// listen to icon images, text and value
		IPane pane = (IPane) ev.getSource();
		
		// get the according list item
		ListItem li = getItemByPane(listBox.getItems(), pane);
		if (li != null) {
			li.setText(pane.getText());
			li.setImage(pane.getImage());
			li.setValue(pane.getValue());
		}
		
		// get the according list item
		li = getItemByPane(iconStrip.getItems(), pane);
		if (li != null) {
			li.setText(pane.getText());
			li.setImage(pane.getImage());
			li.setValue(pane.getValue());						
		}
	}
	
	
	protected void onDispose() {
		// Disposing the container disposes every pane it still holds.
		panes.dispose();
	}	

	
	/**
	 * Listeners register on the router, so they keep working when setVisiblePane retargets it to
	 * another pane.
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		routingSelectionProvider.addSelectionChangedListener(listener);
	}

	
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		routingSelectionProvider.removeSelectionChangedListener(listener);
	}

	
	public ISelection getSelection() {
		return routingSelectionProvider.getSelection();
	}

	
	public void setSelection(ISelection selection) {
		routingSelectionProvider.setSelection(selection);
	}
	
	
	/**
	 * Adding a pane does not show it. Its control is created only when it is first made visible.
	 */
	public void addPane(IPane pane) {

		// add the pane to the list 
		panes.add(pane);
		
		// add corresponding list item
		ListItem listItem = null;
		
		// listBox		
		listItem = new ListItem(pane.getText(), pane.getImage(), pane.getValue());
		// Each list gets its own ListItem whose data is the pane. getItemByPane and
		// onListItemSelected rely on that data.
		listItem.setData(pane);
		listBox.addItem(listItem);
		
		// iconStrip
		listItem = new ListItem(pane.getText(), pane.getImage(), pane.getValue());
		listItem.setData(pane);
		iconStrip.addItem(listItem);

		// we listen to the pane and will reflect its displays on the list items
		pane.addPropertyChangeListener(propertyChangeListener);
	}
	

	public void removePane(IPane pane) {
		
		// remove list item from iconStrip
		for (int i = 0; i < iconStrip.getItemCount(); i++) {
			ListItem listItem = iconStrip.getItem(i);
			if (listItem.getData() == pane)
				iconStrip.removeItem(listItem);
		}
		
		// remove list item from listBox
		ListItem listItem = getItemByPane(listBox.getItems(), pane);
		if (listItem != null)
			listBox.removeItem(listItem);

		// remove pane from pane list
		panes.remove(pane);
		pane.removePropertyChangeListener(propertyChangeListener);

		// the removed pane is no longer shown nor routes the selection
		if (pane == activePane) {
			activePane = null;
			((StackLayout) right.getLayout()).topControl = null;
			right.layout();
			routingSelectionProvider.setCurrentSelectionProvider(null);
		}
	}
	

	public boolean isVisiblePane(String paneID) {
				
		IPane pane = panes.get(paneID);
		
		// Only the active pane counts as visible. An unknown ID gives false.
		if (pane != null && pane == activePane)
			return true;
		
		return false;
	}
	
	
	// TBD Keep or throw?
	// TBD Will ever be needed? An implementation detail?
	// TBD Possible values for 'visible': SWT.LAST, SWT.FIRST, etc. ??
	public void setVisiblePane(String paneID, boolean visible) {
		
		IPane pane = panes.get(paneID);

		// user defined
		ListItem li = getItemByPane(listBox.getItems(), pane);
		if (li != null)
			listBox.setSelectedItem(li, true);
		
		// user defined
		li = getItemByPane(iconStrip.getItems(), pane);
		if (li != null)
			iconStrip.setSelectedItem(li, true);		
		
		if (pane != null) {
			// A pane's control is created lazily, parented to right, the first time it is shown.
			if (pane.getControl() == null)
				pane.createControl(right);

			StackLayout rightStackLayout = (StackLayout) right.getLayout();
			rightStackLayout.topControl = pane.getControl();
			right.layout();

			// An unknown ID never reaches this point, so the active pane and the selection routing
			// stay unchanged.
			this.activePane = pane;
						
			routingSelectionProvider.setCurrentSelectionProvider(pane.getSelectionProvider());
		}
	}
	
	
	public IPane getActivePane() {
		return activePane;
	}
	
	
	public IPane getSelectedPane() {
		return activePane;
	}
	
	
	public boolean isSelectedPane(String paneID) {
		
		// active pane is the selected pane
		if (activePane != null && activePane.getID().compareTo(paneID) == 0)
			return true;
		
		return false;
	}
	
	public Panes getPanes() {
		return panes;
	}
	
	public Font getSelectionFont() {
	    return listBox.getSelectionFont();
	}
	
	public void setSelectionFont(Font font) {
	    //set the font on name label
	    listBox.setSelectionFont(font);
	    
	}
}
