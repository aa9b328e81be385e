package com.torvivex.client.view;

/**
 * The home screen's view types.
 */
public interface HomeView {

	/**
	 * Gets the url and title of a tapped forum.
	 */
	interface ItemListener {
		/**
		 * url and title are passed exactly as the section read them from its data, without checks.
		 */
		void onItemClick(String url, String title);
	}
}
