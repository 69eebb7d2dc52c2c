/*
 * Declares the result callbacks for employee, organisation, sharing, invitation, attendance and
 * profile operations, so each outcome reaches an implementer through one of these methods rather
 * than as a return value. Most methods carry a long callbackId, which lets one implementer tell
 * apart replies to several requests in flight. A few carry none, such as the no-argument success
 * signals and the position and department setters, so their replies cannot be matched to a
 * particular request. Every method is abstract, so a concrete implementer must supply a body for
 * each one, including those it never uses.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.InviteEntity;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.OrdinateVo;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.PersonCountVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SelectPositionVo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.VisitCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits the members of IBaseCallback, so an implementer owes those methods as well as the ones
 * below.
 */
public interface IEmployeeManageCallback extends IBaseCallback {
	/**
	 * 消息反馈
	 * 
	 * @param msg 消息内容
	 * */
	public void setMessage(String msg, long callbackId);

	/**
	 * The grade data arrives as one SelectPositionVo with no callbackId, so with several grade
	 * requests pending the implementer cannot tell which one this answers.
	 */
	public void OnGetGradeSuccess(SelectPositionVo spv);

	/**
	 * Failure counterpart of OnGetGradeSuccess; it carries no detail at all.
	 */
	public void OnGetGradeFailed();

	/**
	 * The value arrives as a message and an int pos pair, with no callbackId.
	 */
	public void setPosition(String message, int pos);

	/**
	 * Mirrors setPosition: a department value delivered as a message plus an int pos, with no
	 * callbackId.
	 */
	public void setDeparment(String message, int pos);

	/**
	 * Positions arrive as an ArrayList of Department, the same element type that
	 * onGetDepartmentsSuccess uses.
	 */
	public void onGetPositionsSuccess(long callbackId, ArrayList<Department> departments);

	/**
	 * Differs from onGetPositionsSuccess only by name, so the method the caller picks is the only
	 * thing telling the implementer which kind of list it received.
	 */
	public void onGetDepartmentsSuccess(long callbackId, ArrayList<Department> departments);

	/**
	 * 邀请成功
	 */
	public void onInvitepersonnelSuccess(long callbackId, String toAddress, String subject, boolean isAllSuccess);

	/**
	 * 分享成功
	 */
	public void onShareSuccess();

	/**
	 * 获取被分享和分享出去的人
	 */
	public void onQueryShareAndPartSuccess(long callbackId, ArrayList<ShareEntry> shareAndPartList);

	/**
	 * 分享失败
	 */
	public void onShareFaile();

	/**
	 * 修改分享状态成功
	 */
	public void onModifyShareSuccess(String state);
	
	/**
	 * 分享
	 */
	public void onShareApplySuccess(String shareId, com.zalmevel.teams.model.Module module);

	/**
	 * 根据列表标志和部门找人
	 * 
	 * @param tag 列表标志
	 */
	public void onGetUserListByDepartmentSuccess(long callbackId, ArrayList<EmployeeInfo> list, String tag);

	/**
	 * 获取所有人
	 */
	public void onGetUserListSuccess(long callbackId, String key, ArrayList<EmployeeInfo> list);

	/**
	 * 获取所有人失败
	 */
	public void onGetUserListError(long callbackId, String exception);

	/**
	 * 根据列表标志找人（包括部门）
	 * 
	 * @param tag 列表标志
	 */
	public void onGetUserListByOrgGroupSuccess(long callbackId, ArrayList<EmployeeInfo> list, String tag);

	/**
	 * 设置下属失败
	 */
	public void onSetOrdinateFaile();

	/**
	 * 设置下属成功
	 */
	public void onSetOrdinateSuccess(OrdinateVo ordinate, long callbackId);

	/**
	 * 删除下属
	 */
	public void onDeleteOrdinateSuccess();
	/**
	 * 删除下属失败
	 */
	public void onDeleteOrdinateFaile();

	/**
	 * 保存自定义属性
	 */
	public void onSavePropertyFaile(long callbackId, String propertyName);

	/**
	 * 保存自定义属性成功
	 * 
	 * @param employeeInfo 需要修改的人
	 */
	public void onSaveProperty(long callbackId, String propertyName, EmployeeInfo employeeInfo);

	/**
	 * 分享成功
	 * */
	public void onShareSuccess(long callbackId);

	/**
	 * Delivers the TenantInfo with no callbackId.
	 */
	public void onGetTenantInfoSuccess(TenantInfo info);

	/**
	 * 重置密码成功
	 * */
	public void onResetpasswordSuccess();
	/**
	 * 更改密码成功
	 * */
	public void onChangepasswordSuccess();
	/**
	 * 获取邀请列表
	 */
	public void onGetInvitedList(long callbackId, ArrayList<InviteEntity> results);

	/**
	 * 平台邀请人员成功
	 */
	public void onInvitePersonsSuccess(long callbackId, ArrayList<InviteEntity> results);

	/**
	 * Single-entry counterpart of onInvitePersonsSuccess, delivering one InviteEntity instead of a
	 * list.
	 */
	public void onNewInvitePersonSuccess(long callbackId, InviteEntity result);

	/**
	 * 获取直属下属
	 */
	public void onGetSubordinatesSuccess(long callbackId, ArrayList<EmployeeInfo> results);

	/**
	 * 判断当前人是否存在下属
	 */
	public void onIsExistSubOrdinate(long callbackId, boolean results);

	/**
	 * 搜索可以选择的其他的
	 * */
	public void onQueryAccessibleOthersList(ArrayList<EmployeeInfo> data);

	/**
	 * 获取打卡信息
	 */
	public void onGetAttendanceSuccess(ArrayList<Attendance> attendances, long todayCheckId);

	/**
	 * 其他人最近卡片信息的返回
	 */
	public void onGetOtherChecksSuccess(ArrayList<Attendance> attendances, boolean hasMore, long callbackId);

	// 获取组织结构成功
	public void onGetOrgGroupsSuccess(long callbackId, ArrayList<OrgGroup> data);

	// 删除组织结构成功
	public void onDeleteOrgGroupSuccess(long callbackId, OrgGroup data);

	// 删除组织结构失败
	public void onDeleteOrgGroupFailed(long callbackId, OrgGroup data);

	// 更新组织结构成功
	public void onUpdateOrgGroupSuccess(long callbackId, OrgGroup data);

	// 更新组织结构失败
	public void onUpdateOrgGroupFailed(long callbackId, OrgGroup data);

	// 添加组织结构成功
	public void onCreateOrgGroupSuccess(long callbackId, OrgGroup data);

	// 添加组织结构失败
	public void onCreateOrgGroupFailed(long callbackId, OrgGroup data);

	/**
	 * 获取部门信息成功
	 */
	public void onGetDepartmentInformationSuccess(long callbackId, Department department);

	/**
	 * 删除部门成功
	 */
	public void onGetDepartmentDeleteSuccess(long callbackId, String departmentId);

	/**
	 * 更新部门成功
	 */
	public void onGetDepartmentUpdateSuccess(long callbackId, Department department);

	/**
	 * 添加部门成功
	 */
	public void onGetDepartmentAddSuccess(long callbackId, Department department);

	/**
	 * 获取未完成事情和待阅条数事件返回（用于个人信息可见权限和调用相应功能的判断）
	 */
	public void onReturnUnFinishWatchCount(long callbackId, PersonCountVo unFinishCount, PersonCountVo watchCount);

	/**
	 * 返回租户可见权限map
	 */
	public void onReturnTenantPermissionMap(long callbackId, Map<String, Boolean> permissionMap);

	/**
	 * 是否设置下级上级事件返回
	 */
	public void onUpdateUserRole(long callbackId, boolean isLavel, String type);

	/**
	 * 多租户点击超级管理控制台返回该人所管理的租户id数组
	 */
	public void onGetSubDomainCount(long callbackId, HashMap hashmap);

	/**
	 * The isSuccess flag travels alongside the new attendance id and a type, so the outcome is
	 * read from the flag and not only from the method name.
	 */
	public void onAddcheckSuccess(boolean isSuccess, String newAttendId, String type, long callbackId);

	/**
	 * Failure side of adding a check; it carries an ActionMessage and the callbackId of the
	 * request.
	 */
	public void onAddCheckFailed(ActionMessage actionMessage, long callbackId);

	/**
	 * Passes the address and the callback id.
	 */
	public void regGeoCodeSuccess(String address, long callbackId);

	/**
	 * Takes msgID in the position other methods give to callbackId; success, title, msg and
	 * toWhere describe the send result.
	 */
	public void onSendResult(long msgID, boolean success, String title, String msg, String toWhere);

	/**
	 * Returns an EmployeeInfo together with the callbackId of the icon change request.
	 */
	public void onChangeIconSuccess(long callbackId, EmployeeInfo info);

	/**
	 * Delivers a VisitCard for the request identified by callbackId.
	 */
	public void onGetWeiCardSuccess(long callbackId, VisitCard vc);

	/**
	 * Card info arrives as EmployeeInfo with no callbackId, unlike onGetWeiCardSuccess.
	 */
	public void onGetCardinfoSuccess(EmployeeInfo info);

	/**
	 * Passes only a type string alongside the callbackId.
	 */
	public void onOperateClickDetail(long callbackId, String type);

	/**
	 * The parameter is List rather than ArrayList, so an implementing method must declare it as
	 * List<Relevance> to override this one.
	 */
	public void onQueryRelevanceNewSuccess(long callbackId, List<Relevance> list);
	
	/**
	 * Same List-based shape as onQueryRelevanceNewSuccess, here holding Mainline items.
	 */
	public void onQueryRelateMainlinesNewSuccess(long callbackId, List<Mainline> list);

	/**
	 * Whether the user has checked in today, from EmployeeManage.getCheckTime; isCheck is passed
	 * back as given.
	 */
	public void onGetcheckTimeSuccess(boolean checkIn, String userId, boolean isCheck);
	
}
