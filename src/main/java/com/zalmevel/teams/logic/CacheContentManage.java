/*
 * Gives a shared CacheContentManage that implements ICacheContentService by forwarding each call
 * unchanged to CacheConentDao, adding no logic of its own. Entries are looked up or deleted by id,
 * optionally narrowed by CacheType or contentVersion.
 */
package com.zalmevel.teams.logic;

import android.content.Context;

import com.zalmevel.teams.db.CacheConentDao;
import com.zalmevel.teams.db.impl.ICacheContentService;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.CacheContentEntity.CacheType;

import java.util.ArrayList;

public class CacheContentManage extends BaseManage implements
        ICacheContentService {
    /**
     * Created from the application context, so the DAO does not hold the context passed in.
     */
    private CacheConentDao cacheConentDao;
    private static CacheContentManage cacheContentManage;

    public CacheContentManage(Context context) {
        super(context);
        cacheConentDao = CacheConentDao.getInstance(context.getApplicationContext());
    }

    /**
     * Double-checked creation. A new instance replaces the old one when none exists or when
     * isNeedReSetup returns true.
     */
    public static CacheContentManage getInstance(Context context) {
        if (null == cacheContentManage
                || cacheContentManage.isNeedReSetup()) {
            synchronized (BlogManage.class) {
                if (null == cacheContentManage
                        || cacheContentManage.isNeedReSetup()) {
                    cacheContentManage = new CacheContentManage(context);
                }
            }
        }
        return cacheContentManage;
    }


    @Override
    public long insertCacheContent(CacheContentEntity cacheContentEntity) {
        return cacheConentDao.insertCacheContent(cacheContentEntity);
    }

    @Override
    public void insertCacheContents(
            ArrayList<CacheContentEntity> cacheContentEntitys) {
        // The whole list is handed to the DAO in one call.
        cacheConentDao.insertCacheContents(cacheContentEntitys);
    }

    @Override
    public int deleteCacheContent(String id) {
        return cacheConentDao.deleteCacheContent(id);
    }

    /**
     * Narrows the id match to a single CacheType, unlike the one-argument form.
     */
    @Override
    public int deleteCacheContent(String id, CacheType cacheType) {
        return cacheConentDao.deleteCacheContent(id, cacheType);
    }

    @Override
    public int deleteCacheContents(CacheType cacheType) {
        // Deletes by type alone, whatever the id, and returns the DAO's count.
        return cacheConentDao.deleteCacheContents(cacheType);
    }

    @Override
    public CacheContentEntity loadCacheContentEntity(String id) {
        return cacheConentDao.loadCacheContentEntity(id);
    }

    @Override
    public CacheContentEntity loadCacheContentEntity(String id,
                                                     CacheType cacheType) {
        return cacheConentDao.loadCacheContentEntity(id, cacheType);
    }

    @Override
    public int deleteCacheContents(String id) {
        // Plural form keyed by id; the difference from deleteCacheContent(String) lies in the DAO.
        return cacheConentDao.deleteCacheContents(id);
    }

    @Override
    public CacheContentEntity loadCacheContentEntity(String id, String contentVersion) {
        // Lookup narrowed by a content version string instead of a CacheType.
        return cacheConentDao.loadCacheContentEntity(id, contentVersion);
    }

}
