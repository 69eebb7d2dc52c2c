package com.zalmevel.teams.model;

import java.io.Serializable;

public class RecentChat implements Serializable {

    private static final long serialVersionUID = 1L;

    private Chat lastMessage;
    private String chatting;
    private Channel channel;
    private long lastTime;
    private String id;
    private String name;
    private int unReadNum;
    private int groupUserCount;
    private int isAtme;
    private String lastMsg;
    private EmployeeInfo user;
    private String title;
    private int num;
    private String icon;
    private int headericonId;
    private boolean isheader;

    public boolean isheader() {
        return isheader;
    }

    private boolean isChannel;

    /**
     * Whether this is a group (channel) chat.
     */
    public boolean isChannel() {
        return isChannel;
    }

    public void setChannel(boolean isChannel) {
        this.isChannel = isChannel;
    }

    public Chat getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Chat lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getChatting() {
        return chatting;
    }

    public void setChatting(String chatting) {
        this.chatting = chatting;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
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

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public void setGroupUserCount(int groupUserCount) {
        this.groupUserCount = groupUserCount;
    }

    public int getIsAtme() {
        return isAtme;
    }

    public void setIsAtme(int isAtme) {
        this.isAtme = isAtme;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public EmployeeInfo getUser() {
        return user;
    }

    public void setUser(EmployeeInfo user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getHeadericonId() {
        return headericonId;
    }

    public void setHeadericonId(int headericonId) {
        this.headericonId = headericonId;
    }

    public void setIsheader(boolean isheader) {
        this.isheader = isheader;
    }
}
