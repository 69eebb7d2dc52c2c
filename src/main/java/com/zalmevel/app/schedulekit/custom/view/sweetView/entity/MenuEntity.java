package com.zalmevel.app.schedulekit.custom.view.sweetView.entity;

/**
 * 底部菜单的一项：图标、文字颜色、标题，及点击时传回的菜单编号
 */
public class MenuEntity {

    public int iconId;
    public int titleColor;
    public CharSequence title;
    public int menuId;

    public MenuEntity(int iconId, int titleColor, CharSequence title, int menuId) {
        this.iconId = iconId;
        this.titleColor = titleColor;
        this.title = title;
        this.menuId = menuId;
    }
}
