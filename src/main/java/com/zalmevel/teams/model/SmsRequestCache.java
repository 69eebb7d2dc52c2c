/*
 * Keeps the choices made for an SMS send: selected ids, message text, timing date, task
 * description, customer kind and send type. Being Serializable, the whole object can be written
 * out and restored in one piece. The nested SendType enum maps each send option to a string
 * resource for its label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @className: SmsRequestCache
 * @packageName: com.zalmevel.teams.model
 * @description: 短信发送方式选择后缓存的对象
 */
public class SmsRequestCache implements Serializable {
    /**
     * Each constant holds a string resource id, not text; the value getDescribe returns has to be
     * resolved through Android resources before it can be shown.
     */
    public enum SendType {
        YiMeiSender(R.string.inform_type),//通知短信
        YiMeiMarketSender(R.string.market_type);//营销短信

        private SendType(@StringRes int describeString) {
            this.describeString = describeString;
        }

        @StringRes
        public int getDescribe() {
            return describeString;
        }

        @StringRes
        private int describeString;
    }

    /**
     * The fields are package-private, so classes in this package can bypass the accessors. The
     * setter stores the caller's list itself, so later changes to that list show through here.
     */
    ArrayList<String> selectIds;
    String content;
    String timingDate;
    String taskDescribe;
    //0:单位客户，1:个人客户
    int sendCustomerType;
    /**
     * A plain String; nothing in this class converts it to or from SendType.
     */
    String sendType;

    public ArrayList<String> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(ArrayList<String> selectIds) {
        this.selectIds = selectIds;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimingDate() {
        return timingDate;
    }

    public void setTimingDate(String timingDate) {
        this.timingDate = timingDate;
    }

    public String getTaskDescribe() {
        return taskDescribe;
    }

    public void setTaskDescribe(String taskDescribe) {
        this.taskDescribe = taskDescribe;
    }

    public int getSendCustomerType() {
        return sendCustomerType;
    }

    public void setSendCustomerType(int sendCustomerType) {
        this.sendCustomerType = sendCustomerType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }
}
