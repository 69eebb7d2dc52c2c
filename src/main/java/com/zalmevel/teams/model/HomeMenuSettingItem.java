/*
 * Entry of the home menu settings list, used as a MultiItemEntity by a recycler adapter so headers
 * and menu items share one list. newHeaderInstance and newEditInstance go through the private
 * constructor; regular items come from two public constructors that differ in whether the entry
 * starts shown and fixed in the bottom bar. compareTo sorts shown entries before hidden ones, then
 * by order. setFixedInBottom keeps the rule that a bottom-fixed entry is also shown.
 */
package com.zalmevel.teams.model;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.teams.util.AppNavigator;
import com.zalmevel.teams.utils.ResourcesUtils;

/**
 * 类描述：用于表示菜单设置实体
 */
public class HomeMenuSettingItem implements Comparable<HomeMenuSettingItem>, MultiItemEntity {
    /**
     * View types returned by getItemType so the adapter picks a layout per row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * 不同菜单的id
     */
    private long id;
    private Uri bottomSelectedIcon;
    private Uri bottomUnselectedIcon;
    private Uri iconWithBg;
    private String title;
    private String content;
    //是否在首页显示
    private boolean show;
    //是否显示在底部
    private boolean fixedInBottom;
    private boolean common;
    private AppNavigator appNavigator;
    private int order;
    private int itemType;

    /**
     * 创建顶部头条目
     */
    public static HomeMenuSettingItem newHeaderInstance() {
        return new HomeMenuSettingItem();
    }

    /**
     * Builds the settings entry from CommonModule.setting. The icon Uri uses the "res" scheme,
     * with the resource id written as decimal text in the path. Because it uses the private
     * constructor, itemType stays TYPE_HEADER unless setItemType changes it.
     */
    public static HomeMenuSettingItem newEditInstance() {
        HomeMenuSettingItem item = new HomeMenuSettingItem();
        item.title = ResourcesUtils.getString(CommonModule.setting.title);
        item.id = CommonModule.setting.id;
        item.iconWithBg = new Uri.Builder().scheme("res")
                .path(String.valueOf(CommonModule.setting.iconWithBg))
                .build();
        item.appNavigator = AppNavigator.getCommonModuleNavigator(CommonModule.setting);
        return item;
    }

    /**
     * Every instance made here starts with itemType TYPE_HEADER and all other fields at defaults.
     */
    private HomeMenuSettingItem() {
        this.itemType = TYPE_HEADER;
    }

    /**
     * Regular item whose bottom-bar flag is given by the caller; show is always set to true,
     * whatever fixedInBottom is.
     */
    public HomeMenuSettingItem(long id, Uri bottomSelectedIcon, Uri bottomUnselectedIcon, Uri iconWithBg, String title, String content, boolean fixedInBottom, boolean common, AppNavigator appNavigator, int order) {
        this.itemType = TYPE_ITEM;
        this.id = id;
        this.bottomSelectedIcon = bottomSelectedIcon;
        this.bottomUnselectedIcon = bottomUnselectedIcon;
        this.iconWithBg = iconWithBg;
        this.title = title;
        this.content = content;
        this.fixedInBottom = fixedInBottom;
        this.show = true;
        this.common = common;
        this.appNavigator = appNavigator;
        this.order = order;
    }

    /**
     * Regular item that starts hidden and not fixed in the bottom bar.
     */
    public HomeMenuSettingItem(long id, Uri bottomSelectedIcon, Uri bottomUnselectedIcon, Uri iconWithBg, String title, String content, boolean common, AppNavigator appNavigator, int order) {
        this.itemType = TYPE_ITEM;
        this.id = id;
        this.bottomSelectedIcon = bottomSelectedIcon;
        this.bottomUnselectedIcon = bottomUnselectedIcon;
        this.iconWithBg = iconWithBg;
        this.title = title;
        this.fixedInBottom = false;
        this.show = false;
        this.content = content;
        this.common = common;
        this.appNavigator = appNavigator;
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public Uri getBottomSelectedIcon() {
        return bottomSelectedIcon;
    }

    public Uri getBottomUnselectedIcon() {
        return bottomUnselectedIcon;
    }

    public Uri getIconWithBg() {
        return iconWithBg;
    }

    public AppNavigator getAppNavigator() {
        return appNavigator;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isFixedInBottom() {
        return fixedInBottom;
    }

    public void setFixedInBottom(boolean fixedInBottom) {
        this.fixedInBottom = fixedInBottom;
        // Fixing an entry to the bottom bar forces it to be shown; unfixing leaves show as it was.
        if (fixedInBottom) {
            show = true;
        }
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    @Override
    public int compareTo(@NonNull HomeMenuSettingItem homeMenuSettingItem) {
        // Shown entries sort first: a shown item with order 5 against a hidden item with order 1
        // returns -1. Two shown items with orders 2 and 5 return -3, so order 2 comes first.
        if (this.show != homeMenuSettingItem.show) {
            return show ? -1 : 1;
        }
        return this.order - homeMenuSettingItem.order;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at id, show and order, so moving or hiding an entry makes it unequal
        // to its earlier state, while title and icons are ignored.
        return (obj instanceof HomeMenuSettingItem) && this.id == ((HomeMenuSettingItem) obj).id
                && this.show == ((HomeMenuSettingItem) obj).show
                && this.order == ((HomeMenuSettingItem) obj).order;
    }

    @Override
    public int getItemType() {
        return this.itemType;
    }

    /**
     * Lets callers switch a row between header and item layout after construction.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
