/*
 * Models one system notification for display, with its base fields plus a second set of template
 * fields for the richer notification layout. Besides plain getters and setters it defines a
 * natural order by time, newest first, so a sorted list puts the latest notification at the top.
 * showTime starts true, so a new instance shows its time unless a caller clears it.
 */
package com.zalmevel.teams.domain;

import android.support.annotation.NonNull;

import com.zalmevel.teams.imlib.module.Message;

/**
 * Fields are public and also have setters, so callers may fill an instance either way.
 */
public class UISysMessage implements Comparable<UISysMessage> {
    /**
     * id
     */
    public String id;
    /**
     * 消息类型
     */
    public int type;
    /**
     * 是否已读
     */
    public boolean read;
    /**
     * 内容
     */
    public String content;
    /**
     * 时间
     */
    public long time;
    /**
     * 源消息
     */
    public Message originMessage;
    /**
     * 目标ID
     */
    public String targetId;

    /**
     * Defaults to true, so the time label is shown unless a caller turns it off.
     */
    public boolean showTime = true;

    /**
     * ---------------------------新消息内容 新增字段--
     */

    public String module;// 模版类型
    public String url;  // 消息跳转的url
    public String moduleName;// app名称
    public String subTitle;
    public String handler;// 处理人
    public String message; // 消息标题
    public long group;
    public String title;
    public UserInfo sender; // 消息发送者
    /**
     * Stored as a long although only the values 0 and 1 are described for it.
     */
    public long handleStatus;//  0 0表示业务不需要处理 , 1 表示业务需要处理
    public int handleResult; //  处理状态 业务需要处理时: 0表示未处理 ,1 表示已处理 隐藏部分左侧按钮样式和右侧按钮的点击事件   处理结果未知时:0表示未处理 ,1 表示已处理

    // 消息类型   -1：表示无此id ；1：请假申请；2:调休申请 ；3:外出申请 ；4:出差申请；5：加班申请
    public int tpl;

    /**
     * Orders by descending time. For example, this.time = 200 against message.time = 100 returns
     * -1, so this message sorts first. Equal times return 0, so the order among messages with the
     * same time depends on the sort that is used.
     */
    @Override
    public int compareTo(@NonNull UISysMessage message) {
        if (time < message.time) {
            return 1;
        } else if (time == message.time) {
            return 0;
        }
        return -1;
    }

    public long getGroup() {
        return group;
    }

    public int getHandleResult() {
        return handleResult;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getSender() {
        return sender;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public void setHandleResult(int handleResult) {
        this.handleResult = handleResult;
    }

    public void setHandleStatus(long handleStatus) {
        this.handleStatus = handleStatus;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOriginMessage(Message originMessage) {
        this.originMessage = originMessage;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSender(UserInfo sender) {
        this.sender = sender;
    }
}
