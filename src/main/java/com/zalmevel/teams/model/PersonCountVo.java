/*
 * Serializable holder of per-module counts: one String field per module plus allCount, each with a
 * plain getter and setter. Values are kept as text exactly as set, with no parsing or range check,
 * so a missing count stays null rather than 0. Any arithmetic needs parsing first;
 * Integer.parseInt turns "12" into 12 but throws NumberFormatException on null or non-numeric
 * text.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class PersonCountVo implements Serializable {
    /**
     * Stored on its own: nothing here sums the module fields or checks that this total agrees with
     * them.
     */
    private String allCount;//所有数据的总和
    private String document;//文档
    private String marketactivity;//市场活动
    private String orderform;//订单
    private String price;//报价单
    private String crmcontact;//客户联系人
    private String clue;//销售线索
    private String saleChance;//销售机会
    private String competitor;//竞争对手
    /**
     * Module count with no label, handled like every other field.
     */
    private String mainline;
    private String formdatareport;//表单
    private String calendar;//日程
    private String contact;//通讯录
    /**
     * Also unlabelled, and stored and returned unchanged like the rest.
     */
    private String production;
    private String workreport;//工作报告
    private String workflow;//流程
    private String customer;//客户
    private String task;//任务
    private String tag;//标签
    private String capital;//资金明细
    private String contract;//我的合同

    /**
     * Returns the stored text, which is null until setAllCount runs.
     */
    public String getAllCount() {
        return allCount;
    }

    /**
     * Accepts any string, including null or non-numeric text, and simply replaces the previous
     * value.
     */
    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getWorkreport() {
        return workreport;
    }

    public void setWorkreport(String workreport) {
        this.workreport = workreport;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    /**
     * Each getter returns exactly what its setter stored. For example, setDocument("3") then
     * getDocument() gives "3", and a field that was never set gives null.
     */
    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getMarketactivity() {
        return marketactivity;
    }

    public void setMarketactivity(String marketactivity) {
        this.marketactivity = marketactivity;
    }

    public String getOrderform() {
        return orderform;
    }

    public void setOrderform(String orderform) {
        this.orderform = orderform;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCrmcontact() {
        return crmcontact;
    }

    public void setCrmcontact(String crmcontact) {
        this.crmcontact = crmcontact;
    }

    public String getClue() {
        return clue;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public String getSaleChance() {
        return saleChance;
    }

    public void setSaleChance(String saleChance) {
        this.saleChance = saleChance;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
    }

    /**
     * Like the other getters, this returns null until setMainline is called.
     */
    public String getMainline() {
        return mainline;
    }

    public void setMainline(String mainline) {
        this.mainline = mainline;
    }

    public String getFormdatareport() {
        return formdatareport;
    }

    /**
     * Stores the text unchanged. No field here is derived from another, so setting one never
     * updates allCount.
     */
    public void setFormdatareport(String formdatareport) {
        this.formdatareport = formdatareport;
    }

    public String getCalendar() {
        return calendar;
    }

    public void setCalendar(String calendar) {
        this.calendar = calendar;
    }
}
