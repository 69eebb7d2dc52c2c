package com.zalmevel.teams.logic.impl;

/**
 * 
 * @ClassName: IUrgeCallback 
 * @Description: 催办
 */
public interface IUrgeCallback {
	/***
	 * 催办成功逻辑层回调
	 */
	void OnUrgeSuccess();
	
	/***
	 * 催办失败逻辑层回调
	 * @param error 催办失败的错误信息
	 */
	void OnUrgeFaile(String error);
}
