/*
 * Collects an account (email or phone number) for password reset, checks its format locally, then
 * asks the shared RegisterManager to verify it. The button click disables the button, shows a
 * progress dialog and sends the request under the callback's id. The callback re-enables the UI
 * when the call finishes. On success it asks the hosting ResetPasswordActivity to switch to the
 * identifying-code fragment for that account; on failure it refocuses the field. The callback is
 * registered in initView and unregistered in onDestroy. A touch listener is registered with the
 * activity on attach and removed on detach, and hides the keyboard on touch-down when
 * Utility.isShouldHideInput says so.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ResetPasswordActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;

/**
 * <br>
 * 类描述: 重置密码信息输入
 */
public class ResetPsdInputFragment extends BaseFragment {
    /** 请输入手机号/邮箱*/
    private MaterialEditText mEditText_Account;
    /** 下一步*/
    private TextView mButton_Reset;
    /**
     * Shared manager obtained in initView; it holds mBaseRegisterManageCallback from initView
     * until onDestroy.
     */
    private RegisterManager mRegisterManage;

    /**
     * Cached so a recreated view reuses the same layout, typed text included; initView therefore
     * runs once per fragment instance.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // first; returning it still attached would make adding it to the new container throw.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_reset_psd_input, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, including when the cached view is reused; setting the click
        // listener again replaces the previous one rather than stacking.
        initData();
        bindEvents();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //监听Touch
        if (onTouchListener != null && getActivity() != null && (getActivity() instanceof ResetPasswordActivity)) {
            ((ResetPasswordActivity) getActivity()).registerMyOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //移除监听
        if (onTouchListener != null && getActivity() != null && (getActivity() instanceof ResetPasswordActivity)) {
            ((ResetPasswordActivity) getActivity()).unregisterMyOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the manager from delivering results to this fragment once it is destroyed.
        mRegisterManage.unRegRegisterManageListener(mBaseRegisterManageCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host which fragment is current; onHiddenChanged does the same when the
        // fragment is shown again.
        if (getActivity() != null && (getActivity() instanceof ResetPasswordActivity)) {
            ((ResetPasswordActivity) getActivity()).setSelectedFragment(this);
        }
    }

    private void initView(View view) {
        mRegisterManage = RegisterManager.getInstance(getActivity());
        // Registered before any request can be sent, so results of checkPasswordAccount always
        // find this callback.
        mRegisterManage.regRegisterManageListener(mBaseRegisterManageCallback);

        mEditText_Account = (MaterialEditText) view.findViewById(R.id.et_account);
        mEditText_Account.setHint(getResources().getString(R.string.login_username));
        mButton_Reset = (TextView) view.findViewById(R.id.btn_reset);

        // Shows the keyboard on entry and pans the window instead of resizing it, so the field
        // stays visible above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void initData() {
        // 用于更新系统Title          
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.login_forget_psd));
    }

    private void bindEvents() {
        mButton_Reset.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View arg0) {
                String account = mEditText_Account.getText().toString();
                // Checks run in order: empty first, then format; each failure marks the field,
                // reopens the keyboard and returns before any request is made.
                if (TextUtils.isEmpty(account)) {
                    setErrMsg(mEditText_Account, getString(R.string.message_regist_check_email));
                    showKeyboard(mEditText_Account);
                    return;
                }

                // Either format is enough; an input such as "abc" fails both checks and gets the
                // combined format error.
                if (!Utility.isEmail(account) && !Utility.isMobilePhone86(account)) {
                    setErrMsg(mEditText_Account, getString(R.string.email_format_error_or_phone_number_error));
                    showKeyboard(mEditText_Account);
                    return;
                }
                // Disabled together with the progress dialog so repeated taps cannot send
                // duplicate checks; onApiFinished undoes both.
                mButton_Reset.setEnabled(false);
                showProgressDialog(true);
                mRegisterManage.checkPasswordAccount(mBaseRegisterManageCallback.getCallbackId(), account);
            }
        });
    }

    private void setErrMsg(EditText editText, String msg) {
        editText.setError(msg);
        // Besides showing the error icon and text on the field, asks the input method to show the
        // keyboard for it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    ResetPasswordActivity.MyOnTouchListener onTouchListener = new ResetPasswordActivity.MyOnTouchListener() {
        @Override
        public void onTouch(MotionEvent ev) {
            // Only touch-down is handled; moves and lifts pass through untouched.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    View v = getActivity().getCurrentFocus();
                    if (v != null && (v instanceof EditText)) {
                        boolean isShould = Utility.isShouldHideInput(v, ev);
                        if (isShould) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Delegates the toolbar home arrow to the activity's back handling; the result
                // still comes from the superclass.
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false && getActivity() != null && (getActivity() instanceof ResetPasswordActivity)) {
            ((ResetPasswordActivity) getActivity()).setSelectedFragment(this);
        }
    }

    /**
     * <br>功能简述: 忘记密码账号输入
     */
    BaseRegisterManageCallback mBaseRegisterManageCallback = new BaseRegisterManageCallback() {
        @Override
        public void onApiFinished() {
            // Undoes the disabled button and progress dialog set by the click handler.
            super.onApiFinished();
            showProgressDialog(false);
            mButton_Reset.setEnabled(true);
        }

        @Override
        public void checkForgetPsdAccountSuccess(long callbackId, String phoneOrMail) {
            super.checkForgetPsdAccountSuccess(callbackId, phoneOrMail);
            if (getActivity() != null && (getActivity() instanceof ResetPasswordActivity)) {
                // The next fragment is built from the account string passed back by the manager,
                // not from the text field.
                ResetPsdIndentifyingCodeFragment fragment = ResetPsdIndentifyingCodeFragment.newInstance(phoneOrMail);
                ((ResetPasswordActivity)getActivity()).switchContent(ResetPsdInputFragment.this, fragment);
            }
        }

        @Override
        public void checkForgetPsdAccountFailed(long callbackId, String error) {
            super.checkForgetPsdAccountFailed(callbackId, error);
            // Empty error text shows no message; the field is refocused and set to select all on
            // focus so retyping replaces the rejected account.
            if (!TextUtils.isEmpty(error)) showMessage(error);
            showKeyboard(mEditText_Account);
            mEditText_Account.setSelectAllOnFocus(true);
        }
    };
}
