package com.torvevia.ui.controls.composites.tabs;

import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.RoutingSelectionProvider;
import com.torvevia.ui.controls.composites.interfaces.IContextMenuProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

/**
 * Container with tabs. Clicking on a tab displays the tab content in this tab folder area.
 */
public abstract class AbstractTabFolder
   extends AbstractComposite
   implements ISelectionProvider
{
   /**
    * Constructor
    * @param parent parent {@link Composite} container
    * @param style style flags to use for this composite. The placement of the tabs is taken from:<br />
    * - SWT.TOP : tabs appear at the top<br />
    * - SWT.BOTTOM : tabs appear at the bottom<br />
    * - SWT.LEFT : tabs appear on the left<br />
    * - SWT.RIGHT : tabs appear on the right
    * @param tabFolderBandType tab band type, instantiated through its (Composite, int) constructor
    */
   public AbstractTabFolder(Composite parent, int style, Class<? extends AbstractTabFolderBand> tabFolderBandType)
   {
      // The placement styles are not passed to the composite itself
      super(parent, style & ~SWT.TOP & ~SWT.BOTTOM & ~SWT.LEFT & ~SWT.RIGHT);
      // Field initializers have already run by this point, so this assignment replaces the TOP
      // default with the placement read from the original style.
      mPlacement = getPlacement(style);
      // Create the tab band by calling its (Composite, int) constructor using reflection,
      // without the border style
      try
      {
         // getConstructor only finds a public (Composite, int) constructor, so the band type must
         // declare one. SWT.BORDER is removed so the band does not draw a border of its own inside
         // the folder's border.
         mTabFolderBandBase = tabFolderBandType.getConstructor(Composite.class, int.class)
               .newInstance(this, style & ~SWT.BORDER);
      }
      catch (Exception e)
      {
         throw new IllegalArgumentException("Cannot create the tab band of type " + tabFolderBandType, e);
      }
      // Forward the events of the mTabFolderBandBase
      mTabFolderBandBase.addTabFolderListener(new TabFolderListener()
      {
         public void tabItemSelected(Object sender, ITabItem tabItem, int index)
         {
            onTabItemSelected(sender, tabItem, index);
         }

         public void tabItemRenamed(Object sender, ITabItem tabItem, int index, String tabText)
         {
            onTabItemRenamed(sender, tabItem, index, tabText);
         }

         public void tabItemMoved(Object sender, ITabItem tabItem, int index, int newIndex)
         {
            onTabItemMoved(sender, tabItem, index, newIndex);
         }

         public void tabItemClosed(Object sender, ITabItem tabItem, int index)
         {
            onTabItemClosed(sender, tabItem, index);
         }
      });
      // Create the display area of the tab item
      mComposite = new Composite(this, SWT.NONE);
      // Place a StackLayout at the display area of the tab item
      // : to show the current selected item and keep the other items invisible.
      mComposite.setLayout(new StackLayout());
      // Lay out the tab band and the display area of the tab item
      setLayout(new TabFolderLayout());
   }

   /**
    * Called by callback from the mTabFolderBandBase when a tab item has been selected
    * Displays the selected item
    * @param sender sender of the event
    * @param tabItem tabItem that has been selected
    * @param index index of the selected tabItem
    */
   public void onTabItemSelected(Object sender, ITabItem tabItem, int index)
   {
      // Band clicks go through the same path as programmatic selection, so the control is shown
      // and listeners are notified in one place.
      setSelectionIndex(index);
   }

   /**
    * Called by callback from the mTabFolderBandBase when a tab item has been renamed
    * @param sender sender of the event
    * @param tabItem tabItem that has been renamed
    * @param index index of the renamed tabItem
    * @param name new name of the tabItem
    */
   protected void onTabItemRenamed(Object sender, ITabItem tabItem, int index, String name)
   {
      // Call tabItemRenamed in TabFolderListener to notify the listeners.
      fireTabItemRenamed(tabItem, index, name);
   }

   /**
    * Called by callback from the mTabFolderBandBase when a tab item has been moved
    * @param sender sender of the event
    * @param tabItem tabItem that has been moved
    * @param index original index of the moved item
    * @param newIndex target index where the item has been moved
    */
   protected void onTabItemMoved(Object sender, ITabItem tabItem, int index, int newIndex)
   {
      // Call tabItemMoved in TabFolderListener to notify the listeners.
      fireTabItemMoved(tabItem, index, newIndex);
   }

   /**
    * Called by callback from the mTabFolderBandBase when a tab item has been closed
    * @param sender sender of the event
    * @param tabItem tabItem that has been closed
    * @param index index of the closed tabItem
    */
   protected void onTabItemClosed(Object sender, ITabItem tabItem, int index)
   {
      fireTabItemClosed(tabItem, index);
   }

   /**
    * Get the placement of tabs from the tab folder's style
    * @param style the style of the tab folder
    * @return enum value of the tabs placement to get from the tab folder's style
    */
   protected Enums.Placement getPlacement(int style)
   {
      Enums.Placement lPlacement;
      // Flags are checked in the order LEFT, RIGHT, BOTTOM, then TOP as the fallback. For example,
      // SWT.LEFT | SWT.BOTTOM gives LEFT, and a style with no placement flag gives TOP.
      if ((style & SWT.LEFT) == SWT.LEFT)
      {
         lPlacement = Enums.Placement.LEFT;
      }
      else if ((style & SWT.RIGHT) == SWT.RIGHT)
      {
         lPlacement = Enums.Placement.RIGHT;
      }
      else if ((style & SWT.BOTTOM) == SWT.BOTTOM)
      {
         lPlacement = Enums.Placement.BOTTOM;
      }
      else
      {
         lPlacement = Enums.Placement.TOP;
      }
      return lPlacement;
   }

   /**
    * Applies the SelectionListener / TabFolderListener
    */
   protected void fireTabItemSelected()
   {
      // Notifies selection listeners
      for (SelectionListener listener : mSelectionListeners)
      {
         // Each listener gets its own Event, with only the widget field set to this folder.
         Event event = new Event();
         event.widget = this;
         listener.widgetSelected(new SelectionEvent(event));
      }
      // Updates all the registered listeners in the list
      for (TabFolderListener listener : mTabFolderListeners)
      {
         // The selected tab and index are read again for each listener, so they always reflect the
         // band's current state.
         listener.tabItemSelected(this, getSelectedTab(), getSelectionIndex());
      }
   }

   /**
    * Applies the TabFolderListener when a tab rename is requested
    * @param tabItem tabItem that has been renamed
    * @param index  index of the renamed tabItem
    * @param name new name of the tabItem
    */
   protected void fireTabItemRenamed(ITabItem tabItem, int index, String name)
   {
      for (TabFolderListener listener : mTabFolderListeners)
      {
         listener.tabItemRenamed(this, tabItem, index, name);
      }
   }

   /**
    * Applies the TabFolderListener when a tab move is requested
    * @param tabItem tabItem that has been moved
    * @param index  original index of the moved tabItem
    * @param newIndex target index targeted by the move
    */
   protected void fireTabItemMoved(ITabItem tabItem, int index, int newIndex)
   {
      for (TabFolderListener listener : mTabFolderListeners)
      {
         listener.tabItemMoved(this, tabItem, index, newIndex);
      }
   }

   /**
    * Applies the TabFolderListener when a tab item is closed
    * @param tabItem tab item that is closed.
    * @param index index of the closed item
    */
   protected void fireTabItemClosed(ITabItem tabItem, int index)
   {
      for (TabFolderListener listener : mTabFolderListeners)
      {
         listener.tabItemClosed(this, tabItem, index);
      }
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
    */
   public void addSelectionChangedListener(ISelectionChangedListener listener)
   {
      // Listeners are registered on the routing provider, which follows the selection provider of
      // whichever tab is selected.
      mRoutingSelectionProvider.addSelectionChangedListener(listener);
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.jface.viewers.ISelectionChangedListener)
    */
   public void removeSelectionChangedListener(ISelectionChangedListener listener)
   {
      mRoutingSelectionProvider.removeSelectionChangedListener(listener);
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
    */
   public ISelection getSelection()
   {
      return mRoutingSelectionProvider.getSelection();
   }

   /* (non-Javadoc)
    * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
    */
   public void setSelection(ISelection selection)
   {
      mRoutingSelectionProvider.setSelection(selection);
   }

   /**
    * Returns the tabs
    * @return TabItems object containing the tab items
    */
   public TabItems getTabs()
   {
      return mTabFolderBandBase.getTabs();
   }

   /**
    * Gets the selection index
    * @return selection index
    */
   public int getSelectionIndex()
   {
      // The selection index is not cached here; the band is the single source of truth for it.
      return mTabFolderBandBase.getSelection_2();
   }

   /**
    * Get the selected tab from the tab band.
    * @return the selected tab
    */
   public ITabItem getSelectedTab()
   {
      return mTabFolderBandBase.getSelectedTab();
   }

   /**
    * Selects the tab item at the given index and shows its control.
    * @param selectionIndex selection index
    */
   public void setSelectionIndex(int selectionIndex)
   {
      // Gets the item at the given index
      ITabItem lTabItemSelected = mTabFolderBandBase.getTabs().get(selectionIndex);
      // Order matters here: the band's index is synced first, then the control is shown, then
      // listeners are notified, and only after that is the routing provider pointed at the new
      // tab. A null item leaves the selection, the shown control and the listeners untouched.
      if (lTabItemSelected != null)
      {
         // Update the band's selection if needed
         if (mTabFolderBandBase.getSelection_2() != selectionIndex)
         {
            // Skipping the call when the band already reports this index avoids asking the band to
            // select again when the change came from the band itself through onTabItemSelected.
            mTabFolderBandBase.setSelection(selectionIndex);
         }
         // Creation of the control if it does not already exist
         if (lTabItemSelected.getControl() == null)
         {
            // Tab controls are created lazily on first selection and parented to mComposite so the
            // StackLayout can stack them.
            lTabItemSelected.createControl(mComposite);
            // The stored color is applied here because setBackground only reaches controls that
            // already exist.
            lTabItemSelected.getControl().setBackground(mBackgroundColor);
         }
         // Put the item's control on top of the stack
         ((StackLayout) mComposite.getLayout()).topControl = lTabItemSelected.getControl();
         // Refresh the display area
         mComposite.layout();
         // Notify listeners
         fireTabItemSelected();
         // Linking the selection from the selected tab, to propagate to the outside of the structure
         mRoutingSelectionProvider.setCurrentSelectionProvider(getSelectedTab().getSelectionProvider());
      }
   }

   /**
    * Provides the selection of a tab item using provided tabItem
    * @param tabItem tab item to select
    */
   public void setSelection(ITabItem tabItem)
   {
      setSelectionIndex(getTabs().indexOf(tabItem));
   }

   /**
    * Adds a tab item at the end
    * @param tabItem added tab item
    */
   public void add(ITabItem tabItem)
   {
      mTabFolderBandBase.add(tabItem);
      // Automatic selection happens only when the folder goes from empty to one item. Later
      // additions leave the current selection as it is.
      if (mTabFolderBandBase.getTabs().size() == 1)
      {
         // Select the first item
         setSelectionIndex(0);
      }
   }

   /**
    * Adds a tab item at a specified index
    * @param position index of the item tab
    * @param tabItem item tab
    */
   public void add(int position, ITabItem tabItem)
   {
      mTabFolderBandBase.add(position, tabItem);
      // With a single item the only valid index is 0, whatever position was passed.
      if (mTabFolderBandBase.getTabs().size() == 1)
      {
         // Select the first item
         setSelectionIndex(0);
      }
   }

   /**
    * Registers a SelectionListener
    * @param listener SelectionListener to register
    */
   public void addSelectionListener(SelectionListener listener)
   {
      // Selection listeners are kept unique, so adding the same one twice still gives one
      // notification.
      if (!mSelectionListeners.contains(listener))
      {
         mSelectionListeners.add(listener);
      }
   }

   /**
    * Remove listener of type SelectionListener
    * @param listener SelectionListener to remove
    */
   public void removeSelectionListener(SelectionListener listener)
   {
      if (mSelectionListeners.contains(listener))
      {
         mSelectionListeners.remove(listener);
      }
   }

   /**
    * Registers a TabFolderListener
    * @param listener listener to register as a TabFolderListener
    */
   public void addTabFolderListener(TabFolderListener listener)
   {
      // No duplicate check is done for these listeners. A listener added twice is notified twice,
      // and each remove call takes out one occurrence.
      mTabFolderListeners.add(listener);
   }

   /**
    * Removes a listener registered as a TabFolderListener
    * @param listener listener to remove
    */
   public void removeTabFolderListener(TabFolderListener listener)
   {
      mTabFolderListeners.remove(listener);
   }

   /**
    * Get the tab folder band used as a base in this tab folder
    * @return The tab folder band used as a base in this tab folder
    */
   public AbstractTabFolderBand getAbstractTabFolderBand()
   {
      return mTabFolderBandBase;
   }

   /**
    * Get the margin around the tab's bodies
    * @return The margin around the tab's bodies
    */
   public int getMargin()
   {
      return mTabFolderBandBase.getMargin();
   }

   /**
    * Get the background color
    * @return the background color
    */
   public Color getBackground()
   {
      // This returns the color stored for tab controls, not a value read back from the widget.
      return mBackgroundColor;
   }

   /**
    * Context menu support
    * @return the context menu support
    */
   public IContextMenuProvider getContextMenuProvider()
   {
      return mTabFolderBandBase.getContextMenuProvider();
   }

   /**
    * Sets the placement of the tab items
    * @param placement Placement value
    */
   public void setPlacement(Enums.Placement placement)
   {
      // Only the stored placement and the band are updated. The construction style is not changed.
      mPlacement = placement;
      mTabFolderBandBase.setPlacement(mPlacement);
      // Must recalculate the layout.
      layout();
   }

   /**
    * Provides the setting of the margin around the tabs
    * @param margin a margin
    */
   public void setMargin(int margin)
   {
      // The margin lives in the band; relayout is needed because the band's preferred size feeds
      // the layout.
      mTabFolderBandBase.setMargin(margin);
      // Must recalculate the layout.
      layout();
   }

   /**
    * Sets the background color
    * @param background the background color of the tab folder.
    */
   public void setBackground(Color background)
   {
      // Controls created after this call pick up the color when they are first created.
      mBackgroundColor = background;
      // If there are items added to the tab folder, sets their background color as well
      for (int i = 0; i < mTabFolderBandBase.getTabs().size(); i++)
      {
         if (mTabFolderBandBase.getTabs().get(i).getControl() != null)
         {
            mTabFolderBandBase.getTabs().get(i).getControl().setBackground(background);
         }
      }
   }

   /**
    * Context menu support
    * @param contextMenuProvider the context menu provider
    */
   public void setContextMenuProvider(IContextMenuProvider contextMenuProvider)
   {
      mTabFolderBandBase.setContextMenuProvider(contextMenuProvider);
   }

   /**
    * Layout placing the tab band on the side given by the placement and the display area in the remaining space.
    */
   protected class TabFolderLayout
      extends Layout
   {
      /**
       * Returns a fixed minimal size.
       */
      protected Point computeSize(Composite composite, int wHint, int hHint, boolean changed)
      {
         // The preferred size does not depend on the hints or on the tabs, so the parent layout
         // must give the folder its size.
         return new Point(1, 1);
      }

      /**
       * Calculate the layout of the tabfolder.
       */
      protected void layout(Composite composite, boolean changed)
      {
         // Gets the actual rectangle
         Rectangle lRect = getClientArea();
         // Preferred size of the tab band
         Point size = mTabFolderBandBase.computeSize(-1, -1);
         //Defines the position of the AbstractTabFolderBand tab items and of
         // : the display panel of the tab item depending on the placement.
         switch (mPlacement)
         {
            // The gap OFFSET is added only for TOP and BOTTOM. For example, with a client area of
            // 0,0,200x100 and a band preferred height of 20, the band gets 0,0,200x23 and the
            // display area gets 0,23,200x77.
            case TOP :
               mTabFolderBandBase.setBounds(lRect.x, // left
                     lRect.y, // Top
                     lRect.width, // width
                     size.y + OFFSET); // height
               mComposite.setBounds(lRect.x, // left
                     lRect.y + size.y + OFFSET, // top
                     lRect.width, // width
                     lRect.height - size.y - OFFSET); // height
               break;
            // LEFT and RIGHT use the band's preferred width with no gap. For a 60 wide band, the
            // display area starts at x + 60 and is width - 60 wide.
            case LEFT :
               mTabFolderBandBase.setBounds(lRect.x, // left
                     lRect.y, // Top
                     size.x, // max width
                     lRect.height); // max height
               mComposite.setBounds(lRect.x + size.x, // left
                     lRect.y, // Top
                     lRect.width - size.x, // width
                     lRect.height); // height
               break;
            case BOTTOM :
               // The band is anchored to the bottom edge. With a height of 100 and a band of 20,
               // it starts at y + 77 and the display area keeps the top 77 pixels.
               mTabFolderBandBase.setBounds(lRect.x, // left
                     lRect.y + lRect.height - (size.y + OFFSET), // Top
                     lRect.width, // max width
                     size.y + OFFSET); // max height
               mComposite.setBounds(lRect.x, // left
                     lRect.y, // Top
                     lRect.width, // width
                     lRect.height - size.y - OFFSET); // height
               break;
            case RIGHT :
               // The band is anchored to the right edge at x + width - size.x, and the display
               // area keeps the remaining width on the left.
               mTabFolderBandBase.setBounds(lRect.x + lRect.width - size.x, // left
                     lRect.y, // Top
                     size.x, // max width
                     lRect.height); // max height
               mComposite.setBounds(lRect.x, // left
                     lRect.y, // Top
                     lRect.width - size.x, // width
                     lRect.height); // height
               break;
         }
      }
   }

   /**
    * Placement of the tabs
    */
   private Enums.Placement mPlacement = DEFAULT_PLACEMENT;

   /**
    * tab folder band that is used as a base in this tab folder.
    */
   private AbstractTabFolderBand mTabFolderBandBase = null;

   /**
    * The composite that is inserted into the display layout
    */
   private Composite mComposite = null;

   /**
    * List of listeners used by the TabFolder
    */
   private ArrayList<TabFolderListener> mTabFolderListeners = new ArrayList<TabFolderListener>();

   /**
    * List of selection listeners used by the TabFolder
    */
   private List<SelectionListener> mSelectionListeners = new ArrayList<SelectionListener>();

   /**
    * Redirect ISelectionProvider management to the local management
    */
   private RoutingSelectionProvider mRoutingSelectionProvider = new RoutingSelectionProvider();

   /**
    * Background color applied to the tab controls, initially the one inherited from the Composite
    */
   private Color mBackgroundColor = super.getBackground();

   /**
    * Default placement for tab items (style SWT.TOP)
    */
   private static final Enums.Placement DEFAULT_PLACEMENT = Enums.Placement.TOP;

   /**
    * Spacing between the tabs and display panel.
    */
   private static final int OFFSET = 3;
}
