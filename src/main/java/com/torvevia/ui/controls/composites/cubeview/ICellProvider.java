package com.torvevia.ui.controls.composites.cubeview;

/**
 * 
 * cellule de donnees fournie
 */
public interface ICellProvider
{
	/**
	 * renvoi l'objet cellule a un index de ligne spécifique et à une index de colonne
	 */
	public CellInfo getCellInfo(int aRowIndex, int aColumnIndex);

}
