package com.torvevia.ui.controls.composites.cubeview;

/**
 * 
 * returns properties
 */
public interface ICustomTreeLabelProvider
{
	/**
	 * cellule de l'élément
	 */
	public CellInfo getCellInfo(Object element);

	/**
	 * propriété des éléments à l'index donné
	 */
	public CellInfo getProperty(Object[] elements, int index);
}
