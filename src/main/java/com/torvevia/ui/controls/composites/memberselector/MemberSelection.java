package com.torvevia.ui.controls.composites.memberselector;

/**
 * Class implementing a selection of member.
 * 
 * @see MemberSelector
 */
public class MemberSelection implements IMemberSelection {

	/**
	 * Any of the three parts may be null; nothing is checked here or in the setters.
	 */
	private IMember member = null;
	private IMemberSelectionFunction memberSelectionFunction = null;
	private Object memberSelectionData = null;

	/**
	 * The references are stored as given, so the data object stays shared with the caller and
	 * later changes to it show through this selection.
	 */
	public MemberSelection(IMember member,
			IMemberSelectionFunction memberSelectionFunction,
			Object memberSelectionData) {
		this.member = member;
		this.memberSelectionFunction = memberSelectionFunction;
		this.memberSelectionData = memberSelectionData;
	}

	/**
	 * Gets the selected member.
	 * 
	 * @return the selected member
	 */
	public IMember getMember() {
		return this.member;
	}

	/**
	 * Gets the function of the member selection.
	 * 
	 * @return the function of the member selection
	 */
	public IMemberSelectionFunction getMemberSelectionFunction() {
		return this.memberSelectionFunction;
	}

	/**
	 * Gets the data of the member selection.
	 * 
	 * @return the data of the member selection
	 */
	public Object getMemberSelectionData() {
		return this.memberSelectionData;
	}

	/**
	 * Sets the selected member.
	 * 
	 * @param member
	 *            the selected member
	 */
	public void setMember(IMember member) {
		// Each setter replaces one part independently; the other two are left as they were.
		this.member = member;
	}

	/**
	 * Sets the function of the member selection.
	 * 
	 * @param memberSelectionFunction
	 *            the function of the member selection
	 */
	public void setMemberSelectionFunction(
			IMemberSelectionFunction memberSelectionFunction) {
		this.memberSelectionFunction = memberSelectionFunction;
	}

	/**
	 * Sets the data of the member selection.
	 * 
	 * @param memberSelectionData
	 *            the data of the member selection
	 */
	public void setMemberSelectionData(Object memberSelectionData) {
		this.memberSelectionData = memberSelectionData;
	}
}
