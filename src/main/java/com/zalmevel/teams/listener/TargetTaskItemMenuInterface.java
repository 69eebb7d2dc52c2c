/*
 * Passes the tapped task, its finish CheckBox and the checked flag to the implementer.
 */
package com.zalmevel.teams.listener;

import android.widget.CheckBox;

import com.zalmevel.teams.model.Task;

/**
 * 区分日程计划列表页面和目标下面列表（包含结构化目标列表）的复选框点击
 */


public interface TargetTaskItemMenuInterface {


    void onCheckBoxFinishClick(Task item, CheckBox cb_finish, boolean checked);


}
