package com.torvevia.ui.controls.composites.cubeview;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * 
 * définit le rendu des cellules
 */
public interface ICellRenderer
{
	/**
	 * affiche le contenu de la cellule
	 */
	public void paintCell(GC aGC, Rectangle aCellRect, CellInfo aCellInfo);

	/**
	 * calcul la largeur demandée pour la cellule
	 */
	public int computeCellWidth(GC aGC, CellInfo anInfo);

	/**
	 * supprime les ressources utilisées par le renderer
	 */
	public void dispose();

}
