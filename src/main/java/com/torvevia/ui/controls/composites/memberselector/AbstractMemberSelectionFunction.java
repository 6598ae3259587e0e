package com.torvevia.ui.controls.composites.memberselector;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract class implementing a member selection function.
 * 
 * @see IMemberSelectionFunction
 */
public class AbstractMemberSelectionFunction implements
		IMemberSelectionFunction {

	private String ID = "";
	private String name = "";
	private Image image = null;

	/**
	 * Constructor.
	 * 
	 * @param ID
	 *            the ID of this function
	 */
	public AbstractMemberSelectionFunction(String ID) {
		// The ID doubles as the display name when no name is given.
		this(ID, ID, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param ID
	 *            the ID of this function
	 * @param name
	 *            the name of this function
	 */
	public AbstractMemberSelectionFunction(String ID, String name) {
		this(ID, name, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param ID
	 *            the ID of this function
	 * @param name
	 *            the name of this function
	 * @param image
	 *            the image of this function
	 */
	public AbstractMemberSelectionFunction(String ID, String name, Image image) {
		// No argument is checked, so ID, name and image may all end up null.
		this.ID = ID;
		this.name = name;
		this.image = image;
	}

	/**
	 * Gets the ID of this function.
	 * 
	 * @return the ID of this function
	 */
	public String getID() {
		return this.ID;
	}

	/**
	 * Gets the name of this function.
	 * 
	 * @return the name of this function
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Gets the image of this function.
	 * 
	 * @return the image of this function
	 */
	public Image getImage() {
		return this.image;
	}
	
	/**
	 * Every function reports category 0 unless a subclass overrides this.
	 */
	public int getCategorieFunction() {
		return 0;
	}

	/**
	 * Gets a boolean indicating if the user could configure the data of this
	 * function. If <code>true</code>, the <code>showEditDialog()</code>
	 * method will use to edit the data linked to this function.
	 * 
	 * @see AbstractMemberSelectionFunction#showEditDialog(Shell, Object)
	 * 
	 * @return <code>true</code> if the user could configure the data of
	 *         this function, otherwise <code>false</code>
	 */
	public boolean hasEditDialog() {
		// With no edit dialog, showEditDialog below returns null, which callers read as "value
		// unchanged".
		return false;
	}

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
	public Object showEditDialog(Shell parentShell, final Object value) {
		return null;
	};

	/**
	 * Format the given value of the selected member to a human-readable string.
	 * 
	 * @param value
	 *            the value of the selected member, could be null
	 * @return the value formatted to a human-readable string
	 */
	public String formatValue(Object value) {
		// The value is ignored: a function without data always displays as its own name.
		return this.name;
	}
}
