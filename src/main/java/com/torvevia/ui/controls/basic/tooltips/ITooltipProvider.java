package com.torvevia.ui.controls.basic.tooltips;

/**
 * Given an element of the model and the column, <code>getTooltipDescriptor</code> returns the tooltip descriptor to
 * associate with the element or cell.
 */
public interface ITooltipProvider
{

    /**
     * Gets the tooltip descriptor of an element.
     * 
     * @param element the element for which the tooltip is asked.
     * @param columnIndex the index of the column for which the tooltip is asked.
     * @return the tooltip descriptor shown on the specified element.
     */
    public TooltipDescriptor getTooltipDescriptor(Object element, int columnIndex);

}
