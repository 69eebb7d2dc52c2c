package com.zalmevel.teams.custom;

/**
 * An entry of a bottom menu: title, icon, the larger icon of the expanded menu, and its id.
 */
public class BottomMenuItem {

	private String title;
	private int icon;
	private int largeIcon;
	private int menuId;

	public BottomMenuItem(String title, int icon, int menuId) {
		this(title, icon, icon, menuId);
	}

	public BottomMenuItem(String title, int icon, int largeIcon, int menuId) {
		this.title = title;
		this.icon = icon;
		this.largeIcon = largeIcon;
		this.menuId = menuId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getLargeIcon() {
		return largeIcon;
	}

	public int getMenuId() {
		return menuId;
	}
}
