/*
 * Represents a business opportunity as a serializable value object extending DomainEntity. It
 * holds a budget, win rate and remark, plus source, type and stage. It also holds the customer,
 * manager, tags, mainlines, relevances, attachments, share entries, permission flags and a custom
 * form. Most members are plain accessors. The two derived queries, getShareUserIDs and
 * getParterIds, scan the share entries and pick out user sids by share type; each returns a fresh
 * list, empty when no share entries are set.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.Form;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessVo extends DomainEntity implements Serializable {
	
	/**
	 * deleted is stored as supplied. canRestore and canCompleteDelete are separate flags and are
	 * not derived from it.
	 */
	private boolean deleted;
	private String employeeId;
	private long stageTime;
	private long lastCommentTime;
    private long updateTime;
	//预算
	private double money; 
	//备注
	private String remark;
	//赢率
	private int winRate;
	
	//来源
	private Stage source;
	//类型
	private Stage type;
	//阶段
	private Stage stage;
	
	/**
	 * canDelete is set to false explicitly, and the other permission flags get the same false
	 * default from Java, so every permission is off until set.
	 */
	private boolean canDelete = false;
	private boolean canUpdate;
	private boolean canUpdateManager;
	private boolean canAddPrivateTag;
	
	//私有标签
	private ArrayList<Tag> tags;
	
	//相关    mainlines
	private ArrayList<Mainline> mainlines;
	/**
	 * relevances is a list kept separate from mainlines. Neither getter creates a list, so both
	 * return null until set.
	 */
	private ArrayList<Relevance> relevances;

    //附件
    private ArrayList<Attachment> attachments;

	private EmployeeInfo manager;

	private Customer customer;
	private String webUrl;
	///是否评论的
	private boolean canComment;
	/// 是否可以恢复
	private boolean canRestore;
	/// 是否可以完全删除
	private boolean canCompleteDelete;
	
	
	/**
	 * maxPermission is an int level stored as given; nothing here compares it with the boolean
	 * permission flags.
	 */
	private int maxPermission;

	/**
	 * The share entries feed both getShareUserIDs and getParterIds. Each entry supplies a share
	 * type, an entry type and an sid.
	 */
	private ArrayList<ShareEntry> shareEntrys;
	/**
	 * 商机的跳转Url 用户自定义表单新增的自定义字段
	 */
	private String url = "";

	/**
	 *表单数据 用户自定义表单新增的自定义字段
	 */
	private Form form;
	/**
	 * formDataId is stored separately and is never read from form.
	 */
	private String formDataId;
	public String getEmployeeId() {
		return employeeId;
	}


	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}


	
	public long getLastCommentTime() {
		return lastCommentTime;
	}


	public void setLastCommentTime(long lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}


	/**
	 * money is a double, so sums of fractional budgets carry binary rounding; for example, 0.1 +
	 * 0.2 gives 0.30000000000000004.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public Stage getSource() {
		return source;
	}

	public void setSource(Stage source) {
		this.source = source;
	}

	public Stage getType() {
		return type;
	}

	public void setType(Stage type) {
		this.type = type;
	}

	public int getWinRate() {
		return winRate;
	}

	public void setWinRate(int winRate) {
		this.winRate = winRate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}


	public Stage getStage() {
		return stage;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}
	
	public long getStageTime() {
		return stageTime;
	}

	public void setStageTime(long stageTime) {
		this.stageTime = stageTime;
	}
	
	

	public long getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}


	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	


	public ArrayList<Tag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<Tag> tags) {
		this.tags = tags;
	}

	public ArrayList<Mainline> getMainlines() {
		return mainlines;
	}

	public void setMainlines(ArrayList<Mainline> mainlines) {
		this.mainlines = mainlines;
	}

	public ArrayList<Relevance> getRelevances() {
		return relevances;
	}

	public void setRelevances(ArrayList<Relevance> relevances) {
		this.relevances = relevances;
	}




    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public boolean isCanUpdateManager() {
		return canUpdateManager;
	}

	public void setCanUpdateManager(boolean canUpdateManager) {
		this.canUpdateManager = canUpdateManager;
	}

	public boolean isCanAddPrivateTag() {
		return canAddPrivateTag;
	}

	public void setCanAddPrivateTag(boolean canAddPrivateTag) {
		this.canAddPrivateTag = canAddPrivateTag;
	}

	public boolean isCanComment() {
		return canComment;
	}

	public void setCanComment(boolean canComment) {
		this.canComment = canComment;
	}

	public boolean isCanRestore() {
		return canRestore;
	}

	public void setCanRestore(boolean canRestore) {
		this.canRestore = canRestore;
	}

	public boolean isCanCompleteDelete() {
		return canCompleteDelete;
	}

	public void setCanCompleteDelete(boolean canCompleteDelete) {
		this.canCompleteDelete = canCompleteDelete;
	}

	public int getMaxPermission() {
		return maxPermission;
	}

	public void setMaxPermission(int maxPermission) {
		this.maxPermission = maxPermission;
	}

	public EmployeeInfo getManager() {
		return manager;
	}

	public void setManager(EmployeeInfo manager) {
		this.manager = manager;
	}

	/**
	 * url starts as an empty string, so this returns "" until set, but setUrl(null) still stores
	 * null.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public String getFormDataId() {
		return formDataId;
	}

	public void setFormDataId(String formDataId) {
		this.formDataId = formDataId;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public ArrayList<ShareEntry> getShareEntrys() {
		return shareEntrys;
	}

	public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
		this.shareEntrys = shareEntrys;
	}

	/**
	 * Collects the sids of entries whose share type is sharer and whose entry type is Module.user,
	 * in list order, keeping duplicates. For example, the entries (sharer, user, "a"),
	 * (participants, user, "b") and (sharer, a non-user type, "c") give ["a"].
	 */
	public ArrayList<String> getShareUserIDs() {
		ArrayList<String> ids = new ArrayList<String>();
		// Returning an empty list rather than null lets callers iterate without a null check.
		if(null == getShareEntrys()) return ids;
		ArrayList<ShareEntry> entrys = getShareEntrys();
		for (ShareEntry entry : entrys) {
			// A null element in the entry list throws NullPointerException here.
			if(entry.getShareType() == ShareEntry.ShareType.sharer && entry.getEntryType() == Module.user){
				ids.add(entry.getSid());
			}
		}
		return ids;
	}
	/**
	 * 得到协作ID
	 */
	public ArrayList<String> getParterIds() {
		// Runs the same scan as getShareUserIDs but selects participants instead of sharers. An
		// entry has one share type, so it can appear in only one of the two results.
		ArrayList<String> ids = new ArrayList<String>();
		if(null == getShareEntrys()) return ids;
		ArrayList<ShareEntry> entrys = getShareEntrys();
		for (ShareEntry entry : entrys) {
			if(entry.getShareType() == ShareEntry.ShareType.participants && entry.getEntryType() == Module.user){
				ids.add(entry.getSid());
			}
		}
		return ids;
	}

}
