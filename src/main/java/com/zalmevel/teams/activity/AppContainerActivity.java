package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.MyAttendanceFragment;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.custom.refresh_header.BezierRadarHeader;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.event.RefreshConversationListEvent;
import com.zalmevel.teams.event.ReloadHomeMessageSettingEvent;
import com.zalmevel.teams.fragment.AttendTrackListFragment;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.GlobalSearchFragment;
import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.listener.MessageCenterListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.HomeMessageSetting;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ActivityFilterHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.fragment.VoiceFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppContainerActivity extends SwipeBaseActivity {


    /**
     * onActivityResult matches this code to handle the result of the contact picker started in
     * createWechat.
     */
    private static final int REQUEST_CODE_ADD_USER = 1;
    /**
     * 需要加载的Fragment。
     * 
     */
    public static final String EXTRA_FRAGMENT_PROVIDER = "EXTRA_FRAGMENT_PROVIDER";

    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    private Fragment mFragment;

    private ConversationListFragment messageCenterFragment;

    public String mQuickModuleName;
    private boolean isFromQuickMenuTarget;

    private ActivityFilterHelper activityFilterHelper;

    /**
     * Opens the xiao_e fragment with an empty title.
     */
    public static void launchXiaoE(Context context) {
        launch(context, CommonModule.xiao_e.fragment);
    }

    public static void launch(Context context, FragmentProvider fragmentProvider, String title) {
        Intent intent = getIntent(context, fragmentProvider, title);
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    public static void launch(Context context, FragmentProvider fragmentProvider) {
        Intent intent = getIntent(context, fragmentProvider, "");
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    /**
     * Builds the intent that carries the fragment provider as a serializable extra. onCreate reads
     * it back from EXTRA_FRAGMENT_PROVIDER.
     */
    public static Intent getIntent(Context context, FragmentProvider fragmentProvider, String title) {
        Intent intent = new Intent(context, AppContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_PROVIDER, fragmentProvider);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_container);

        activityFilterHelper = new ActivityFilterHelper(this);

        Intent intent = getIntent();
        FragmentProvider fragmentProvider = (FragmentProvider) intent.getSerializableExtra(EXTRA_FRAGMENT_PROVIDER);
        mQuickModuleName = getIntent().getStringExtra("QUICK_MENU_QUICK_APP_CONTAINER_MODULE_NAME");
        isFromQuickMenuTarget = getIntent().getBooleanExtra("IS_FROM_QUICK_MENU_TARGET_KEY", false);
        // A quick-menu module name overrides the provider from EXTRA_FRAGMENT_PROVIDER, but only
        // for the xiao_e and global_search names. Any other name keeps the provider from the
        // extra.
        if (!TextUtils.isEmpty(mQuickModuleName)) {
            //加模块名的判断
            if (mQuickModuleName.equals(CommonModule.xiao_e.name())) {
                fragmentProvider = CommonModule.xiao_e.fragment;
            } else if (mQuickModuleName.equals(CommonModule.global_search.name())) {
                fragmentProvider = CommonModule.global_search.fragment;
            }
        }
        if (fragmentProvider != null) {
            mFragment = fragmentProvider.newFragment();
        }
        // Every fragment except AttendTrackListFragment first goes through the login check. When
        // Utility.gotoLoginActivity returns false, onCreate stops here, and no fragment is
        // committed and no title is set.
        if (mFragment != null && !(mFragment instanceof AttendTrackListFragment)) {
            boolean isSuccess = Utility.gotoLoginActivity(this, isHasMainActivity());
            if (!isSuccess) {
                return;
            }
        }

        // Voice and global search run without the action bar. My attendance gets a title built
        // from the "me" string.
        if (mFragment instanceof VoiceFragment || mFragment instanceof GlobalSearchFragment) {
            hideActionBar();
        } else if (mFragment instanceof MyAttendanceFragment) {
            String title = getString(R.string.attendance_someones,getString(R.string.dropmenu_str_me));
            setCustomTitle(title);
        }

        // replace swaps out whatever is already in fragment_layout, so only one hosted fragment is
        // shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, mFragment).commit();

        // messageCenterFragment is set only here. The menu inflation and the event handlers below
        // do something only when the hosted fragment is a ConversationListFragment.
        if (mFragment instanceof ConversationListFragment) {
            messageCenterFragment = (ConversationListFragment) mFragment;
            initConversationFragment(messageCenterFragment);
            activityFilterHelper.replaceLeftFragment(MessageCenterSettingFragment.class.getSimpleName(), new MessageCenterSettingFragment());
        }
    }

    private void initConversationFragment(final ConversationListFragment fragment) {
        setCustomTitle(R.string.message_center);
        SocketMessageManage.getInstance(mContext).loadHomeMessageSetting(fragment, compositeSubscription);
        fragment.setOnUnreadSumChangeListener(new OnUnreadSumChangeListener() {
            @Override
            public void onUnreadSumChange(int sum) {
                // The unread count is appended to the title. For example, a sum of 3 gives the
                // message center title followed by "(3)".
                setCustomTitle(getString(R.string.message_center) + "(" + sum + ")");
            }
        });

        fragment.setFragmentListener(new MessageCenterListener(this, fragment, this.compositeSubscription) {
            // 自定义下拉刷新样式
            @Override
            public void onViewCreated() {
                // The custom pull-to-refresh header is installed from the fragment's view-created
                // callback.
                fragment.refreshLayout.setRefreshHeader(new BezierRadarHeader(AppContainerActivity.this));
            }
        });
    }

    @Subscribe
    public void onHomeMessageSettingChanged(HomeMessageSetting event) {
        if (messageCenterFragment != null) {
            WLog.d(TAG, "onHomeMessageSettingChanged, mcType: " + event.getMcType()
                    + ", configName: " + event.getConfigName()
                    + ", configKey: " + event.getConfigKey());
            // The item is enabled only when the config value is exactly "1". Null or any other
            // value counts as disabled.
            SocketMessageManage.getInstance(mContext).modifyHomeMessageItem(messageCenterFragment, compositeSubscription,
                    event.getMcType(), "1".equals(event.getConfigValue()));
        }
    }

    @Subscribe
    public void reloadHomeMessageSetting(ReloadHomeMessageSettingEvent event) {
        SocketMessageManage.getInstance(mContext).loadHomeMessageSetting(messageCenterFragment, compositeSubscription);
    }

    @Subscribe
    public void onConversationListRefresh(RefreshConversationListEvent event) {
        if (messageCenterFragment != null) {
            messageCenterFragment.refreshList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is inflated only for the message center. The findItem results in
        // onPrepareOptionsMenu can therefore be null and are checked.
        if (messageCenterFragment != null) {
            getMenuInflater().inflate(R.menu.menu_msg_center, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_setting);
        if (item != null) {
            item.setIcon(ThemeUtils.getSettingIcon());
        }
        MenuItem item2 = menu.findItem(R.id.menu_create_session);
        if (item2 != null) {
            item2.setIcon(ThemeUtils.getWechatNewGroupIcon());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // 在ActionBar的左侧Home图标添加 返回效果
        if (item.getItemId() == android.R.id.home) {
            // From a quick-menu target, the home button closes this screen directly. In every
            // other case it acts like the back button.
            if (isFromQuickMenuTarget) {
                finish();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }

        if (item.getItemId() == R.id.menu_setting) {
            activityFilterHelper.toggleMenu();
        } else if (item.getItemId() == R.id.menu_create_session) {
            //创建群聊
            createWechat();
        }
        return false;
    }

    /**
     * 创建群聊
     */
    private void createWechat() {
        ArrayList<String> excludeIds = new ArrayList();
        // The login user is excluded from the picker list. onActivityResult still handles the case
        // where USER_IDS contains them.
        excludeIds.add(mLoginUserId);
        SelectUserActivity.launchWechatSelectUserActivity(AppContainerActivity.this,
                AppContainerActivity.this.getString(R.string.title_activity_select_contacts), excludeIds, REQUEST_CODE_ADD_USER);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The quick-menu check comes first. When it applies, the back key never reaches
        // VoiceFragment or BaseFragment handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFromQuickMenuTarget) {
            finish();
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mFragment instanceof VoiceFragment) {
            // A VoiceFragment that consumes the key stops the default back behaviour.
            if (((VoiceFragment) mFragment).onFragmentKeyDown(keyCode, event)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mFragment instanceof BaseFragment && ((BaseFragment) mFragment).onBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //点击群聊（创建群聊）
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_ADD_USER) {
            ArrayList<String> groupIds = data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
            if (groupIds != null && !groupIds.isEmpty()) {
                // Only the first returned group id is opened.
                WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(groupIds.get(0)));
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            } else {
                ArrayList<String> ids = data.getStringArrayListExtra("USER_IDS");
                if (ids != null && !ids.isEmpty()) {
                    // Remove the login user first so that only the other picked members decide the
                    // branch. For example, with the login user "me", ["me"] becomes [] and opens a
                    // chat with oneself, ["x"] opens a single chat with x, and ["a","me","b"]
                    // becomes ["a","b"] and creates a group.
                    ids.remove(mLoginUserId);
                    String imCid = SharedPreferencesUtil.getImCid(this);
                    if (ids.isEmpty() || ids.size() == 1) {
                        String userId;
                        boolean isHelper;
                        if (ids.isEmpty()) {
                            userId = mLoginUserId;
                            isHelper = false;
                        } else {
                            userId = ids.get(0);
                            // The user id "10000" opens the helper target instead of a single
                            // chat.
                            isHelper = "10000".equals(userId);
                        }
                        WeaverIM.startConversation(mContext, isHelper ? ChatTarget.getHelperMsgTarget() : ChatTarget.getSingleMsgTarget(imCid, userId));
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    } else {
                        // Put the login user back at index 0. The list that is loaded for names
                        // and turned into group members then starts with the creator.
                        ids.add(0, mLoginUserId);
                        Utility.showProgressDialog(this, getString(R.string.alertTitle), getString(R.string.creating_chat_group_please_wait));
                        compositeSubscription.add(EmployeeManage.getInstance(mContext).rxLoadUserByIds(ids)
                                .map(new Func1<ArrayList<EmployeeInfo>, String>() {
                                    @Override
                                    public String call(ArrayList<EmployeeInfo> employeeInfoses) {
                                        ArrayList<String> userNames = new ArrayList<String>();
                                        for (EmployeeInfo info : employeeInfoses) {
                                            userNames.add(info.getName());
                                        }
                                        return TextUtils.join(",", userNames);
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                        Utility.dismissDialog();
                                        Utility.showResultDialog(AppContainerActivity.this, getString(R.string.createFailed), getResources().getString(R.string.alertTitle));
                                    }

                                    @Override
                                    public void onNext(String groupName) {
                                        List<User> users = new ArrayList<>();
                                        String userImCid = SharedPreferencesUtil.getImCid(mContext);
                                        // This reads ids as changed above, with the login user
                                        // first. It runs later on the main thread, after the name
                                        // lookup finishes.
                                        for (String userId : ids) {
                                            users.add(new User(userImCid, userId));
                                        }
                                        WeaverIMClient.getInstance().createGroup(groupName, 0, users, new ResultCallback<GroupInfo>() {
                                            @Override
                                            public void onSuccess(GroupInfo entity) {
                                                Utility.dismissDialog();
                                                // The conversation opens only when both groupId and
                                                // groupName are non-empty. Otherwise the dialog is
                                                // simply dismissed.
                                                if (entity != null && !TextUtils.isEmpty(entity.groupId)
                                                        && !TextUtils.isEmpty(entity.groupName)) {
                                                    WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(entity.groupId));
                                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                                                }
                                            }

                                            @Override
                                            public void onError(ErrorMsg errot) {
                                                Utility.dismissDialog();
                                                Utility.showResultDialog(AppContainerActivity.this, getString(R.string.createFailed), getResources().getString(R.string.alertTitle));
                                            }
                                        });
                                    }
                                }));
                    }
                }
            }
        }
    }
}
