/*
 * Runs the account verification step of registration, in email or phone mode chosen by the
 * intent's TYPE extra, for the Register object passed in the intent. The screen pushes itself onto
 * the RegisterActivityManager stack when created and removes itself in finish. Clicks send verify,
 * resend and skip requests through the shared RegisterManager. Answers come back in the registered
 * callback, whose onApiFinished clears the lock, the progress dialog and the skip button state. In
 * phone mode a one-second handler loop drives the resend countdown, and onDestroy stops that loop
 * and drops the listener registration.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.processbutton.ProgressGenerator;
import com.zalmevel.teams.custom.processbutton.iml.ActionProcessButton;
import com.zalmevel.teams.logic.BaseRegisterManageCallback;
import com.zalmevel.teams.logic.RegisterManager;
import com.zalmevel.teams.model.Register;
import com.zalmevel.teams.task.RegisterActivityManager;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Listens for clicks on its own views and for the ProgressGenerator finishing the skip button's
 * simulated progress.
 */
public class VerificationActivity extends BaseUIActivity implements
        View.OnClickListener, ProgressGenerator.onCompleteListener {

    private EditText verification_code_et;
    private TextView next_step_bt;
    private TextView verification_skip_phone_bt;
    private TextView resendNotice_tv;
    private TextView resend_code_bt;
    private TextView verification_tv;
    private ActionProcessButton verification_skip_bt;

    /**
     * Registration data from the intent: its account is shown in the titles and sent with resends,
     * and its key identifies the verify and skip requests. It is null when the extra is absent.
     */
    private Register register;
    /**
     * True selects the email layout; it is also the default when the intent lacks the TYPE extra.
     */
    private boolean isEmail;

    /**
     * Intent key for the boolean that picks email mode (true) or phone mode (false).
     */
    public static final String EXTRA_TYPE = "TYPE";

    private RegisterManager registerManager;

    private RegisterActivityManager activityManager;
    private TextView phone_tv;
    private LinearLayout emailLayout;
    private RelativeLayout phoneLayout;

    private ProgressGenerator progressGenerator;

    // 禁用按钮
    boolean lock = false;

    /**
     * Message what code for a countdown tick, not a duration.
     */
    private static final int refreshTime = 0;
    /**
     * Seconds left before the code can be resent; reset to 60 by each accepted resend click and
     * lowered by one on each tick while the countdown shows.
     */
    private int resendTime = 60;
    /**
     * True while the countdown runs; it blocks further resend clicks and is cleared once
     * resendTime reaches zero.
     */
    private boolean isShowResendTime = false;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Each tick re-posts timeThread for one second later, so the loop keeps running until
        // onDestroy clears the handler queue. Trace: after a click sets resendTime to 60, ticks
        // show (60), (59) down to (1); on the next tick resendTime is 0, the flag drops and the
        // plain label returns while the loop keeps ticking idle.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshTime) {
                // Checked before displaying so that a count of 0 is never shown.
                if (resendTime == 0) {
                    isShowResendTime = false;
                }
                if (isShowResendTime) {
                    resend_code_bt.setText(getString(R.string.regain)
                            + "(" + resendTime + ")");
                    resendTime--;
                } else {
                    resend_code_bt.setText(getString(R.string.regain));
                }
                handler.postDelayed(timeThread, 1000);
            }
        }
    };

    /**
     * Started once as a real thread only to send the first tick; after that the handler posts it
     * as a plain Runnable, so later runs happen on the main thread once a second.
     */
    Thread timeThread = new Thread() {
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(refreshTime);
            }
            super.run();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the registration flow stack so a successful verification can
        // close the whole flow with popAllActivity.
        activityManager = RegisterActivityManager.getScreenManager();
        activityManager.pushActivity(this);
        setContentView(R.layout.activity_verification);
        setActionBarBottomLineVisible(false);
        // Intent data must be read before init, which picks the layout from isEmail and fills the
        // titles from register.
        getIntentMsg();
        init();
        bandEvents();

    }

    /**
     * Shows the layout for the chosen mode and bolds, enlarges and darkens the first occurrence of
     * the account in the title text. It looks up only the views that mode uses, so the other
     * mode's fields stay null. It also registers the callback with the shared RegisterManager and,
     * in phone mode, starts the countdown loop.
     */
    private void init() {
        verification_skip_bt = (ActionProcessButton) findViewById(R.id.btn_verification_skip);

        verification_skip_bt.setMode(ActionProcessButton.Mode.PROGRESS);

        verification_skip_phone_bt = (TextView) findViewById(R.id.btn_verification_phone_skip);

        emailLayout = (LinearLayout) findViewById(R.id.email_verifaciton);
        phoneLayout = (RelativeLayout) findViewById(R.id.verifaciton_phone);
        phone_tv = (TextView) findViewById(R.id.phone_num);
        verification_tv = (TextView) findViewById(R.id.title_tv);
        if (isEmail) {
            emailLayout.setVisibility(View.VISIBLE);
            if(register != null){
                String registerVerificationTitle = String.format(getString(R.string.register_verification_title), register.getAccount());
                SpannableStringBuilder builder2 = new SpannableStringBuilder(registerVerificationTitle);
                // Each span covers the account's first match in the formatted text: if the account
                // starts at index 10 and has 8 characters, the bold, 16sp size and color spans all
                // cover 10 to 18.
                builder2.setSpan(new StyleSpan(Typeface.BOLD), registerVerificationTitle.indexOf(register.getAccount()), registerVerificationTitle.indexOf(register.getAccount()) + register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder2.setSpan(new AbsoluteSizeSpan(Utility.sp2px(this, 16.0F)), registerVerificationTitle.indexOf(register.getAccount()), registerVerificationTitle.indexOf(register.getAccount()) + register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_151515)), registerVerificationTitle.indexOf(register.getAccount()), registerVerificationTitle.indexOf(register.getAccount()) + register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                verification_tv.setText(builder2);
            } else {
                verification_tv.setText("");
            }
            resendNotice_tv = (TextView) findViewById(R.id.resendnotice);
        } else {
            emailLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            if(register != null){
                String phoneCode = String.format(getString(R.string.sms_code_sended_phone), register.getAccount());
                SpannableStringBuilder builder1 = new SpannableStringBuilder(phoneCode);
                builder1.setSpan(new StyleSpan(Typeface.BOLD), phoneCode.indexOf(register.getAccount()), phoneCode.indexOf(register.getAccount())+register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder1.setSpan(new AbsoluteSizeSpan(Utility.sp2px(this, 16.0F)), phoneCode.indexOf(register.getAccount()), phoneCode.indexOf(register.getAccount())+register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_151515)), phoneCode.indexOf(register.getAccount()), phoneCode.indexOf(register.getAccount())+register.getAccount().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                phone_tv.setText(builder1);
            } else {
                phone_tv.setText("");
            }
            verification_code_et = (EditText) findViewById(R.id.verification_code);
            verification_code_et.setText("");
            resend_code_bt = (TextView) findViewById(R.id.resend);
            next_step_bt = (TextView) findViewById(R.id.btn_register_next);
            // Starts the tick loop; while isShowResendTime is still false the ticks only show the
            // plain resend label.
            timeThread.start();
        }

        registerManager = RegisterManager.getInstance(this);
        // Paired with unRegRegisterManageListener in onDestroy.
        registerManager.regRegisterManageListener(callback);

        progressGenerator = new ProgressGenerator(this);
    }

    /**
     * Binds only the views that init looked up for the current mode; in email mode the resend
     * action is the clickable link inside the help text, not a separate button.
     */
    private void bandEvents() {
        verification_skip_bt.setOnClickListener(this);
        verification_skip_phone_bt.setOnClickListener(this);
        if (!isEmail) {
            resend_code_bt.setOnClickListener(this);
            next_step_bt.setOnClickListener(this);
        } else {
            resendNotice_tv.setClickable(true);
            resendNotice_tv.setOnClickListener(this);
            String resendNotice = getString(R.string.register_verification_help);
            addIntentLink(
                    resendNotice_tv,
                    resendNotice,
                    resendNotice.indexOf(getString(R.string.reacquire)),
                    resendNotice.indexOf(getString(R.string.reacquire))
                            + getString(R.string.reacquire).length());
        }
    }

    /**
     * Makes the range start to end of the text clickable, and a tap sends a resend request for the
     * account. The range comes from indexOf of the reacquire string, so that string must occur in
     * the help text. LinkMovementMethod is what lets the ClickableSpan receive taps.
     */
    private void addIntentLink(TextView textView, String s, int start, int end) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ClickableSpan() {
            // 处理点击事件
            @Override
            public void onClick(View arg0) {
                showProgressDialog(true);
                registerManager.reSendVerificationCode(register.getAccount(),
                        isEmail);
            }
        }, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置textview文本内容
        textView.setText(spannableString);
        // 设置可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getIntentMsg() {
        Intent intent = getIntent();
        this.isEmail = intent.getBooleanExtra(EXTRA_TYPE, true);
        // Null when the extra is missing, which init handles by leaving the titles empty.
        register = (Register) intent.getSerializableExtra("EXTRA_REGISTER");
    }

    @Override
    public void finish() {
        // Removes the top entry of the stack only when its class has the same simple name as this
        // one, so finishing does not pop another screen of the flow.
        if (activityManager != null && activityManager.currentActivity() != null
                && this.getClass().getSimpleName().equals(activityManager.currentActivity().getClass().getSimpleName())) {
            activityManager.removeActivity(activityManager.currentActivity());
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("finish", "VerificationActivity_onDestroy");
        // The ticks run as posted Runnables on the main thread, so removeCallbacksAndMessages
        // below is what ends the loop.
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        registerManager.unRegRegisterManageListener(callback);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Verify and phone skip share the lock, so only one of those requests runs at a time until
        // onApiFinished releases it.
        switch (v.getId()) {
            case R.id.btn_register_next:
                if (!lock) {
                    String verificationCode = verification_code_et.getText()
                            .toString();
                    // An empty code shows a prompt and sends nothing, leaving the lock unset.
                    if (TextUtils.isEmpty(verificationCode)) {
                        showMessage(getString(R.string.please_input_identify_code));
                        return;
                    }
                    showProgressDialog(true);
                    lock = true;
                    registerManager.verificationPhoneAccount(register.getKey(),
                            verificationCode);
                } else {
                    showMessage(getString(R.string.dealing_with_request_please_wait));
                }

                break;
            case R.id.resend:
                // Ignored while a countdown runs; otherwise the countdown restarts at 60 on the
                // next tick, whether or not the request succeeds.
                if (!isShowResendTime) {
                    isShowResendTime = true;
                    resendTime = 60;
                    showProgressDialog(true);
                    registerManager.reSendVerificationCode(
                            register.getAccount(), isEmail);
                }
                break;
            case R.id.btn_verification_skip:
                // A disabled button marks the request as pending; onComplete reads this state and
                // the server callbacks enable the button again.
                verification_skip_bt.setEnabled(false);
                verification_skip_bt
                        .setLoadingText(getString(R.string.passing_check_email_box));
                progressGenerator.setProgress(0);
                progressGenerator.start(verification_skip_bt);
                registerManager.skipVerificationEmail(register.getKey());
                break;
            case R.id.btn_verification_phone_skip:
                // Sends the same skip request as the email button, but is guarded by the lock
                // rather than by the button state.
                if (!lock) {
                    lock = true;
                    registerManager.skipVerificationEmail(register.getKey());
                } else {
                    showMessage(getString(R.string.dealing_with_request_please_wait));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onComplete() {
        // When the generated progress completes, the button switches to endless mode until the
        // server answers (the answer enables the button again).
        if (verification_skip_bt.isEnabled()) {
            // An enabled button means the server already answered, so the reset done by
            // onApiFinished is kept.
            return;
        }
        verification_skip_bt.setProgress(100);
        verification_skip_bt.setMode(ActionProcessButton.Mode.ENDLESS);
    }

    /**
     * Receives results from RegisterManager; onApiFinished resets the shared screen state after a
     * request.
     */
    BaseRegisterManageCallback callback = new BaseRegisterManageCallback() {

        @Override
        public void verificationResult(boolean success, String msg) {
            super.verificationResult(success, msg);
            verification_skip_bt.setEnabled(true);
            progressGenerator.setProgress(100);
            // On success the account and passcode are saved to preferences and sent in a broadcast
            // limited to this app's package, then every screen in the registration stack is
            // closed.
            if (success) {
                showProgressDialog(false);
                Intent intent = new Intent(
                        "com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN");
                intent.setPackage(getPackageName());
                intent.putExtra("EXTRA_REGISTER_EMAIL", register.getAccount());
                intent.putExtra("EXTRA_REGISTER_PASSCODE", register.getPasscode());
                SharedPreferencesUtil.savePassword(VerificationActivity.this, register.getPasscode());
                SharedPreferencesUtil.saveLoginAccount(VerificationActivity.this, register.getAccount());
                sendBroadcast(intent);

                RegisterActivityManager.getScreenManager().popAllActivity();
            } else {
                showMessage(msg);
            }
        }

        @Override
        public void reSendResult(boolean success, String msg) {
            super.reSendResult(success, msg);
            if (success) {
                showMessage(getString(R.string.send_success_please_check));
            } else {
                showMessage(msg);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            verification_skip_bt.setEnabled(true);
            progressGenerator.setProgress(100);
            verification_skip_bt.setMode(ActionProcessButton.Mode.PROGRESS);
            verification_skip_bt.setProgress(0);
            lock = false;
            showProgressDialog(false);
        }
    };

}
