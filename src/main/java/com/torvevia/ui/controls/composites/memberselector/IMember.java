package com.torvevia.ui.controls.composites.memberselector;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Interface defining a member.
 * 
 * @see IMemberSelector
 */
public interface IMember {

	/**
	 * Gets the name of the member.
	 * 
	 * @return the name of the member
	 */
	public String getName();

	/**
	 * Gets the image related to this kind of member.
	 * 
	 * @return the image
	 */
	public Image getImage();

	/**
	 * Gets the full name of the member. The full name is built from the name of
	 * the member and of its ancestors, if the member is nested in other
	 * members. Otherwise the full name is the same as the name, but between
	 * square brackets.
	 * 
	 * @return the full name of the member
	 */
	public String getFullName();

	/**
	 * Gets the ancestor of the member. If the member isn't contained by another
	 * one, it returns <code>null</code>.
	 * 
	 * @return the ancestor of the member, otherwise <code>null</code>
	 */
	public IMember getParent();

	/**
	 * Returns whether or not member has children.
	 * 
	 * @return <code>true</code> if the member has children, otherwise
	 *         <code>false</code>
	 */
	public boolean hasChildren();

	/**
	 * Gets children of this member (<code>null</code> if no children).
	 * 
	 * @return children of this element (<code>null</code> if no children)
	 */
	public List<IMember> getChildren();

	/**
	 * Get the category of this member
	 * 
	 * @return the category of this member
	 */
	public int getCategorieFunction();
}
