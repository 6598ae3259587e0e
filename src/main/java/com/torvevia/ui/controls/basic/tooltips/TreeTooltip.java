/*
 * Shows a TooltipShell for the tree item under the pointer, with content obtained from an
 * ITooltipProvider for the item's data and the hovered column. One listener, registered for six
 * tree events, drives all of it. A hover over a new item replaces the tooltip. Pressing a key,
 * clicking, leaving the tree or disposing the tree removes it. dispose() unregisters the listener
 * and closes any open tooltip.
 */
package com.torvevia.ui.controls.basic.tooltips;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * TreeTooltip manages for every item of tree an individual tooltip.
 * 
 */
public class TreeTooltip {

	protected Tree tree = null;

	protected Listener treeListener = null;

	protected TooltipShell toolTipShell = null;

	/**
	 * The item seen at the last hover. It stops a new tooltip from being built while the pointer
	 * stays on the same row.
	 */
	protected TreeItem lastItem = null;

	protected ITooltipProvider tooltipProvider = null;

	/**
	 * Constructs tooltip which manages individuall tooltip for every item of tree
	 * 
	 * @param tree tree
	 * @param tooltipProvider tooltip provider is responsible for giving tooltip descriptor for
	 *            every item
	 */
	public TreeTooltip(final Tree tree, final ITooltipProvider tooltipProvider) {

		this.tree = tree;
		this.tooltipProvider = tooltipProvider;

		treeListener = new Listener() {
			public void handleEvent(Event event) {

				switch (event.type) {
					case SWT.MouseHover:
						Point curXY = new Point(event.x, event.y);
						TreeItem item = tree.getItem(curXY);

						// A hover over the same item does nothing, even over a different column.
						// The tooltip for the first column hovered stays up.
						if ((item != null) && (item != lastItem)) {
							if (toolTipShell != null)
								if (!toolTipShell.isDisposed())
									toolTipShell.dispose();

							int columnIndex = getColumnIndex(item, curXY);

							// -1 means the pointer is past every column, or the tree has no
							// columns, so the request falls back to column 0.
							if (columnIndex == -1)
								columnIndex = 0;

							TooltipDescriptor toolTipDescriptor = TreeTooltip.this.tooltipProvider.getTooltipDescriptor(item.getData(), columnIndex);

							// A null descriptor from the provider means that item gets no tooltip.
							if (toolTipDescriptor != null) {
								toolTipShell = new TooltipShell(tree.getShell(), toolTipDescriptor);
								Point size = toolTipShell.getPreferredSize();
								curXY = tree.toDisplay(event.x, event.y);
								// The hover point is converted to screen coordinates and moved 5
								// pixels right and down, so a hover at display point (200, 300)
								// puts the tooltip's corner at (205, 305).
								toolTipShell.setBounds(curXY.x + 5, curXY.y + 5, size.x, size.y);
								toolTipShell.setVisible(true);
							}
						}

						// A hover over empty tree space closes any open tooltip.
						if ((item == null) && (toolTipShell != null && !toolTipShell.isDisposed()))
							toolTipShell.dispose();

						lastItem = item;

						break;

					case SWT.Dispose:
					case SWT.KeyDown:
					case SWT.MouseExit:
					case SWT.MouseDown:
						if (toolTipShell == null)

							return;

						toolTipShell.dispose();
						toolTipShell = null;
						lastItem = null;

						break;
				}
			}
		};

		tree.addListener(SWT.Dispose, treeListener);
		tree.addListener(SWT.KeyDown, treeListener);
		tree.addListener(SWT.MouseMove, treeListener);
		tree.addListener(SWT.MouseHover, treeListener);
		tree.addListener(SWT.MouseExit, treeListener);
		tree.addListener(SWT.MouseDown, treeListener);
	}

	/**
	 * Returns the first column whose cell bounds for this item contain the point, or -1 if none
	 * does.
	 */
	protected int getColumnIndex(TreeItem item, Point curXY) {
		for (int i = 0; i < tree.getColumnCount(); i++) {
			Rectangle rect = item.getBounds(i);

			if (rect.contains(curXY))
				return i;
		}

		return -1;
	}

	/**
	 * @return the tree whose items get tooltips
	 */
	public Tree getTree() {
		return tree;
	}

	public ITooltipProvider getTooltipProvider() {
		return tooltipProvider;
	}

	public void setTooltipProvider(ITooltipProvider tooltipProvider) {
		this.tooltipProvider = tooltipProvider;
	}

	/**
	 * Unregisters all six listeners and drops the tree reference, so getTree returns null
	 * afterwards.
	 */
	public void dispose() {
		tree.removeListener(SWT.Dispose, treeListener);
		tree.removeListener(SWT.KeyDown, treeListener);
		tree.removeListener(SWT.MouseMove, treeListener);
		tree.removeListener(SWT.MouseHover, treeListener);
		tree.removeListener(SWT.MouseExit, treeListener);
		tree.removeListener(SWT.MouseDown, treeListener);
		tree = null;

		if (toolTipShell != null && !toolTipShell.isDisposed()) {
			toolTipShell.dispose();
			toolTipShell = null;
		}
	}
}
