/*
 * Serializable model of a contact reminder: who is to be contacted and when, what was said, its
 * status, the next planned visit, and links to an agenda entry, a sales opportunity, a customer
 * and the creating and managing employees. Apart from plain accessors, convert reduces a reminder
 * to a DomainEntity tagged Module.contactRemind that carries only its id and name.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing members changes it and earlier serialized instances no longer load.
 */
@SuppressWarnings("ALL")
public class ContactRemind implements Serializable {

	private Contact contacter;// 联系人

	/**
	 * Stored as a long with no unit stated in this class, like nextContactTime, createTime and
	 * realContactTime.
	 */
	private long contactTime;// 联系时间

	private String description;// 联系内容

	private String id;// 酬信ID

	private EmployeeInfo creater;

	/**
	 * Read and written through getVisitType and setVisitType, whose names differ from this field;
	 * code that works on fields by name sees visitTypeObject.
	 */
	private CustomerPropery visitTypeObject;

	private int status;//酬信状态 0未联系  ，1 已联系

	private String agendaId;//添加到日程的agenda的id

	private String contactContent;//填写联系内容

	/**
	 * JavaBeans-style tools see this as the property selected, because the accessors are
	 * isSelected and setSelected.
	 */
	private boolean isSelected;

	private CustomerPropery nextVisitType; //下次回访的类型——封装为一个对象

	private long nextContactTime;		//下次回访的时间

	private Contact nextContacter;		//下次回访的联系人

	private String nextDescription;		//下次回访的目的

	private String remindName;			//酬信的名称

	private long createTime;            //create time

	private BusinessVo saleChance;      //商机

	private int agendaPermission;		//0--不是自己建的日程, 1--自己建的日程,自己可以修改和删除, 2--自己建的日程,自己不能修改和删除

	private String module;

	private EmployeeInfo manager;

	private Customer customer;//customer对象

    private String customerIds; //多个客户联系人时对应的客户合集
	/**
	 * Kept apart from contactTime; neither value is derived from the other in this class.
	 */
	private long realContactTime;	//请求详情后的实际联系时间

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getContactContent() {
		return contactContent;
	}

	public void setContactContent(String contactContent) {
		this.contactContent = contactContent;
	}

	public long getNextContactTime() {
		return nextContactTime;
	}

	public void setNextContactTime(long nextContactTime) {
		this.nextContactTime = nextContactTime;
	}

	public CustomerPropery getNextVisitType() {
		return nextVisitType;
	}

	public void setNextVisitType(CustomerPropery nextVisitType) {
		this.nextVisitType = nextVisitType;
	}

	public Contact getNextContacter() {
		return nextContacter;
	}

	public void setNextContacter(Contact nextContacter) {
		this.nextContacter = nextContacter;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
	
	public Contact getContacter() {
		return contacter;
	}

	public void setContacter(Contact contacter) {
		this.contacter = contacter;
	}

	public BusinessVo getSaleChance() {
		return saleChance;
	}

	public void setSaleChance(BusinessVo saleChance) {
		this.saleChance = saleChance;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getRemindName() {
		return remindName;
	}

	public void setRemindName(String remindName) {
		this.remindName = remindName;
	}

	public EmployeeInfo getManager() {
		return manager;
	}

	public void setManager(EmployeeInfo manager) {
		this.manager = manager;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getContactTime() {
		return contactTime;
	}

	public void setContactTime(long contactTime) {
		this.contactTime = contactTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public EmployeeInfo getCreater() {
		return creater;
	}

	public void setCreater(EmployeeInfo creater) {
		this.creater = creater;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAgendaId() {
		return agendaId;
	}

	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CustomerPropery getVisitType() {
		return visitTypeObject;
	}

	public void setVisitType(CustomerPropery visitType) {
		this.visitTypeObject = visitType;
	}

	public String getNextDescription() {
		return nextDescription;
	}

	public void setNextDescription(String nextDescription) {
		this.nextDescription = nextDescription;
	}

	public int getAgendaPermission() {
		return agendaPermission;
	}

	public void setAgendaPermission(int agendaPermission) {
		this.agendaPermission = agendaPermission;
	}

	/**
	 * Copies just the module tag, id and remindName, dropping every other field; a null argument
	 * throws NullPointerException at the first getter call.
	 */
	public static DomainEntity convert(ContactRemind contactRemind) {
		DomainEntity domain = new DomainEntity();
		domain.setModule(Module.contactRemind);
		domain.setId(contactRemind.getId());
		domain.setName(contactRemind.getRemindName());
		return domain;
	}

	// 获取相关客户的ID
    public String getCustomerIds() {
        return customerIds;
    }

    /**
     * Stored as one string; splitting it into separate customer ids is left to callers.
     */
    public void setCustomerIds(String customerIds) {
        this.customerIds = customerIds;
    }

	public long getRealContactTime() {
		return realContactTime;
	}

	public void setRealContactTime(long realContactTime) {
		this.realContactTime = realContactTime;
	}
}
