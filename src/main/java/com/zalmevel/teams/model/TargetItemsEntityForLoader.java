package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class TargetItemsEntityForLoader implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Stage> stages;
    private List<Task> tasks;
    private List<Customer> customers;
    private List<EDocument> documents;
    private List<FlowRequest> flowRequests;
    private List<BusinessVo> businessVos;
    private List<Schedule> schedules;
    private Module module;

    public List<Stage> getStages() {
        return stages;
    }

    public void setStages(List<Stage> stages) {
        this.stages = stages;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public List<EDocument> getDocuments() {
        return documents;
    }

    public void setDocuments(List<EDocument> documents) {
        this.documents = documents;
    }

    public List<FlowRequest> getFlowRequests() {
        return flowRequests;
    }

    public void setFlowRequests(List<FlowRequest> flowRequests) {
        this.flowRequests = flowRequests;
    }

    public List<BusinessVo> getBusinessVos() {
        return businessVos;
    }

    public List<Schedule> getSchedules() {
        return schedules;
    }

    public void setModule(Module module) {
        this.module = module;
    }
}
