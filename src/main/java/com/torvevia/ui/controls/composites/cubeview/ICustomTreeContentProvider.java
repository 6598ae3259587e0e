package com.torvevia.ui.controls.composites.cubeview;

/**
 * 
 * fournit le contenu d'un arbre
 */
public interface ICustomTreeContentProvider
{
	/**
	 * objet à partir de l'input donnée
	 */
	public Object[] getElements(Object inputElement);

	/**
	 * si l'élément a des enfants
	 */
	public boolean hasChildren(Object element);

	/**
	 * enfants de l'élément
	 */
	public Object[] getChildren(Object parentElement);

	/**
	 * frères de l'élément au niveau donné
	 */
	public Object[] getSiblings(Object element, int aLevelIndex);
}
