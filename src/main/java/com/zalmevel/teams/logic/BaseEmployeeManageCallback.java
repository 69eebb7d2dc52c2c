/*
 * Implements the employee manage callback interface with empty methods, so a subclass overrides
 * only the results it handles. Each argument, including success flags, ids and error messages, is
 * dropped unless overridden. The class holds no fields, so instances carry no state between calls.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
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
 * 员工数据管理回调函数的空实现
 */
public class BaseEmployeeManageCallback extends BaseManageCallback implements IEmployeeManageCallback {

	/**
	 * success is not checked, so true and false are treated alike; newAttendId, type and
	 * callbackId are dropped too.
	 */
	@Override
	public void onAddcheckSuccess(boolean success, String newAttendId,
			String type, long callbackId) {

	}

	/**
	 * signType is a long here while the success method reports type as a String; both are ignored.
	 */
	@Override
	public void onAddCheckFailed(ActionMessage actionMessage, long signType) {
	}

	@Override
	public void onGetAttendanceSuccess(ArrayList<Attendance> Attendances,
			long requestId) {
	}

	/**
	 * Whatever the boolean code holds, errorInfo is never surfaced by this base.
	 */
	@Override
	public void onInvitepersonnelSuccess(long id, String msg,
			String errorInfo, boolean code) {

	}

	@Override
	public void onGetCardinfoSuccess(EmployeeInfo employeeInfo) {

	}

	/**
	 * Three user-list success callbacks differ in the key they return (where, groupId,
	 * departmentId) alongside sortId; the error callback after them shares only sortId, and all
	 * four are empty.
	 */
	@Override
	public void onGetUserListSuccess(long sortId, String where,
			ArrayList<EmployeeInfo> employeeInfoList) {

	}

	@Override
	public void onGetUserListByOrgGroupSuccess(long sortId, ArrayList<EmployeeInfo> employeeInfoList, String groupId) {

	}

	@Override
	public void onGetUserListByDepartmentSuccess(long sortId, ArrayList<EmployeeInfo> employeeInfoList, String departmentId) {

	}

	@Override
	public void onGetUserListError(long sortId, String msg) {

	}

	@Override
	public void onChangepasswordSuccess() {
	}

	@Override
	public void onResetpasswordSuccess() {
	}

	@Override
	public void onModifyShareSuccess(String result) {
	}

	/**
	 * Grade success carries a SelectPositionVo while failure carries nothing; both are empty.
	 */
	@Override
	public void OnGetGradeSuccess(SelectPositionVo selectPositionVo) {
	}

	@Override
	public void OnGetGradeFailed() {
	}

	@Override
	public void onChangeIconSuccess(long sortId, EmployeeInfo newUserInfo) {
	}

	@Override
	public void onIsExistSubOrdinate(long id, boolean exist) {
	}

	@Override
	public void onSetOrdinateSuccess(OrdinateVo vo, long id) {
	}

	@Override
	public void onSetOrdinateFaile() {
	}

	@Override
	public void onOperateClickDetail(long id, String code) {
	}

	@Override
	public void onNewInvitePersonSuccess(long server, InviteEntity employeeInfo) {
	}

	@Override
	public void onGetInvitedList(long server, ArrayList<InviteEntity> employeeInfoList) {
	}

	@Override
	public void onInvitePersonsSuccess(long server, ArrayList<InviteEntity> employeeInfoList) {
	}

	@Override
	public void onDeleteOrdinateSuccess() {
	}

	@Override
	public void onDeleteOrdinateFaile() {
	}

	@Override
	public void regGeoCodeSuccess(String address, long callbackId) {
	}

	@Override
	public void onGetDepartmentsSuccess(long server, ArrayList<Department> departments) {
	}

	@Override
	public void onGetPositionsSuccess(long server, ArrayList<Department> departments) {
	}

	@Override
	public void onGetDepartmentUpdateSuccess(long server, Department department) {
	}

	@Override
	public void onGetDepartmentAddSuccess(long server, Department department) {
	}

	@Override
	public void onGetDepartmentDeleteSuccess(long server, String msg) {
	}

	@Override
	public void onGetDepartmentInformationSuccess(long server, Department department) {
	}

	@Override
	public void onGetWeiCardSuccess(long sortId, VisitCard weiCard) {
	}

	@Override
	public void onGetTenantInfoSuccess(TenantInfo tInfo) {
	}

	/**
	 * onShareSuccess is overloaded: this no-argument form and the one taking an id further down
	 * are separate overrides and both do nothing.
	 */
	@Override
	public void onShareSuccess() {
	}

	@Override
	public void onShareFaile() {
	}

	/**
	 * setMessage sets nothing; msg and server are dropped.
	 */
	@Override
	public void setMessage(String msg, long server) {
	}

	@Override
	public void onGetSubordinatesSuccess(long server, ArrayList<EmployeeInfo> employees) {
	}

	/**
	 * The property-save success and failure callbacks both carry server and msg; only success also
	 * passes new user info, which is not kept.
	 */
	@Override
	public void onSaveProperty(long server, String msg, EmployeeInfo newUserInfo) {
	}

	@Override
	public void onShareSuccess(long id) {
	}

	@Override
	public void onSavePropertyFaile(long server, String msg) {
	}

	@Override
	public void onQueryAccessibleOthersList(ArrayList<EmployeeInfo> others) {
	}

	@Override
	public void onQueryRelevanceNewSuccess(long server, List<Relevance> datas) {
	}

	@Override
	public void onQueryRelateMainlinesNewSuccess(long server, List<Mainline> datas) {
	}

	/**
	 * Like setPosition below, nothing is stored; message and pos are dropped.
	 */
	@Override
	public void setDeparment(String message, int pos) {
	}

	@Override
	public void setPosition(String message, int pos) {
	}

	@Override
	public void onSendResult(long server, boolean res, String msg, String id, String isDelete) {
	}

	/**
	 * isClock and timestap are ignored along with the attendance list.
	 */
	@Override
	public void onGetOtherChecksSuccess(ArrayList<Attendance> datas,
			boolean isClock, long timestap) {
	}

	@Override
	public void onReturnTenantPermissionMap(long id,
			Map<String, Boolean> permissionMap) {
	}

	/**
	 * Takes no arguments and does nothing, so an override is the only way to act when it is
	 * called.
	 */
	@Override
	public void onApiFinished() {
	}

	@Override
	public void onGetOrgGroupsSuccess(long server, ArrayList<OrgGroup> orgGroupList) {
	}

	/**
	 * Each org-group create, update and delete has a success and a failed variant taking the same
	 * types; all six are empty.
	 */
	@Override
	public void onCreateOrgGroupSuccess(long server, OrgGroup orgGroupList) {
	}

	@Override
	public void onCreateOrgGroupFailed(long server, OrgGroup orgGroupForInterface) {
	}

	@Override
	public void onUpdateOrgGroupSuccess(long server, OrgGroup newOrgGroup) {
	}

	@Override
	public void onUpdateOrgGroupFailed(long server, OrgGroup orgGroupForInterface) {
	}

	@Override
	public void onDeleteOrgGroupSuccess(long server, OrgGroup orgGroupList) {
	}

	@Override
	public void onDeleteOrgGroupFailed(long server, OrgGroup orgGroupForInterface) {
	}

	/**
	 * domainCount is a raw HashMap, so its key and value types are not fixed by this signature; it
	 * is not read.
	 */
	@Override
	public void onGetSubDomainCount(long server, HashMap domainCount) {
	}

	@Override
	public void onUpdateUserRole(long server, boolean isSuccess, String role) {
	}

	@Override
	public void onShareApplySuccess(String web_url, com.zalmevel.teams.model.Module module) {
	}

	@Override
	public void onQueryShareAndPartSuccess(long server, ArrayList<ShareEntry> share) {
	}

	/**
	 * Two PersonCountVo values arrive in one call; neither is read.
	 */
	@Override
	public void onReturnUnFinishWatchCount(long id, PersonCountVo countVo, PersonCountVo unreadCountVo) {
	}

	/**
	 * Last callback here; userId and both flags are dropped.
	 */
	@Override
	public void onGetcheckTimeSuccess(boolean checkIn, String userId, boolean isCheck) {
	}
}
