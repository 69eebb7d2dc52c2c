/*
 * Builds and runs a single-field text entry dialog. Builder collects the title, hint, initial
 * text, input type, error message, submit listener and validator, and create copies them into a
 * new InputDialog through its private setters. onCreate applies those values to the inflated
 * layout once, so they have to be set before the dialog is first shown. Submit runs the validator,
 * shows the error inline on failure, and on success hides the keyboard, hands the text to the
 * listener and dismisses. Cancel and every dismissal also hide the soft keyboard.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FloatLabel;

/**
 * 输入文本对话框
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    private String mTitle;
    private String mContentHint;
    private String mErrorMsg;
    private String mContentText;
    /**
     * Stays 0 unless Builder.setInputType is called, and it is applied to the EditText as given.
     */
    private int mInputType;
    private Context mContext;
    private View mContentView;
    private FloatLabel etDialogContent;
    private OnDialogSubmitListener mSubmitListener;
    private Validator mValidator;
    private InputMethodManager mIMEManager;

    /**
     * Private, so instances come only from Builder.create or Builder.show.
     */
    private InputDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * For String arguments this overloads Dialog.setTitle(CharSequence); it only stores the text,
     * which onCreate writes into the layout's title view because the window has no title bar.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContentHint(String contentHint) {
        mContentHint = contentHint;
    }

    public void setContentText(String contentText) {
        mContentText = contentText;
    }

    public void setErrorMsg(String errorMsg) {
        mErrorMsg = errorMsg;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
    }

    public void setOnSubmitListener(OnDialogSubmitListener listener) {
        mSubmitListener = listener;
    }


    public void setValidator(Validator validator) {
        mValidator = validator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, otherwise the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops any layout params on the root, and the view is kept
        // so dismiss can use its window token.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_input, null);
        setContentView(mContentView);
        // 设置标题
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        // 设置提示、内容和输入类型
        etDialogContent = (FloatLabel) findViewById(R.id.et_dialog_content);
        etDialogContent.getEditText().setHint(mContentHint);
        etDialogContent.getEditText().setText(mContentText);
        etDialogContent.getEditText().setInputType(mInputType);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(mTitle);
        // 按钮点击处理
        findViewById(R.id.tv_dialog_submit).setOnClickListener(this);
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        mIMEManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 显示输入法
        etDialogContent.getEditText().post(new Runnable() {
            @Override
            public void run() {
                etDialogContent.getEditText().requestFocus();
                if (mIMEManager != null)
                    mIMEManager.showSoftInput(etDialogContent.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                if (etDialogContent.getEditText().getText().length() > 0)
                    etDialogContent.getEditText().setSelection(etDialogContent.getEditText().getText().length());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_submit:
                String content = etDialogContent.getEditText().getText().toString();
                // With no validator, every input is accepted, including an empty string.
                if (mValidator != null && !mValidator.onValidate(content)) {
                    // On failure the error shows on the field, the dialog stays open and the
                    // listener is not called.
                    etDialogContent.getEditText().setError(mErrorMsg);
                    return;
                }
                // The keyboard is hidden while the EditText is still attached, so its window token
                // is still valid.
                hideSoft();
                if (mSubmitListener != null)
                    mSubmitListener.onDialogSubmit(content);
                dismiss();
                break;
            case R.id.tv_dialog_cancel:
                hideSoft();
                dismiss();
                break;
        }
    }

    /**
     * Uses the EditText's token; it has no effect if that view has no window token.
     */
    private void hideSoft() {
        if (mIMEManager != null && etDialogContent.getEditText() != null)
            mIMEManager.hideSoftInputFromWindow(etDialogContent.getEditText().getWindowToken(), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mIMEManager != null) {
            View currentFocusView = getCurrentFocus();
            IBinder windowToken = null;
            if (currentFocusView != null) {
                windowToken = currentFocusView.getWindowToken();
            } else {
                windowToken = mContentView.getWindowToken();
            }
            if (windowToken != null)
                mIMEManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public interface OnDialogSubmitListener {
        void onDialogSubmit(String content);
    }

    public interface Validator {
        public boolean onValidate(String content);
    }

    /**
     * Stores settings until create; the resource-id setters resolve strings right away through the
     * context, and setErrorMsg also accepts a plain String.
     */
    public static class Builder {
        private String mTitle;
        private String mContentHint;
        private String mErrorMsg;
        private String mContentText;
        private int mInputType;
        private Context mContext;
        private OnDialogSubmitListener mListener;
        private Validator mValidator;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setTitle(@StringRes int title) {
            mTitle = mContext.getResources().getString(title);
            return this;
        }

        public Builder setContentHint(@StringRes int contentHint) {
            mContentHint = mContext.getResources().getString(contentHint);
            return this;
        }

        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setErrorMsg(@StringRes int errorMsg) {
            mErrorMsg = mContext.getResources().getString(errorMsg);
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            mErrorMsg = errorMsg;
            return this;
        }

        public Builder setInputType(int inputType) {
            mInputType = inputType;
            return this;
        }

        public Builder setSubmitListener(OnDialogSubmitListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setValidator(Validator validator) {
            mValidator = validator;
            return this;
        }

        public InputDialog create() {
            InputDialog dialog = new InputDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.setContentHint(mContentHint);
            dialog.setContentText(mContentText);
            dialog.setInputType(mInputType);
            dialog.setErrorMsg(mErrorMsg);
            dialog.setOnSubmitListener(mListener);
            dialog.setValidator(mValidator);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public InputDialog show() {
            InputDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
