package com.zalmevel.app.util.permission;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.dialog.EMobileDialog;

import java.util.List;

/**
 * Asks for a set of runtime permissions and tells a PermissionCallBack the outcome; the remind
 * message, when one is set, tells the user why in a dialog before the system asks, and cancelling
 * that dialog runs the cancel listener instead of asking.
 */
public class EMobilePermission {

    private Context context;
    private Fragment fragment;
    private String[] permissions = new String[0];
    private String remindMsg;
    private PermissionCallBack callBack;
    private View.OnClickListener cancelListener;

    public EMobilePermission setContext(Context context) {
        this.context = context;
        return this;
    }

    public EMobilePermission setContext(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        return this;
    }

    public EMobilePermission setPermission(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public EMobilePermission setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
        return this;
    }

    public EMobilePermission setCallBack(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public EMobilePermission setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public void request() {
        FragmentActivity activity = null;
        if (fragment != null && fragment.getActivity() != null) {
            activity = fragment.getActivity();
        } else if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        if (activity == null) {
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        List<String> denied = rxPermissions.getDenied(permissions);
        if (denied.isEmpty()) {
            if (callBack != null) {
                callBack.onAllGrant();
            }
            return;
        }
        if (!TextUtils.isEmpty(remindMsg)) {
            EMobileDialog dialog = new EMobileDialog(activity)
                    .setContentText(remindMsg)
                    .setConfirmClickListener(d -> {
                        d.dismiss();
                        ask(rxPermissions);
                    })
                    .setCancelClickListener((d, btnCancel) -> {
                        d.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(null);
                        }
                    });
            dialog.setEMCancelable(false);
            dialog.show();
            return;
        }
        ask(rxPermissions);
    }

    private void ask(RxPermissions rxPermissions) {
        rxPermissions.requestDenied(permissions).subscribe(stillDenied -> {
            if (callBack == null) {
                return;
            }
            if (stillDenied.isEmpty()) {
                callBack.onAllGrant();
            } else {
                callBack.onAtLeastOneDeny(stillDenied.toArray(new String[0]));
            }
        }, throwable -> {
            if (callBack != null) {
                callBack.onAtLeastOneDeny(permissions);
            }
        });
    }
}
