package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.ITenantManageCallback;
import com.zalmevel.teams.logic.service.TenantService;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Switches the logged-in account to another tenant. The server answers changeTenant like a login
 * (see LoginManage), and the new session, user and tenant are stored the same way.
 */
public class TenantManage extends BaseManage {

    @SuppressLint("StaticFieldLeak")
    private static TenantManage tenantManage;

    private ArrayList<ITenantManageCallback> tenantManageCallbacks = new ArrayList<>();

    private TenantService mTenantService;

    private TenantManage(Context context) {
        super(context);
        mTenantService = RetrofitHelper.createApi(TenantService.class);
    }

    /**
     * Not rebuilt on a user change, which a tenant switch itself causes.
     */
    public static TenantManage getInstance(Context context) {
        if (tenantManage == null) {
            synchronized (TenantManage.class) {
                if (tenantManage == null) {
                    tenantManage = new TenantManage(context);
                }
            }
        }
        return tenantManage;
    }

    public void regTenantManageListener(ITenantManageCallback callback) {
        if (callback != null && !tenantManageCallbacks.contains(callback)) {
            tenantManageCallbacks.add(callback);
        }
    }

    public void unRegTenantManageListener(ITenantManageCallback callback) {
        tenantManageCallbacks.remove(callback);
    }

    private ArrayList<ITenantManageCallback> callbacks() {
        return new ArrayList<>(tenantManageCallbacks);
    }

    private void onApiFinished() {
        for (ITenantManageCallback callback : callbacks()) {
            callback.onApiFinished();
        }
    }

    /**
     * 切换到 tenant 的员工帐号。A refused switch reports the message, the employee id and whether
     * a device lock must be bound first.
     */
    public void changeTenant(final long callbackId, final Tenant tenant) {
        mTenantService.changeTenant(tenant.getEmployeeId(), Build.MODEL,
                Utility.getImei(mContext), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        String message = mContext.getString(R.string.message_network_not_connected);
                        for (ITenantManageCallback callback : callbacks()) {
                            callback.onChangeTenantFailure(message, tenant.getEmployeeId(), false);
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null && "true".equals(response.optString("succeed"))) {
                            LoginManage.getInstance(mContext).saveLoginData(response);
                            String tenantName = response.optString("tenantName");
                            String employeeId = response.optString("userId");
                            String avatar = response.optString("avatar");
                            String message = response.optString("message");
                            for (ITenantManageCallback callback : callbacks()) {
                                callback.onChangeTenantSuccess(callbackId, tenantName, employeeId,
                                        avatar, true, message);
                            }
                        } else {
                            String message = null;
                            JSONObject actionMsg = response == null ? null
                                    : response.optJSONObject("actionMsg");
                            if (actionMsg != null) {
                                message = actionMsg.optString("message");
                            }
                            if (TextUtils.isEmpty(message) && response != null) {
                                message = response.optString("message");
                            }
                            if (TextUtils.isEmpty(message)) {
                                message = mContext.getString(R.string.change_failed);
                            }
                            String employeeId = response == null ? tenant.getEmployeeId()
                                    : response.optString("employeeId", tenant.getEmployeeId());
                            boolean needBind = response != null
                                    && response.optBoolean("needBindDevice");
                            for (ITenantManageCallback callback : callbacks()) {
                                callback.onChangeTenantFailure(message, employeeId, needBind);
                            }
                        }
                        onApiFinished();
                    }
                });
    }
}
