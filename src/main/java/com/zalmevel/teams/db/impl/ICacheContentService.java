/*
 * Declares a content cache table together with its column names and the methods that use it.
 * Entries are inserted singly or in bulk. One entry is loaded by id alone, by id and CacheType, or
 * by id and target id. Deletes work by id, by target id and type, by target id alone, or by type
 * alone.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.CacheContentEntity.CacheType;

import java.util.ArrayList;

public interface ICacheContentService {
	
	/**
	 * Being interface constants, these names are shared by every implementer and caller of this
	 * type.
	 */
	public static final String TABLE_CACHE_CONTENT = "CACHE_CONTENT";
	public static final String FIELD_ID = "ID";
	public static final String FIELD_TARGETID = "TARGETID";
	public static final String FIELD_TIME = "TIME";
	public static final String FIELD_CONTENT = "CONTENT";
	public static final String FIELD_TYPE = "TYPE";
	
	public long insertCacheContent(CacheContentEntity entity);
	public void insertCacheContents(ArrayList<CacheContentEntity> cacheContentEntitys);
	public CacheContentEntity loadCacheContentEntity(String id);
	
	public CacheContentEntity loadCacheContentEntity(String id, CacheType type);
	public CacheContentEntity loadCacheContentEntity(String id, String targetId);
	public int deleteCacheContent(String id);
	public int deleteCacheContent(String targetId, CacheType type);
	public int deleteCacheContents(String targetId);
	public int deleteCacheContents(CacheType type);
}
