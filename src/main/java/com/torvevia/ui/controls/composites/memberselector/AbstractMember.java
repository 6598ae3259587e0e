package com.torvevia.ui.controls.composites.memberselector;

import org.eclipse.swt.graphics.Image;

/**
 * Abstract class implementing a member.
 * 
 * @see IMember
 */
public abstract class AbstractMember implements IMember {
	/**
	 * Gets the image related to this kind of member.
	 * @return the image
	 */
	public Image getImage() {
		return null;
	}

	/**
	 * Gets the full name of the member. The full name is built from the name of
	 * the member and of its ancestors.
	 * 
	 * @return the full name of the member
	 */
	public String getFullName() {
		// Each ancestor's name is prepended in brackets, root first: a member "Q1" under "Year"
		// under "Time" gives "[Time].[Year].[Q1]".
		String fullName = String.format("[%s]", getName());
		IMember member = this;

		// Get the full name using the ancestor
		while (member.getParent() != null) {
			// A null ancestor name appears as "null" rather than failing.
			fullName = String.format("[%s].%s",
					String.valueOf(member.getParent().getName()), fullName);
			member = member.getParent();
		}

		return fullName;
	}
}
