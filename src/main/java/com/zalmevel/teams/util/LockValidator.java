/*
 * Decides how to check the user before continuing, based on the security strategy saved in
 * preferences, and reports the outcome through a ValidationListener. With no strategy, it reports
 * success at once. A pattern strategy starts the set or confirm screen for a result, and a
 * fingerprint strategy shows a dialog whose callbacks are forwarded. Pattern results arrive
 * asynchronously, so the caller must pass its onActivityResult codes to handleActivityResult on
 * the same instance.
 */
package com.zalmevel.teams.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.zalmevel.teams.activity.ConfirmPatternActivity;
import com.zalmevel.teams.activity.SetPatternActivity;
import com.zalmevel.teams.dialog.FingerprintIdentifyDialog;

/**
 * 锁校验工具，使用示例：
 * LockValidator lockValidator = new LockValidator(new LockValidator.ValidationListener() {
 *                   @Override public void onValidateSuccess() {
 *                             // 校验成功
 *                   }
 *
 *                   @Override public void onValidateFailure() {
 *                             // 校验失败
 *                   }
 *  });
 *
 *  lockValidator.validate(XXXActivity.this); // 启动校验
 *
 * 在 onActivityResult 方法中处理锁屏界面返回值： lockValidator.handleActivityResult(requestCode, resultCode).
 */

public class LockValidator {

    /**
     * Distinct request codes let handleActivityResult tell the confirm screen from the set screen;
     * results with any other code are ignored.
     */
    private static final int REQUEST_CODE_CONFIRM_PATTERN_PWD = 0x101;
    private static final int REQUEST_CODE_SET_PATTERN_PWD = 0x102;

    public interface ValidationListener {
        void onValidateSuccess();
        void onValidateFailure();
    }

    /**
     * May be null; every callback checks it first, so a null listener simply drops results.
     */
    private ValidationListener mValidationListener;

    public LockValidator(ValidationListener listener) {
        mValidationListener = listener;
    }

    public void validate(final FragmentActivity context) {
        String lockType = SharedPreferencesUtil.getSecurityStrategyType(context);
        if (!TextUtils.isEmpty(lockType)) {
            // Any non-empty type other than these two starts nothing and fires no callback.
            if ("VALUE_PATTERN_LOCK".equals(lockType)) {
                String pattern = SharedPreferencesUtil.getPatternPwdSetting(context);
                // With no saved pattern, the user is sent to set one instead of confirming.
                if (TextUtils.isEmpty(pattern)) {
                    SetPatternActivity.launch(context, REQUEST_CODE_SET_PATTERN_PWD);
                } else {
                    ConfirmPatternActivity.launch(context, REQUEST_CODE_CONFIRM_PATTERN_PWD);
                }
            } else if ("VALUE_FINGERPRINT_LOCK".equals(lockType)) {
                FragmentManager manager = context.getSupportFragmentManager();
                String tag = FingerprintIdentifyDialog.class.getSimpleName();
                // Looks up an existing dialog by its class-name tag so a repeated validate call
                // does not add a second one.
                FingerprintIdentifyDialog dialog = (FingerprintIdentifyDialog) manager.findFragmentByTag(tag);
                if (dialog == null) {
                    dialog = new FingerprintIdentifyDialog();
                    dialog.setOnIdentifyListener(new FingerprintIdentifyDialog.OnIdentifyListener() {
                        @Override
                        public void onIdentifySuccess() {
                            if (mValidationListener != null) {
                                mValidationListener.onValidateSuccess();
                            }
                        }

                        @Override
                        public void onIdentifyFailure() {
                            if (mValidationListener != null) {
                                mValidationListener.onValidateFailure();
                            }
                        }

                        // Cancelling the dialog is reported as a failure, the same as a failed
                        // identify.
                        @Override
                        public void onCancel() {
                            if (mValidationListener != null) {
                                mValidationListener.onValidateFailure();
                            }
                        }
                    });
                    // show commits a fragment transaction, which can throw, for example after the
                    // activity's state is saved. The error is printed and no callback fires.
                    try {
                        dialog.show(manager, tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A dialog found in the manager is only shown again; this validator's
                        // listener is not attached to it here.
                        manager.beginTransaction().show(dialog).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (mValidationListener != null) {
                mValidationListener.onValidateSuccess();
            }
        }
    }

    /**
     * The set-pattern screen, like the confirm screen, counts as success only when it returns
     * RESULT_OK.
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_CONFIRM_PATTERN_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                if (mValidationListener != null) {
                    mValidationListener.onValidateSuccess();
                }
            } else {
                if (mValidationListener != null) {
                    mValidationListener.onValidateFailure();
                }
            }
        } else if (requestCode == REQUEST_CODE_SET_PATTERN_PWD) {
            if (resultCode == Activity.RESULT_OK) {
                if (mValidationListener != null) {
                    mValidationListener.onValidateSuccess();
                }
            } else {
                if (mValidationListener != null) {
                    mValidationListener.onValidateFailure();
                }
            }
        }
    }
}
