/*
 * Hosts a sub-conversation list fragment and handles taps on its items: session type 7 opens a
 * conversation, and session type 8 asks before switching to that item's team. A confirmed switch
 * clears the stored socket service value and the push tag, logs out of IM, and requests a tenant
 * change. That request carries a new Tenant holding the tapped item's employee id, and its result
 * arrives in tenantManageCallback. If the change fails because the device lock must be bound, the
 * user can bind it through LoginManage, and mLoginCallback then retries the same change. Both
 * callbacks are registered in onCreate and removed in onDestroy, and the progress dialog and the
 * pending tenant are shared by all these steps.
 */
package com.zalmevel.teams.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.refresh_header.BezierRadarHeader;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.SubConversationListFragment;
import com.zalmevel.teams.imkit.listener.SubConversationBehaviorListener;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.BaseTenantManageCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.TenantManage;
import com.zalmevel.teams.logic.impl.ITenantManageCallback;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.util.JPushUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class SubConversationListActivity extends SwipeBaseActivity implements SubConversationBehaviorListener {

    private SubConversationListFragment subConversationListFragment;

    private TenantManage tenantManage;
    private LoginManage mLoginManage;
    private ProgressDialog mProgressDialog;
    /**
     * Tenant from the last confirmed switch, kept so the retry after device-lock binding requests
     * the same change; null until a type-8 item has been confirmed.
     */
    private Tenant tempOnClickTenant;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        subConversationListFragment = SubConversationListFragment.newInstance(false);
        // The listener is registered before the fragment is committed, so callbacks such as
        // onViewCreated reach this activity.
        subConversationListFragment.registerSubConversationBehaviorListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_fragment,subConversationListFragment)
                .commit();

        // The title comes from the "type" query parameter of the intent's data URI; a missing URI
        // or any other type keeps the default title.
        Uri uri = getIntent().getData();
        if(uri != null){
            String type = uri.getQueryParameter("type");
            if("custom_consult".equals(type)){
                setCustomTitle(R.string.custom_consult_collection);
            }
            else if("other_team".equals(type)){
                setCustomTitle(R.string.et_my_other_team);
            }
        }

        // One dialog is reused for the tenant switch and the device-lock binding, and each step
        // sets its own title and message before showing it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(R.string.please_wait_text);
        mProgressDialog.setMessage(getResourcesString(R.string.loading));

        tenantManage = TenantManage.getInstance(this);
        // The callback's id is passed with each changeTenant call below.
        tenantManage.regTenantManageListener(tenantManageCallback);

        mLoginManage = LoginManage.getInstance(this);
        mLoginManage.regLoginManageListener(mLoginCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSubConversationItemClick(BaseQuickAdapter adapter, View view, int position) {
        final ConversationItem item = (ConversationItem) adapter.getItem(position);
        // Taps on positions without an item are ignored, as are items whose session type is
        // neither 7 nor 8.
        if(item == null)
            return;

        if(item.sessionType == 7){
            WeaverIM.startConversation(mContext,item.chatTarget);
            overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
        }
        else if(item.sessionType == 8){
            new MaterialDialog.Builder(this)
                    .content(getString(R.string.switch_tenant_confirm,item.title))
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // 切换租户
                            // 注销im
                            mProgressDialog.setTitle(R.string.changing_team);
                            mProgressDialog.setMessage(getString(R.string.please_wait));
                            mProgressDialog.show();
                            SharedPreferencesUtil.saveData(mContext,
                                    "KEY_SOCKET_SERVICE", "");

                            JPushUtil.clearTag(SubConversationListActivity.this);
                            WeaverIMClient.getInstance().logoutIm();
                            // Only the employee id is set on the new Tenant, from the tapped
                            // item's chat target.
                            tempOnClickTenant = new Tenant();
                            // 新帐号
                            tempOnClickTenant.setEmployeeId(item.chatTarget.getrUid());
                            // The outcome is reported asynchronously to tenantManageCallback, not
                            // returned here.
                            tenantManage.changeTenant(tenantManageCallback.getCallbackId(), tempOnClickTenant);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText(R.string.cancel)
                    .show();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewCreated() {
        // Reads the fragment's refreshLayout, so this must run only after the fragment's view
        // exists, which is the point at which the fragment calls it.
        subConversationListFragment.refreshLayout.setRefreshHeader(new BezierRadarHeader(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops tenant and login results from reaching this activity and its dialogs
        // after it is destroyed.
        mLoginManage.unRegLoginManageListener(mLoginCallback);
        tenantManage.unRegTenantManageListener(tenantManageCallback);
    }

    private ITenantManageCallback tenantManageCallback = new BaseTenantManageCallback()
    {
        @Override
        public void onChangeTenantSuccess(long callbackId, String teamName, String employeeId, String avatar, boolean isFreeTenant, String message) {
            super.onChangeTenantSuccess(callbackId, teamName, employeeId, avatar, isFreeTenant, message);
            // Even on the success callback, only a true isFreeTenant restarts the app at the login
            // activity in a fresh task, which clears the back stack. Any other result shows the
            // change-failed message, and both paths dismiss the dialog.
            if(isFreeTenant)
            {
                Intent intent = Intent
                        .makeRestartActivityTask(new Intent(
                                SubConversationListActivity.this,
                                BootandLoginActivity.class)
                                .getComponent());
                startActivity(intent);
                mProgressDialog.dismiss();
            }
            else
            {
                showMessage(getString(R.string.change_failed));
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onChangeTenantFailure(String message, final String employeeId, boolean isNeerUnbindDeviceLock) {
            // The dialog is dismissed first; the device-lock branch shows it again only if the
            // user agrees to bind.
            mProgressDialog.dismiss();
            if (isNeerUnbindDeviceLock) {
                new AlertDialog.Builder(SubConversationListActivity.this)
                        .setMessage(R.string.device_lock_need_bind).setTitle(R.string.alertTitle)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty stored third-party login type means a password login,
                                // so binding uses the stored user name and password; otherwise it
                                // uses the third-party open id and login type.
                                String loginType = SharedPreferencesUtil.getThirdLoginType(mContext);
                                if (TextUtils.isEmpty(loginType))
                                    mLoginManage.bindDeviceLock(employeeId, SharedPreferencesUtil.getUserName(mContext)
                                            , SharedPreferencesUtil.getPsd(mContext));
                                else
                                    mLoginManage.bindDeviceLockThird(employeeId,
                                            SharedPreferencesUtil.getThirdLoginOpenId(mContext), loginType);
                                mProgressDialog.setTitle(R.string.alertTitle);
                                mProgressDialog.setMessage(getString(R.string.device_lock_binding));
                                mProgressDialog.show();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                // Any other failure shows the message that came with the failure.
                showMessage(message);
            }
        }
    };

    private BaseLoginCallback mLoginCallback = new BaseLoginCallback() {
        @Override
        public void onBindDeviceLockSuccess() {
            mProgressDialog.setTitle(R.string.changing_team);
            // After a successful binding, the stored tenant is requested again with the dialog
            // still showing, and only its title is changed back to changing team.
            tenantManage.changeTenant(tenantManageCallback.getCallbackId(), tempOnClickTenant);
        }

        @Override
        public void onBindDeviceLockFailure() {
            super.onBindDeviceLockFailure();
            // On a failed binding the dialog is dismissed if it is still visible, and no retry is
            // made.
            if (mProgressDialog != null
                    && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
        }
    };
}
