package com.zalmevel.teams.applist.modle;

public enum AppItemType {
	tank(""), // 任务
	record(""), // 日报
	worktarget(""), // 目标项目
	workflow(""), // 审批流程
	reportform(""), // 统计报表
	attendance(""), // 考勤
	document(""), // 文档
	customer(""), // 客户
	report(""), // 周报
	schedule(""), // 日程
	speaker(""), // 语音
	placard(""), // 公告
	biaoge(""), // 业务表格应用
	/**
	 * dataupload has no branch in AppList.getTitle or getContent, so both return their empty
	 * default for it.
	 */
	dataupload(""),
	opportunity(""),//商机
	productlibrary(""),//产品库
	
	competitor("竞争对手"),//竞争对手
	clue("线索"),//线索
	contract("合同");//合同
	
	private String displayName;
	private AppItemType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
