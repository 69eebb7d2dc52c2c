package com.zalmevel.teams.model;

import java.io.Serializable;

public class ContractOfCustomer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contractType;
    private String name;
    private String id;
    private EmployeeInfo manager;
    private int maxPermission;
    private double totalMoney;
    private double receiveMoney;
    private double nonReceiveMoney;
    private double payMoney;
    private double nonPayMoney;
    private String webUrl;
    private long createTime;
    private EmployeeInfo creator;
    private Customer customer;

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public int getMaxPermission() {
        return maxPermission;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getReceiveMoney() {
        return receiveMoney;
    }

    public void setReceiveMoney(double receiveMoney) {
        this.receiveMoney = receiveMoney;
    }

    public double getNonReceiveMoney() {
        return nonReceiveMoney;
    }

    public void setNonReceiveMoney(double nonReceiveMoney) {
        this.nonReceiveMoney = nonReceiveMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getNonPayMoney() {
        return nonPayMoney;
    }

    public void setNonPayMoney(double nonPayMoney) {
        this.nonPayMoney = nonPayMoney;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public EmployeeInfo getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }
}
