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
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param isRemember
	 *            是否记住密码
	 * @param id
	 *            userid
	 * @param name
	 *            用户真实姓名
	 */
	public void onLoginSuccess(String username, String password,
			boolean isRemember, String id, String name);

	/**
	 * 登录成功
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 * @param isRemember
	 *            是否记住密码
	 * @param id
	 *            userid
	 * @param name
	 *            用户真实姓名
	 */
	public void onLoginSuccessWithCallBackId(String username, String password,
			boolean isRemember, String id, String name, long callback);

	/**
	 * 登录失败
	 * 
	 * @param username
	 *            用户名
	 * @param errorMessage
	 *            错误信息
	 * @param isRemember
	 *            是否记住用户名
	 */
	public void onLoginFailure(String username, String errorMessage,
			boolean isRemember);

	/**
	 * Gives only the message, without the username or isRemember passed to onLoginFailure.
	 */
	public void onLoginError(String errorMessage);

	/**
	 * 登录失败
	 * 
	 * @param username
	 *            用户名
	 * @param errorMessage
	 *            错误信息
	 * @param isRemember
	 *            是否记住用户名
	 */
	public void onLoginFailureWithCallBackId(String username,
			String errorMessage, boolean isRemember, long callback);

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
			String openid, String refresh_token, String expires_in, String scope);

	/**
	 * The success flag comes with the user fields as Strings.
	 */
	public void onGetWeChatUserInfo(boolean success, String openid,
			String nickname, String headimgurl);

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
	public void onRemoveThirdSuccess(String thirdAppId);
	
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
	void onRemoveTimeOut(String thirdAppId);
}
