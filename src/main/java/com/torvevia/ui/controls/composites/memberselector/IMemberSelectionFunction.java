package com.torvevia.ui.controls.composites.memberselector;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface defining a selection member function.
 * 
 * @see IMemberSelector
 */
public interface IMemberSelectionFunction {

	/**
	 * Gets the ID of this member selection function
	 * 
	 * @return the ID of this member selection function
	 */
	public String getID();

	/**
	 * Gets the name of this member selection function.
	 * 
	 * @return the name of this member selection function
	 */
	public String getName();

	/**
	 * Gets the image of this member selection function.
	 * 
	 * @return the image of this member selection function
	 */
	public Image getImage();

	/**
	 * Gets a boolean indicating if the user could configure the data of this
	 * function. If <code>true</code>, the <code>showEditDialog()</code>
	 * method will used to edit the data linked to this function.
	 * 
	 * @see IMemberSelectionFunction#showEditDialog(Shell, Object)
	 * 
	 * @return <code>true</code> if the user could configure the data of
	 *         this function, otherwise <code>false</code>
	 */
	public boolean hasEditDialog();

	/**
	 * Show a dialog to the user, to change the value of a member.
	 * 
	 * @param parentShell
	 *            the parent shell
	 * @param value
	 *            the current value of the selected member, could be null
	 * 
	 * @return the new value of the selected member, could be null. The method
	 *         returns null if the user doesn't change it.
	 */

	public Object showEditDialog(Shell parentShell, final Object value);

	/**
	 * Format the given value to a human-readable string.
	 * 
	 * @param value
	 *            the value of the selected member, could be null
	 * @return the value formatted to a human-readable string
	 */
	public String formatValue(Object value);	
	
	/**
	 * Get the category of this MemberSelectionFunction
	 * 
	 * @return the category of this MemberSelectionFunction
	 */
	public int getCategorieFunction();
}
