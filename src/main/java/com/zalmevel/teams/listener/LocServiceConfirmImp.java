/*
 * Single-method callback; implementers decide what the confirm click does.
 */
package com.zalmevel.teams.listener;

public interface LocServiceConfirmImp {
	 
	//点击确定按钮
	public void  onClickConfirm();
	 
}
