/*
 * Declares the methods an implementer supplies to receive the outcomes of account checks,
 * registration, verification, password reset, tenant search, company creation and apply or invite
 * handling. It extends no other interface, so an implementer owes only the methods declared here.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Register;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.model.TenantInfo;

import java.util.ArrayList;

public interface IRegisterManagerCallback {

	void getAccountIsExistSucceed(String result, boolean flag,
			String errorMessage);

	void getAccountIsExistFailed(String errorMessage);

	void reSendResult(boolean flag, String result);

	void getResult(String email);

	/**
	 * One of two methods here that return a value: the boolean goes back to the caller that passes
	 * in the outcome and its Register.
	 */
	boolean registerSucceedOrFailed(boolean flag, String result,
			Register register);

	void verificationResult(boolean flag, String result);

	void registerDirecExperienceSucceed(boolean flag,
			String username, String password);

	/**
	 * 忘记密码-验证邮箱或手机号码成功并获取邮箱或手机号码返回
	 * 
	 * @param id
	 * @param phoneOremail
	 *            返回的邮箱或者手机号码
	 * */
	void checkForgetPsdAccountSuccess(long id, String phoneOremail);

	/** 忘记密码-验证邮箱或手机号码失败 */
	void checkForgetPsdAccountFailed(long id, String error);

	/**
	 * 忘记密码-验证邮箱或手机号码成功并获取邮箱或手机号码返回
	 * 
	 * @param id
	 * @param phoneOrEmail
	 * */
	void checkVaildCodeForgetPsdAccountSuccess(long id, String phoneOrEmail);

	/** 忘记密码-验证邮箱或手机号码失败 */
	void checkVaildCodeForgetPsdAccountFailed(long id, String accountId,
			String message);

	/** 忘记密码-验证码发送成功 */
	void sendVaildCodeForgetPsdAccountSuccess(long id);

	/** 忘记密码-验证码发送失败 */
	void sendVaildCodeForgetPsdAccountFailed(long id, String error);

	/**
	 * 重设忘记密码成功
	 * 
	 * @param id
	 * @param username
	 *            返回的邮箱或者手机号码
	 * @param password
	 *            返回的密码
	 * */
	void resetPasswordForgetPsdAccountSuccess(long id, String username,
			String password);

	void getSearchTenantsFailure(String string);

	/**
	 * Receives the found tenants and hands a list back to the caller, which may be the same list
	 * or another.
	 */
	ArrayList<TenantInfo> getSearchTenantsSuccessed(
			ArrayList<TenantInfo> tens);

	void getCreateCompanySuccess(boolean flag, String string, Tenant tenant);

	/**
	 * The failure path carries a long id and a message, while the success path gets a flag, a
	 * string and the Tenant instead.
	 */
	void createCompanyFaile(long id, String msg);

	void getAcceptSucceed(boolean resule);

	void getRejectInviteSuccess(boolean result);

	void getSaveApplySuccess(boolean resule, String account, ApplyInviteStr str);

	void getSaveApplyFaile(long id, String msg);

	void getCancleApplySuccess(boolean result);

	void getApplyInviteResult(ArrayList<ApplyInviteStr> list);
}
