/*
 * Adapts an IPane to INavigatorItem by forwarding control creation, focus, disposal, image, text,
 * selection provider and property listeners to the pane. Color, data and font are always null and
 * the tooltip is empty. The constructor appends the item to the given navigator.
 */
package com.torvevia.ui.controls.composites.navigator;

import com.torvevia.ui.controls.composites.panes.IPane;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PaneNavigatorItem implements INavigatorItem
{
	private AbstractNavigator parent = null;
	private IPane pane = null;
	
	public PaneNavigatorItem(AbstractNavigator parent, IPane pane) {
		this.parent = parent;
		this.pane = pane;
		// Both fields are assigned before this call, so anything run while the item is being added
		// sees a complete item. Creating the object is enough to register it.
		parent.addItem(this, parent.getItemsCount());
	}

	public AbstractNavigator getNavigator()
	{
		return parent;
	}
	
	public void createControl(Composite parent)
	{
		pane.createControl(parent);
	}

	public Control getControl()
	{
		return pane.getControl();
	}

	public void setFocus()
	{
		pane.setFocus();
	}

	public void dispose()
	{
		pane.dispose();
	}

	public RGB getColor()
	{
		// A null color makes OutlookNavigator keep its header color and TabFolderNavigator paint
		// unselected tabs in its textColor.
		return null;
	}

	public Object getData()
	{
		return null;
	}

	public Font getFont()
	{
		// A null font makes TabFolderNavigator draw unselected tabs in the control's own font.
		return null;
	}

	public Image getImage()
	{
		return pane.getImage();
	}

	public ISelectionProvider getSelectionProvider()
	{
		return pane.getSelectionProvider();
	}

	public String getText()
	{
		return pane.getText();
	}

	public String getTooltipText()
	{
		return "";
	}

	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		pane.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		pane.removePropertyChangeListener(listener);
	}

}
