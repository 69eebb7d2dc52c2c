/*
 * Serializable bean for one dynamic entry on a target. It holds the creator, the referenced person
 * and ID, the type, the module, a comment count, a read flag and a timeline layout flag. Its
 * nested enum TargetDynamic_Type ties each kind of dynamic to a string resource for display. All
 * fields are set through setters after the no-argument constructor.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;

public class TargetDynamic implements Serializable {

	/**
	 * The explicit no-argument constructor leaves every field at its default: null references,
	 * zero counts and times, and false flags.
	 */
	public TargetDynamic(){}
	/**
	 * Fixed so serialized instances stay compatible while the field set is unchanged.
	 */
	private static final long serialVersionUID = 6532149626660153299L;

	// 组织内唯一编号
	private String id;
	// 标题
	private String title;
	// 发起人
	private EmployeeInfo creator;
	// 创建时间
	private long createTime;
	// 描述
	private String content;
	// 记录动态关联的targetId
	private String refId;
	// 动态关联的人。如果是评价动态，则为被评价的人
	private EmployeeInfo refCreator;
	// 动态类型
	private TargetDynamic_Type type;
	// 动态的模块
	private Module module;
	// 动态评论数
	private int commentCount;
	// 动态是否已读
	private boolean read;
	//动态的时间是否要轴中间往左边滑动
	private boolean isTimeFirst = false;

	/**
	 * Each constant maps a kind of dynamic to the string resource returned by getDescription. The
	 * type field holds one of these constants, or null until setType is called.
	 */
	public enum TargetDynamic_Type {
		blog(R.string.str_journal),
		create(R.string.create_le),
		comment(R.string.comment_le),
		finish(R.string.finish_task),
		reopen(R.string.open_finished_task),
		closeml(R.string.close_mainline),
		openml(R.string.open_closed_mainline),
		accept(R.string.agree_work_flow),
		reject(R.string.return_work_flow);

		@StringRes
		private int description;

		TargetDynamic_Type(@StringRes int description) {
			this.description = description;
		}

		@StringRes
		public int getDescription() {
			return description;
		}
	}

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return creator
	 */
	public EmployeeInfo getCreator() {
		return creator;
	}

	/**
	 * @param creator
	 */
	public void setCreator(EmployeeInfo creator) {
		this.creator = creator;
	}

	/**
	 * @return createTime
	 */
	public long getCreateTime() {
		// createTime is a plain long that this class neither converts nor validates.
		return createTime;
	}

	/**
	 * @param createTime
	 */
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return type
	 */
	public TargetDynamic_Type getType() {
		return type;
	}

	/**
	 * @param type
	 */
	public void setType(TargetDynamic_Type type) {
		this.type = type;
	}

	/**
	 * @return refCreator
	 */
	public EmployeeInfo getRefCreator() {
		return refCreator;
	}

	/**
	 * @param refCreator
	 */
	public void setRefCreator(EmployeeInfo refCreator) {
		this.refCreator = refCreator;
	}

	/**
	 * @return module
	 */
	public Module getModule() {
		return module;
	}

	/**
	 * @param module
	 */
	public void setModule(Module module) {
		this.module = module;
	}

	/**
	 * @return commentCount
	 */
	public int getCommentCount() {
		// Stored as given; only the setter changes it.
		return commentCount;
	}

	/**
	 * @param commentCount
	 */
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * @return read
	 */
	public boolean isRead() {
		return read;
	}

	/**
	 * @param read
	 */
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * @return refId
	 */
	public String getRefId() {
		return refId;
	}

	/**
	 * @param refId
	 */
	public void setRefId(String refId) {
		this.refId = refId;
	}

	/**
	 * Because of the is prefix, bean tools see a property named timeFirst. It stays false unless
	 * setTimeFirst(true) is called.
	 */
	public boolean isTimeFirst() {
		return isTimeFirst;
	}

	public void setTimeFirst(boolean timeFirst) {
		isTimeFirst = timeFirst;
	}
}
