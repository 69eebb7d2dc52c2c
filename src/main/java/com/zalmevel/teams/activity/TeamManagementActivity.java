/*
 * Team management screen that links to organization settings and to the wifi attendance rules, and
 * shows the wifi entry only when AttendanceManage says so. onCreate registers an attendance
 * callback and then may call ifShowWifi; the answer arrives in onIfShowWifiAttendance, which sets
 * the entry's visibility. onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.Module;

public class TeamManagementActivity extends SwipeBaseActivity {

    private AttendanceManage mAttendanceManage;

    @BindView(R.id.view_wifi_attendance_setting)
    View viewWifiAttendanceSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_management);
        ButterKnife.bind(this);
        setCustomTitle(R.string.team_management);

        mAttendanceManage = AttendanceManage.getInstance(mContext);
        mAttendanceManage.regAttendanceManageCallback(mAttendanceCallback);

        // Without attendance authority, or with attendance among the disabled modules, nothing is
        // asked, so the wifi entry keeps the visibility the layout gives it.
        if (Utility.hasModuleAuthority(mContext, Module.attend) && !mDisabledModuleList.contains(Module.attend)) {
            mAttendanceManage.ifShowWifi();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so the superclass never receives a menu selection from this
        // screen.
        return true;
    }

    /**
     * Opens the organizational screen in setting mode; the view argument is not used.
     */
    public void organizationSetting(View view) {
        Intent intent = new Intent(this, OrganizationalSetOrSelectActivity.class);
        intent.putExtra("EXTRA_IS_SETTING", true);
        startActivity(intent);
        overridePendingTransition(
                R.anim.animation_right_in, R.anim.animation_left_out);
    }

    public void wifiAttendanceSetting(View view) {
        WIFIAttendRuleListActivity.launch(this);
    }

    private void showWifiAttendance(boolean visible) {
        viewWifiAttendanceSetting.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private IAttendanceManageCallback mAttendanceCallback = new BaseAttendaceManageCallback() {
        @Override
        public void onIfShowWifiAttendance(boolean isShow) {
            super.onIfShowWifiAttendance(isShow);
            showWifiAttendance(isShow);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAttendanceManage.unRegAttendanceManageCallback(mAttendanceCallback);
    }
}
