package com.torvevia.ui.controls.composites.memberselector;

/**
 * Interface defining a selection of members for a MemberSelector.
 * 
 * @see MemberSelector
 */
public interface IMemberSelection {

	/**
	 * Gets the selected member.
	 * 
	 * @return the selected member
	 */
	public IMember getMember();

	/**
	 * Sets the selected member.
	 * 
	 * @param member
	 *            the selected member
	 */
	public void setMember(IMember member);

	/**
	 * Gets the function of the member selection.
	 * 
	 * @return the function of the member selection
	 */
	public IMemberSelectionFunction getMemberSelectionFunction();

	/**
	 * Sets the function of the member selection.
	 * 
	 * @param memberSelectionFunction
	 *            the function of the member selection
	 */
	public void setMemberSelectionFunction(
			IMemberSelectionFunction memberSelectionFunction);

	/**
	 * Gets the data of the member selection.
	 * 
	 * @return the data of the member selection
	 */
	public Object getMemberSelectionData();

	/**
	 * Sets the data of the member selection.
	 * 
	 * @param memberSelectionData
	 *            the data of the member selection
	 */
	public void setMemberSelectionData(Object memberSelectionData);

}
