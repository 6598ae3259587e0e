package com.torvevia.ui.controls.basic.tooltips;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Enables tooltip on the items of a combo viewer.
 */
public class ComboViewerTooltip
{

    /**
     * Combo viewer on which the tooltips are displayed.
     */
    protected ComboViewer comboViewer = null;

    /**
     * Combo on which the tooltips are displayed.
     */
    protected Combo combo = null;

    /**
     * Shell on which the tooltips are displayed. To display a new tooltip, the previous shell is disposed and replaced
     * by a newly created shell.
     */
    protected TooltipShell toolTipShell = null;

    /**
     * Given the model, the tooltip descriptor is computed.
     */
    protected ITooltipProvider tooltipProvider = null;

    /**
     * Listener that manage the mouse events.
     */
    protected Listener comboListener = null;


    /**
     * Add the mouse listeners to the combo viewer. These listener display a tooltip when the mouse is on the combo.
     * 
     * @param comboViewer combo viewer on which tooltips are displayed.
     * @param tooltipProvider given the model, the tooltip descriptor is computed.
     */
    public ComboViewerTooltip(ComboViewer comboViewer, ITooltipProvider tooltipProvider)
    {
        this.comboViewer = comboViewer;
        this.combo = comboViewer.getCombo();
        this.tooltipProvider = tooltipProvider;
        // create the listener
        comboListener = new Listener()
        {
            public void handleEvent(Event e)
            {
                // Dispose, MouseDown, MouseExit and KeyDown all close any open tooltip. Dispose is
                // included so the tooltip shell does not outlive the combo.
                switch (e.type)
                {
                    case SWT.Dispose:
                    case SWT.MouseDown:
                    case SWT.MouseExit:
                    case SWT.KeyDown:
                    {
                        // The null check makes repeated closing events harmless.
                        if (toolTipShell == null)
                            break;
                        // dispose the tooltip shell
                        toolTipShell.dispose();
                        // The field is cleared so that later closing events stop at the null
                        // check.
                        toolTipShell = null;
                        break;
                    }

                    case SWT.MouseHover:
                    {
                        // if the tooltip is shown, disable it
                        if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
                        {
                            toolTipShell.dispose();
                        }
                        // if a selection is available, create a new tooltip shell and show it
                        IStructuredSelection selection = (IStructuredSelection) comboViewer.getSelection();
                        // Only a single selected element gets a tooltip; an empty or multiple
                        // selection shows nothing. The tooltip describes the selected element, not
                        // the item under the mouse.
                        if (selection.size() == 1)
                        {
                            // Column index 0 is always passed here, since a combo has no columns.
                            TooltipDescriptor tooltipDescriptor = ComboViewerTooltip.this.tooltipProvider.getTooltipDescriptor(selection
                                    .getFirstElement(), 0);
                            // A null descriptor from the provider means this element has no
                            // tooltip.
                            if (tooltipDescriptor != null)
                            {
                                // create a new tooltip for the selected element
                                toolTipShell = new TooltipShell(comboViewer.getCombo().getShell(), tooltipDescriptor);
                                // compute the size of the tooltip and its location (under the mouse)
                                Point size = toolTipShell.getPreferredSize();
                                // Event coordinates are relative to the combo, and toDisplay
                                // converts them to screen coordinates. The shell is then offset 5
                                // pixels right and down: a mouse at display (100, 40) places the
                                // tooltip at (105, 45).
                                Point anchor = combo.toDisplay(e.x, e.y);
                                toolTipShell.setBounds(anchor.x + 5, anchor.y + 5, size.x, size.y);
                                toolTipShell.setVisible(true);
                            }
                        }
                        break;
                    }
                }
            }
        };
        // The listeners are added to the Combo widget, not the viewer. dispose() removes the same
        // six event types from it.
        combo.addListener(SWT.MouseExit, comboListener);
        combo.addListener(SWT.MouseDown, comboListener);
        combo.addListener(SWT.MouseMove, comboListener);
        combo.addListener(SWT.MouseHover, comboListener);
        combo.addListener(SWT.KeyDown, comboListener);
        // used to dispose the tooltip, if the combo is disposed.
        combo.addListener(SWT.Dispose, comboListener);
    }


    /**
     * Gets the combo viewer on which the tooltips are displayed.
     * 
     * @return the combo viewer on which the tooltips are displayed.
     */
    public ComboViewer getComboViewer()
    {
        return comboViewer;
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
     * Dispose the mouse listeners installed on the combo viewer.
     */
    public void dispose()
    {
        // Removes exactly the event types added in the constructor.
        combo.removeListener(SWT.MouseExit, comboListener);
        combo.removeListener(SWT.MouseDown, comboListener);
        combo.removeListener(SWT.MouseMove, comboListener);
        combo.removeListener(SWT.MouseHover, comboListener);
        combo.removeListener(SWT.KeyDown, comboListener);
        combo.removeListener(SWT.Dispose, comboListener);

        combo = null;

        // dispose the shell
        if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
        {
            toolTipShell.dispose();
            toolTipShell = null;
        }
    }
}
