package com.zalmevel.teams.logic.impl;

/**
 * 
 * @ClassName: ISiteVcardManageCallback 
 * @Description: 名片文件回调函数接口
 */
public interface ISiteVcardManageCallback extends IBaseCallback {

	/**
	 * 获取名片文件成功
	 * @param filename
	 */
	void onGetVcfFileSuccess(String filename);
	
	
}
