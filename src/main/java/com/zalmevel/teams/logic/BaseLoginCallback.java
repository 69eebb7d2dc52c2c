/*
 * Provides no-op defaults for the login, third-party account, device-lock, token and invoice
 * callbacks of ILoginCallback, on top of BaseManageCallback. A listener subclass overrides only
 * the results it needs, and every other event does nothing. No fields are declared, so overrides
 * share no state through this class.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ILoginCallback;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.ThirdAccountInfo;
import com.zalmevel.teams.model.enumeration.DeviceLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有登录等请求回调基类
 *
 */
public class BaseLoginCallback extends BaseManageCallback implements ILoginCallback {

    /**
     * Has the same arguments as onLoginSuccessWithCallBackId except for the id. The two are
     * separate methods, so a subclass that must react on both paths has to override both.
     */
    @Override
    public void onLoginSuccess(String sessionId, String userId, boolean hasTenantKey, String account, String langType) {
        return;
    }

    @Override
    public void onGetApi_Ticket(long callBackId, String ticket, String appId) {
        return;
    }

    /**
     * The failure variant passes an error message and an int code. This default ignores both, so a
     * failed ticket request goes unnoticed unless overridden.
     */
    @Override
    public void onGetApi_TicketFaile(long callBackId, String errorMessage, int code) {
        return;
    }

    @Override
    public void onRemoveThirdSuccess(String type) {
        return;
    }

    @Override
    public void onRemoveThirdFaile() {
        return;
    }

    @Override
    public void onUnBindDevice(long callBackId) {
        return;
    }

    @Override
    public void onBindDeviceLockSuccess() {

    }

    @Override
    public void onBindDeviceLockFailure() {

    }

    @Override
    public void onGetDeviceLockInfoSuccess(List<DeviceLockInfo> resultModel) {

    }

    @Override
    public void onLoginError(String errorMsg) {
        return;
    }

    /**
     * This method and onLoginFailureWithCallBackId differ only in the trailing callbackId, and
     * each needs its own override.
     */
    @Override
    public void onLoginFailure(String errorMessage, String employeeId, boolean needBind) {

    }

    @Override
    public void onLoginFailureWithCallBackId(String errorMessage, String employeeId, boolean needBind, long callbackId) {

    }

    @Override
    public void onLoginSuccessWithCallBackId(String sessionId, String userId, boolean hasTenantKey, String account, String langType, long callbackId) {

    }

    @Override
    public void onSwitchLanguageSuccess() {
        return;
    }

    /**
     * Every token value arrives as a String, expires_in included, with succ reported separately.
     * This default reads none of them, so any parsing happens in an override.
     */
    @Override
    public void onGetAccess_token(boolean succ, String acess_token, String refresh_token, String openid, String unionid, String expires_in) {
        return;
    }

    @Override
    public void onGetInvoiceAccess_token(long callbackId, String access_token, String openid) {

    }

    @Override
    public void onGetInvoiceDetailInfo(long callbackId, ArrayList<InvoiceVo> invoiceList) {

    }

    @Override
    public void onNoAuthAccount() {

    }

    @Override
    public void onRemoveTimeOut(String type) {

    }

    @Override
    public void onGetWeChatUserInfo(boolean succ, String openid, String id, String nickname) {

    }

    /**
     * The bare return behaves the same as the empty bodies elsewhere in this class.
     */
    @Override
    public void onCheckAccountSuccess(ArrayList<ThirdAccountInfo> ti_results) {
        return;
    }
}
