/*
 * Holds the display data of one menu entry: a title, drawable resource ids for the normal, clicked
 * and selected states in the tab bar and popup, a selection flag, an id, a heat value and a menu
 * category. Every member is a plain getter or setter except getMessagCount, which derives a badge
 * count from the category. Unset resource ids and the id stay 0.
 */
package com.zalmevel.teams.custom;

import com.zalmevel.teams.model.MenuCategory;

public class MenuProperty {
	
	private long heat;
	/**
	 * 标题
	 * */
	private String title;
	
	/**
	 * 图标
	 * */
	private int darwableId;

	
	/**
	 * popup点击样式
	 * */
	private int clickeddrawableId;
	
	/**
	 * 是否选中
	 * */
	private boolean isSelected;
	
	/**
	 * tabbar选中样式
	 */
	private int tabbar_selecterdarwableId;
	
	/**
	 * popup选中样式
	 */
	private int popup_selecterdarwableId;
	
	/**
	 * 主键
	 * */
	private int id;
	
	/**
	 * 对应的菜单类别
	 */
	private MenuCategory menuCategory;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDarwableId() {
		return darwableId;
	}

	public void setDarwableId(int darwableId) {
		this.darwableId = darwableId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getHeat() {
		return heat;
	}

	public void setHeat(long heat) {
		this.heat = heat;
	}

	
	public int getClickeddrawableId() {
		return clickeddrawableId;
	}

	public void setClickeddrawableId(int clickeddrawableId) {
		this.clickeddrawableId = clickeddrawableId;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	
	public int getTabbar_selecterdarwableId() {
		return tabbar_selecterdarwableId;
	}

	public void setTabbar_selecterdarwableId(int tabbar_selecterdarwableId) {
		this.tabbar_selecterdarwableId = tabbar_selecterdarwableId;
	}

	public int getPopup_selecterdarwableId() {
		return popup_selecterdarwableId;
	}

	public void setPopup_selecterdarwableId(int popup_selecterdarwableId) {
		this.popup_selecterdarwableId = popup_selecterdarwableId;
	}

	/**
	 * @return the menuCategory
	 */
	public MenuCategory getMenuCategory() {
		return menuCategory;
	}

	/**
	 * @param menuCategory the menuCategory to set
	 */
	public void setMenuCategory(MenuCategory menuCategory) {
		this.menuCategory = menuCategory;
	}

	

	/**
	 * The unread count shown as this entry's badge for the user: the unread logs for the record
	 * (blog) entry; the other entries carry no badge (0).
	 */
	public int getMessagCount(String userId, android.content.Context context) {
		// Returns a count only for the RECORD category with both arguments present; a null context
		// or userId, or any other category, gives 0.
		if (menuCategory == MenuCategory.RECORD && context != null && userId != null) {
			// A new MessageCount is built on each call, so nothing is cached in this object
			// between calls.
			return new com.zalmevel.teams.model.MessageCount(userId, context).getUnreadbolgCount();
		}
		return 0;
	}
}
