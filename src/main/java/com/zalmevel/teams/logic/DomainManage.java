/*
 * Provides one shared IDomainService that hands domain-entity queries by mainline, link target,
 * tag link or module straight to DomainDao. The instance is rebuilt whenever isNeedReSetup() is
 * true. The suggestion query does not reach the DAO; it returns null.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.database.Cursor;

import com.zalmevel.teams.db.DomainDao;
import com.zalmevel.teams.db.impl.IDomainService;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;

public class DomainManage extends BaseManage implements IDomainService {

    private static DomainManage domainManage;
    private DomainDao domainDao;

    public DomainManage(Context context) {
        super(context);

        // DomainDao is given the application context, not the caller's context.
        domainDao = DomainDao.getInstance(context.getApplicationContext());
    }

    public static DomainManage getInstance(Context context) {
        // Double-checked creation: the instance is created again when it is missing or reports
        // that it needs setting up again.
        if(domainManage == null || domainManage.isNeedReSetup()) {
            synchronized (DomainManage.class) {
                if(domainManage == null || domainManage.isNeedReSetup()) {
                    domainManage = new DomainManage(context);
                }
            }
        }
        return domainManage;
    }

    @Override
    public ArrayList<DomainEntity> loadDomainEntitiesByMainline(String mainlineid, String mainlinename, Module module) {
        return domainDao.loadDomainEntitiesByMainline(mainlineid, mainlinename, module);
    }

    @Override
    public ArrayList<DomainEntity> loadDomainEntitiesFromMainlineLink(String targetid, Module module) {
        return domainDao.loadDomainEntitiesFromMainlineLink(targetid, module);
    }

    @Override
    public ArrayList<DomainEntity> loadDomainEntitiesFromTagLink(String targetid, Module module) {
        return domainDao.loadDomainEntitiesFromTagLink(targetid, module);
    }

    @Override
    public ArrayList<DomainEntity> loadDomainEntitiesByModule(Module module) {
        return domainDao.loadDomainEntitiesByModule(module);
    }

    @Override
    public Cursor querySuggestionsByContent(String content) {
        // Always returns null, whatever the content, so callers must check for a null Cursor.
        return null;
    }
}
