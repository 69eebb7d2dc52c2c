/*
 * Callback contract for placard operations: creating, updating, fetching by id, paged history and
 * publish-record lists, counts, the latest item, and marking as read. Five of these operations
 * pair a success method with a failed one. The two list successes pass a hasMore flag for paging
 * along with an id.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

/**
 * Extends IBaseCallback, so implementers must also provide its methods; the create and update
 * successes carry the Placard and a separate long id.
 */
public interface IplacardCallback extends IBaseCallback {
	/**
	 * 公告创建成功
	 */
	public void createPlacardSuccess(Placard placard, long id);

	/**
	 * 公告发布失败
	 */
	public void createPlacardFailed(Placard placard);

	/**
	 * 公告列表获取成功
	 */
	public void getHistoryplacardSuccessed(ArrayList<Placard> datas,
			boolean hasMore, long id);

	/**
	 * 公告列表获取失败
	 */
	public void getHistoryplacardFailed();

	/**
	 * 公告更新成功
	 */
	public void updatePlacardSuccess(Placard placard, long id);

	/**
	 * 获取指定ID的Placard成功
	 */
	public void getPlacardByIdSuccess(Placard placard);

	/**
	 * 发布公告列表获取成功
	 */
	public void getPlacardPublishRecordSuccess(ArrayList<Placard> datas,
			boolean hasMore, long id);

	/**
	 * 发布公告列表获取失败
	 */
	public void getPlacardPublishRecordFailed();

	/**
	 * 获取公告的数量成功
	 */
	public void getplacardNumSuccessed(int num);

	/**
	 * 获取公告的数量失败
	 */
	public void getplacardNumFailed();

	/**
	 * 获取最新的公告成功
	 */
	public void getplacardNewplacard(Placard placard);

	/**
	 * 获取最新的公告失败
	 */
	public void getplacardNewFailed();

	/**
	 * 标示为已读成功
	 */
	public void markreadSuccess(String message);
}
