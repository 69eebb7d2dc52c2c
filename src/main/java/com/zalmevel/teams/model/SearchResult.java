/*
 * Holds search hits and feedback hits per business area, one ResultItem or ResultItemComment field
 * each, plus the result type in use. Every field starts as an empty object, so getters return
 * non-null until a setter stores null. getDomainListByModule and getCommentListByModule map a
 * Module to one of these fields; a module they don't handle gets a fresh empty object that is not
 * kept, so anything added to it is lost.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class SearchResult implements Serializable {
    /**
     * Defaults to all; nothing in this class reads it, so it only records what callers choose.
     */
    private SearchResultType searchResultType = SearchResultType.all;
    // 搜索结果
    private ResultItem employee = new ResultItem();
    /**
     * appEmployee and appContact are reached only through their own getters; getDomainListByModule
     * maps user to employee and contact to contact, never to these two.
     */
    private ResultItem appEmployee = new ResultItem();
    private ResultItem appContact = new ResultItem();
    private ResultItem task = new ResultItem();
    private ResultItem document = new ResultItem();
    private ResultItem calendar = new ResultItem();
    private ResultItem mainline = new ResultItem();
    private ResultItem workflow = new ResultItem();
    private ResultItem customer = new ResultItem();
    private ResultItem contact = new ResultItem();
    /**
     * calendar and the fields from saleChance through email have no case in getDomainListByModule,
     * so only their own getters return them.
     */
    private ResultItem saleChance = new ResultItem();
    private ResultItem production = new ResultItem();
    private ResultItem contract = new ResultItem();
    private ResultItem clue = new ResultItem();
    private ResultItem competitor = new ResultItem();
    private ResultItem marketactivity = new ResultItem();
    private ResultItem email = new ResultItem();
    private ResultItem tag = new ResultItem();
    //搜索反馈
    private ResultItemComment employeeComment = new ResultItemComment();
    /**
     * Only the task, document, mainline, customer and workflow comment fields are returned by
     * getCommentListByModule; employeeComment, calendarComment, contactComment and those from
     * saleChanceComment on are reached only through their getters.
     */
    private ResultItemComment taskComment = new ResultItemComment();
    private ResultItemComment documentComment = new ResultItemComment();
    private ResultItemComment calendarComment = new ResultItemComment();
    private ResultItemComment mainlineComment = new ResultItemComment();
    private ResultItemComment workflowComment = new ResultItemComment();
    private ResultItemComment customerComment = new ResultItemComment();
    private ResultItemComment contactComment = new ResultItemComment();
    private ResultItemComment saleChanceComment = new ResultItemComment();
    private ResultItemComment productionComment = new ResultItemComment();
    private ResultItemComment contractComment = new ResultItemComment();
    private ResultItemComment clueComment = new ResultItemComment();
    private ResultItemComment competitorComment = new ResultItemComment();
    private ResultItemComment marketactivityComment = new ResultItemComment();

    public SearchResultType getSearchResultType() {
        return searchResultType;
    }

    public void setSearchResultType(SearchResultType searchResultType) {
        this.searchResultType = searchResultType;
    }

    public ResultItem getContact() {
        return contact;
    }

    /**
     * Replacing contact also changes what getDomainListByModule returns for the contact module;
     * passing null makes that lookup return null.
     */
    public void setContact(ResultItem contact) {
        this.contact = contact;
    }

    /**
     * Returns the stored object itself, so adding hits to it changes this SearchResult. The user
     * module maps to employee. Any unlisted module gets a new empty ResultItem on each call that
     * is never stored, so two calls give two separate objects.
     */
    public ResultItem getDomainListByModule(Module module){
        ResultItem resultItem;
        // A null module throws NullPointerException here, as any Java switch on an enum does.
        switch (module){
            case user:
                resultItem = getEmployee();
                break;
            case task:
                resultItem = getTask();
                break;
            case document:
                resultItem = getDocument();
                break;
            case mainline:
                resultItem = getMainline();
                break;
            case customer:
                resultItem = getCustomer();
                break;
            case workflow:
                resultItem = getWorkflow();
                break;
            case contact:
                resultItem = getContact();
                break;
            case tag:
                resultItem = getTag();
                break;
            default:
                resultItem = new ResultItem();
        }
        return resultItem;
    }

    /**
     * Handles five modules: task, document, mainline, customer and workflow. Any other, user and
     * contact among them, gets a new empty ResultItemComment that is not kept, even though
     * employeeComment and contactComment fields exist.
     */
    public ResultItemComment getCommentListByModule(Module module){
        ResultItemComment resultItemComment;
        switch (module){
            case task:
                resultItemComment = getTaskComment();
                break;
            case document:
                resultItemComment = getDocumentComment();
                break;
            case mainline:
                resultItemComment = getMainlineComment();
                break;
            case customer:
                resultItemComment = getCustomerComment();
                break;
            case workflow:
                resultItemComment = getWorkflowComment();
                break;
            default:
                resultItemComment = new ResultItemComment();
        }
        return resultItemComment;
    }


    public ResultItem getEmployee() {
        return employee;
    }

    /**
     * This object backs the user module in getDomainListByModule, so a null here makes that lookup
     * return null instead of an empty item.
     */
    public void setEmployee(ResultItem employee) {
        this.employee = employee;
    }

    public ResultItem getTask() {
        return task;
    }

    /**
     * Backs the task module lookup; unlike the fallback for unhandled modules, a null stored here
     * is returned as is.
     */
    public void setTask(ResultItem task) {
        this.task = task;
    }

    public ResultItem getDocument() {
        return document;
    }

    public void setDocument(ResultItem document) {
        this.document = document;
    }


    public ResultItem getCustomer() {
        return customer;
    }

    /**
     * Like setTask, this replaces the object getDomainListByModule returns for its module, null
     * included; setWorkflow, setMainline and setTag behave the same for theirs.
     */
    public void setCustomer(ResultItem customer) {
        this.customer = customer;
    }

    public ResultItem getWorkflow() {
        return workflow;
    }

    public void setWorkflow(ResultItem workflow) {
        this.workflow = workflow;
    }

    public ResultItem getMainline() {
        return mainline;
    }

    public void setMainline(ResultItem mainline) {
        this.mainline = mainline;
    }

    public ResultItem getTag() {
        return tag;
    }

    public void setTag(ResultItem tag) {
        this.tag = tag;
    }

    public ResultItem getCalendar() {
        return calendar;
    }

    /**
     * No module lookup returns calendar, so the stored value is seen only through getCalendar.
     */
    public void setCalendar(ResultItem calendar) {
        this.calendar = calendar;
    }

    public ResultItem getSaleChance() {
        return saleChance;
    }

    public void setSaleChance(ResultItem saleChance) {
        this.saleChance = saleChance;
    }

    public ResultItem getProduction() {
        return production;
    }

    public void setProduction(ResultItem production) {
        this.production = production;
    }

    public ResultItem getContract() {
        return contract;
    }

    public void setContract(ResultItem contract) {
        this.contract = contract;
    }

    public ResultItem getClue() {
        return clue;
    }

    public void setClue(ResultItem clue) {
        this.clue = clue;
    }

    public ResultItem getCompetitor() {
        return competitor;
    }

    public void setCompetitor(ResultItem competitor) {
        this.competitor = competitor;
    }

    public ResultItem getMarketactivity() {
        return marketactivity;
    }

    public void setMarketactivity(ResultItem marketactivity) {
        this.marketactivity = marketactivity;
    }

    public ResultItem getEmail() {
        return email;
    }

    public void setEmail(ResultItem email) {
        this.email = email;
    }

    public ResultItemComment getEmployeeComment() {
        return employeeComment;
    }

    /**
     * No module lookup returns employeeComment; it is read only through getEmployeeComment.
     */
    public void setEmployeeComment(ResultItemComment employeeComment) {
        this.employeeComment = employeeComment;
    }

    public ResultItemComment getTaskComment() {
        return taskComment;
    }

    /**
     * Replaces what getCommentListByModule returns for task, null included; the document,
     * mainline, workflow and customer comment setters do the same for theirs.
     */
    public void setTaskComment(ResultItemComment taskComment) {
        this.taskComment = taskComment;
    }

    public ResultItemComment getDocumentComment() {
        return documentComment;
    }

    public void setDocumentComment(ResultItemComment documentComment) {
        this.documentComment = documentComment;
    }

    public ResultItemComment getCalendarComment() {
        return calendarComment;
    }

    public void setCalendarComment(ResultItemComment calendarComment) {
        this.calendarComment = calendarComment;
    }

    public ResultItemComment getMainlineComment() {
        return mainlineComment;
    }

    public void setMainlineComment(ResultItemComment mainlineComment) {
        this.mainlineComment = mainlineComment;
    }

    public ResultItemComment getWorkflowComment() {
        return workflowComment;
    }

    public void setWorkflowComment(ResultItemComment workflowComment) {
        this.workflowComment = workflowComment;
    }

    public ResultItemComment getCustomerComment() {
        return customerComment;
    }

    public void setCustomerComment(ResultItemComment customerComment) {
        this.customerComment = customerComment;
    }

    public ResultItemComment getContactComment() {
        return contactComment;
    }

    /**
     * getCommentListByModule has no contact case, so this value is seen only through
     * getContactComment.
     */
    public void setContactComment(ResultItemComment contactComment) {
        this.contactComment = contactComment;
    }

    public ResultItemComment getSaleChanceComment() {
        return saleChanceComment;
    }

    public void setSaleChanceComment(ResultItemComment saleChanceComment) {
        this.saleChanceComment = saleChanceComment;
    }

    public ResultItemComment getProductionComment() {
        return productionComment;
    }

    public void setProductionComment(ResultItemComment productionComment) {
        this.productionComment = productionComment;
    }

    public ResultItemComment getContractComment() {
        return contractComment;
    }

    public void setContractComment(ResultItemComment contractComment) {
        this.contractComment = contractComment;
    }

    public ResultItemComment getClueComment() {
        return clueComment;
    }

    public void setClueComment(ResultItemComment clueComment) {
        this.clueComment = clueComment;
    }

    public ResultItemComment getCompetitorComment() {
        return competitorComment;
    }

    public void setCompetitorComment(ResultItemComment competitorComment) {
        this.competitorComment = competitorComment;
    }

    public ResultItemComment getMarketactivityComment() {
        return marketactivityComment;
    }

    public void setMarketactivityComment(ResultItemComment marketactivityComment) {
        this.marketactivityComment = marketactivityComment;
    }

    public ResultItem getAppEmployee() {
        return appEmployee;
    }

    /**
     * Seen only through getAppEmployee; the user module lookup returns employee instead.
     */
    public void setAppEmployee(ResultItem appEmployee) {
        this.appEmployee = appEmployee;
    }

    public ResultItem getAppContact() {
        return appContact;
    }

    /**
     * Seen only through getAppContact; the contact module lookup returns the contact field.
     */
    public void setAppContact(ResultItem appContact) {
        this.appContact = appContact;
    }
}
