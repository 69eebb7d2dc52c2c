/*
 * Base class for serializable business records, holding the fields they share. These are identity,
 * name, creator, owning module, timestamps, comment count, state flags, a manager and a bitmask
 * permission. The permission starts at the full mask. The can* checks and getSharerPermissionMode
 * read it and map it onto coarser levels. A static helper drops records whose module is null or
 * appears in the disabled-module list from Utility.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.common.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DomainEntity implements Serializable {

	private static final long serialVersionUID = -879582140193372749L;
	
	protected String id;
	protected String name;
	protected EmployeeInfo creator;
	protected Module module;
	protected boolean watched = false;
	protected long createTime;
	protected long orderTime;
	protected int commentCount;
	protected boolean unread = false;
	protected boolean newConment = false;
	protected boolean finished = false;
	protected boolean isDraft = false;

	/**
	 * Sum of the five single-right bits below (1+2+4+8+16 = 31).
	 */
	public static final int PERMISSION_ALL = 31;
    public static final int READ = 1;
    public static final int EDIT_BASEIFNO = 2;
    public static final int EDIT_MANAGER = 4;
    public static final int DELETE = 8;
    public static final int ROOT = 16;

	/**
	 * Preset levels built by OR-ing single bits: read is 1, edit is 1|2 = 3 and manager is 1|2|4 =
	 * 7.
	 */
	public static final int PERMISSION_READ = READ;
	public static final int PERMISSION_EDIT = READ | EDIT_BASEIFNO;
	public static final int PERMISSION_MANAGER = READ | EDIT_BASEIFNO | EDIT_MANAGER;

	/**
	 * New entities start with full rights until setPermission replaces the mask.
	 */
	protected int permission = DomainEntity.PERMISSION_ALL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EmployeeInfo getCreator() {
		return creator;
	}

	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}

	public Module getModule() {
		return module;
	}

	public void setModule(Module module) {
		this.module = module;
	}

	public boolean isWatched() {
		return watched;
	}

	public void setWatched(boolean watched) {
		this.watched = watched;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public int getComment() {
		return commentCount;
	}

	public void setComment(int comment) {
		this.commentCount = comment;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public boolean isNewConment() {
		return newConment;
	}

	public void setNewConment(boolean newConment) {
		this.newConment = newConment;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isDraft() {
		return isDraft;
	}

	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	/**
	 * Compares the whole mask against the four preset levels 1, 3, 7 and 31 instead of testing
	 * single bits. So a mask such as 9 (READ | DELETE) gives false here, and also in the three
	 * checks below.
	 */
	public boolean canRead() {
		return (getPermission() == PERMISSION_READ) || (getPermission() == PERMISSION_EDIT)
				|| (getPermission() == PERMISSION_MANAGER) || (getPermission() == PERMISSION_ALL);
	}

	public boolean canEditBaseInfo() {
		return (getPermission() == PERMISSION_EDIT) || (getPermission() == PERMISSION_MANAGER)
				|| (getPermission() == PERMISSION_ALL);
	}

	public boolean canEditManager() {
		return (getPermission() == PERMISSION_MANAGER) || (getPermission() == PERMISSION_ALL);
	}

	public boolean canEditAll() {
		return getPermission() == PERMISSION_ALL;
	}

	/**
	 * 将权限映射为分享者权限模式：可编辑 3，只读 2，不可读 1
	 */
	public int getSharerPermissionMode() {
	    // Only the size of the mask is compared. Any value above 1 gives 3, exactly 1 gives 2, and
	    // 0 or a negative value gives 1. For example, 31 and 3 both give 3, and a lone DELETE bit
	    // (8) also gives 3.
	    if (permission > PERMISSION_READ) {
	        return 3;
        } else if (permission == PERMISSION_READ) {
	        return 2;
        } else {
	        return 1;
        }
    }

	private String mobileWebUrl;

	public String getMobileWebUrl() {
		return mobileWebUrl;
	}

	public void setMobileWebUrl(String url) {
		this.mobileWebUrl = url;
	}

	/**
	 * 过滤掉模块为空或所属模块已被禁用的数据
	 */
	public static <T extends DomainEntity> ArrayList<T> filterDomainEntities(List<T> entities) {

		// Builds a new list in input order; the input list is left unchanged.
		ArrayList<T> result = new ArrayList<T>();
		List<Module> disables = Utility.getDisabledModuleList();

		for (T en : entities) {
			Module module = en.getModule();
			if (module != null) {
				// Membership uses Module's equals, so a record is dropped only when its module
				// compares equal to one in the disabled list.
				if (!disables.contains(module)) {
					result.add(en);
				}
			}
		}

		return result;
	}

	/**
	 * 业务数据的负责人信息
	 */
	protected EmployeeInfo mManagerEmployee;

	public EmployeeInfo getmManager() {
		return mManagerEmployee;
	}

	public void setmManager(EmployeeInfo mManagerEmployee) {
		this.mManagerEmployee = mManagerEmployee;
	}
}
