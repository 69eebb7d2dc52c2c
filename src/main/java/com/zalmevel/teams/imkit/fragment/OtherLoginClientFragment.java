/*
 * Tells the user that another client of a given device type is logged in and lets them log it out.
 * initFragment reads the numeric "type" from the URI, keeps it in deviceType and builds the labels
 * from its text form. The button opens a confirmation dialog. Confirming calls kickOfflineByType
 * with deviceType; on success a broadcast is sent and the activity finishes. The close view
 * finishes the activity with a fade.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.utils.ResourcesUtils;

public class OtherLoginClientFragment extends UriFragment {

    /**
     * Device name text used in the labels and the dialog title. It stays empty, and deviceType
     * stays 0, until initFragment runs with a URI.
     */
    private String typeTxt = "";
    private int deviceType;

    private RoundTextView tvKickOtherLoginClient;
    private TextView tvOtherLoginClientInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_other_login_client, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // initFragment writes text into these two views, so they must be assigned before it runs.
        tvOtherLoginClientInfo = (TextView)view.findViewById(R.id.et_tv_other_login_info);
        tvKickOtherLoginClient = (RoundTextView)view.findViewById(R.id.et_tv_kick_other_login_client);
        //覆盖主题色
        tvKickOtherLoginClient.getDelegate().setBackgroundColor(ThemeUtils.getPrimaryColor(mContext));

        tvKickOtherLoginClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKickConfirmDialog();
            }
        });

        view.findViewById(R.id.et_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                // Called right after finish so that the closing uses the alpha fade instead of the
                // default transition.
                getActivity().overridePendingTransition(R.anim.et_animation_alpha_in, R.anim
                        .et_animation_alpha_out);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (null != uri) {
            String type = uri.getQueryParameter("type");
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric type; the
            // result is unboxed into deviceType.
            deviceType = Integer.valueOf(type);
            typeTxt = IMUtils.getDeviceTypeTxt(deviceType);
            tvOtherLoginClientInfo.setText(typeTxt + ResourcesUtils.getString(R.string
                    .et_logged_in_client));
            tvKickOtherLoginClient.setText(ResourcesUtils.getString(R
                    .string.et_exit) + typeTxt + ResourcesUtils.getString(R
                    .string.et_login_client));
        }
    }

    private void showKickConfirmDialog() {
        // Title is built from the confirm text, the device text, the login-client text and a
        // trailing question mark; only the positive button calls kickPc.
        new MaterialDialog.Builder(mContext)
                .title(ResourcesUtils.getString(R.string.et_exit_confirm) + typeTxt +
                        ResourcesUtils.getString(R.string.et_login_client) + "?")
                .positiveText(R.string.et_exit).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                kickPc();
            }
        }).negativeText(R.string.et_cancel)
                .show();
    }

    private void kickPc() {
        // Goes through compositeCallbackWrapper like the other requests in these fragments,
        // passing the device type taken from the URI.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .kickOfflineByType(deviceType, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Sends the success as a broadcast with this action string so that other
                        // components can react, then closes the screen. On error the screen stays
                        // open and shows the message.
                        mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_KICK_PC_SUCCESS"));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }
}
