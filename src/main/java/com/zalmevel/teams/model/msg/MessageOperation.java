/*
 * Records who handled a message, with what IsDeal result and when; result starts as IsDeal.undo
 * and operator as a fresh EmployeeInfo. getUserId and getUserName read through the operator, so it
 * must not be set to null before they are called.
 */
package com.zalmevel.teams.model.msg;

import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.IsDeal;

import java.io.Serializable;

public class MessageOperation implements Serializable {

	private IsDeal result = IsDeal.undo;
	private EmployeeInfo operator = new EmployeeInfo();
	private long operationTime;
	
	public EmployeeInfo getOperator() {
		return operator;
	}
	public void setOperator(EmployeeInfo operator) {
		this.operator = operator;
	}
	
	public IsDeal getResult() {
		return result;
	}
	public void setResult(IsDeal result) {
		this.result = result;
	}
	public long getOperationTime() {
		return operationTime;
	}
	public void setOperationTime(long operationTime) {
		this.operationTime = operationTime;
	}
	
	public String getUserId(){
		return this.getOperator().getId();
	}
	public String getUserName(){
		return this.getOperator().getName();
	}
}
