/*
 * Lets the signed-in user change their own password or, when an employee id is passed in the
 * intent, reset that employee's password. Reset mode hides the old-password row and skips every
 * old-password check. Text watchers enable the confirm menu item once the required fields hold
 * text, and focus listeners check the old password against the one stored by SharedPreferencesUtil
 * before the user moves on. The menu action validates again, then calls EmployeeManage. The
 * outcome returns through the callback registered in init and removed in onDestroy; on success it
 * closes the dialog and finishes the activity.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class ChangePasswordActivity extends BaseActivity {

    /**
     * Intent extra key; a non-null value switches the screen to reset mode for that employee.
     */
    public static final String INTENT_ID = "employeeId";
    private EmployeeManage employeeManage;
    private String userId;
    private EditText old_pwEdit;
    private EditText new_pwEdit;
    private EditText comfir_pwEdit;
    private LinearLayout ll_oldpw;
    private TextView mTvPwdHint;
    /**
     * old_password holds the stored password loaded in init and is what typed old passwords are
     * compared with; editEmployeeId stays null in change mode.
     */
    private String old_password, editEmployeeId = null;
    /**
     * Assigned in onPrepareOptionsMenu and null until the menu has been prepared once.
     */
    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.cardinfo_modify_password));
        init();
        bandEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run after setContentView because it looks views up; callback is already set here, since
     * field initializers run before onCreate.
     */
    private void init(){
        ll_oldpw = (LinearLayout) findViewById(R.id.ll_oldpw);
        old_pwEdit = (EditText) findViewById(R.id.old_password);
        new_pwEdit = (EditText) findViewById(R.id.new_password);
        comfir_pwEdit = (EditText) findViewById(R.id.comfir_newpw);
        mTvPwdHint = (TextView) findViewById(R.id.tv_pwd_hint);
        editEmployeeId = getIntent().getStringExtra(INTENT_ID);
        if(editEmployeeId != null){
            ll_oldpw.setVisibility(View.GONE);
            setTitle(R.string.title_activity_resetpw);
        }else{
            ll_oldpw.setVisibility(View.VISIBLE);
            setTitle(R.string.title_activity_changepw);
        }
        // Loaded once, so every later comparison uses the value stored when the screen opened.
        old_password = SharedPreferencesUtil.getPsd(this);
        userId = SharedPreferencesUtil.getLoginUserId(this);
        employeeManage = EmployeeManage.getInstance(this);
        // Paired with the unregister in onDestroy.
        employeeManage.regEmployeeManageListener(callback);
    }

    private void bandEvents(){
        old_pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old field's watcher does not check the mode and enables confirm only when
                // all three fields hold text.
                if (s != null && s.length() > 0 && !TextUtils.isEmpty(new_pwEdit.getText().toString())
                        && !TextUtils.isEmpty(comfir_pwEdit.getText().toString())) {
                    changeRightMenu(true);
                } else {
                    changeRightMenu(false);
                }
            }
        });

        new_pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint shows only for non-empty text that Utility.checkPassword rejects, and
                // clearing the field hides it again.
                if (!TextUtils.isEmpty(s)) {
                    if (Utility.checkPassword(s.toString())) {
                        mTvPwdHint.setVisibility(View.GONE);
                    } else {
                        mTvPwdHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvPwdHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In reset mode the old field is hidden, so only the new and confirm fields need
                // text.
                if (editEmployeeId == null) {
                    if (s != null && s.length() > 0 && !TextUtils.isEmpty(old_pwEdit.getText().toString())
                            && !TextUtils.isEmpty(comfir_pwEdit.getText().toString())) {
                        changeRightMenu(true);
                    } else {
                        changeRightMenu(false);
                    }
                } else {
                    if (s != null && s.length() > 0
                            && !TextUtils.isEmpty(comfir_pwEdit.getText().toString())) {
                        changeRightMenu(true);
                    } else {
                        changeRightMenu(false);
                    }
                }
            }
        });

        comfir_pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editEmployeeId == null) {
                    if (s != null && s.length() > 0
                            && !TextUtils.isEmpty(old_pwEdit.getText().toString())
                            && !TextUtils.isEmpty(new_pwEdit.getText().toString())) {
                        changeRightMenu(true);
                    } else {
                        changeRightMenu(false);
                    }
                } else {
                    if (s != null && s.length() > 0
                            && !TextUtils.isEmpty(new_pwEdit.getText().toString())) {
                        changeRightMenu(true);
                    } else {
                        changeRightMenu(false);
                    }
                }
            }
        });

        // In change mode, entering the new field with an empty or wrong old password shows a
        // message and sends focus back to the old field. The typed text is trimmed first, so
        // surrounding spaces are ignored in this check.
        new_pwEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editEmployeeId == null) {
                    new_pwEdit.setCursorVisible(true);
                    String old_password = old_pwEdit.getText().toString().trim();
                    if (old_password.equals("")) {
                        showMessage(getResources().getString(R.string.old_pw_isnotempty));
                        old_pwEdit.requestFocus();
                        new_pwEdit.clearFocus();
                        new_pwEdit.setCursorVisible(false);
                    } else if (!old_password.equals(ChangePasswordActivity.this.old_password)) {
                        showMessage(getResources().getString(R.string.old_pw_err));
                        old_pwEdit.requestFocus();
                        new_pwEdit.clearFocus();
                        new_pwEdit.setCursorVisible(false);
                    }
                }
            }
        });

        comfir_pwEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && editEmployeeId == null) {
                    comfir_pwEdit.setCursorVisible(true);
                    String old_password = old_pwEdit.getText().toString()
                            .trim();
                    if (old_password.equals("")) {
                        showMessage(getResources().getString(R.string.old_pw_isnotempty));
                        old_pwEdit.requestFocus();
                        comfir_pwEdit.clearFocus();
                        comfir_pwEdit.setCursorVisible(false);
                    } else if (!old_password
                            .equals(ChangePasswordActivity.this.old_password)) {
                        showMessage(getResources().getString(R.string.old_pw_err));
                        old_pwEdit.requestFocus();
                        comfir_pwEdit.clearFocus();
                        comfir_pwEdit.setCursorVisible(false);
                    } else if ("".equals(new_pwEdit.getText().toString().trim())) {
                        showMessage(getResources().getString(R.string.new_pw_isnotempty));
                        new_pwEdit.requestFocus();
                        comfir_pwEdit.clearFocus();
                        comfir_pwEdit.setCursorVisible(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in init, so results no longer reach this activity after
        // it is destroyed.
        employeeManage.unRegEmployeeManageListener(callback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItem = menu.findItem(R.id.menu_right);
        menuItem.setTitle(R.string.confirm).setIcon(ThemeUtils.getConfirmIcon());
        // Recomputed each time the menu is prepared, using the watchers' rule: new and confirm
        // must hold text, and old must too unless editEmployeeId is set.
        menuItem.setEnabled(!TextUtils.isEmpty(new_pwEdit.getText().toString())
                && !TextUtils.isEmpty(comfir_pwEdit.getText().toString())
                && (editEmployeeId != null || !TextUtils.isEmpty(old_pwEdit.getText().toString())));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_right:
                // This local shadows the field, and this.old_password below is the stored value;
                // unlike the focus checks, the text here is not trimmed.
                String old_password = old_pwEdit.getText().toString();
                String new_password = new_pwEdit.getText().toString();
                String confirm_password = comfir_pwEdit.getText().toString();
                if(editEmployeeId == null){
                    if ("".equals(old_password)) {
                        showMessage(getResources().getString(R.string.old_pw_isnotempty));
                    } else if (!this.old_password.equals(old_password)) {
                        showMessage(getResources().getString(R.string.old_pw_err));
                    } else if (Utility.checkPassword(new_password)) {
                        if (!new_password.equals(confirm_password)) {
                            showMessage(getResources().getString(R.string.new_pw_iserr));
                            comfir_pwEdit.setText("");
                        } else {
                            showProgressDialog(true);
                            // The progress dialog shown just before stays up until the callback's
                            // onApiFinished or a success handler closes it.
                            employeeManage.changeUserpassword_new(userId, old_password, new_password);
                        }
                    }
                }else{
                    // Reset mode checks only the new password rules and the confirm match, never
                    // an old password.
                    if (Utility.checkPassword(new_password)) {
                        if (!new_password.equals(confirm_password)) {
                            showMessage(getResources().getString(R.string.new_pw_iserr));
                            comfir_pwEdit.setText("");
                        } else {
                            showProgressDialog(true);
                            employeeManage.resetUserpassword_new(editEmployeeId, new_password);
                        }
                    }
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing until onPrepareOptionsMenu has stored the item; the next prepare recomputes the
     * enabled state anyway.
     */
    private void changeRightMenu(boolean isEnabled) {
        if (menuItem != null)
            menuItem.setEnabled(isEnabled);
    }

    /**
     * Receives EmployeeManage results for both modes; each success closes the progress dialog,
     * shows a message and finishes the screen.
     */
    BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback(){
        @Override
        public void onChangepasswordSuccess() {
            super.onChangepasswordSuccess();
            showProgressDialog(false);
            // Stores the text still in the new field as the saved password, so later old-password
            // checks compare against it.
            SharedPreferencesUtil.savePassword(ChangePasswordActivity.this,
                    new_pwEdit.getText().toString());
            showMessage(getResources().getString(R.string.new_pw_success));
            finish();
        }

        @Override
        public void onResetpasswordSuccess() {
            super.onResetpasswordSuccess();
            showProgressDialog(false);
            showMessage(getResources().getString(R.string.reset_pw_success));
            finish();
        }

        @Override
        public void onApiFinished() {
            // Closes the progress dialog whenever a request finishes, before the superclass
            // handling runs.
            showProgressDialog(false);
            super.onApiFinished();
        }
    };
}
