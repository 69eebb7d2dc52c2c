package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.ThirdAccountInfo;
import com.zalmevel.teams.model.enumeration.DeviceLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The login success and failure methods come in pairs, with and without a trailing callback id.
 */
public interface ILoginCallback extends IBaseCallback {
	/**
	 * 登录成功
	 * 
	 * @param sessionId
	 *            会话 id
	 * @param userId
	 *            userid
	 * @param hasTenantKey
	 *            是否有 tenantKey
	 * @param account
	 *            帐号
	 * @param langType
	 *            语言类型
	 */
	public void onLoginSuccess(String sessionId, String userId,
			boolean hasTenantKey, String account, String langType);

	/**
	 * 登录成功
	 * 
	 * @param sessionId
	 *            会话 id
	 * @param userId
	 *            userid
	 * @param hasTenantKey
	 *            是否有 tenantKey
	 * @param account
	 *            帐号
	 * @param langType
	 *            语言类型
	 */
	public void onLoginSuccessWithCallBackId(String sessionId, String userId,
			boolean hasTenantKey, String account, String langType, long callbackId);

	/**
	 * 登录失败
	 * 
	 * @param errorMessage
	 *            错误信息
	 * @param employeeId
	 *            员工 id
	 * @param needBind
	 *            是否需要绑定设备
	 */
	public void onLoginFailure(String errorMessage, String employeeId,
			boolean needBind);

	/**
	 * Gives only the message, without the employeeId or needBind passed to onLoginFailure.
	 */
	public void onLoginError(String errorMessage);

	/**
	 * 登录失败
	 * 
	 * @param errorMessage
	 *            错误信息
	 * @param employeeId
	 *            员工 id
	 * @param needBind
	 *            是否需要绑定设备
	 */
	public void onLoginFailureWithCallBackId(String errorMessage,
			String employeeId, boolean needBind, long callbackId);

	/**
	 * The account list arrives without a request id.
	 */
	public void onCheckAccountSuccess(ArrayList<ThirdAccountInfo> accountInfos);

	/**
	 * No arguments are passed.
	 */
	public void onNoAuthAccount();

	/**
	 * The ticket comes back together with the appId it was requested for.
	 */
	public void onGetApi_Ticket(long callbackId, String ticket, String appId);

	/**
	 * Failure reports the error message and the error code.
	 */
	public void onGetApi_TicketFaile(long callbackId, String errorMessage, int errorCode);

	/**
	 * Binding results carry no arguments.
	 */
	public void onBindDeviceLockSuccess();

	/**
	 * No arguments are passed.
	 */
	public void onBindDeviceLockFailure();

	/**
	 * Carries only the callbackId.
	 */
	public void onUnBindDevice(long callbackId);

	/**
	 * The success flag and every token field, including expires_in, arrive as Strings in one call.
	 */
	public void onGetAccess_token(boolean success, String accessToken,
			String refresh_token, String openid, String unionid, String expires_in);

	/**
	 * The success flag comes with the user fields as Strings.
	 */
	public void onGetWeChatUserInfo(boolean success, String openid,
			String id, String nickname);

	/**
	 * Invoice details arrive as a list under the request's callbackId.
	 */
	public void onGetInvoiceDetailInfo(long callbackId,
			ArrayList<InvoiceVo> list);

	/**
	 * Returns the access_token and openid with the callbackId.
	 */
	public void onGetInvoiceAccess_token(long callbackId,
			String access_token, String openid);

	/**
	 * 移除第三方绑定
	 */
	public void onRemoveThirdSuccess(String thirdType);
	
	/**
	 * 移除第三方绑定失败
	 */
	public void onRemoveThirdFaile();

	/**
	 * 切换语言设置成功
	 */
	public void onSwitchLanguageSuccess();

	/**
	 * Takes a List of DeviceLockInfo.
	 */
	public void onGetDeviceLockInfoSuccess(List<DeviceLockInfo> info);

	/**
	 * Implicitly public, though declared without a modifier.
	 */
	void onRemoveTimeOut(String thirdType);
}
