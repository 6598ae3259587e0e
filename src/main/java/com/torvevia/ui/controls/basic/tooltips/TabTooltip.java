package com.torvevia.ui.controls.basic.tooltips;

import com.torvevia.ui.controls.composites.tabs.TabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Enables tooltip on the tabs of a tab folder.
 */
public class TabTooltip
{

    /**
     * Tab folder on which the tooltips are displayed.
     */
    protected TabFolder tabFolder = null;

    /**
     * Listener that manage the mouse events.
     */
    protected Listener tabListener = null;

    /**
     * Shell on which the tooltips are displayed. To display a new tooltip, the previous shell is disposed and replaced
     * by a newly created shell.
     */
    protected TooltipShell toolTipShell = null;

    /**
     * Last tab index - allows not to create a new tooltip for the same tab
     */
    protected int lastTabIndex = -1;

    /**
     * Given the model, the tooltip descriptor is computed.
     */
    protected ITooltipProvider tooltipProvider = null;


    /**
     * Add the listeners to the tab. The listener display a tooltip when the mouse is on a tab.
     * 
     * @param tabFolder tab on which tooltips are displayed.
     * @param tooltipProvider given the model, the tooltip descriptor is computed.
     */
    public TabTooltip(final TabFolder tabFolder, ITooltipProvider tooltipProvider)
    {
        this.tabFolder = tabFolder;
        this.tooltipProvider = tooltipProvider;
        // create the listener
        tabListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                switch (e.type)
                {
                    case SWT.Dispose:
                    case SWT.MouseDown:
                    case SWT.MouseExit:
                    case SWT.KeyDown:
                    {
                        if (toolTipShell == null)
                            break;
                        // dispose the tooltip shell
                        toolTipShell.dispose();
                        toolTipShell = null;
                        // Resetting to -1 lets the next hover over the same tab show its tooltip
                        // again.
                        lastTabIndex = -1;
                        break;
                    }

                    case SWT.MouseHover:
                    {
                        // test if a tab is hovered

                        int tabIndex = tabFolder.getTabIndexByPoint(e.x, e.y);
                        // An index of -1 means the point is on no tab. No tooltip is created, and
                        // any current one stays open.
                        if (tabIndex == -1)
                        {
                            // no tab is hovered
                        }
                        else if (tabIndex == lastTabIndex)
                        {
                            // it is the same item as the last time
                        }
                        else
                        {
                            // if the tooltip is shown, disable it
                            if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
                            {
                                toolTipShell.dispose();
                            }
                            // given the tab index and the element, a custom tooltip can be created
                            TooltipDescriptor tooltipDescriptor = TabTooltip.this.tooltipProvider.getTooltipDescriptor(
                                    tabFolder.getTabs().get(tabIndex).getData(), tabIndex);
                            if (tooltipDescriptor != null)
                            {
                                // create a new tooltip for the tab
                                toolTipShell = new TooltipShell(tabFolder.getShell(), tooltipDescriptor);
                                // compute the size of the tooltip and its location (under the mouse)
                                Point size = toolTipShell.getPreferredSize();
                                // Event coordinates are relative to the tab folder and are
                                // converted to display coordinates. The tooltip appears 5 pixels
                                // right of and below the mouse.
                                Point anchor = tabFolder.toDisplay(e.x, e.y);
                                toolTipShell.setBounds(anchor.x + 5, anchor.y + 5, size.x, size.y);
                                toolTipShell.setVisible(true);
                            }
                        }
                        // This is recorded even for -1 or a null descriptor, so moving off the
                        // tabs and back onto one asks the provider again.
                        lastTabIndex = tabIndex;
                        break;
                    }
                }
            }
        };

        // Every event type added here is removed in dispose(); the two lists must stay in step.
        tabFolder.addListener(SWT.MouseExit, tabListener);
        tabFolder.addListener(SWT.MouseDown, tabListener);
        tabFolder.addListener(SWT.MouseMove, tabListener);
        tabFolder.addListener(SWT.MouseHover, tabListener);
        tabFolder.addListener(SWT.KeyDown, tabListener);
        // used to dispose the tooltip, if the tab folder is disposed.
        tabFolder.addListener(SWT.Dispose, tabListener);
    }


    /**
     * Gets the tab on which the tooltips are displayed.
     * 
     * @return the tab on which the tooltips are displayed.
     */
    public TabFolder getTabFolder()
    {
        return tabFolder;
    }


    /**
     * Gets the tooltip provider that computes the tooltip descriptor of a model.
     * 
     * @return the tooltip provider that computes the tooltip descriptor of a model.
     */
    public ITooltipProvider getTooltipProvider()
    {
        return tooltipProvider;
    }


    /**
     * Sets the tooltip provider that computes the tooltip descriptor of a model.
     * 
     * @param tooltipProvider tooltip provider that computes the tooltip descriptor of a model.
     */
    public void setTooltipProvider(ITooltipProvider tooltipProvider)
    {
        this.tooltipProvider = tooltipProvider;
    }


    /**
     * Dispose the mouse listeners installed on the tab.
     */
    public void dispose()
    {
        tabFolder.removeListener(SWT.MouseExit, tabListener);
        tabFolder.removeListener(SWT.MouseDown, tabListener);
        tabFolder.removeListener(SWT.MouseMove, tabListener);
        tabFolder.removeListener(SWT.MouseHover, tabListener);
        tabFolder.removeListener(SWT.KeyDown, tabListener);
        tabFolder.removeListener(SWT.Dispose, tabListener);

        tabFolder = null;

        // dispose the shell
        if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
        {
            toolTipShell.dispose();
            toolTipShell = null;
        }
    }
}
