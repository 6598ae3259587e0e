package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.composites.memberselector.IMember;

/**
 * 
 * fourni le grid content
 */
public interface ICustomGridContentProvider
{
	/**
	 * hiérarchies
	 */
	public Object[] getHierarchies();

	/**
	 * mesures
	 */
	public Object[] getMeasures();

	/**
	 * membres racines de l'objet donné
	 */
	public IMember[] getRootMembers(Object object);

	/**
	 * cellule correspondant aux membres et à l'objet donnés
	 */
	public CellInfo getCellInfo(IMember[] members, Object object);

}
