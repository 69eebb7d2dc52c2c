/*
 * Lets the user choose one of a contact's numbers and place a phone call to it. showCallDialog
 * lists the dialable numbers in their display form and maps the tapped row back to the raw value.
 * call resolves a desensitized value through WeaverIMClient before dialing. requestCallPermission
 * asks for CALL_PHONE, and only after it is granted does callPhone start an ACTION_CALL intent.
 * Each step returns early if the activity is null or destroyed, because the asynchronous callbacks
 * can arrive after the screen has gone.
 */
package com.zalmevel.app.imlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DesensitizationUtils;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CallHelper {
    /**
     * 弹出拨打电话号码选择框
     *
     * @param activity 上下文
     */
    public static void showCallDialog(FragmentActivity activity, String name, String mobile, String telphone) {
        if (activity == null || activity.isDestroyed()) return;
        // The order of the rows matters: when both numbers are dialable, row 0 is the mobile and
        // row 1 the telephone, and onClick relies on that.
        List<String> iteams = new ArrayList<>();
        String displayMobile = DesensitizationUtils.forDisplay(mobile);
        String displayTelphone = DesensitizationUtils.forDisplay(telphone);
        boolean mobileDialable = DesensitizationUtils.canShowDial(mobile);
        boolean telDialable = DesensitizationUtils.canShowDial(telphone);
        if (mobileDialable) {
            // The number is dialable but has no display text, so the generic localized "call"
            // label stands in for it.
            if (TextUtils.isEmpty(displayMobile)) {
                iteams.add(LanguageUtil.getTextFromId("52059", "拨打电话"));
            } else {
                iteams.add(displayMobile);
            }
        }
        if (telDialable) {
            if (TextUtils.isEmpty(displayTelphone)) {
                iteams.add(LanguageUtil.getTextFromId("52059", "拨打电话"));
            } else {
                iteams.add(displayTelphone);
            }
        }
        // When neither number is dialable, no dialog is shown and the user gets no feedback.
        if (iteams.isEmpty()) {
            return;
        }
        EMobileDialog dialog = new EMobileDialog(activity, 8);
        // When Config.and_screenshot is "1", FLAG_SECURE keeps the dialog window, which shows the
        // numbers, out of screenshots and screen recordings.
        if ("1".equals(Config.and_screenshot)) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setTitleText(LanguageUtil.getTextFromId("218465", "呼叫") + " " + name).setListData(iteams).setListItemSize(16.0F).setListItemGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int position, String content) {
                // The tapped position maps back to the raw number, not to its display text, so
                // that call can still resolve a desensitized value. With one row the position is
                // ignored and whichever flag is set decides.
                if (mobileDialable && telDialable) {
                    if (position == 0) {
                        call(activity, mobile);
                    } else {
                        call(activity, telphone);
                    }
                } else {
                    if (mobileDialable) {
                        call(activity, mobile);
                    } else {
                        call(activity, telphone);
                    }
                }
            }
        }).show();
    }

    /**
     * The number goes to permission and dial only in plain form. An empty number gives a "no
     * number set" toast. A desensitized number is first exchanged for a dialable one.
     */
    public static void call(FragmentActivity activity, String mobile) {
        if (activity == null || activity.isDestroyed()) return;
        if (TextUtils.isEmpty(mobile)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("182645", "对方暂未设置号码"));
            return;
        }
        if (DesensitizationUtils.isDesensitized(mobile)) {
            // The spinner blocks the screen during the lookup, and both callbacks dismiss it
            // before doing anything else.
            ProgressDialogManager progressDialogManager = new ProgressDialogManager(activity);
            progressDialogManager.showProgressDialog(null);
            WeaverIMClient.getInstance().getEncryptDesensitizationInfo(activity, mobile, new ResultCallback<String>() {
                @Override
                public void onSuccess(String number) {
                    progressDialogManager.dismissProgressDialog();
                    // A successful lookup that returns an empty number is treated as a failure.
                    if (TextUtils.isEmpty(number)) {
                        AppToast.toastShort("获取号码失败");
                        return;
                    }
                    requestCallPermission(activity, number);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    progressDialogManager.dismissProgressDialog();
                    AppToast.toastShort("获取号码失败");
                }
            });
        } else {
            requestCallPermission(activity, mobile);
        }
    }

    private static void requestCallPermission(FragmentActivity activity, final String mobile) {
        // The activity is checked again because this may run from a network callback after the
        // activity was destroyed. That path and an empty number both end in the "no number set"
        // toast.
        if (StringUtil.isNotEmpty(mobile) && activity != null && !activity.isDestroyed())
            new EMobilePermission().setContext(activity).setRemindMsg(LanguageUtil.getTextFromId("205509", "需要您授权拨打电话权限才能进行拨号")).setPermission(Manifest.permission.CALL_PHONE).setCallBack(new PermissionCallBack() {
                @Override
                public void onAllGrant() {
                    // Exceptions from starting the call intent are printed and swallowed, so a
                    // failed launch does not crash the app.
                    try {
                        callPhone(activity, mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAtLeastOneDeny(String... permission) {
                    // If the permission is denied, the user is only told to enable it and no call
                    // is made.
                    AppToast.toastShort(LanguageUtil.getTextFromId("205510", "请开启拨打电话权限"));
                }
            }).request();
        else AppToast.toastShort(LanguageUtil.getTextFromId("182645", "对方暂未设置号码"));

    }

    /**
     * 拨打电话
     *
     * @param activity 上下文
     * @param phoneNum 电话号码
     */
    public static void callPhone(Activity activity, String phoneNum) {
        // ACTION_CALL starts the call at once without the user confirming it in the dialer, and it
        // needs CALL_PHONE granted. That is why the other methods reach this only through
        // requestCallPermission.
        if (activity == null || activity.isDestroyed()) return;
        Intent intent = new Intent(Intent.ACTION_CALL); //直接方式
        // The number is used as-is after the tel scheme, so "12345" becomes "tel:12345".
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        activity.startActivity(intent);
    }
}
