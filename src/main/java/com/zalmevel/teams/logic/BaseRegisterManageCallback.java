/*
 * Empty adapter for IRegisterManagerCallback, built on BaseManageCallback. It covers account
 * checks, registration, password reset, tenant search, applications, invitations and company
 * creation. The void hooks do nothing, and the two that return a value give fixed defaults.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IRegisterManagerCallback;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Register;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.model.TenantInfo;

import java.util.ArrayList;

public class BaseRegisterManageCallback extends BaseManageCallback implements IRegisterManagerCallback {

    @Override
    public void getResult(String result) {

    }

    @Override
    public void getAccountIsExistSucceed(String account, boolean state,
                                         String message) {

    }

    @Override
    public void getAccountIsExistFailed(String message) {

    }

    /**
     * Returns false unless overridden, whatever result is passed in.
     */
    @Override
    public boolean registerSucceedOrFailed(boolean result, String message, Register register) {
        return false;
    }

    @Override
    public void reSendResult(boolean result, String message) {

    }

    /**
     * In this and the other password-reset hooks, the callbackId parameter hides the inherited
     * field; read the instance's own id with getCallbackId().
     */
    @Override
    public void checkForgetPsdAccountSuccess(long callbackId, String seccid) {

    }

    @Override
    public void checkForgetPsdAccountFailed(long callbackId, String message) {

    }

    @Override
    public void sendVaildCodeForgetPsdAccountSuccess(long callbackId) {

    }

    @Override
    public void sendVaildCodeForgetPsdAccountFailed(long callbackId, String message) {

    }

    @Override
    public void checkVaildCodeForgetPsdAccountSuccess(long callbackId, String seccid) {

    }

    @Override
    public void checkVaildCodeForgetPsdAccountFailed(long callbackId, String accountId, String message) {

    }

    @Override
    public void resetPasswordForgetPsdAccountSuccess(long callbackId, String account, String psd) {

    }

    @Override
    public void registerDirecExperienceSucceed(boolean directExperience, String state, String message) {

    }

    @Override
    public void verificationResult(boolean result, String message) {

    }

    /**
     * Returns null rather than the list it is given, so a caller that uses the return value gets
     * null unless a subclass overrides this.
     */
    @Override
    public ArrayList<TenantInfo> getSearchTenantsSuccessed(ArrayList<TenantInfo> infolists) {
        return null;
    }

    @Override
    public void getSearchTenantsFailure(String message) {

    }

    @Override
    public void getSaveApplySuccess(boolean state, String message, ApplyInviteStr applyInviteStr) {

    }

    /**
     * Unlike getSaveApplySuccess, this failure hook receives a callbackId. createCompanyFaile and
     * getCreateCompanySuccess differ in the same way.
     */
    @Override
    public void getSaveApplyFaile(long callbackId, String message) {

    }

    @Override
    public void getApplyInviteResult(ArrayList<ApplyInviteStr> applyInviteStrs) {

    }

    @Override
    public void createCompanyFaile(long callbackId, String errormessage) {

    }

    @Override
    public void getCreateCompanySuccess(boolean result, String message, Tenant tenant) {

    }

    @Override
    public void getRejectInviteSuccess(boolean flag) {

    }

    @Override
    public void getAcceptSucceed(boolean flag) {

    }

    @Override
    public void getCancleApplySuccess(boolean flag) {

    }
}
