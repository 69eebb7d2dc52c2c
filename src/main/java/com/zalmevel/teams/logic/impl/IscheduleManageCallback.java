package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.AgendaReceipt;
import com.zalmevel.teams.model.ConflictSchedule;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.NewReminderMessage;
import com.zalmevel.teams.model.Room;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleForms;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.mc.McEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Most callbacks here start with a long id handed back with the result. Compare it before acting
 * when more than one request can be open.
 */
public interface IscheduleManageCallback extends IBaseCallback {

	/**
	 * isNew lets one callback tell whether the schedule was just created.
	 */
	public void onCreateScheduleSuccessed(Schedule schedule, boolean isNew);

	public void onUpdateScheduleSuccess(Schedule schedule);

	/**
	 * Delivers schedules, tasks and contact reminders in one call, together with the redirect
	 * method name and action type.
	 */
	public void onlinkAgendaForCalendarSuccessed(long id,
			String redirectMethodName, ArrayList<Schedule> schedules,
			List<Task> task, List<ContactRemind> mRemindMessages,
			long mContactId, long starttime, String actionType);

	/**
	 * Overloaded below with an extra openScheduleType, so an implementing class must provide both
	 * versions.
	 */
	public void onGetSchedulesSuccessed(long id, String actionType,
			ArrayList<Schedule> obj, long start, long end);

	/**
	 * 处理今日的日程和提醒
	 * 
	 * @param id
	 *            日程的Id
	 * @param actionType
	 *            获取动作名称
	 * @param obj
	 *            数据
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日期
	 */
	public void onGetTodaySchedulesSuccessed(long id, String actionType,
			ArrayList<McEntity> obj, int year, int month, long day);

	/**
	 * 加载日历筛选的条件成功
	 * 
	 * @param id
	 *            id值是进入还是退出数据传过来的数值
	 */
	public void onQueryCalendarCondition(long id, ArrayList<String> checks,
			ArrayList<String> names, ArrayList<String> rightsType);

	/**
	 * 更改日历筛选条件
	 * 
	 * @param id
	 *            标记值
	 * @param isChecked
	 *            是否选中
	 * @param type
	 *            类型
	 */
	public void onUpdateCalendarFilterCondition(long id, boolean isChecked,
			String type);

	/**
	 * Gets only the schedule id, not the saved receipt.
	 */
	public void onSaveAgendaReceiptSuccess(long scheduleId);

	/**
	 * Rooms come with the schedule, so both are available in one call.
	 */
	public void onGetScheduleSuccess(long id, Schedule schedule,
			ArrayList<Room> rooms, String fromWhere);

	/**
	 * Records are matched to their request only through id.
	 */
	public void onGetFreeFormSuccess(long id, ArrayList<AgendaFreeform> records);

	/**
	 * Returns every room, with no filtering by conflicts; onConflictRoomAndAgendas supplies the
	 * choosable ones.
	 */
	public void onGetAllRooms(long id, ArrayList<Room> rooms);

	/**
	 * 判断时间段是否有冲突
	 * 
	 * @param id
	 *            判断是否是本人创建还是参与的
	 * @param conflictRooms
	 *            冲突的相关信息，包含会议名称，时间段
	 * @param listCanChoose
	 *            已经筛选出来的可以选择的会议室
	 * @param type
	 *            会议还是日程
	 * */
	public void onConflictRoomAndAgendas(long id,
			ArrayList<ConflictSchedule> conflictRooms,
			ArrayList<Room> listCanChoose, int type);

	/*
	 * 如果本次选择的时间段没有冲突 则无返回值
	 * 
	 * @param type 会议还是日程
	 */
	public void onScheduleWithoutConflict(int type);

	/**
	 * 删除日程
	 * 
	 * @param schedule
	 *            删除成功的日程
	 */
	public void onDeleteScheduleSuccess(Schedule schedule);

	/**
	 * @param id
	 *            标识
	 * @param fromwhereLoading
	 *            判断数据来源假如是0说明是从服务器请求来的
	 * @param schedules
	 *            日程数据
	 * @param timeBegin
	 *            开始时间
	 * @param timeEnd
	 *            结束时间
	 * @param openScheduleType
	 *            打开日程方式
	 */
	public void onGetSchedulesSuccessed(long id, String fromwhereLoading,
			ArrayList<Schedule> schedules, long timeBegin, long timeEnd,
			int openScheduleType);

	/**
	 * 获取多人的日程、任务、提醒和表单成功
	 * 
	 * @param uniqueIndex
	 *            标识
	 * @param startTime
	 *            获取开始的时间
	 * @param end
	 *            获取日程的结束时间
	 */
	public void onGetMultiUserSchedulesSuccessed(long uniqueIndex,
			List<String> taskStatus, ArrayList<Schedule> schedules,
			List<Task> task, List<ContactRemind> mRemindMessages,
			List<ScheduleForms> forms, long startTime, long end);

	/**
	 * 获取到日程打开方式
	 * 
	 * @param id
	 * @param openness
	 */
	public void onGetScheduleOpennessSuccess(long id, String openness);

	/**
	 * Conditions arrive as a list that may hold several receipts for one id.
	 */
	public void onGetScheduleReceiptConditions(long id,
			ArrayList<AgendaReceipt> conditions);

	/**
	 * Days are boxed Long values; departmentId ties the result to one department.
	 */
	public void onGetDaysByBetween(long id, String formatTime, long startTime,
			long endTime, ArrayList<Long> days, long departmentId);

	/**
	 * User ids are strings here, although other ids in this interface are long.
	 */
	public void onGetMultiDaysByBetween(long id, List<String> userIds,
			long startTime, long endTime, ArrayList<Long> days);

	/**
	 * The switch value is passed as a String, not a boolean.
	 */
	public void onChangeReceiptSwitchSuccess(long id, String value);

	/**
	 * config arrives as a raw String for the implementer to parse.
	 */
	public void onReturnConfig(long id, String config);

	/**
	 * saveKey names the setting and state holds its value, both as strings.
	 */
	public void onReturnScheduleSetting(long id, String saveKey, String state);

	/**
	 * 更新该日程拖拽成功
	 */
	public void onDargUpdateSuccess();
	/**
	 * 获取日程失败
	 **/
	public void onGetScheduleFailed(long id);
	/**
	 * 更新日程失败
	 */
	public void onUpdataSCheduleFailed();
	
	/**
	 * Pairs with onCancelReminderSuccess below; both receive the reminder object itself.
	 */
	public void onAddReminderSuccess(NewReminderMessage reminder);
	
	/**
	 * 点击取消闹钟
	**/
	public void onCancelReminderSuccess(NewReminderMessage reminder);
}
