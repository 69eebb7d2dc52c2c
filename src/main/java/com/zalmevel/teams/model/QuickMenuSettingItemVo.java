/*
 * Home-menu settings row: id, icon text, title, description, three boolean settings, a navigator,
 * a sort order and a bottom-selected icon string. transform builds one from a HomeMenuSettingItem
 * with itemType 1, and every field stays mutable through its setter. equals and hashCode look only
 * at id, so rows with the same id match in hash-based collections even if all other fields differ.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.util.AppNavigator;

/**
 * 这个是移动的首页,进入设置页面时的每个item的item
 */
public class QuickMenuSettingItemVo {


    private int itemType;//item的类型
    private long id;//模块id
    private String iconWithBg;//模块图片;
    private String title;//模块名称
    private String content;//模块描述


    /**
     * 以下三个是关于设置了
     * 沉底
     * 是否显示
     * 是否常用
     */
    private boolean fixedInBottom;//是否沉底
    private boolean show;//是否显示
    private boolean common;//是否常用

    /**
     * 用于跳转到模块对应的页面
     */
    private AppNavigator appNavigator;


    /**
     * 用于排序的标准
     */
    private int order;


    /**
     * Text of the bottom-selected icon, produced by toString in transform.
     */
    private String bottomSelect;

    /**
     * vo must be non-null. Its getBottomSelectedIcon must also be non-null, because toString is
     * called on it directly, unlike the null-checked icon.
     */
    public static QuickMenuSettingItemVo transform(HomeMenuSettingItem vo) {

        // A null icon becomes ""; a non-null one is stored as its toString text.
        String iconWithBg = vo.getIconWithBg() != null ? vo.getIconWithBg().toString() : "";


        // The boolean arguments follow the constructor's order: fixedInBottom, common, then show.
        return new QuickMenuSettingItemVo(
                1,
                vo.getId(), iconWithBg, vo.getTitle(),
                vo.getContent(), vo.isFixedInBottom(), vo.isCommon(),
                vo.isShow(), vo.getAppNavigator(), vo.getOrder(), vo.getBottomSelectedIcon().toString());

    }

    /**
     * The parameters put common before show. Swapping those two boolean arguments at a call site
     * still compiles but exchanges the flags.
     */
    public QuickMenuSettingItemVo(int itemType, long id, String iconWithBg, String title,
                                  String content, boolean fixedInBottom, boolean common, boolean
                                          show, AppNavigator appNavigator, int order, String
                                          bottomSelect) {
        this.itemType = itemType;
        this.id = id;
        this.iconWithBg = iconWithBg;
        this.title = title;
        this.content = content;
        this.fixedInBottom = fixedInBottom;
        this.show = show;
        this.common = common;
        this.appNavigator = appNavigator;
        this.order = order;
        this.bottomSelect = bottomSelect;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIconWithBg() {
        return iconWithBg;
    }

    public void setIconWithBg(String iconWithBg) {
        this.iconWithBg = iconWithBg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFixedInBottom() {
        return fixedInBottom;
    }

    public void setFixedInBottom(boolean fixedInBottom) {
        this.fixedInBottom = fixedInBottom;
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

    public AppNavigator getAppNavigator() {
        return appNavigator;
    }

    public void setAppNavigator(AppNavigator appNavigator) {
        this.appNavigator = appNavigator;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {

        // Only id is compared; a null obj or another type fails instanceof and gives false.
        return (obj instanceof QuickMenuSettingItemVo && this.id == ((QuickMenuSettingItemVo) obj).id);

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does. For id 4294967301, id >>> 32
        // is 1, the XOR gives 4294967300, and the cast keeps the low 32 bits, which is 4. Equal
        // ids give equal hashes, which keeps this consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public String getBottomSelect() {
        return bottomSelect;
    }

    public void setBottomSelect(String bottomSelect) {
        this.bottomSelect = bottomSelect;
    }

}
