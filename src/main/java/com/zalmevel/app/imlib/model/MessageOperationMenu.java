package com.zalmevel.app.imlib.model;

import android.net.Uri;

import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.List;

/**
 * One entry of a message's long-press / multi-select menu: the built-in ones carry a local icon
 * and a func code (negative for the built-in actions, 1 / 2 for a custom menu that opens
 * linkUrl), the server's custom ones an icon address, the message types they apply to (attr),
 * their menu code and instruction id. onSelected runs when the entry is chosen.
 */
public class MessageOperationMenu {

    private String id;
    private String name;
    private String nameI18n;
    private int localIcon;
    private Uri iconUri;
    private int func;
    private int showOrder;
    private String[] attr;
    private String linkUrl;
    private String menuCode;
    private String instructId;
    private List<MenuParam> urlParams;
    private boolean onlyShow;

    public MessageOperationMenu() {
    }

    public MessageOperationMenu(String name, int localIcon, int func, int showOrder) {
        this.name = name;
        this.localIcon = localIcon;
        this.func = func;
        this.showOrder = showOrder;
    }

    /** What the entry does with the message; the built-in entries override it. */
    public void onSelected(UIMessage uiMessage) {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(String nameI18n) {
        this.nameI18n = nameI18n;
    }

    public int getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri iconUri) {
        this.iconUri = iconUri;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public String[] getAttr() {
        return attr;
    }

    public void setAttr(String[] attr) {
        this.attr = attr;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getInstructId() {
        return instructId;
    }

    public void setInstructId(String instructId) {
        this.instructId = instructId;
    }

    public List<MenuParam> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(List<MenuParam> urlParams) {
        this.urlParams = urlParams;
    }

    public boolean isOnlyShow() {
        return onlyShow;
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }
}
