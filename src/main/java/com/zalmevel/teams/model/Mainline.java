/*
 * Mainline holds one mainline's data as a serializable entity built on DomainEntity, and most
 * members only read or write one field. The behaviour lives in a few methods: the two edit checks
 * turn the inherited permission code, and optionally the lock flag, into a yes or no;
 * getPercentFinished turns the stored percentage string into a whole number from 0 to 100; equals
 * compares ids only. Lists, forms and reminder settings are stored as the caller passes them, so
 * any change a caller makes to a returned list shows up in this object too.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 主线实体类
 */
public class Mainline extends DomainEntity implements Serializable {
	private static final long serialVersionUID = -1496075602947261855L;
	/**
	 * Each constant pairs its own name with a "mainline."-prefixed key, so callers can use either
	 * form for the same property.
	 */
	public enum MainlineProperty {
		name("mainline.name"), description("mainline.description"), manager(
				"mainline.manager"), finishTime("mainline.finishTime"), status(
				"mainline.status"), startTime("mainline.startTime"), locked(
				"mainline.locked"), endTime("mainline.endTime"), icon(
				"mainline.icon");

		private String displayName;

		private MainlineProperty(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Returns the constant's declared name, such as "startTime", rather than its key.
		 */
		public String getName() {
			return name();
		}

	}

	/**
	 * Kept apart from the deprecated string field mainlineStatus; setting one never updates the
	 * other.
	 */
	public static enum MainlineStatus {
		open/* 进行中 */, delete/* 回收站 */, close/* 已归档 */
	}

	/**
	 * Read and written through getContent and setContent; no member is named after this field.
	 */
	private String description;//描述
	private EmployeeInfo manager;//负责人
	private ArrayList<ShareEntry> shareEntrys;//共享范围
	private ArrayList<Tag> tags; // 标签
	private ArrayList<Attachment> attachments; // 附件
	private MainlineStatus status;//状态
	/**
	 * Both times start at 0 until a setter is called, so 0 means the time was never filled in
	 * here.
	 */
	private long startTime = 0;//开始时间
	private long endTime = 0;//结束时间
	private String icon;//主线图标
	private Avatar avatar;//主线头像
	private int taskCount = 0;//主线任务
	private int finishedCount = 0;//完成任务数量
	private int participantCount;//参与人数量
	private ArrayList<MainlineFieldPermissionVo> fieldAuthoritys;//自定义表单权限

	private String groupName;//当前分类名
	private ArrayList<MainlineCategory> groups;//所属主线分类数组
	/**
	 * Starts as "0" rather than null, so a new mainline already carries a category id.
	 */
	private String groupId = "0";//所属主线分类id
	
	private String templateId;//模板id

	private int shareCount;//共享人员数量
	/**
	 * Stored as raw text; getPercentFinished is the only member that reads it, and it turns it
	 * into an int each time it is called.
	 */
	private String percentFinished;// 完成的百分比
	
	private long lastCommentTime;//最后评论时间
	private long lastUpdateTime;//最后更新时间
	private long finishTime;//任务的完成时间
	
	
	@Deprecated
    private String mainlineStatus;//主线状态类型

	private String remarkInfo;//备注信息

	/**
	 * A Mainline can carry a list of other Mainline objects, apart from its own data.
	 */
	private ArrayList<Mainline> mainlines;//主线列表
	
	 /**
	  * These counts are strings and are separate from the int taskCount and finishedCount; nothing
	  * keeps the two sets in step.
	  */
	 private  String taskNum;//总任务数
	 private String openTaskNum;//进行中任务数
	 private String closeTaskNum;//归档任务数
	
	 private boolean isFirstCategory;
	 

		private String tenantKey;//租户key


	    private ArrayList<MainlineUiFieldVo> mainlineUiFields;// 自定义ui表单字段
		private TaskForm commonForm;//自定义表单内容
		private TaskForm mainlineTypeForm;//自定义表单内容
					 
	

	private boolean locked;//是否锁定
	private boolean lockable;//是否可以锁定主线
	
	/**
	 * A new mainline starts with no reminder and with principal as the reminder permission, not
	 * null.
	 */
	private TaskAndMainlineReminder newReminderType = TaskAndMainlineReminder.no_reminder;//提醒类型

	private ArrayList<RemindEntryList> remindEntryList;// setting提醒列表
	
	private ReminderPermission reminderPermission = ReminderPermission.principal;//提醒的权限


	private NewReminder entityRemind;//提醒


	/**
	 * 是否允许锁定主线
	 */
	public boolean isLockable() {
		return lockable;
	}
	public void setLockable(boolean lockable) {
		this.lockable = lockable;
	}
	
	/**
	 * 提醒列表
	 * @return
	 */
	public ArrayList<RemindEntryList> getRemindEntryList() {
		return remindEntryList;
	}

	public void setRemindEntryList(ArrayList<RemindEntryList> remindEntryList) {
		this.remindEntryList = remindEntryList;
	}
	
	/**
	 * 提醒类型
	 * @return
	 */
	public TaskAndMainlineReminder getNewReminderType() {
		return newReminderType;
	}

	public void setNewReminderType(TaskAndMainlineReminder newReminderType) {
		this.newReminderType = newReminderType;
	}
	
	/**
	 * 是否能够编辑
	 */
	@Override
	public boolean canEditBaseInfo() {
		// Only the permission codes 3, 7 and 31 allow editing; any other value, including 0, gives
		// false.
		if (getPermission() == 3 || getPermission() == 7 || getPermission() == 31) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否能编辑
	 */
	public boolean canEditBaseInfoBaseLock() {
		// When the mainline is locked, code 3 no longer allows editing, while 7 and 31 still do.
		// The int code is widened to double for the 3.0 test, so 3 still matches.
		if ((!isLocked() ? getPermission() == 3.0 : false) || getPermission() == 7 || getPermission() == 31) {
			return true;
		}
		return false;
	}

	/**
	 * 是否被锁定
	 */
	public boolean isLocked() {
		return locked;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * 提醒实体
	 * @return
	 */
	public NewReminder getEntityRemind() {
		return entityRemind;
	}

	public void setEntityRemind(NewReminder entityRemind) {
		this.entityRemind = entityRemind;
	}
	
	/**
	 * 提醒权限
	 * @return
	 */
	public ReminderPermission getReminderPermission() {
		return reminderPermission;
	}

	public void setReminderPermission(ReminderPermission reminderPermission) {
		this.reminderPermission = reminderPermission;
	}
	
	/**
	 * *任务的完成时间
	 * @return
	 */
	@Deprecated
	public long getFinishTime() {
		return finishTime;
	}
	@Deprecated
	public void setFinishTime(long finishTime) {
		this.finishTime = finishTime;
	}
	
	public String getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}

	public String getOpenTaskNum() {
		return openTaskNum;
	}

	public void setOpenTaskNum(String openTaskNum) {
		this.openTaskNum = openTaskNum;
	}

	public String getCloseTaskNum() {
		return closeTaskNum;
	}

	public void setCloseTaskNum(String closeTaskNum) {
		this.closeTaskNum = closeTaskNum;
	}
	
	public String getMainlineStatus() {
		return mainlineStatus;
	}
	public void setMainlineStatus(String mainlineStatus) {
		this.mainlineStatus = mainlineStatus;
	}
	
	public String getRemarkInfo() {
		return remarkInfo;
	}

	public void setRemarkInfo(String remarkInfo) {
		this.remarkInfo = remarkInfo;
	}
	
	public String getTenantKey() {
		return tenantKey;
	}

	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	public MainlineStatus getStatus() {
		return status;
	}

	public void setStatus(MainlineStatus status) {
		this.status = status;
	}

	public String getContent() {
		return description;
	}

	public void setContent(String description) {
		this.description = description;
	}

	public EmployeeInfo getManager() {
		return manager;
	}

	public void setManager(EmployeeInfo manager) {
		this.manager = manager;
	}



	public ArrayList<ShareEntry> getShareEntrys() {
		return shareEntrys;
	}

	public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
		this.shareEntrys = shareEntrys;
	}

	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}


	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Avatar getAvatar() {
		return avatar;
	}

	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public int getFinishedCount() {
		return finishedCount;
	}

	public void setFinishedCount(int finishedCount) {
		this.finishedCount = finishedCount;
	}

	public int getParticipantCount() {
		return participantCount;
	}

	public void setParticipantCount(int participantCount) {
		this.participantCount = participantCount;
	}

	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * 主线完成百分比
	 * @return
	 */
	public int getPercentFinished() {
		// Any parse failure below is caught: the stack trace is printed and 0 is returned, so
		// callers never see an exception.
		try {
			if(!TextUtils.isEmpty(percentFinished)) {
				double pf = 0;
				// A value with a dot takes the digits after it as a fraction. For example, "0.456"
				// becomes 0.456, then 45.6, and is truncated to 45.
				if (percentFinished.contains(".")) {
					String f = percentFinished.split("\\.")[0];
					if (!TextUtils.isEmpty(f)) {
						// A whole part of exactly 1 returns 100 right away. Because of this check,
						// "1." returns 100 before the missing fraction part is read.
						if (Integer.parseInt(f) == 1) {
							return 100;
						}
					}

					// Only the digits after the dot are used, so ".5" gives 50. "0." has no second
					// part after the split, so it goes to the catch and returns 0.
					pf = Double.parseDouble("0." + percentFinished.split("\\.")[1]);
				} else {
					// Without a dot the value is taken as a fraction: "1" gives 100 and "0" gives
					// 0.
					pf = Double.parseDouble(percentFinished);
				}
				// The percentage is truncated, so "0.999" gives 99, not 100.
				return BigDecimal.valueOf(pf).movePointRight(2).intValue();
			} else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
	
	/**
	 * 最后发表评论的时间
	 * @return
	 */
	public long getLastCommentTime() {
		return lastCommentTime;
	}
	public void setLastCommentTime(long lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}

	/**
	 * 最后更新时间
	 * @return
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}


	/**
	 * 主线列表
	 * @return
	 */
	public ArrayList<Mainline> getMainlines() {
		return mainlines;
	}
	public void setMainlines(ArrayList<Mainline> mainlines) {
		this.mainlines = mainlines;
	}

	@Override
	public String toString() {
		// Prints only a subset of fields, mixing inherited ones (id, name, creator, createTime)
		// with this class's own. Null fields print as "null".
		final StringBuffer sb = new StringBuffer("MainLine{");
		sb.append("id='").append(id).append('\'');
		sb.append(", name='").append(name).append('\'');
		sb.append(", creator='").append(creator).append('\'');
		sb.append(", createTime='").append(createTime).append('\'');
		sb.append(", finishTime='").append(finishTime).append('\'');
		sb.append(", taskNum='").append(taskNum).append('\'');
		sb.append(", openTaskNum='").append(openTaskNum).append('\'');
		sb.append(", closeTaskNum='").append(closeTaskNum).append('\'');
		sb.append(", mainlineStatus='").append(mainlineStatus).append('\'');
		sb.append(", remarkInfo='").append(remarkInfo).append('\'');
		sb.append(", tenantKey='").append(tenantKey).append('\'');
		sb.append(", status='").append(status).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		
		boolean result = false;
		if(o instanceof Mainline) {
			Mainline t = (Mainline) o;
			// Equality depends only on the id. A mainline with a null or empty id equals nothing,
			// not even itself, and the other object's id may be null.
			if(!TextUtils.isEmpty(id) && id.equals(t.getId())) {
				result = true;
			}
		}
		
		return result;
	}
	public ArrayList<MainlineCategory> getGroups() {
		return groups;
	}
	public void setGroups(ArrayList<MainlineCategory> groups) {
		this.groups = groups;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public boolean isFirstCategory() {
		return isFirstCategory;
	}
	public void setFirstCategory(boolean isFirstCategory) {
		this.isFirstCategory = isFirstCategory;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}


	public String getTemplateId() {
		return templateId;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}


	/**
	 * 自定义表单字段权限
	 * @return
	 */
	public ArrayList<MainlineFieldPermissionVo> getFieldAuthoritys() {
		return fieldAuthoritys;
	}
	public void setFieldAuthoritys(
			ArrayList<MainlineFieldPermissionVo> fieldAuthoritys) {
		this.fieldAuthoritys = fieldAuthoritys;
	}

	/**
	 * 自定义表单公共UI字段信息
	 * @return
	 */
	public TaskForm getCommonForm() {
		return commonForm;
	}
	public void setCommonForm(TaskForm commonForm) {
		this.commonForm = commonForm;
	}

	/**
	 * 主线类型自定义表单
	 * @return
	 */
	public TaskForm getMainlineTypeForm() {
		return mainlineTypeForm;
	}
	public void setMainlineTypeForm(TaskForm mainlineTypeForm) {
		this.mainlineTypeForm = mainlineTypeForm;
	}

	public ArrayList<MainlineUiFieldVo> getMainlineUiFields() {
		return mainlineUiFields;
	}
	public void setMainlineUiFields(ArrayList<MainlineUiFieldVo> mainlineUiFields) {
		this.mainlineUiFields = mainlineUiFields;
	}


}
