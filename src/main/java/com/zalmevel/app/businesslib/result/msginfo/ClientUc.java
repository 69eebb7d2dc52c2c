/*
 * Keeps a set of client settings as raw strings and hands all but updateTime back as long values,
 * converting through NumberUtil.parseLong on every read. Setters take String and getters return
 * long, so only the text is stored and the numeric view is always computed from the latest text.
 * How null, empty or non-numeric text comes out is decided entirely by NumberUtil.parseLong.
 * updateTime is the one field that goes in and out as unchanged text.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import com.zalmevel.app.util.NumberUtil;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape and
 * any added or removed member changes it.
 */
public class ClientUc implements Serializable {
    private String operateMenu;
    private String shareMenu;
    private String chatName;
    private String preferenceSetting;
    private String topSearch;
    private String quickEntry;
    private String background;
    /**
     * The only field returned as stored text rather than parsed into a long.
     */
    private String updateTime;
    private String emoji;
    private String dingExUser;
    private String instruct;
    private String msgRecg;
    private String sessionGroup;
    private String chatLimit;
    private String groupType;
    private String groupTypeRel;
    private String quickEntryMenu;
    private String headerMenu;
    private String qkMenu;

    /**
     * Parses operateMenu again on each call; nothing caches the number, so a setter call takes
     * effect on the very next read.
     */
    public long getOperateMenu() {
        return NumberUtil.parseLong(operateMenu);
    }

    public void setOperateMenu(String operateMenu) {
        this.operateMenu = operateMenu;
    }

    public long getShareMenu() {
        return NumberUtil.parseLong(shareMenu);
    }

    public void setShareMenu(String shareMenu) {
        this.shareMenu = shareMenu;
    }

    public long getChatName() {
        return NumberUtil.parseLong(chatName);
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public long getPreferenceSetting() {
        return NumberUtil.parseLong(preferenceSetting);
    }

    public void setPreferenceSetting(String preferenceSetting) {
        this.preferenceSetting = preferenceSetting;
    }

    public long getTopSearch() {
        return NumberUtil.parseLong(topSearch);
    }

    public void setTopSearch(String topSearch) {
        this.topSearch = topSearch;
    }

    public long getQuickEntry() {
        return NumberUtil.parseLong(quickEntry);
    }

    public void setQuickEntry(String quickEntry) {
        this.quickEntry = quickEntry;
    }

    public long getBackground() {
        return NumberUtil.parseLong(background);
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Returns the stored string unchanged, unlike every other getter here.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getEmoji() {
        return NumberUtil.parseLong(emoji);
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public long getDingExUser() {
        return NumberUtil.parseLong(dingExUser);
    }

    public void setDingExUser(String dingExUser) {
        this.dingExUser = dingExUser;
    }

    public long getInstruct() {
        return NumberUtil.parseLong(instruct);
    }

    public void setInstruct(String instruct) {
        this.instruct = instruct;
    }

    public long getMsgRecg() {
        return NumberUtil.parseLong(msgRecg);
    }

    public void setMsgRecg(String msgRecg) {
        this.msgRecg = msgRecg;
    }

    public long getSessionGroup() {
        return NumberUtil.parseLong(sessionGroup);
    }

    public void setSessionGroup(String sessionGroup) {
        this.sessionGroup = sessionGroup;
    }

    public long getChatLimit() {
        return NumberUtil.parseLong(chatLimit);
    }

    public void setChatLimit(String chatLimit) {
        this.chatLimit = chatLimit;
    }

    public long getGroupType() {
        return NumberUtil.parseLong(groupType);
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public long getGroupTypeRel() {
        return NumberUtil.parseLong(groupTypeRel);
    }

    public void setGroupTypeRel(String groupTypeRel) {
        this.groupTypeRel = groupTypeRel;
    }

    public long getQuickEntryMenu() {
        return NumberUtil.parseLong(quickEntryMenu);
    }

    public void setQuickEntryMenu(String quickEntryMenu) {
        this.quickEntryMenu = quickEntryMenu;
    }

    public long getHeaderMenu() {
        return NumberUtil.parseLong(headerMenu);
    }

    public void setHeaderMenu(String headerMenu) {
        this.headerMenu = headerMenu;
    }

    /**
     * Same pattern as the other getters: String in through the setter, long out through
     * NumberUtil.parseLong.
     */
    public long getQkMenu() {
        return NumberUtil.parseLong(qkMenu);
    }

    public void setQkMenu(String qkMenu) {
        this.qkMenu = qkMenu;
    }
}
