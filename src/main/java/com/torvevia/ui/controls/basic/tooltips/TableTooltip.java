package com.torvevia.ui.controls.basic.tooltips;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Enables tooltip on the items of a table.
 */
public class TableTooltip
{

    /**
     * Table on which the tooltips are displayed.
     */
    protected Table table = null;

    /**
     * Listener that manage the mouse events.
     */
    protected Listener tableListener = null;

    /**
     * Shell on which the tooltips are displayed. To display a new tooltip, the previous shell is disposed and replaced
     * by a newly created shell.
     */
    protected TooltipShell toolTipShell = null;

    /**
     * The cell (row, column) on which a tooltip is displayed. The previous cell is used to avoid calling the tooltip
     * provider for the same cell.
     */
    protected Point lastItem = OUT;

    /**
     * Given the model, the tooltip descriptor is computed.
     */
    protected ITooltipProvider tooltipProvider = null;

    /**
     * Location of the out of item.
     */
    static final Point OUT = new Point(-1, -1);


    /**
     * Add the mouse listeners to the table. These listener display a tooltip when the mouse is on a table item.
     * 
     * @param table table on which tooltips are displayed.
     * @param tooltipProvider given the model, the tooltip descriptor is computed.
     */
    public TableTooltip(Table table, ITooltipProvider tooltipProvider)
    {
        this.table = table;
        this.tooltipProvider = tooltipProvider;
        // create the listener
        tableListener = new Listener()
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
                        // Resetting the last cell lets a later hover over the same cell show the
                        // tooltip again.
                        lastItem = OUT;
                        break;
                    }

                    case SWT.MouseHover:
                    {
                        // column to ask the tooltip
                        int columnIndex;

                        // test if a table item is hovered
                        Point eventLocation = new Point(e.x, e.y);
                        // test if the location of the mouse event is on a table item
                        TableItem item = table.getItem(eventLocation);

                        // detect the column index
                        columnIndex = getColumnIndex(item, eventLocation);
                        // detect the row index
                        int rowIndex = (item == null) ? -1 : table.indexOf(item);

                        // something changed in rows/columns selection
                        Point currentItem = new Point(rowIndex, columnIndex);
                        // Row and column together identify the cell. Point.equals compares both
                        // coordinates, so moving between columns of the same row counts as a
                        // change.
                        if (item == null)
                        {
                            // no table item is hovered
                        }
                        else if (lastItem.equals(currentItem))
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
                            // outside of any column, the first column is asked
                            if (columnIndex == -1)
                            {
                                columnIndex = 0;
                            }
                            // given the column and the element, a custom tooltip can be created
                            TooltipDescriptor tooltipDescriptor = TableTooltip.this.tooltipProvider.getTooltipDescriptor(item.getData(),
                                    columnIndex);
                            if (tooltipDescriptor != null)
                            {
                                // create a new tooltip for the table item
                                toolTipShell = new TooltipShell(table.getShell(), tooltipDescriptor);
                                // compute the size of the tooltip and its location (under the mouse)
                                Point size = toolTipShell.getPreferredSize();
                                Point anchor = table.toDisplay(e.x, e.y);
                                toolTipShell.setBounds(anchor.x + 5, anchor.y + 5, size.x, size.y);
                                toolTipShell.setVisible(true);
                            }
                        }

                        // (-1, -1) means neither a row nor a column was found, and any open
                        // tooltip is closed.
                        if (currentItem.equals(OUT))
                        {
                            // if the tooltip is shown, disable it
                            if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
                            {
                                toolTipShell.dispose();
                            }
                        }

                        // This is always stored, so leaving a cell and returning to it triggers a
                        // new provider call.
                        lastItem = currentItem;
                        break;
                    }
                }
            }
        };
        table.addListener(SWT.MouseExit, tableListener);
        table.addListener(SWT.MouseDown, tableListener);
        table.addListener(SWT.MouseMove, tableListener);
        table.addListener(SWT.MouseHover, tableListener);
        table.addListener(SWT.KeyDown, tableListener);
        // used to dispose the tooltip, if the table is disposed.
        table.addListener(SWT.Dispose, tableListener);
    }


    /**
     * Get the column index.
     * 
     * @param item hovered table item, or null.
     * @param eventLocation location of the mouse.
     * @return the index of the column containing the location, or -1.
     */
    protected int getColumnIndex(TableItem item, Point eventLocation)
    {
        // The hovered item's cell bounds are checked column by column, and the first match wins.
        // With no item, or a table with zero columns, the result is -1.
        if (item != null)
        {
            for (int i = 0; i < table.getColumnCount(); i++)
            {
                Rectangle rect = item.getBounds(i);
                if (rect.contains(eventLocation))
                {
                    return i;
                }
            }
        }

        return -1;
    }


    /**
     * Get the row index.
     * 
     * @param eventLocation location of the mouse.
     * @param columnIndex index of the column to test.
     * @return the index of the row containing the location, or -1.
     */
    protected int getRowIndex(Point eventLocation, int columnIndex)
    {
        // detect the row index
        for (int i = 0; i < table.getItems().length; i++)
        {
            TableItem item = table.getItem(i);
            Rectangle rect = item.getBounds(columnIndex);
            if (rect.contains(eventLocation))
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * Gets the table on which the tooltips are displayed.
     * 
     * @return the table on which the tooltips are displayed.
     */
    public Table getTable()
    {
        return table;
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
     * Dispose the mouse listeners installed on the table.
     */
    public void dispose()
    {
        table.removeListener(SWT.MouseExit, tableListener);
        table.removeListener(SWT.MouseDown, tableListener);
        table.removeListener(SWT.MouseMove, tableListener);
        table.removeListener(SWT.MouseHover, tableListener);
        table.removeListener(SWT.KeyDown, tableListener);
        table.removeListener(SWT.Dispose, tableListener);

        table = null;

        // dispose the shell
        if ((toolTipShell != null) && (!toolTipShell.isDisposed()))
        {
            toolTipShell.dispose();
            toolTipShell = null;
        }
    }
}
