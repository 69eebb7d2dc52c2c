package com.zalmevel.teams.logic.impl;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Header states are plain int constants, and getState and stateChange use these values.
 */
public interface LoadingView {
	/**
	 * Each state has a distinct value from 0 to 5. A new state needs a value outside this range so
	 * that checks on getState stay unambiguous.
	 */
	int STATE_REST = 0;
	int STATE_LOADING = 1;
	int STATE_SUCCESS = 2;
	int STATE_FAIL = 3;
	int STATE_PULL = 4;
	int STATE_RELEASE = 5;

	/**
	 * 获取当前头的状态
	 */
	public int getState();

	/**
	 * 头一起发生改变时候调用
	 * 
	 * @param newStatus
	 *            新的状态
	 * @param tip
	 *            处理标识
	 */
	public void stateChange(int newStatus, String tip);

	/**
	 * 整个tabhost改变的时候需要写的操作
	 * 
	 * @param canvas
	 * @param paddingLeft
	 * @param paddingRight
	 * @param fullWidth
	 * @param fullHeight
	 * @return
	 */
	public boolean draw(Canvas canvas, int paddingLeft, int paddingRight,
			int fullWidth, int fullHeight);

	/**
	 * 获取头的高度
	 * 
	 * @return
	 */
	public int getHeight();

	/**
	 * 以其他的方式给出结果
	 * 
	 * @param c
	 * @param status
	 */
	public void toastResultInOtherWay(Context c, int status);
}
