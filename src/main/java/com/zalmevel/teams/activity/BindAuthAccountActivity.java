/*
 * Links a third-party login to an existing account from a username and password. onCreate binds
 * the views, registers a login callback with LoginManage and wires a show-password toggle, a bind
 * button and a link for users without an account. The bind button sends the credentials together
 * with the third-party open id and type read from shared preferences. The callback dismisses the
 * progress dialog when any call ends and, on login success, applies the returned language and
 * closes the screen; onDestroy removes it.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * 类描述：绑定已有账号页面
 *
 */
public class BindAuthAccountActivity extends BaseUIActivity {

    /**
     * 未注册？
     */
    private TextView tv_noaccount;
    /**
     * Button that starts the bind request.
     */
    private TextView btn_eteams_bind;
    /**
     * 显示/隐藏密码
     */
    private CheckBox mShowPsd;
    /**
     * 用户名
     */
    private MaterialAutoCompleteTextView ed_username;
    /**
     * 密码
     */
    private MaterialEditText ed_password;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindauthaccount);
        setCustomTitle(getString(R.string.bind_user_code));
        tv_noaccount = (TextView)findViewById(R.id.tv_noaccount);
        btn_eteams_bind = (TextView)findViewById(R.id.btn_eteams_bind);
        ed_username = (MaterialAutoCompleteTextView)findViewById(R.id.ed_username);
        ed_password = (MaterialEditText)findViewById(R.id.ed_password);
        mShowPsd = (CheckBox)findViewById(R.id.psd_show_different);

        // Registered before any bind request can be made and removed again in onDestroy.
        LoginManage.getInstance(this).regLoginManageListener(callback);
        mShowPsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Checked shows the password as plain text; unchecked masks it.
                    if (isChecked) {
                        ed_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        // 设置密码为不可见
                        ed_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Puts the cursor back at the end of the password after the switch; skipped
                    // when the field is empty.
                    if (!TextUtils.isEmpty(ed_password.getText().toString())) {
                        ed_password
                                .setSelection(ed_password.getText().toString().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_eteams_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank username or password stops here without a request.
                if (TextUtils.isEmpty(ed_username.getText().toString())|| TextUtils.isEmpty(ed_password.getText().toString())) {
                    showMessage(getString(R.string.username_and_password_not_empty));
                    return;
                }
                // Open id and type from the third-party login are read from shared preferences and
                // sent with the credentials.
                String openid = SharedPreferencesUtil.getThirdLoginOpenId(BindAuthAccountActivity.this);
                String openType =SharedPreferencesUtil.getThirdLoginType(BindAuthAccountActivity.this);
                // The dialog stays up until onApiFinished dismisses it.
                Utility.showProgressDialog(BindAuthAccountActivity.this, getString(R.string.alertTitle),getString(R.string.wait_binding));
                LoginManage.getInstance(BindAuthAccountActivity.this)
                        .bindAccount(ed_username.getText().toString(), ed_password.getText().toString(), openid, openType);

            }
        });

        tv_noaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts the automatic-registration action and closes this screen.
                Intent intent=new Intent("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_AUTO");
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManage.getInstance(this).unRegLoginManageListener(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 登录回调
     */
    BaseLoginCallback callback= new BaseLoginCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            Utility.dismissDialog();
        }

        @Override
        public void onLoginSuccess(String sessionId, String userId,
                                   boolean hasTenantKey,String account, String langType) {
            super.onLoginSuccess(sessionId, userId, hasTenantKey,account, langType);

            // Applies the language for the returned langType before the screen closes.
            Language.authSwitchLanguage(getApplicationContext(),langType);

            // Closing only on success keeps the entered credentials on screen after a failed bind.
            finish();

        }

    };

}
