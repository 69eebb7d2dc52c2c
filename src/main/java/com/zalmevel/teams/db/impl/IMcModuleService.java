/*
 * Declares storage for message-centre modules; every operation takes an int type that separates
 * module lists, so a module's name or URL is looked up within one type.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.mc.McModule;

import java.util.ArrayList;

public interface IMcModuleService {
	
	/**
	 * 插入消息中心模块
	 */
	public void insertModules(ArrayList<McModule> modules, int type);

	/**
	 * 根据模块标识获取模块名称
	 */
	public String loadNameByModule(String module, int type);

	/**
	 * 获取所有的消息中心模块
	 */
	public ArrayList<McModule> loadModuleLists(int type);

	/**
	 * 更新消息中心模块列表
	 */
	public int updateModuleList(McModule module, int type);

	/**
	 * 根据模块标识获取MC的URL
	 */
	public String loadUrlByModule(String module, int type);
}
