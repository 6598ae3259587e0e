/*
 * Callbacks for clicks and key presses on an item, each passing the item as source.
 */
package com.torvevia.ui.controls.basic.qp;

import org.eclipse.swt.widgets.Event;

public interface ItemListener
{
   void itemClicked(AbstractItem pItem);

   void itemKeyDown(AbstractItem pItem, Event event);

   void itemKeyUp(AbstractItem pItem, Event event);

}
