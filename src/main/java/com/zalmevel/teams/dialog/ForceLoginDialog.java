/*
 * Tells the user they were forced offline or removed from the team and, when requested, sends them
 * back to login through Listener.onLogout. The two static factories reuse any ForceLoginDialog
 * already registered under TAG, so only one is attached to a FragmentManager. The factories pass
 * their choices to the dialog as fragment arguments. onCreateDialog reads those arguments to pick
 * the message and the button. Each creation also clears the saved flag for validating the pattern
 * password.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * 被强制下线/退出团队提醒窗口
 */
public class ForceLoginDialog extends BaseDialogFragment {
    public static final String TAG = "ForceLoginDialog";
    public static final String EXTRA_FORCE_LOGIN_INFO = "EXTRA_FORCE_LOGIN_INFO";
    public static final String EXTRA_BACK_TO_LOGIN_PAGE = "EXTRA_BACK_TO_LOGIN_PAGE";
    public static final String EXTRA_KICK_OUT_TEAM = "EXTRA_KICK_OUT_TEAM";
    /**
     * Receives onLogout. Set it after a factory returns, since it is not part of the arguments.
     */
    private Listener mListener;

    /**
     * Removal from the team always sets the back-to-login flag, so the button reads logout and
     * triggers onLogout.
     */
    public static ForceLoginDialog showKickOutTeam(FragmentManager fm) {
        // Reuses a dialog already attached under TAG, so repeated calls do not stack dialogs.
        ForceLoginDialog forceLoginDialog = (ForceLoginDialog) fm.findFragmentByTag(TAG);
        if (forceLoginDialog == null) {
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_KICK_OUT_TEAM, true);
            args.putBoolean(EXTRA_BACK_TO_LOGIN_PAGE, true);
            forceLoginDialog = new ForceLoginDialog();
            forceLoginDialog.setArguments(args);
        }
        try {
            if (forceLoginDialog.isAdded()) {
                // An attached dialog is simply made visible again; commitAllowingStateLoss lets
                // this run even after the activity's state has been saved.
                fm.beginTransaction().show(forceLoginDialog).commitAllowingStateLoss();
            } else {
                forceLoginDialog.show(fm, TAG);
            }
        } catch (Exception e) {
            // Failures while showing are printed and swallowed; the instance is still returned.
            e.printStackTrace();
        }
        return forceLoginDialog;
    }

    /**
     * 显示被强制下线提示窗口
     *
     * @param fm             {@link FragmentManager}
     * @param logoutInfo     {@link BeForceLogoutInfo} 被强制下线的信息
     * @param backToLoginPage 是否返回登录界面
     */
    public static ForceLoginDialog show(FragmentManager fm, BeForceLogoutInfo logoutInfo, boolean backToLoginPage) {
        // An existing dialog keeps its earlier arguments, so a new logoutInfo or backToLoginPage
        // is ignored while one is already shown.
        ForceLoginDialog forceLoginDialog = (ForceLoginDialog) fm.findFragmentByTag(TAG);
        if (forceLoginDialog == null) {
            Bundle args = new Bundle();
            args.putParcelable(EXTRA_FORCE_LOGIN_INFO, logoutInfo);
            args.putBoolean(EXTRA_BACK_TO_LOGIN_PAGE, backToLoginPage);
            forceLoginDialog = new ForceLoginDialog();
            forceLoginDialog.setArguments(args);
        }
        try {
            if (forceLoginDialog.isAdded()) {
                fm.beginTransaction().show(forceLoginDialog).commitAllowingStateLoss();
            } else {
                forceLoginDialog.show(fm, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return forceLoginDialog;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        // Arguments are read without a null check, so the dialog must be created through show or
        // showKickOutTeam.
        final BeForceLogoutInfo logoutInfo = getArguments().getParcelable(EXTRA_FORCE_LOGIN_INFO);
        final boolean backToLoginPage = getArguments().getBoolean(EXTRA_BACK_TO_LOGIN_PAGE);
        final boolean kickOutTeam = getArguments().getBoolean(EXTRA_KICK_OUT_TEAM);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.alertTitle);
        StringBuilder sb = new StringBuilder();
        // Stays empty when there is no logout info, and the login-time part of the message is then
        // empty too.
        String modelTrim = "";
        if (logoutInfo != null) {
            String loginTime = Utility.getDateTimeDisplay(logoutInfo.loginTime);
            if (!TextUtils.isEmpty(loginTime)) {
                sb.append(loginTime);
            }
            StringBuilder deviceName = new StringBuilder();
            deviceName.append(logoutInfo.getDeviceTypeName());
            String appVersion = logoutInfo.appVersion;
            // An empty version or a version of "0" is left out; any other version is appended in
            // parentheses after the device type name.
            if (!TextUtils.isEmpty(appVersion) && !"0".equals(appVersion)) {
                deviceName.append("(eteams:").append(appVersion).append(")");
            }
            StringBuffer modelName = new StringBuffer();
            if (!TextUtils.isEmpty(logoutInfo.modelName)) {
                modelName.append(logoutInfo.modelName);
            }
            // A non-empty model name replaces the device type and version entirely.
            modelTrim = TextUtils.isEmpty(modelName) ? deviceName.toString() : modelName.toString();
        }
        // The kick-out message names the tenant stored in preferences; the forced-offline message
        // gets the login time and the device description.
        builder.setMessage(kickOutTeam ? getContext().getString(R.string.beKickFrom,
                SharedPreferencesUtil.getTenantName(getContext()))
                : getContext().getString(R.string.force_offline, sb.toString(), modelTrim));
        builder.setCancelable(false);
        // This is the only button; without backToLoginPage it just closes the dialog.
        builder.setNegativeButton(backToLoginPage ? R.string.logout : R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (backToLoginPage && mListener != null) {
                    mListener.onLogout();
                }
            }
        });
        // Makes the fragment itself non-cancelable as well as the built dialog, so back presses
        // and outside taps do not dismiss it.
        setCancelable(false);
        //忘记手势密码
        SharedPreferencesUtil.saveNeedValidatePatternPasswordFlag(getContext(), false);
        return builder.create();
    }

    public interface Listener {
        void onLogout();
    }
}
