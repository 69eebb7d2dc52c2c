package com.zalmevel.app.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Shows an EMobileDialog made from a DialogParam bundle as a dialog fragment, so that it outlives
 * a configuration change.
 */
public class AppDialogFragment extends BaseDialogFragment {

    private static final String TAG = "AppDialogFragment";

    private EMobileDialog.OnClickItemListener onClickItemListener;

    public static AppDialogFragment init() {
        return new AppDialogFragment();
    }

    public AppDialogFragment setDialogParam(Bundle param) {
        setArguments(param);
        return this;
    }

    public AppDialogFragment setOnClickItemListener(EMobileDialog.OnClickItemListener listener) {
        this.onClickItemListener = listener;
        return this;
    }

    public void showDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), TAG);
    }

    public void dismissDialog() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        EMobileDialog dialog = new EMobileDialog(requireActivity(), args.getInt(DialogParam.KEY_TYPE, EMobileDialog.NORMAL_TYPE));
        dialog.setTitleText(args.getString(DialogParam.KEY_TITLE));
        ArrayList<String> list = args.getStringArrayList(DialogParam.KEY_LIST);
        if (list != null) {
            dialog.setListData(list);
        }
        dialog.setListItemSize(args.getFloat(DialogParam.KEY_ITEM_SIZE, 16f));
        dialog.setListItemGravity(args.getInt(DialogParam.KEY_ITEM_GRAVITY, Gravity.CENTER));
        dialog.showConfirmButton(args.getBoolean(DialogParam.KEY_SHOW_CONFIRM, true));
        dialog.showCancelButton(false);
        dialog.setOnClickItemListener((position, content) -> {
            if (onClickItemListener != null) {
                onClickItemListener.onClick(position, content);
            }
        });
        return dialog;
    }
}
