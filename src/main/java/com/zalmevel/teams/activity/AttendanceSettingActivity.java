package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Lets the user switch auto check-in, auto check-out, shake check-in, nearby-customer auto search
 * and the foreground notification, and saves each change at once through SharedPreferencesUtil.
 * The boolean fields mirror the saved flags. enableNotificationSetting keeps the rule that the
 * notification is forced on and locked while auto check-in, auto check-out or attendance track
 * upload is on. When the screen closes, onDestroy starts or stops EteamsStatusService to match the
 * final notification flag and reschedules auto attendance.
 */
public class AttendanceSettingActivity extends SwipeBaseActivity {

    @BindView(R.id.auto_check_in)
    CommonFieldView autoCheckIn;
    @BindView(R.id.auto_check_out)
    CommonFieldView autoCheckOut;
    @BindView(R.id.foreground_notification_setting)
    CommonFieldView notificationSetting;
    @BindView(R.id.auto_attend_setting)
    LinearLayout autoAttendSetting;
    @BindView(R.id.view_attend_setting)
    View viewAttendSetting;
    @BindView(R.id.shake_check_in)
    CommonFieldView shakeCheckIn;
    @BindView(R.id.near_by_customer_autoSearch)
    CommonFieldView nearByCustomerAutoSearch;

    private boolean isNotificationEnabled;
    private boolean isAttendTrackUploadEnabled;
    private boolean isAutoCheckInEnabled;
    private boolean isAutoCheckOutEnabled;
    //签到或签退开关是否打开
    private boolean isAutoCheckEnabled;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AttendanceSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_setting);
        ButterKnife.bind(this);

        // With the attendance module off, the attendance rows are hidden and the auto check flags
        // stay false, so only track upload can lock the notification switch.
        if (Utility.isModuleDisabled(Module.attend)) {
            setCustomTitle(R.string.attendance_setting);
            autoAttendSetting.setVisibility(View.GONE);
            viewAttendSetting.setVisibility(View.GONE);
        } else {
            setCustomTitle(R.string.title_foreground_notification_manage);
            autoAttendSetting.setVisibility(View.VISIBLE);
            viewAttendSetting.setVisibility(View.VISIBLE);
            isAutoCheckInEnabled = SharedPreferencesUtil.isAutoCheckInEnabled(this);
            autoCheckIn.setChecked(isAutoCheckInEnabled);
            isAutoCheckOutEnabled = SharedPreferencesUtil.isAutoCheckOutEnabled(this);
            autoCheckOut.setChecked(isAutoCheckOutEnabled);
            isAutoCheckEnabled = isAutoCheckInEnabled || isAutoCheckOutEnabled;
            boolean autoSearch = SharedPreferencesUtil.autoSearchNearByCustomer();
            nearByCustomerAutoSearch.setChecked(autoSearch);
            boolean shakeCheck =SharedPreferencesUtil.isShakeCheckInEnable();
            shakeCheckIn.setChecked(shakeCheck);
        }

        // Read once here and never changed by this screen, so while it is on the notification row
        // stays unclickable for the whole visit.
        isAttendTrackUploadEnabled = SharedPreferencesUtil.isAttendTrackUploadEnabled();
        isNotificationEnabled = SharedPreferencesUtil.isForegroundNotificationEnabled();
        notificationSetting.setChecked(isNotificationEnabled);
        // Applies the lock rule to the loaded values, which can switch the notification on and
        // save that before the user touches anything.
        enableNotificationSetting();
    }


    @OnClick(R.id.shake_check_in)
    void shakeCheckIn() {
        // The view's new state is the value saved, so the switch and the preference cannot drift
        // apart.
        shakeCheckIn.setChecked(!shakeCheckIn.isChecked());
        SharedPreferencesUtil.enableShakeCheckIn(shakeCheckIn.isChecked());
    }

    @OnClick(R.id.auto_check_in)
    void autoCheckIn() {
        // The field is updated before enableNotificationSetting runs, because that method reads
        // it.
        isAutoCheckInEnabled = !autoCheckIn.isChecked();
        autoCheckIn.setChecked(isAutoCheckInEnabled, true);
        SharedPreferencesUtil.enableAutoCheckIn(this, isAutoCheckInEnabled);
        enableNotificationSetting();
    }

    @OnClick(R.id.auto_check_out)
    void autoCheckOut() {
        isAutoCheckOutEnabled = !autoCheckOut.isChecked();
        autoCheckOut.setChecked(isAutoCheckOutEnabled, true);
        SharedPreferencesUtil.enableAutoCheckOut(this, isAutoCheckOutEnabled);
        enableNotificationSetting();
    }

    @OnClick(R.id.near_by_customer_autoSearch)
    void autoSearchNearbyCustomer() {
        boolean checked = nearByCustomerAutoSearch.isChecked();
        nearByCustomerAutoSearch.setChecked(!checked);
        SharedPreferencesUtil.enableSearchNearByCustomer(!checked);
    }

    /**
     * Example: the notification is off and the user turns auto check-in on, so the notification is
     * switched on, saved and made unclickable. Turning auto check-in off again leaves the
     * notification on but clickable, since this method only ever turns it on.
     */
    private void enableNotificationSetting(){
        isAutoCheckEnabled = isAutoCheckInEnabled || isAutoCheckOutEnabled;
        if (!isNotificationEnabled && (isAttendTrackUploadEnabled || isAutoCheckEnabled)) {
            isNotificationEnabled = true;
            notificationSetting.setChecked(true);
            SharedPreferencesUtil.enableForegroundNotification(true);
        }
        notificationSetting.setClickable(!isAutoCheckEnabled && !isAttendTrackUploadEnabled);
    }

    @OnClick(R.id.foreground_notification_setting)
    void switchNotificationSetting() {
        // Flips the field rather than reading the view, because onDestroy decides on the service
        // from this field.
        isNotificationEnabled = !isNotificationEnabled;
        notificationSetting.setChecked(isNotificationEnabled);
        SharedPreferencesUtil.enableForegroundNotification(isNotificationEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The final notification choice is applied once, on leaving, rather than on each toggle.
        if (!isNotificationEnabled) {
            EteamsStatusService.stopService(this);
        } else {
            EteamsStatusService.startService(this);
        }
        EteamsStatusService.rescheduleAutoAttend(this);
    }
}
