/*
 * Holds one entry of an app list as a serializable bean: its position and group, a stored title
 * and content, a scene value, and an AppItemType in item_Jump that picks where the entry leads.
 * Apart from the stored text, getTitle and getContent derive a fixed Chinese title and a one-line
 * description from item_Jump alone, so the stored pair and the derived pair can differ. Fields
 * change only through the setters, which accept any value without checks, and item_type starts at
 * 1 until a setter changes it.
 */
package com.zalmevel.teams.applist.modle;

import java.io.Serializable;

public class AppList implements Serializable {
	private int id;
	// 场景
	private int item_type = 1;
	// 应用位置排序
	private int item_order;
	/**
	 * Free text stored for the entry; getContent does not read it and builds its text from
	 * item_Jump instead.
	 */
	private String item_content;
	// 应用名称
	private String item_title;
	// 应用跳转
	private AppItemType item_Jump;
	// 分组id
	private int group_id;

	/**
	 * Prints every field with the two strings in quotes; item_Jump appears as its constant name,
	 * or as null when it was never set.
	 */
	@Override
	public String toString() {
		return "AppList{" +
				"id=" + id +
				", item_type=" + item_type +
				", item_order=" + item_order +
				", item_content='" + item_content + '\'' +
				", item_title='" + item_title + '\'' +
				", item_Jump=" + item_Jump +
				", group_id=" + group_id +
				'}';
	}

	public int getGroup_id() {
		return group_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public String getItem_content() {
		return item_content;
	}

	public void setItem_content(String item_content) {
		this.item_content = item_content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItem_type() {
		return item_type;
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	public int getItem_order() {
		return item_order;
	}

	public void setItem_order(int item_order) {
		this.item_order = item_order;
	}

	public AppItemType getItem_Jump() {
		return item_Jump;
	}

	public void setItem_Jump(AppItemType item_Jump) {
		this.item_Jump = item_Jump;
	}

	/**
	 * Maps item_Jump to a fixed title through an if-chain. dataupload and a null item_Jump match
	 * no branch and give an empty string, never null. For example, an entry whose item_Jump is
	 * worktarget returns 目标项目 whatever item_title holds.
	 */
	public String getTitle() {
		String title = "";
		if (item_Jump == AppItemType.tank) {
			title = "任务协作";
		} else if (item_Jump == AppItemType.record) {
			title = "工作日报";
		} else if (item_Jump == AppItemType.worktarget) {
			title = "目标项目";
		} else if (item_Jump == AppItemType.workflow) {
			title = "审批流程";
		} else if (item_Jump == AppItemType.reportform) {
			title = "统计报表";
		} else if (item_Jump == AppItemType.attendance) {
			title = "移动出勤";
		} else if (item_Jump == AppItemType.document) {
			title = "知识文档";
		} else if (item_Jump == AppItemType.customer) {
			title = "客户及联系人";
		} else if (item_Jump == AppItemType.report) {
			title = "计划报告";
		} else if (item_Jump == AppItemType.schedule) {
			title = "日程安排";
		} else if (item_Jump == AppItemType.speaker) {
			title = "语音办公";
		} else if (item_Jump == AppItemType.placard) {
			title = "通知公告";
		} else if (item_Jump == AppItemType.biaoge) {
			title = "业务表单";
		}else if (item_Jump == AppItemType.opportunity) {
			title = "商机";
		}else if (item_Jump == AppItemType.productlibrary) {
			title = "产品库";
		}
		else if (item_Jump == AppItemType.contract) {
			title = "合同";
		}else if (item_Jump == AppItemType.clue) {
			title = "线索";
		}else if (item_Jump == AppItemType.competitor) {
			title = "竞争对手";
		}
		return title;
	}

	/**
	 * Uses the same chain as getTitle but yields a short description. When a new AppItemType is
	 * added, it needs a branch in both chains, or it shows an empty title or content.
	 */
	public String getContent() {
		String content = "";
		if (item_Jump == AppItemType.tank) {
			content = "快速安排任务、并实时反馈任务进度";
		} else if (item_Jump == AppItemType.record) {
			content = "记录每一天的工作成果和心得经验";
		} else if (item_Jump == AppItemType.worktarget) {
			content = "围绕周期目标，提升团队协作效率";
		} else if (item_Jump == AppItemType.workflow) {
			content = "加班、请假、报销申请等的移动审批";
		} else if (item_Jump == AppItemType.reportform) {
			content = "集中的围绕着人和事的多角度数据分析";
		} else if (item_Jump == AppItemType.attendance) {
			content = "体验移动互联下的摇一摇上下班签到";
		} else if (item_Jump == AppItemType.document) {
			content = "团队统一知识库，沉淀工作成果经验";
		} else if (item_Jump == AppItemType.customer) {
			content = "推进客户的每一步跟踪及下一步联络";
		} else if (item_Jump == AppItemType.report) {
			content = "每周、每月、每年的周期性工作汇报";
		} else if (item_Jump == AppItemType.schedule) {
			content = "建立个人的Todolist及时间安排";
		} else if (item_Jump == AppItemType.speaker) {
			content = "释放双手，动一动嘴，轻轻松松工作";
		} else if (item_Jump == AppItemType.placard) {
			content = "统一传达团队最新动态及要求";
		} else if (item_Jump == AppItemType.biaoge) {
			content = "问卷调查、数据上报记录等场景应用";
		} else if (item_Jump == AppItemType.opportunity) {
			content = "聚焦每个客户的销售机会，促成订单";
		} else if (item_Jump == AppItemType.productlibrary) {
			content = "集中管理团队的业务销售产品";
		} else if (item_Jump == AppItemType.contract) {
			content = "记录每份订单合同并跟踪回款开票信息";
		} else if (item_Jump == AppItemType.clue) {
			content = "收集每一次市场行为带来的客户商机";
		} else if (item_Jump == AppItemType.competitor) {
			content = "分享及学习行业友商的优劣势";
		}
		return content;
	}
}
