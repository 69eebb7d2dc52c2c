/*
 * Holds one yes/no flag for each operation a workflow screen can offer, and each flag is read and
 * written through its own is/set pair with no logic in between. Every flag is a primitive boolean,
 * so an instance made with new allows nothing until setters turn flags on. A flag left out of
 * deserialized input also stays false. No flag depends on another, so the class does not stop
 * contradictory combinations, such as submit and reSubmit both being true. Being Serializable, the
 * whole set of flags can be written out and read back as one object.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * 流程操作
 */
public class WorkflowOperateAccessVo implements Serializable {

	private boolean submit;// 提交
	private boolean save;// 暂存
	/**
	 * save and temporarySave are separate flags with separate accessors, so setting one never
	 * changes the other.
	 */
	private boolean temporarySave;// 暂时保存权限
	private boolean reSubmit;// 重新提交
	private boolean takeBack;// 收回
	/**
	 * The accessor pair is isApprover and setApprover, so bean-style tools see this property under
	 * the name approver.
	 */
	private boolean approver;// 通过
	private boolean freeReject;// 自由流转
	private boolean reject;// 退回
	private boolean addStep;// 增加节点
	private boolean joinStep;// 加入节点
	private boolean entrust;// 转办
	private boolean flowChart;// 流程图
	private boolean copyFlow;// 流程分享按钮
	private boolean remind;// 催办
	private boolean flowPrint;// 流程打印
	private boolean instruction;// 指示
	private boolean watch;// 传阅
	private boolean delete;// 删除流程
	private boolean appeal;// 流程申诉

	public boolean isSubmit() {
		return submit;
	}

	public void setSubmit(boolean submit) {
		this.submit = submit;
	}

	public boolean isSave() {
		return save;
	}

	public void setSave(boolean save) {
		this.save = save;
	}

	public boolean isTemporarySave() {
		return temporarySave;
	}

	public void setTemporarySave(boolean temporarySave) {
		this.temporarySave = temporarySave;
	}

	public boolean isReSubmit() {
		return reSubmit;
	}

	public void setReSubmit(boolean reSubmit) {
		this.reSubmit = reSubmit;
	}

	public boolean isTakeBack() {
		return takeBack;
	}

	public void setTakeBack(boolean takeBack) {
		this.takeBack = takeBack;
	}

	public boolean isApprover() {
		return approver;
	}

	public void setApprover(boolean approver) {
		this.approver = approver;
	}

	public boolean isFreeReject() {
		return freeReject;
	}

	public void setFreeReject(boolean freeReject) {
		this.freeReject = freeReject;
	}

	public boolean isReject() {
		return reject;
	}

	public void setReject(boolean reject) {
		this.reject = reject;
	}

	public boolean isAddStep() {
		return addStep;
	}

	public void setAddStep(boolean addStep) {
		this.addStep = addStep;
	}

	public boolean isJoinStep() {
		return joinStep;
	}

	public void setJoinStep(boolean joinStep) {
		this.joinStep = joinStep;
	}

	public boolean isEntrust() {
		return entrust;
	}

	public void setEntrust(boolean entrust) {
		this.entrust = entrust;
	}

	public boolean isFlowChart() {
		return flowChart;
	}

	public void setFlowChart(boolean flowChart) {
		this.flowChart = flowChart;
	}

	public boolean isCopyFlow() {
		return copyFlow;
	}

	public void setCopyFlow(boolean copyFlow) {
		this.copyFlow = copyFlow;
	}

	public boolean isWatch() {
		return watch;
	}

	public void setWatch(boolean watch) {
		this.watch = watch;
	}

	public boolean isRemind() {
		return remind;
	}

	public void setRemind(boolean remind) {
		this.remind = remind;
	}

	public boolean isFlowPrint() {
		return flowPrint;
	}

	public void setFlowPrint(boolean flowPrint) {
		this.flowPrint = flowPrint;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public boolean isInstruction() {
		return instruction;
	}

	public void setInstruction(boolean instruction) {
		this.instruction = instruction;
	}

	public boolean isAppeal() {
		return appeal;
	}

	public void setAppeal(boolean appeal) {
		this.appeal = appeal;
	}
}
