/*
 * Builds the reminder settings screen and keeps each toggle in step with SharedPreferences, a
 * server-side setting API and local alarms. onCreate runs init, which finds views, registers the
 * SettingManage and AttendanceManage callbacks and applies stored switch states before any save
 * listener exists. bandEvents then attaches the listeners, and getdata fills in the blog time and
 * the local TMS notice count. Flipping a push toggle shows a progress dialog, writes "true" or
 * "false" under a key ending in the login user id, and sends the choice to SettingManage, whose
 * callback hides the dialog or re-applies stored state. Attendance reminders go through
 * AttendanceManage with minute counts held in inTime and outTime, while the blog reminder time
 * goes to SharedPreferences and BlogAlarmManager.
 */
package com.zalmevel.teams.activity;

import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.dialog.NumberPickerDialog;
import com.zalmevel.teams.dialog.NumberPickerDialog.NumberPickerDismissCallback;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.logic.impl.ISettingManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AttendRemind;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PersonalRemind;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

/**
 * @ClassName: SettingNoticeActivity
 * @Description: 提醒设置
 */

public class SettingNoticeActivity extends BaseActivity implements
        OnClickListener {

    /**
     * 提醒设置（日报、周报、微博）
     */
    private SwitchButton setblog_bt;
    /**
     * Shows the blog reminder time as two-digit hour and minute; tapping it or its row opens the
     * time picker from onClick.
     */
    private TextView setblog_time_bt;
    /**
     * Holds the number of local TMS notices read from TmsNoticeDao, refreshed in getdata and again
     * on every onResume.
     */
    private TextView tms_notice_count;

    /**
     * Minute pickers for the check-in and check-out reminders; their dismiss callbacks write the
     * chosen number back into inTime or outTime.
     */
    NumberPickerDialog nd_in = null;
    NumberPickerDialog nd_out = null;
    /**
     * Minutes before work (inTime) and after work (outTime) for attendance reminders; they stay 15
     * until stored reminder JSON or a picker replaces them, and are sent as the time argument of
     * setAttendRemind.
     */
    int inTime = 15;
    int outTime = 15;
    private RelativeLayout setblog_timelayout;
    private RelativeLayout setTMSlocadLayout;

    private BlogAlarmManager mBlogAlarmManager;
    private TmsNoticeDao tmsNoticeDao;

    /**
     * True when the blog reminder is disabled, always set as the inverse of the blog switch and of
     * isBlogNoticeEnable.
     */
    private boolean blogIsoff = false;
    private long blogNoticeTime = 0;
    /**
     * Blog reminder hour (0 to 23) and minute, loaded by getBlogNoticeTime and changed by the time
     * picker.
     */
    private int blog_set_hour = 0;
    private int blog_set_minute = 0;
    private TextView tv_checkin, tv_checkout;
    private SwitchButton attend_checkin_set_img,
            attend_checkout_set_img;// 签到签退提醒
    private String userId = "";
    private static final int REQUESTCODE_DAYPICKE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_notice);

        // init must come first: it binds the views bandEvents uses and sets the switches from
        // stored values while no save listener is attached, so those setChecked calls neither
        // write preferences nor call the server.
        init();
        bandEvents();
        // Runs after init because it needs setblog_time_bt and tmsNoticeDao to exist.
        getdata();
    }

    private SwitchButton sw_sound_comment = null;// 开启声音
    private SwitchButton sw_schedule = null;// 日程事件提醒
    private SwitchButton sw_report = null;// 报告事件提醒
    private SwitchButton sw_notice = null;// 通知事件提醒
    /**
     * Checked means messages show on the lock screen, but the preference stores the inverse.
     */
    private SwitchButton sw_show_lock_screen_msg = null;// 锁屏显示消息

    private SettingManage mSettingManage = null;
    private AttendanceManage mAttendanceManage = null;


    private void init() {
        setCustomTitle(getResourcesString(R.string.alert_settings));
        setblog_bt = (SwitchButton) findViewById(R.id.blog_set_img);
        setblog_time_bt = (TextView) findViewById(R.id.blog_set_time);
        tms_notice_count = (TextView) findViewById(R.id.tms_set_count);
        this.userId = SharedPreferencesUtil.getLoginUserId(this.mContext);
        mBlogAlarmManager = BlogAlarmManager.getInstance();
        tmsNoticeDao = TmsNoticeDao.getInstance(mContext);
        setblog_timelayout = (RelativeLayout) findViewById(R.id.blog_set_timelayout);
        setTMSlocadLayout = (RelativeLayout) findViewById(R.id.tms_layout);

        mAttendanceManage = AttendanceManage.getInstance(this);
        // Unregistered in onDestroy; its getCallbackId() value is passed with every
        // AttendanceManage request made from this screen.
        mAttendanceManage.regAttendanceManageCallback(attendaceManageCallback);

        mSettingManage = SettingManage.getInstance(this);
        // Unregistered in onDestroy; its onApiFinished and onApiError close the progress dialog
        // each push toggle opens.
        mSettingManage.regSettingManageListener(callback);
        sw_sound_comment = (SwitchButton) findViewById(R.id.sw_sound_comment);
        sw_schedule = (SwitchButton) findViewById(R.id.sw_schedule);
        sw_report = (SwitchButton) findViewById(R.id.sw_report);
        sw_notice = (SwitchButton) findViewById(R.id.sw_notice);
        attend_checkin_set_img = (SwitchButton) findViewById(R.id.attend_checkin_set_img);
        attend_checkout_set_img = (SwitchButton) findViewById(R.id.attend_checkout_set_img);
        tv_checkin = (TextView) findViewById(R.id.tv_checkin);
        tv_checkout = (TextView) findViewById(R.id.tv_checkout);
        sw_show_lock_screen_msg = (SwitchButton) findViewById(R.id.sb_lock_screen_msg);

        // Both dialogs are created before initToggleStatus because initAttendToggleStatus calls
        // setNumber on them.
        nd_in = new NumberPickerDialog(SettingNoticeActivity.this, checkinNumberPickerDismissCallback);
        nd_in.setTitle(R.string.notice_setting_attendance_sighin);
        nd_out = new NumberPickerDialog(SettingNoticeActivity.this, checkoutNumberPickerDismissCallback);
        nd_out.setTitle(R.string.notice_setting_attendance_sighout);

        nd_in.setNumber(inTime);
        nd_out.setNumber(inTime);
        // Applied before bandEvents attaches listeners, so restoring saved states here triggers no
        // save.
        initToggleStatus();
        // The blog switch mirrors isBlogNoticeEnable; blogIsoff holds the opposite value.
        blogIsoff = !SharedPreferencesUtil.isBlogNoticeEnable(mContext);
        setblog_bt.setChecked(!blogIsoff);

        filterDisabledModules();
    }

    /**
     * 过滤被屏蔽的模块
     */
    private void filterDisabledModules() {
        List<Module> disabledModules = Utility.getDisabledModuleList();
        // Each disabled module hides its settings block: attendance and blog lose both title and
        // layout, calendar and work report lose only their push row.
        if (disabledModules.contains(Module.attend)) {
            findViewById(R.id.attendance_title).setVisibility(View.GONE);
            findViewById(R.id.attend_layout).setVisibility(View.GONE);
        }
        if (disabledModules.contains(Module.blog)) {
            findViewById(R.id.blog_title).setVisibility(View.GONE);
            findViewById(R.id.blog_layout).setVisibility(View.GONE);
        }
        if (disabledModules.contains(Module.calendar)) {
            findViewById(R.id.push_layout_schedule).setVisibility(View.GONE);
        }
        if (disabledModules.contains(Module.workreport)) {
            findViewById(R.id.push_layout_report).setVisibility(View.GONE);
        }
    }

    /**
     * Reads each per-user toggle key and sets its switch; a value counts as on only when it equals
     * "true" exactly. A missing or empty value means off for comment sound but on for schedule,
     * report and notice, so a fresh user sees sound off and the other three on. The attendance
     * switches and the lock-screen switch are set last.
     */
    private void initToggleStatus() {

        // Key is "KEY_SOUNFCOMMENTTOGGLE" plus the login user id, the same key the sound listener
        // writes; any stored text other than "true", such as "false", leaves the switch off.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                "KEY_SOUNFCOMMENTTOGGLE"
                        + SharedPreferencesUtil.getLoginUserId(this)))) {
            sw_sound_comment.setChecked(false);
        } else {
            if (SharedPreferencesUtil.getString(this,
                    "KEY_SOUNFCOMMENTTOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this))
                    .equals("true")) {
                sw_sound_comment.setChecked(true);
            } else {
                sw_sound_comment.setChecked(false);
            }
        }

        // 未保存过时默认开启
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                "KEY_SCHEDULETOGGLE"
                        + SharedPreferencesUtil.getLoginUserId(this)))) {
            sw_schedule.setChecked(true);
        } else {
            // Reached only with a non-empty value, so the equals test alone decides: "true" turns
            // the switch on, "false" or anything else turns it off.
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                    "KEY_SCHEDULETOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this)))
                    || !SharedPreferencesUtil.getString(this,
                    "KEY_SCHEDULETOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this))
                    .equals("true")) {
                sw_schedule.setChecked(false);
            } else {
                sw_schedule.setChecked(true);
            }
        }

        // Same rule for the report toggle under "KEY_REPORTTOGGLE" plus the user id: empty means
        // on, otherwise only "true" means on.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                "KEY_REPORTTOGGLE" + SharedPreferencesUtil.getLoginUserId(this)))) {
            sw_report.setChecked(true);
        } else {
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                    "KEY_REPORTTOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this)))
                    || !SharedPreferencesUtil.getString(this,
                    "KEY_REPORTTOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this))
                    .equals("true")) {
                sw_report.setChecked(false);
            } else {
                sw_report.setChecked(true);
            }
        }

        // Same rule for the notice toggle under "KEY_NOTICETOGGLE" plus the user id.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                "KEY_NOTICETOGGLE" + SharedPreferencesUtil.getLoginUserId(this)))) {
            sw_notice.setChecked(true);
        } else {
            if (TextUtils.isEmpty(SharedPreferencesUtil.getString(this,
                    "KEY_NOTICETOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this)))
                    || !SharedPreferencesUtil.getString(this,
                    "KEY_NOTICETOGGLE"
                            + SharedPreferencesUtil.getLoginUserId(this))
                    .equals("true")) {
                sw_notice.setChecked(false);
            } else {
                sw_notice.setChecked(true);
            }
        }
        // Also removes and restores the attendance switch state from the saved reminder JSON.
        initAttendToggleStatus();
        // Stored false checks the switch and stored true unchecks it, matching the inverted write
        // in the lock-screen listener.
        sw_show_lock_screen_msg.setChecked(!SharedPreferencesUtil.getBoolean(
                mContext,
                "KEY_LOCKSCREEN_NOTICETOGGLE"
                        + SharedPreferencesUtil.getLoginUserId(this)));
    }

    private void initAttendToggleStatus() {
        // Without saved reminder JSON both attendance reminders show as on and the minutes stay at
        // 15. If the JSON parses to null, the switches keep their current state.
        // The switch listeners are taken off first, so applying the stored state sends nothing
        // back to the server; every caller attaches them again through bandAttendEvent.
        attend_checkin_set_img.setOnCheckedChangeListener(null);
        attend_checkout_set_img.setOnCheckedChangeListener(null);
        String remindjson = SharedPreferencesUtil.getAttendRemindJson();
        if (!TextUtils.isEmpty(remindjson)) {
            AttendRemind attendRemind = new Gson().fromJson(remindjson,
                    AttendRemind.class);
            if (attendRemind == null) return;
            // Only entries typed "attend_checkin" or "attend_checkout" are used; a later entry of
            // the same type overwrites an earlier one's switch, minutes, label and picker value.
            for (int i = 0; i < attendRemind.getReminds().size(); i++) {
                if (attendRemind.getReminds().get(i).getType()
                        .equals("attend_checkin")) {
                    attend_checkin_set_img.setChecked(attendRemind.getReminds()
                            .get(i).isEnabled());
                    // For example, a stored time of 30 sets inTime to 30, so later toggles of the
                    // check-in switch send 30 minutes.
                    this.inTime = attendRemind.getReminds().get(i).getTime();
                    tv_checkin.setText(getString(R.string.before_work) + inTime
                            + getString(R.string.minute_remind_me));
                    nd_in.setNumber(inTime);
                } else if (attendRemind.getReminds().get(i).getType()
                        .equals("attend_checkout")) {
                    attend_checkout_set_img
                            .setChecked(attendRemind.getReminds().get(i)
                                    .isEnabled());
                    this.outTime = attendRemind.getReminds().get(i).getTime();
                    tv_checkout.setText(getString(R.string.behind_work)
                            + outTime
                            + getResourcesString(R.string.minute_remind_me));
                    nd_out.setNumber(outTime);
                }
            }
        } else {
            attend_checkin_set_img.setChecked(true);
            attend_checkout_set_img.setChecked(true);
        }
    }

    /**
     * Attaches click handlers to the blog time and TMS rows and save listeners to every switch. It
     * is also called from the setting callback after stored states are reapplied, replacing the
     * listeners set there.
     */
    private void bandEvents() {
        setblog_time_bt.setClickable(true);
        setblog_time_bt.setOnClickListener(this);
        setblog_timelayout.setClickable(true);
        setblog_timelayout.setOnClickListener(this);
        setTMSlocadLayout.setClickable(true);
        setTMSlocadLayout.setOnClickListener(this);

        sw_sound_comment
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The dialog is closed by onApiFinished or onApiError of the SettingManage
                        // callback. The local value is written before the server call and nothing
                        // here reverts it, so a failed request still leaves the new state stored.
                        showProgressDialog(true);
                        SharedPreferencesUtil
                                .saveData(
                                        SettingNoticeActivity.this,
                                        "KEY_SOUNFCOMMENTTOGGLE"
                                                + SharedPreferencesUtil.getLoginUserId(SettingNoticeActivity.this),
                                        isChecked ? "true" : "false");
                        mSettingManage.saveSoundCommentSetting(isChecked,
                                SharedPreferencesUtil
                                        .getLoginUserId(SettingNoticeActivity.this));
                    }
                });

        // Same sequence as the sound toggle: progress dialog, local key, then saveScheduleSetting.
        sw_schedule.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                showProgressDialog(true);
                SharedPreferencesUtil
                        .saveData(
                                SettingNoticeActivity.this,
                                "KEY_SCHEDULETOGGLE"
                                        + SharedPreferencesUtil.getLoginUserId(SettingNoticeActivity.this),
                                isChecked ? "true" : "false");
                mSettingManage.saveScheduleSetting(isChecked,
                        SharedPreferencesUtil
                                .getLoginUserId(SettingNoticeActivity.this));
            }
        });
        // Same sequence for reports through saveReportSetting.
        sw_report.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                showProgressDialog(true);
                SharedPreferencesUtil
                        .saveData(
                                SettingNoticeActivity.this,
                                "KEY_REPORTTOGGLE"
                                        + SharedPreferencesUtil.getLoginUserId(SettingNoticeActivity.this),
                                isChecked ? "true" : "false");
                mSettingManage.saveReportSetting(isChecked,
                        SharedPreferencesUtil
                                .getLoginUserId(SettingNoticeActivity.this));
            }
        });
        // Same sequence for notices through saveNoticeSetting; onResume does not ask the server
        // for this one.
        sw_notice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                showProgressDialog(true);
                SharedPreferencesUtil
                        .saveData(
                                SettingNoticeActivity.this,
                                "KEY_NOTICETOGGLE"
                                        + SharedPreferencesUtil.getLoginUserId(SettingNoticeActivity.this),
                                isChecked ? "true" : "false");
                mSettingManage.saveNoticeSetting(isChecked,
                        SharedPreferencesUtil
                                .getLoginUserId(SettingNoticeActivity.this));
            }
        });
        // No server call or progress dialog here: turning on persists the flag and starts the blog
        // alarm, turning off cancels it.
        setblog_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                blogIsoff = !isChecked;
                SharedPreferencesUtil.enableBlogNotice(mContext, isChecked);
                if (isChecked) {
                    mBlogAlarmManager.startBlogAlarm();
                } else {
                    mBlogAlarmManager.cancelBlogAlarm();
                }
            }
        });
        bandAttendEvent();
    }

    /**
     * Public and re-run after each attendance query result, because initAttendToggleStatus removes
     * the attendance switch listeners before applying stored state.
     */
    public void bandAttendEvent() {
        attend_checkin_set_img
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn,
                                                 boolean isChecked) {
                        // Sends the current inTime with the new enabled state, so minutes picked
                        // while the switch was off reach the server when it is turned on.
                        mAttendanceManage.setAttendRemind(attendaceManageCallback.getCallbackId(), isChecked, inTime,
                                "attend_checkin");
                    }
                });

        attend_checkout_set_img
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn,
                                                 boolean isChecked) {
                        mAttendanceManage.setAttendRemind(attendaceManageCallback.getCallbackId(), isChecked, outTime,
                                "attend_checkout");
                    }
                });

        // Tapping the labels opens the minute pickers; their results arrive through the dismiss
        // callbacks below.
        tv_checkin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nd_in.show();
            }
        });
        tv_checkout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nd_out.show();
            }
        });
        sw_show_lock_screen_msg
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Stores the inverse of the switch: checking it saves false, unchecking
                        // saves true.
                        SharedPreferencesUtil.saveData(mContext, "KEY_LOCKSCREEN_NOTICETOGGLE" + SharedPreferencesUtil.getLoginUserId(SettingNoticeActivity.this), !isChecked);
                    }
                });
    }

    /**
     * getBlogNoticeTime must run before setBlogtimeText so the label shows the loaded hour and
     * minute rather than 00:00.
     */
    private void getdata() {
        getBlogNoticeTime();
        setBlogtimeText();
        int count = tmsNoticeDao.getCount();
        tms_notice_count.setText(String.valueOf(count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both callbacks registered in init are removed here so the managers do not keep calling
        // into this finished screen.
        if (mSettingManage != null && callback != null)
            mSettingManage.unRegSettingManageListener(callback);

        if (attendaceManageCallback != null)
            mAttendanceManage
                    .unRegAttendanceManageCallback(attendaceManageCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on every return to the screen, for example after coming back from
        // TmsLocalNoticeActivity.
        int count = tmsNoticeDao.getCount();
        tms_notice_count.setText(String.valueOf(count));
        // Asks the server for the sound, schedule and report settings; answers go to the
        // SettingManage callback.
        mSettingManage
                .getSoundCommentSetting(SharedPreferencesUtil
                        .getLoginUserId(SettingNoticeActivity.this));

        mSettingManage.getScheduleSetting(SharedPreferencesUtil
                .getLoginUserId(SettingNoticeActivity.this));
        mSettingManage.getReportSetting(SharedPreferencesUtil
                .getLoginUserId(SettingNoticeActivity.this));

        // A successful reply reaches onGetAttendRemindSuccess, which re-applies the attendance
        // switches and rebinds their listeners.
        mAttendanceManage.queryAttendRemind(attendaceManageCallback.getCallbackId(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blog_set_time:
            case R.id.blog_set_timelayout:
                // Opens a 24-hour picker seeded with the current blog hour and minute; the result
                // goes to onTimeSetListener.
                new TimePickerDialog(mContext, onTimeSetListener,
                        blog_set_hour, blog_set_minute, true).show();
                break;
            // Matches the id but takes no action.
            case R.id.attendance_set_img:
                break;
            case R.id.tms_layout:
                Intent intent = new Intent(mContext,
                        TmsLocalNoticeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            default:
                break;
        }
    }

    private OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            blog_set_hour = hourOfDay;
            blog_set_minute = minute;
            setBlogtimeText();
            saveBlogNoticeTime();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.animation_left_in,
                        R.anim.animation_right_out);
                break;

            default:
                break;
        }

        // The home button still passes through to super, and its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Zero-pads both parts to two digits, so hour 8 minute 5 shows "08:05" and hour 19 minute 30
     * shows "19:30".
     */
    private void setBlogtimeText() {
        String _blog_set_minute = "";
        if (blog_set_minute < 10) {
            _blog_set_minute = "0" + blog_set_minute;
        } else {
            _blog_set_minute = "" + blog_set_minute;
        }

        String _blog_set_hour = "";
        if (blog_set_hour < 10) {
            _blog_set_hour = "0" + blog_set_hour;
        } else {
            _blog_set_hour = "" + blog_set_hour;
        }
        setblog_time_bt.setText(_blog_set_hour + ":" + _blog_set_minute);
    }

    private void saveBlogNoticeTime() {
        // Stored without padding, such as "8:5"; getBlogNoticeTime reads that back because it
        // splits on ':' and uses parseInt.
        String blogNoticeTime = blog_set_hour + ":" + blog_set_minute;
        SharedPreferencesUtil.saveBlogNoticeTime(mContext, blogNoticeTime);
        mBlogAlarmManager.startBlogAlarm();
    }

    private void getBlogNoticeTime() {
        String blogNoticeTime = SharedPreferencesUtil
                .getBlogNoticeTime(mContext);
        // Needs at least two parts after splitting on ':'; a value without a colon falls back to
        // 19:00.
        String[] temp = blogNoticeTime.split(":");
        if (temp.length > 1) {
            blog_set_hour = Integer.parseInt(temp[0]);
            blog_set_minute = Integer.parseInt(temp[1]);
        } else {
            blog_set_hour = 19;
            blog_set_minute = 0;
        }
    }

    /**
     * Runs when the check-in picker closes: stores the number in inTime, updates the label and
     * picker, and sends it to the server only while the switch is on. Otherwise the value waits
     * until the switch listener sends it.
     */
    NumberPickerDismissCallback checkinNumberPickerDismissCallback = new NumberPickerDismissCallback() {

        @Override
        public void finish(int number) {
            inTime = number;
            tv_checkin.setText(getResourcesString(R.string.before_work)
                    + inTime + getResourcesString(R.string.minute_remind_me));
            nd_in.setNumber(inTime);
            if (attend_checkin_set_img.isChecked())
                mAttendanceManage.setAttendRemind(
                        attendaceManageCallback.getCallbackId(), attend_checkin_set_img.isChecked(), inTime,
                        "attend_checkin");
        }
    };
    /**
     * Same as the check-in callback, but for outTime, the check-out label and "attend_checkout".
     */
    NumberPickerDismissCallback checkoutNumberPickerDismissCallback = new NumberPickerDismissCallback() {

        @Override
        public void finish(int number) {
            outTime = number;
            tv_checkout.setText(getResourcesString(R.string.behind_work)
                    + outTime + getResourcesString(R.string.minute_remind_me));
            nd_out.setNumber(outTime);
            if (attend_checkout_set_img.isChecked())
                mAttendanceManage.setAttendRemind(
                        attendaceManageCallback.getCallbackId(), attend_checkout_set_img.isChecked(), outTime,
                        "attend_checkout");
        }
    };

    /**
     * Receives SettingManage results; the progress dialog opened by the push toggles is closed
     * only from here.
     */
    ISettingManageCallback callback = new BaseSettingManageCallback() {
        @Override
        public void onGetDisturbSetting(boolean alarmEnabled, long silenceStartTime, long silenceEndTime) {

        }

        @Override
        public void onApiFinished() {
            // Closes the dialog opened by whichever push toggle started the request.
            showProgressDialog(false);

        }

        @Override
        public void onGetToggleStatus(final String action) {
            super.onGetToggleStatus(action);
            if ("agenda.push.set".equals(action)) {
                sw_schedule.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                    }
                });
                initToggleStatus();
                bandEvents();
            } else if ("workreport.push.set".equals(action)) {
                sw_report.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                    }
                });
                initToggleStatus();
                bandEvents();
            } else if ("comment.message.push.set".equals(action)) {
                sw_sound_comment
                        .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView, boolean isChecked) {
                            }
                        });
                initToggleStatus();
                bandEvents();
            }
        }

        @Override
        public void onApiError(int action, ActionMessage actionMessage) {
            if (actionMessage != null
                    && !TextUtils.isEmpty(actionMessage.getMessage())) {
                showMessage(actionMessage.getMessage());
            }
            showProgressDialog(false);
        }
    };

    /**
     * Receives AttendanceManage results for requests sent with this callback's id.
     */
    BaseAttendaceManageCallback attendaceManageCallback = new BaseAttendaceManageCallback() {

        @Override
        public void onGetAttendRemindSuccess(long flag, final AttendRemind attendRemind) {
            super.onGetAttendRemindSuccess(flag, attendRemind);
            // Re-applies state from the stored reminder JSON rather than from the attendRemind
            // argument, then reattaches the listeners that initAttendToggleStatus removed.
            initAttendToggleStatus();
            bandAttendEvent();
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
        }
    };
}
