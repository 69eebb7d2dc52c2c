package com.zalmevel.teams.dialog;

/**
 * The simple wheel adapter
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Gets maximum item length. It is used to determine the wheel width. If -1
	 * is returned there will be no special length of wheel (e.g. wheel width
	 * will be wrap to content.
	 * 
	 * @return the maximum length of item text
	 */
	public int getMaximumLength();
}
