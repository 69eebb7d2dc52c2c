/*
 * Shows a transparent, cancelable dialog fragment that offers two choices: open the settings
 * screen in AppContainerActivity, or save a never-show flag through SharedPreferencesUtil. Either
 * choice dismisses the fragment. Every dismissal, including a cancel, is passed on to an optional
 * DialogInterface listener supplied by the host.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class MainSettingGuideDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tvGotoSetting;
    private TextView tvNeverShow;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog so that the dialog created there uses the
        // no-title overlay theme.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_main_setting_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvGotoSetting = (TextView) view.findViewById(R.id.tv_go_to_setting);
        tvNeverShow = (TextView) view.findViewById(R.id.tv_never_show);
        tvGotoSetting.setOnClickListener(this);
        tvNeverShow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_to_setting:
                // Opens the settings module's fragment inside the container activity and then
                // closes this prompt.
                AppContainerActivity.launch(getContext(), CommonModule.setting.fragment);
                dismiss();
                break;
            case R.id.tv_never_show:
                SharedPreferencesUtil.saveMainSettingGuideNeverShow();
                dismiss();
                break;
        }
    }

    /**
     * Kept only in this instance's field.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }
}
