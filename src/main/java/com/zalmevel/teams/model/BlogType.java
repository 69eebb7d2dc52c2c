/*
 * Enumerates blog entry kinds, from a journal entry to create, share, comment, finish, reopen,
 * accept, reject, draft and activity. Each kind is tied to a string resource id for its label.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum BlogType {

	/**
	 * 工作日志
	 */
	blog(R.string.str_journal),
	/**
	 * 创建
	 */
	create(R.string.create), 
	/**
	 * 共享
	 */
	share(R.string.share_seletor),
	/**
	 * 评论
	 */
	comment(R.string.comment),
	/**
	 * 结束
	 */
	finish(R.string.finish_task),
	/**
	 * 恢复
	 */
	reopen(R.string.open_finished_task), 
	/**
	 * 接收
	 */
	accept(R.string.workflow),
	/**
	 * 拒绝
	 */
	reject(R.string.return_work_flow),
	/**
	 * 草稿
	 */
	draft(R.string.draft),
	/**
	 * 动态
	 */
	activity(R.string.str_dynamic);

	private BlogType(@StringRes int description) {
		mDescription = description;
	}

	@StringRes
	private int mDescription;

	@StringRes
	public int getDescription() {
		return mDescription;
	}

	/**
	 * Returns the lowercase constant name, e.g. "comment" for comment.
	 */
	public String getName() {
		return this.name();
	}

}
