package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.LoadCount;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ITagManageCallback
 * @Description: 标签模块接口回调
 */
public interface ITagManageCallback extends IBaseCallback {

	/**
	 * 获取标签列表成功
	 * 
	 * @param tags
	 *            标签列表对象数据
	 */
	void onGetTagListSuccess(long id, String claz, ArrayList<Tag> tags);

	/**
	 * 获取更多结果成功
	 * 
	 * @param id
	 * @param result
	 * @param mClaz
	 */
	void onGetMoreResultsSuccess(long id, ResultItem result, com.zalmevel.teams.model.Module mClaz);

	/**
	 * 根据标签获取任务成功
	 */
	void onGetTaskByTagSuccess(ArrayList<DomainEntity> entities,
			LoadCount mUncompletedCount);

	/**
	 * 标签关联成功
	 * 
	 * @param tag
	 *            关联的标id号
	 * @param clazz
	 */
	void onLinkTagSuccess(final String tag, final String clazz);

	/**
	 * 标签取消关联成功
	 * 
	 * @param id
	 * @param clazz
	 */
	void onUnlinkTagSuccess(final String id, final String clazz);

	/**
	 * 编辑关联的标签成功
	 * 
	 * @param id
	 * @param list
	 *            关联的标签列表
	 */
	void onEditLinkTagSuccess(final String id,
			final ArrayList<Tag> list);

	/**
	 * 获取标签列表成功
	 * 
	 * @param tags
	 *            标签列表对象数据
	 */
	void onGetMytagSuccess(long id, ArrayList<Tag> tags);

	/**
	 * 修改标签名称成功
	 * 
	 * @param tagId
	 * @param flag
	 * @param tag
	 */
	void onChangeTagNameSuccess(final String tagId,final boolean flag,final Tag tag);

	/**
	 * The tag id arrives as a string alongside the updated Tag.
	 */
	void onUpdateTagSuccess(String tagId, Tag tag);

	/**
	 * Even the delete success path carries a boolean flag and a name, so both must be checked
	 * here.
	 */
	void onGetDeleteTagSuccess(String tagId, boolean flag, String name);
}
