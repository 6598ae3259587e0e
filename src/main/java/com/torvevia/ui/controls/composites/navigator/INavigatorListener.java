package com.torvevia.ui.controls.composites.navigator;

/**
 * Listener notified of the changes in a navigator.
 * 
 */
public interface INavigatorListener {

	/**
	 * Method called when the selected item of a navigator is changed
	 * 
	 * @param navigator		navigator sending the change
	 * @param from			item previously selected, or -1 if none
	 * @param to			item to select
	 */
	void selectionChanged(AbstractNavigator navigator, int from, int to);

	/**
	 * Method called when an item is added to the navigator
	 * 
	 * @param navigator		navigator sending the change
	 * @param item			created item
	 */
	void itemAdded(AbstractNavigator navigator, INavigatorItem item);

	/**
	 * Method called when an item of the navigator is removed from the navigator
	 * 
	 * @param navigator		navigator sending the change
	 * @param item			removed item
	 */
	void itemRemoved(AbstractNavigator navigator, INavigatorItem item);

	/**
	 * Method called when an item of the navigator is changed.
	 * This method is not called when an item is selected/unselected
	 * 
	 * @param navigator		navigator sending the change
	 * @param item			changed item
	 */
	void itemChanged(AbstractNavigator navigator, INavigatorItem item);

	/**
	 * Adapter class for the INavigatorListener interface
	 * 
	 * @see INavigatorListener
	 */
	public static class NavigatorAdapter implements INavigatorListener {
		/**
		 * Method called when the selected item of a navigator is changed
		 * 
		 * @param navigator		navigator sending the change
		 * @param from			item previously selected, or -1 if none
		 * @param to			item to select
		 */
		public void selectionChanged(AbstractNavigator navigator, int from, int to) {
		}	
	
		/**
		 * Method called when an item is added to the navigator
		 * 
		 * @param navigator		navigator sending the change
		 * @param item			created item
		 */
		public void itemAdded(AbstractNavigator navigator, INavigatorItem item) {
		}

		/**
		 * Method called when an item is removed from the navigator
		 * 
		 * @param navigator		navigator sending the change
		 * @param item			removed item
		 */
		public void itemRemoved(AbstractNavigator navigator, INavigatorItem item) {
		}
		
		/**
		 * Method called when an item of the navigator is changed.
		 * This method is not called when an item is selected/unselected
		 * 
		 * @param navigator		navigator sending the change
		 * @param item			changed item
		 */
		public void itemChanged(AbstractNavigator navigator, INavigatorItem item) {
		}
	}
	
}
