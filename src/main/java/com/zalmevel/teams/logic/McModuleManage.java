/*
 * Provides module list storage by forwarding every IMcModuleService call, arguments unchanged, to
 * the McModuleDao instance obtained at construction. The manager keeps no module state of its own,
 * and the type argument is passed through to the DAO on each call.
 */
package com.zalmevel.teams.logic;

import android.content.Context;

import com.zalmevel.teams.db.McModuleDao;
import com.zalmevel.teams.db.impl.IMcModuleService;
import com.zalmevel.teams.model.mc.McModule;

import java.util.ArrayList;

/**
 * McModule 的 manage，委托给 McModuleDao
 * 
 */
public class McModuleManage extends BaseManage implements
		IMcModuleService {
	public static McModuleManage appListManage = null;

	private McModuleDao mcModuleDao;
	

	public McModuleManage(Context context) {
		super(context);

		mcModuleDao = McModuleDao.getInstance(context);
	}

	/**
	 * Rebuilds the shared instance when none exists or isNeedReSetup returns true, and rechecks
	 * inside the class lock before replacing it.
	 */
	public static McModuleManage getInstance(Context context) {
		if (appListManage == null || appListManage.isNeedReSetup()) {
			synchronized (McModuleManage.class) {
				if (appListManage == null
						|| appListManage.isNeedReSetup()) {
					McModuleManage temp = new McModuleManage(
							context);
					appListManage = temp;
				}
			}
		}

		return appListManage;
	}

	@Override
	public void insertModules(ArrayList<McModule> modules, int type) {
		mcModuleDao.insertModules(modules,type);		
	}

	@Override
	public ArrayList<McModule> loadModuleLists(int type) {
		return mcModuleDao.loadModuleLists(type);
	}

	@Override
	public int updateModuleList(McModule module, int type) {
		return mcModuleDao.updateModuleList(module, type);
	}
	
	@Override
	public String loadNameByModule(String module, int type) {
		return mcModuleDao.loadNameByModule(module,type);
	}
	
	@Override
	public String loadUrlByModule(String module, int type) {
		return mcModuleDao.loadUrlByModule(module,type);
	}
}
