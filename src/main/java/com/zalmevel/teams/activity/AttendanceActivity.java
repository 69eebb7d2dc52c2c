/*
 * Hosts the attendance screen. It places two content fragments in one container: the user's own
 * records and other people's records. The title drop-down switches between them by hiding one and
 * showing or adding the other. A sliding menu carries a secondary right-hand panel. That panel
 * holds a filter fragment, and the filter's results come back through onFilterAttendance to the
 * others fragment. In onCreate the user id is read from the intent before the fragments are built,
 * and the sliding menu is built before the filter panel uses it.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.OthersAttendanceFragment;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.fragment.AttendanceFragment;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class AttendanceActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private FragmentManager mFragmentManager;

    /**
     * Holds the simple class name of the fragment treated as current. It starts at the root name
     * so that the filter setup finds a match after recreation.
     */
    private String mFragmentName = ROOT_NAME;

    /**
     * Doubles as the tag under which the own-attendance fragment is added, and is used to find it
     * after recreation.
     */
    private static final String ROOT_NAME = AttendanceFragment.class.getSimpleName();

    private EmployeeManage mEmployeeManage;

    /**
     * Stays empty unless the intent carries a user id. An empty value makes the holiday-statistics
     * menu entry hidden.
     */
    private String userId = "";

    private String mUserName = "";

    private AttendanceFragment mAttendanceFragment;

    private OthersAttendanceFragment mOthersAttendanceFragment;

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attendance_home);

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);
        mEmployeeManage = EmployeeManage.getInstance(this);

        initActionBar();
        getIntentData();

        // Both content fragments are created up front so the drop-down can switch between them.
        // Restoration may swap these instances for the ones the manager restored.
        mAttendanceFragment = AttendanceFragment.newInstance(userId);
        mOthersAttendanceFragment = new OthersAttendanceFragment();

        // Looked up once for the "my attendance" drop-down title.
        mUserName = mEmployeeManage.getUserName(userId);

        if (savedInstanceState == null) {
            mFragmentName = ROOT_NAME;
            // Sets the name to the added fragment's class name, which is the same value as the
            // root name.
            mFragmentName = mAttendanceFragment.getClass()
                    .getSimpleName();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // Tagged with its class name so it can be found again by tag. It is also placed on the
            // back stack.
            transaction.add(R.id.fg_content, mAttendanceFragment, mAttendanceFragment.getClass()
                    .getSimpleName())
                    .addToBackStack(null)
                    .commit();
        } else {
            // After recreation the fields take the fragments the manager restored, where it holds them.
            Fragment restored = mFragmentManager.findFragmentByTag(ROOT_NAME);
            if (restored != null) mAttendanceFragment = (AttendanceFragment) restored;
            restored = mFragmentManager.findFragmentByTag(OthersAttendanceFragment.class.getSimpleName());
            if (restored != null) mOthersAttendanceFragment = (OthersAttendanceFragment) restored;
        }

        // Must run before initFilter, which calls setMode on the sliding menu.
        initSlidingMenu();
        initFilter();
        setDropDownTitleTypeView(true);
        initTitleDropdownMenu();
    }

    @Override
    protected String[] needCheckPermission() {
        return new String[]{
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // The user id travels under the "FLG" extra; without it the id stays empty.
        if (intent.getStringExtra("FLG") != null) {
            userId = intent.getStringExtra("FLG");
        }
    }

    private void initActionBar() {
        setHomeAsBackImage();
    }

    private void switchContent(Fragment from , Fragment to) {
        // Does nothing if either fragment is missing.
        if(to == null || from == null) return;
        mFragmentName = to.getClass().getSimpleName();
        // The first switch adds the target with its class-name tag, which lets onFilterAttendance
        // find it later. Later switches only toggle visibility, so each fragment keeps its state.
        if (!to.isAdded()) {
            mFragmentManager.beginTransaction().hide(from).add(R.id.fg_content,to, to.getClass().getSimpleName()).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            mFragmentManager.beginTransaction().hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
    }

    @Override
    public void onBackStackChanged() {
        // The current name follows the top back-stack entry's name, or returns to the root name
        // when the stack is empty.
        int count = mFragmentManager.getBackStackEntryCount();
        if (count > 0) {
            mFragmentName = mFragmentManager.getBackStackEntryAt(count - 1)
                    .getName();
        } else {
            mFragmentName = ROOT_NAME;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sliding menu. Otherwise it finishes the activity directly
        // instead of popping the back stack.
        if(mSlidingMenu.isMenuShowing()){
            mSlidingMenu.showContent();
        }else{
            finish();
        }
    }

    private void initFilter() {
        mSlidingMenu.setMode(2);
        Fragment fragment = null;
        // A filter fragment is prepared only when the current fragment is the own-attendance one.
        // An existing instance found by tag is reused; otherwise one is created for the attend
        // module.
        if (mFragmentName.equals(AttendanceFragment.class.getSimpleName())) {
            fragment = mFragmentManager
                    .findFragmentByTag(CommonFilterFragment.class.getSimpleName());
            if(fragment == null){
                fragment = CommonFilterFragment.newInstance(Module.attend);
            }
        }
        replaceRightFragment(fragment);
    }

    public void replaceRightFragment(Fragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        String simple = fragment.getClass().getSimpleName();
        // An instance already registered under its tag is removed before the replace. Both paths
        // commit allowing state loss, so a commit after the state is saved does not throw.
        if (mFragmentManager.findFragmentByTag(simple) != null) {
            transaction.remove(fragment)
                    .replace(R.id.menu_frame_two,
                            fragment, fragment.getClass()
                                    .getSimpleName()).setTransition(
                    FragmentTransaction.TRANSIT_ENTER_MASK)
                    .commitAllowingStateLoss();
        } else {
            transaction.replace(R.id.menu_frame_two, fragment,
                    fragment.getClass().getSimpleName())
                    .setTransition(
                            FragmentTransaction.TRANSIT_ENTER_MASK)
                    .commitAllowingStateLoss();
        }

    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        // customize the SlidingMenu
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(2);
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
        mSlidingMenu.attachToActivity(this, 1);
        mSlidingMenu.setMenu(R.layout.left_fragment);
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
    }

    private void initTitleDropdownMenu() {
        Menu dropDownMenu = new ActionMenu(mContext);
        getMenuInflater().inflate(R.menu.attendance_title_dropdown, dropDownMenu);
        List<DropDownMenu.ActionMenuItem> menuItems = new ArrayList<>();
        DropDownMenu.ActionMenuItem menuItem;
        String name;
        // The loop runs backwards, so the drop-down lists items in reverse resource order.
        for (int i = dropDownMenu.size() - 1; i >= 0; i--) {
            MenuItem item = dropDownMenu.getItem(i);
            // The holiday-statistics entry is kept only when the shown user id is non-empty and
            // equals the logged-in user's id; every other entry is always kept.
            if ((!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(mContext))
                    && userId.equals(SharedPreferencesUtil.getLoginUserId(mContext)))
                    || item.getItemId() != R.id.menu_holiday_statistics) {
                // This title is a format string filled with the user's name, or with the localized
                // "me" string when no name is known.
                if(item.getItemId() == R.id.menu_get_my){
                    if(TextUtils.isEmpty(mUserName)){
                        name = String.format(item.getTitle().toString(), getResourcesString(R.string.dropmenu_str_me));
                    }else {
                        name = String.format(item.getTitle().toString(), mUserName);
                    }
                    item.setTitle(name);
                }
                menuItem = new DropDownMenu.ActionMenuItem(item.getItemId(), item.getTitle().toString());
                menuItems.add(menuItem);
            }
        }
        setDropDownMenu(menuItems);
    }

    @Override
    public void onDropDownMenuItemClick(String id, String title) {
        // The click id is a numeric resource id carried as text; a non-numeric value makes the
        // parse throw.
        int resourceId = Integer.valueOf(id);
        // Choosing the entry whose title is already shown does nothing.
        if(getCustomTitle().equals(title)) return;
        // The web-view entry opens a separate screen, so the title and content stay as they are.
        if(resourceId != R.id.menu_attendance_h5){
            setCustomTitle(title);
        }

        switch (resourceId) {
            case R.id.menu_get_my:
                switchContent(mOthersAttendanceFragment,mAttendanceFragment);
                mSlidingMenu.setMode(2);
                break;
            case R.id.menu_get_other:
                switchContent(mAttendanceFragment,mOthersAttendanceFragment);
                mSlidingMenu.setMode(2);
                break;

            case R.id.menu_attendance_h5:
                if (mDropDownMenu != null) {
                    // Clears the selection so the drop-down does not stay on an entry whose page
                    // has been left.
                    mDropDownMenu.clearSelected();
                }

                // The page address joins the API host, a fixed path, and the stored session id as
                // a query parameter.
                String url = APIConst.getHost(mContext) + "mobile/timecard?jsessionid=" +
                        SharedPreferencesUtil.getSessionId(mContext);
                OpenIntentUtilty.switchToH5Mode(mContext, url,
                        getResourcesString(R.string.app_attend_title_h5));
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;

        }
    }

    /**
     * Toggles the right-hand filter panel: closes whatever menu is open, otherwise slides in the
     * secondary menu.
     */
    public void toggleSecondary() {
        if(this.mSlidingMenu.isMenuShowing()){
            mSlidingMenu.showContent(true);
        }else {
            mSlidingMenu.showSecondaryMenu(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == android.R.id.home)) {
            // Unlike the back key, the home button finishes without first closing an open sliding
            // menu.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFilterAttendance(ArrayList<Long> userIds, boolean flg, boolean isMine,
                                   long catalog) {
        // The panel closes first. The filter values then reach the others fragment only if it has
        // already been added; before that they are dropped.
        mSlidingMenu.showContent();
        OthersAttendanceFragment fragment = (OthersAttendanceFragment) mFragmentManager
                .findFragmentByTag(OthersAttendanceFragment.class.getSimpleName());
        if (fragment != null) {
            fragment.setFilterDataRefresh(userIds, flg, isMine, catalog);
        }
    }
}
