package com.zalmevel.app.imlib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务号菜单模型。
 */
public class ServiceAccountMenu {

    // 菜单顶层id
    public String instId;

    // 服务号内菜单id
    public String menuId;

    // 菜单名称
    public String menuName;

    // 多语言 key
    public String nameI18n;

    // 父级菜单id
    public String parentId;

    // 1 是父级菜单
    public Integer isParent;

    // 打开方式
    public Integer openMode;

    // 关联动作
    public String relyAct;

    // 消息对象
    public String msgObj;

    // 消息类型
    public Integer msgType;

    // 打开链接地址，appLinkUrl 为空时使用
    public String linkUrl;

    // 移动端打开链接
    public String appLinkUrl;

    // 子菜单集合
    public List<ServiceAccountMenu> child;

    // 链接参数
    public List<MenuParam> urlParam;

    // 移动端链接参数
    public List<MenuParam> appUrlParam;

    /**
     * 是否父级菜单。
     *
     * @return true 表示 isParent 为 1 或有子菜单
     */
    public boolean isParentMenu() {
        // A null isParent is checked before unboxing. With isParent null and no children the
        // result is false.
        return (isParent != null && isParent == 1) || (child != null && !child.isEmpty());
    }

    /**
     * 解析真正用于打开链接的移动端地址。
     *
     * @return 优先返回移动端链接，移动端链接为空时回退到 linkUrl
     */
    public String resolveMobileLinkUrl() {
        // An empty appLinkUrl falls back to linkUrl, so the result can still be null or empty.
        if (!TextUtils.isEmpty(appLinkUrl)) {
            return appLinkUrl;
        }
        return linkUrl;
    }

    /**
     * 解析移动端传值列表。
     *
     * @return 移动端链接参数；为空时回退到 urlParam，仍为空时返回空列表
     */
    public List<MenuParam> resolveMobileUrlParam() {
        // Returns the field's own list, not a copy. A null urlParam gives a new empty list on each
        // call.
        if (appUrlParam != null && !appUrlParam.isEmpty()) {
            return appUrlParam;
        }
        return urlParam == null ? new ArrayList<>() : urlParam;
    }

    /**
     * 解析菜单展示名称
     *
     * @return 展示名称，至少返回空字符串
     */
    public String resolveDisplayName() {
        // 多语言名称为空、0 或者 -1 时，统一使用 menuName
        if (!TextUtils.isEmpty(nameI18n) && !"0".equals(nameI18n) && !"-1".equals(nameI18n)) {
            // A usable key still loses to a non-empty menuName. With nameI18n "123" and menuName
            // "" the result is "123". This method never returns null.
            return !TextUtils.isEmpty(menuName) ? menuName : nameI18n;
        }
        return menuName == null ? "" : menuName;
    }
}
