// Stand-in for the vendor module com.filechoose's LFilePicker: collects the picker settings into a ParamEntity
// and starts the app's file picker screen (com.zalmevel.teams.activity.NewFileSelectActivity) for a result.
package com.filechoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.filechoose.model.ParamEntity;

public class LFilePicker {

    private static final String PICKER_ACTIVITY = "com.zalmevel.teams.activity.NewFileSelectActivity";

    private Activity activity;
    private Fragment supportFragment;
    private final ParamEntity param = new ParamEntity();

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withSupportFragment(Fragment fragment) {
        this.supportFragment = fragment;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        param.setRequestCode(requestCode);
        return this;
    }

    public LFilePicker withTitle(String title) {
        param.setTitle(title);
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        param.setMutilyMode(mutilyMode);
        return this;
    }

    public LFilePicker withFieldId(String fieldId) {
        param.setField(fieldId);
        return this;
    }

    public LFilePicker withIconStyle(int iconStyle) {
        param.setIconStyle(iconStyle);
        return this;
    }

    public LFilePicker withBackIcon(int backIcon) {
        param.setBackIcon(backIcon);
        return this;
    }

    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        param.setNotFoundBooks(notFoundBooks);
        return this;
    }

    public void start() {
        Context context = activity != null ? activity : supportFragment != null ? supportFragment.getContext() : null;
        if (context == null) {
            throw new IllegalStateException("withActivity or withSupportFragment is needed");
        }
        Intent intent = new Intent();
        intent.setClassName(context, PICKER_ACTIVITY);
        Bundle bundle = new Bundle();
        bundle.putSerializable("param", param);
        intent.putExtras(bundle);
        if (activity != null) {
            activity.startActivityForResult(intent, param.getRequestCode());
        } else {
            supportFragment.startActivityForResult(intent, param.getRequestCode());
        }
    }
}
