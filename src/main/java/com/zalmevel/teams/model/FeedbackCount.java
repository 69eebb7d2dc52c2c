/*
 * Holds unread counts for feedback, split by kind of message (others, mentions, replies) and by
 * kind of business item (document, task, customer, mainline, workflow). Each count is a plain int
 * that starts at 0 and is set and read through its own accessors. Nothing here sums or checks
 * them.
 */
package com.zalmevel.teams.model;

/**
 * 
 * 回复消息的未读个数model
 * 
 */
public class FeedbackCount {
    private int others;
    private int atme;
    private int reply;
    /**
     * Set on its own, not computed from the other counts, so it need not equal their sum.
     */
    private int unread;
    private int document;
    private int task;
    private int customer;
    private int mainline;
    private int workflow;

    public int getOthers() {
        return others;
    }

    public void setOthers(int others) {
        this.others = others;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public int getAtme() {
        return atme;
    }

    public void setAtme(int atme) {
        this.atme = atme;
    }

    public int getDocument() {
        return document;
    }

    public void setDocument(int document) {
        this.document = document;
    }

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getCustomer() {
        return customer;
    }

    public void setCustomer(int customer) {
        this.customer = customer;
    }

    public int getMainline() {
        return mainline;
    }

    public void setMainline(int mainline) {
        this.mainline = mainline;
    }

    public int getWorkflow() {
        return workflow;
    }

    public void setWorkflow(int workflow) {
        this.workflow = workflow;
    }

}
