/*
 * Declares storage for tags and for tag links that attach tags to targets. Tags are listed in
 * pages, as a whole, by creator, by participation, as public, by comma-separated ids or by a
 * filter. They are also inserted, updated, counted and deleted. Links are inserted singly or as a
 * list and deleted by target, by module and tag, or by target and module type.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;

import java.util.ArrayList;

public interface ITagService {

	/**
	 * 分页返回标签列表
	 * 
	 * @param offset
	 *            页码
	 * @param limit
	 *            每页的记录数
	 */
	@SuppressLint("DefaultLocale")
	ArrayList<Tag> loadAllTag(int offset, int limit);

	/**
	 * 重新加载列表
	 */
	ArrayList<Tag> loadAllTag();

	/**
	 * 加载我创建的列表
	 */
	ArrayList<Tag> loadAllMyTag();

	/**
	 * 加载我参与的标签列表
	 */
	ArrayList<Tag> loadMyTags();

	/**
	 * 加载公开的标签，可能是我创建的，也可能是我参与的
	 */
	ArrayList<Tag> loadAllPublicTag();

	/**
	 * 插入新的数据
	 */
	void insertTag(ArrayList<Tag> items);

	void insertMyTag(ArrayList<Tag> items);

	int deleteAllTags();

	/**
	 * 是否存在给定Id的实体
	 */
	boolean existTag(String tagId);

	/**
	 * 加载给定Id的标签
	 */
	Tag loadTag(String tagId);

	/**
	 * 删除给定id的标签
	 */
	void deleteTag(String tagId);

	/**
	 * 删除创建者是self类型的标签
	 */
	void deleteTagByPrivacy(boolean self);

	/**
	 * 添加新的标签
	 */
	long insertTag(Tag tag);

	/**
	 * 修改标签
	 */
	int updateTag(Tag tag);

	/**
	 * 加载标签总数
	 */
	int getTagCount();

	/**
	 * Overload of deleteTag that takes an int id and returns an int, unlike deleteTag(String),
	 * which returns nothing.
	 */
	int deleteTag(int mTagId);

	/**
	 * 像FILED_ID的in参数一样给定多个标签的ID,返回查询结果，用逗号分割
	 */
	@SuppressLint("DefaultLocale")
	ArrayList<Tag> loadTagByIds(String string);

	public long insertTagLink(TagLink tagLink);

	public void insertTagLink(ArrayList<TagLink> links);

	public ArrayList<Tag> loadTagByTargetId(String targetId);

	public int deleteTagLinkByTargetId(String targetId);

	public int deleteTagLinkByModuleAndTagId(String tagId, com.zalmevel.teams.model.Module module);

	/**
	 * Overload of deleteTagLinkByTargetId that also narrows by a module type given as a string,
	 * whereas deleteTagLinkByModuleAndTagId takes a Module value.
	 */
	public int deleteTagLinkByTargetId(String tsyncId, String moduleType);

	/**
	 * 加载符合查询条件的标签列表
	 */
	public ArrayList<Tag> loadAllTagByFilter(String string, SearchParam param);

}
