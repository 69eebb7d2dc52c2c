package com.zalmevel.teams.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unread and pending counters of a user (work center badges). They are kept in that user's
 * preferences, so every instance for the same user sees the same values.
 */
public class MessageCount {

    private final SharedPreferences preferences;

    public MessageCount(String userId, Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("message_count_" + userId,
                Context.MODE_PRIVATE);
    }

    public int getNewItemCount() {
        return preferences.getInt("newItemCount", 0);
    }

    public void setNewItemCount(int newItemCount) {
        preferences.edit().putInt("newItemCount", newItemCount).apply();
    }

    public int getNewCommentCount() {
        return preferences.getInt("newCommentCount", 0);
    }

    public void setNewCommentCount(int newCommentCount) {
        preferences.edit().putInt("newCommentCount", newCommentCount).apply();
    }

    public int getUnfinishedCount() {
        return preferences.getInt("unfinishedCount", 0);
    }

    public void setUnfinishedCount(int unfinishedCount) {
        preferences.edit().putInt("unfinishedCount", unfinishedCount).apply();
    }

    public int getWatchedCount() {
        return preferences.getInt("watchedCount", 0);
    }

    public void setWatchedCount(int watchedCount) {
        preferences.edit().putInt("watchedCount", watchedCount).apply();
    }

    public int getNewFinishedCount() {
        return preferences.getInt("newFinishedCount", 0);
    }

    public void setNewFinishedCount(int newFinishedCount) {
        preferences.edit().putInt("newFinishedCount", newFinishedCount).apply();
    }

    public int getRemindCount() {
        return preferences.getInt("remindCount", 0);
    }

    public void setRemindCount(int remindCount) {
        preferences.edit().putInt("remindCount", remindCount).apply();
    }

    public int getFollowCount() {
        return preferences.getInt("followCount", 0);
    }

    public void setFollowCount(int followCount) {
        preferences.edit().putInt("followCount", followCount).apply();
    }

    public int getApplyjoinCount() {
        return preferences.getInt("applyjoinCount", 0);
    }

    public void setApplyjoinCount(int applyjoinCount) {
        preferences.edit().putInt("applyjoinCount", applyjoinCount).apply();
    }

    public int getUnreadbolgCount() {
        return preferences.getInt("unreadbolgCount", 0);
    }

    public void setUnreadbolgCount(int unreadbolgCount) {
        preferences.edit().putInt("unreadbolgCount", unreadbolgCount).apply();
    }

    public int getShareJoinCount() {
        return preferences.getInt("shareJoinCount", 0);
    }

    public void setShareJoinCount(int shareJoinCount) {
        preferences.edit().putInt("shareJoinCount", shareJoinCount).apply();
    }

    public int getNewUserCount() {
        return preferences.getInt("newUserCount", 0);
    }

    public void setNewUserCount(int newUserCount) {
        preferences.edit().putInt("newUserCount", newUserCount).apply();
    }

    public int getWechatCount() {
        return preferences.getInt("wechatCount", 0);
    }

    public void setWechatCount(int wechatCount) {
        preferences.edit().putInt("wechatCount", wechatCount).apply();
    }

    public int getUnreadBlogComment() {
        return preferences.getInt("unreadBlogComment", 0);
    }

    public void setUnreadBlogComment(int unreadBlogComment) {
        preferences.edit().putInt("unreadBlogComment", unreadBlogComment).apply();
    }

    public int getUnreadPlacard() {
        return preferences.getInt("unreadPlacard", 0);
    }

    public void setUnreadPlacard(int unreadPlacard) {
        preferences.edit().putInt("unreadPlacard", unreadPlacard).apply();
    }

    public int getAtmyCount() {
        return preferences.getInt("atmyCount", 0);
    }

    public void setAtmyCount(int atmyCount) {
        preferences.edit().putInt("atmyCount", atmyCount).apply();
    }

    public int getReplymeCount() {
        return preferences.getInt("replymeCount", 0);
    }

    public void setReplymeCount(int replymeCount) {
        preferences.edit().putInt("replymeCount", replymeCount).apply();
    }

    public int getMyTaskcount() {
        return preferences.getInt("myTaskcount", 0);
    }

    public void setMyTaskcount(int myTaskcount) {
        preferences.edit().putInt("myTaskcount", myTaskcount).apply();
    }

    public int getMyCalendarCount() {
        return preferences.getInt("myCalendarCount", 0);
    }

    public void setMyCalendarCount(int myCalendarCount) {
        preferences.edit().putInt("myCalendarCount", myCalendarCount).apply();
    }

    public int getMyWorkflowCount() {
        return preferences.getInt("myWorkflowCount", 0);
    }

    public void setMyWorkflowCount(int myWorkflowCount) {
        preferences.edit().putInt("myWorkflowCount", myWorkflowCount).apply();
    }

    public int getSubTaskCount() {
        return preferences.getInt("subTaskCount", 0);
    }

    public void setSubTaskCount(int subTaskCount) {
        preferences.edit().putInt("subTaskCount", subTaskCount).apply();
    }

    public int getSubDocumentCount() {
        return preferences.getInt("subDocumentCount", 0);
    }

    public void setSubDocumentCount(int subDocumentCount) {
        preferences.edit().putInt("subDocumentCount", subDocumentCount).apply();
    }

    public int getSubCustomerCount() {
        return preferences.getInt("subCustomerCount", 0);
    }

    public void setSubCustomerCount(int subCustomerCount) {
        preferences.edit().putInt("subCustomerCount", subCustomerCount).apply();
    }

    public int getSubWorkflowCount() {
        return preferences.getInt("subWorkflowCount", 0);
    }

    public void setSubWorkflowCount(int subWorkflowCount) {
        preferences.edit().putInt("subWorkflowCount", subWorkflowCount).apply();
    }

    public int getSubMainlineCount() {
        return preferences.getInt("subMainlineCount", 0);
    }

    public void setSubMainlineCount(int subMainlineCount) {
        preferences.edit().putInt("subMainlineCount", subMainlineCount).apply();
    }
}
