package com.zalmevel.teams.logic.impl;

/**
 * @description 编写公告界上浮按钮的监听
 */
public interface PopupButtonListener {
	/**
	 * 上浮按钮已经显示
	 */
	public void onShow();

	/**
	 * 上浮按钮已经消失
	 */
	public void onHide();
}
