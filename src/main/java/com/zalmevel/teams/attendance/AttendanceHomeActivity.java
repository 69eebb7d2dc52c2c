/*
 * Runs the attendance home screen: after a login check it shows the user's own attendance
 * fragment, a title drop-down of views and tools, and a right sliding menu holding a filter
 * fragment. The drop-down is built at startup and rebuilt when EmployeeManage reports whether the
 * logged-in user has subordinates, which decides whether the abnormal-attendance handler entry
 * appears. Choosing own or others attendance hides one fragment and shows the other in one
 * container, and other entries start separate screens. Filter results close the menu and go to the
 * others fragment. The listener registered in onCreate is removed in onDestroy.
 */
package com.zalmevel.teams.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendStatisticsActivity;
import com.zalmevel.teams.activity.CommonDobuleSlidingActivity;
import com.zalmevel.teams.activity.HandlerAbnormalAttendanceActivity;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendanceHomeActivity extends SwipeBaseActivity {
    private SlidingMenu mSlidingMenu;
    private FragmentManager mFragmentManager;

    private MyAttendanceFragment mMyAttendanceFragment;
    private OthersAttendanceFragment mOthersAttendanceFragment;

    /**
     * Set from the launching intent; when true, back finishes the activity at once, even with the
     * sliding menu open.
     */
    private boolean isFromQuickMenuTarget;
    private boolean isSelf = true;
    private boolean hasOrdinate;
    private boolean showAttendanceHandler = false;

    private EmployeeManage mEmployeeManage;
    /**
     * Responses whose refId is not this callback's own id are ignored, so only the answer to the
     * query sent in onCreate is acted on.
     */
    private IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onIsExistSubOrdinate(long refId, boolean result) {
            super.onIsExistSubOrdinate(refId, result);
            if (refId != getCallbackId()) {
                return;
            }
            hasOrdinate = result;
            // The handler entry appears for users with subordinates or with attend module
            // authority, and the menu is then rebuilt so the answer shows up.
            showAttendanceHandler = hasOrdinate || Utility.hasModuleAuthority(mContext, Module.attend) ;

            initializeDropTitleMenus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_home);
        // When gotoLoginActivity returns false the rest of setup is skipped, which leaves fields
        // such as mEmployeeManage null; onDestroy allows for that.
        if (!Utility.gotoLoginActivity(this, isHasMainActivity())) {
            return;
        }

        isFromQuickMenuTarget = getIntent().getBooleanExtra("IS_FROM_QUICK_MENU_TARGET_KEY", false);

        mEmployeeManage = EmployeeManage.getInstance(this);
        mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
        // The listener is registered before the request is sent, and the request carries the
        // listener's callback id so the reply can be matched in onIsExistSubOrdinate.
        mEmployeeManage.getIsExistSubOrdinate(employeeManageCallback.getCallbackId(), SharedPreferencesUtil.getLoginUserId(mContext), null);

        initialize();

        showHelpLink(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AttendanceHomeActivity.this, WebViewActivity.class);
                intent.putExtra("EXTRA_URL",APIConst.getTopHelpUrl(AttendanceHomeActivity.this)+"app-guide/app-attend.html");
                intent.putExtra("TITLE",getResourcesString(R.string.help));
                startActivity(intent);

                AttendanceHomeActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    private void initialize() {
        // Built before any subordinate answer has been applied, so unless the callback already
        // ran, the handler entry is absent until the rebuild.
        initializeDropTitleMenus();
        setDropDownTitleTypeView(true);

        // Index 0 is the first entry of the built list, which is the last kept item of the menu
        // resource because the list is built in reverse.
        setCustomTitle(mDropDownMenu.getDropDownMenuItem(0).menuTitle);
        mDropDownMenu.setSelected(0);

        // The fragment manager and the sliding menu must exist before initFilter, which calls
        // setMode on the menu and commits the filter through the manager.
        mFragmentManager = getSupportFragmentManager();
        initSlidingMenu();
        initFilter();

        // Both fragments are created now but only the own-attendance one is added; the others
        // fragment is added on its first switch.
        mMyAttendanceFragment = new MyAttendanceFragment();
        mOthersAttendanceFragment = new OthersAttendanceFragment();
        addFragment(mMyAttendanceFragment);
    }


    private void addFragment(Fragment f) {
        if (f == null){
            return;
        }
        // This add is not on the back stack, so a back press that reaches super.onBackPressed
        // finishes the activity.
        mFragmentManager.beginTransaction().add(R.id.fg_content, f, f.getClass().getSimpleName()).commit();
    }


    /**
     * Hides the first argument and shows the second, adding the second to fg_content under its
     * class name on first use. Selecting others calls this with (own, others), so the own fragment
     * is hidden and others is added once, then only shown afterwards.
     */
    private void switchContent(Fragment to, Fragment from) {
        if (to == null||from==null)
            return;
        //先判断是否被add过
        if (!from.isAdded()) {
            mFragmentManager.beginTransaction().hide(to)
                    .add(R.id.fg_content, from, from.getClass().getSimpleName()).commit();
        } else {
            mFragmentManager.beginTransaction().hide(to).show(from).commit();
        }
    }

    /**
     * Puts the given fragment into menu_frame_two under its class name with a fade;
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private void replaceRightFragment(Fragment newFragent) {
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // When a fragment with this tag is already registered, the passed instance is removed
        // before the replace in the same transaction.
        Fragment fragment = mFragmentManager.findFragmentByTag(newFragent.getClass().getSimpleName());
        if (fragment != null) {
            mTransaction.remove(newFragent).replace(R.id.menu_frame_two, newFragent,
                    newFragent.getClass().getSimpleName()).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commitAllowingStateLoss();
        } else {
            mTransaction.replace(R.id.menu_frame_two, newFragent,
                    newFragent.getClass().getSimpleName()).setTransition(FragmentTransaction.TRANSIT_ENTER_MASK).commitAllowingStateLoss();
        }
    }


    private void initializeDropTitleMenus() {
        Menu menu = new ActionMenu(this);
        getMenuInflater().inflate(R.menu.attendance_title_dropdown, menu);

        List<DropDownMenu.ActionMenuItem> items = new ArrayList<>();

        MenuItem item;
        // Walks the menu from last to first, so the resulting list runs in reverse of the resource
        // order.
        for (int i = menu.size() - 1; i >= 0; i--) {
            item = menu.getItem(i);

            switch (item.getItemId()) {
                case R.id.menu_attendance_handler:
                    if (!showAttendanceHandler)
                        continue;
                    break;
                case R.id.menu_attend_track:
                case R.id.menu_get_other:
                    if (!ETeamsApplication.getInstance().checkPayInfo()) {
                        continue;
                    }
                    break;
                case R.id.menu_get_my:
                    // The own-attendance title is a format string whose placeholder is filled with
                    // the dropmenu_str_me text.
                    item.setTitle(String.format(item.getTitle().toString(),getResourcesString(R.string.dropmenu_str_me)));
                    break;
                default:
                    break;
            }

            items.add(new DropDownMenu.ActionMenuItem(item.getItemId(), item.getTitle().toString()));
        }

        setDropDownMenu(items);
    }

    /**
     * Selecting the entry whose title is already the custom title does nothing; the key is the
     * item id as a string and is parsed back to an int.
     */
    @Override
    public void onDropDownMenuItemClick(String key, String title) {
        if (getCustomTitle().equals(title)) {
            return;
        }
        int id = Integer.valueOf(key);
        switch (id) {
            case R.id.menu_get_my: // 考勤
                isSelf = true;
                switchContent(mOthersAttendanceFragment, mMyAttendanceFragment);
                mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
                break;
            case R.id.menu_get_other:
                isSelf = false;
                switchContent(mMyAttendanceFragment, mOthersAttendanceFragment);
                mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
                break;
            case R.id.menu_attendance_handler:
                HandlerAbnormalAttendanceActivity.launch(mContext);
                break;
            case R.id.menu_attend_statistics:
                AttendStatisticsActivity.launch(mContext);
                break;
            case R.id.menu_attend_track:
                OpenIntentUtilty.openAttendanceTrack(mContext);
                break;
            case R.id.menu_attendance_h5:
                OpenIntentUtilty.openAttendanceH5(mContext);
                break;
            case R.id.menu_holiday_statistics:
                CommonDobuleSlidingActivity.launch(mContext);
                break;
            default:
                break;

        }

        // Only the two view switches change the title; the other entries open separate screens, so
        // the title keeps naming the current view.
        if (id == R.id.menu_get_my || id == R.id.menu_get_other) {
            setCustomTitle(title);
        }
    }

    public void toggleSecondary() {
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent(true);
        } else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEmployeeManage != null)
            mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);

    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        mSlidingMenu.setOffsetFadeDegree(0.4f);

        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);

        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
    }

    private void initFilter() {
        mSlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // An existing filter found by tag, for example one the fragment manager restored, is
        // reused instead of creating a second CommonFilterFragment for Module.attend.
        Fragment filter = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
        if (filter == null){
            filter = CommonFilterFragment.newInstance(Module.attend);
        }
        replaceRightFragment(filter);
    }

    @Override
    public void onBackPressed() {
        if (this.isFromQuickMenuTarget) {
            finish();
            return;
        }
        // An open sliding menu is closed first; only a back press with no menu showing reaches the
        // default handling.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFilterAttendance(ArrayList<Long> userIdList, boolean hasNotAttendance,
                                   boolean hasNormalAttendance, long teamId) {
        // Called while the filter menu is open, the toggle closes it before the user ids,
        // attendance flags and team id go to the others fragment.
        toggleSecondary();
        if(null != mOthersAttendanceFragment){
            mOthersAttendanceFragment.setFilterDataRefresh(userIdList, hasNotAttendance, hasNormalAttendance,
                    teamId);
        }
    }
}
