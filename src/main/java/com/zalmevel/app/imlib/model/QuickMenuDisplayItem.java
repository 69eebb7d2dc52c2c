/*
 * Plain holder for one header quick-menu entry: an id, a display name and its i18n key, an icon,
 * and the single chats, group ids, group categories and closed categories it applies to. Every
 * field is reached only through a getter and setter pair. These store or return the reference as
 * given, with no copying or null checks, so a caller that edits a returned list changes the item
 * itself. Unlike the neighbouring models it is not Parcelable.
 */
package com.zalmevel.app.imlib.model;

import com.zalmevel.app.util.bean.svg.AppIconSvgItemData;

import java.util.List;

/**
 * 头部菜单数据实体类
 */
public class QuickMenuDisplayItem {

    // menuId
    private String id;

    // 菜单名称
    private String menuName;

    // 菜单名称国际码id18n
    private String nameI18n;

    // 菜单图标
    private AppIconSvgItemData icon;

    // 隶属单聊的列表
    private List<SingleChatItem> singleChatDetail;

    // 隶属群聊的群id
    private List<String> groupDetail;

    // 隶属群聊的分类
    private List<String> groupMark;

    // 隶属群聊的闭管分类
    private List<String> groupMarkClosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(String nameI18n) {
        this.nameI18n = nameI18n;
    }

    public AppIconSvgItemData getIcon() {
        return icon;
    }

    public void setIcon(AppIconSvgItemData icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list itself, which stays null until setSingleChatDetail is called.
     */
    public List<SingleChatItem> getSingleChatDetail() {
        return singleChatDetail;
    }

    public void setSingleChatDetail(List<SingleChatItem> singleChatDetail) {
        this.singleChatDetail = singleChatDetail;
    }

    public List<String> getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(List<String> groupDetail) {
        this.groupDetail = groupDetail;
    }

    public List<String> getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(List<String> groupMark) {
        this.groupMark = groupMark;
    }

    public List<String> getGroupMarkClosed() {
        return groupMarkClosed;
    }

    public void setGroupMarkClosed(List<String> groupMarkClosed) {
        this.groupMarkClosed = groupMarkClosed;
    }
}
