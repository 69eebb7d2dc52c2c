/*
 * Builds the personal screen: the signed-in user's avatar, name and department, counts of pending
 * and watched items, the usage-log and draft counts, an invitation row and a list of activities.
 * Each tap on a row or icon opens another screen. onCreate registers two broadcast receivers.
 * onViewCreated runs initialize, which registers shared callback objects with the SettingManage,
 * WatchingManage and EmployeeManage singletons and fires the first requests, and then bindEvents.
 * Replies come back through those callbacks, which check their own callback id, update views and
 * send ACTION_UPDATE_PERSONAL_BADGE broadcasts. Data refreshes on resume, on pull-to-refresh, on
 * account change and every ten minutes, and avatar changes go through the picker or the crop flow
 * in onActivityResult.
 */
package com.zalmevel.teams.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.tauth.Tencent;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.CheckUnFinishedThingsActivity;
import com.zalmevel.teams.activity.DraftActivity;
import com.zalmevel.teams.activity.FollowActivity;
import com.zalmevel.teams.activity.InvitationActivity;
import com.zalmevel.teams.activity.QuickMenuSetActivity;
import com.zalmevel.teams.activity.SettingActivity;
import com.zalmevel.teams.activity.TagListActivity;
import com.zalmevel.teams.activity.TeamManagementActivity;
import com.zalmevel.teams.activity.TenantListsActivity;
import com.zalmevel.teams.activity.UsageLogActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.activity.WeiCardQRCodeActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BadgeView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.ApiRequestManage;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.EteamsActivity;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PersonCountVo;
import com.zalmevel.teams.model.TenantInfo;
import com.zalmevel.teams.model.VersionInfo;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.RomUtils;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Silences the lint warning about inflating without a parent; the list adapter's getView inflates
 * its rows with a null root.
 */
@SuppressLint("InflateParams")
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for DraftActivity. onActivityResult deliberately does nothing for it, because
     * the draft badge is rebuilt by refreshDraftPoint on every onResume after the draft screen
     * closes.
     */
    public static final int DRAFT_COUNT_RESULT = 4;
    /**
     * On RESULT_OK for this code, onActivityResult reads the TASK_TITLE extra and sends it through
     * settingManage.sendOpinion while a progress dialog shows.
     */
    private final static int REQUEST_CODE_FILESUMMARY = 0; // 反馈意见
    /**
     * On RESULT_OK, the returned data URI becomes logoImageCropUri and is handed to
     * startPhotoZoom.
     */
    private final static int REQUEST_CODE_GETPHOTO = 1; // 本地图片
    /**
     * On RESULT_OK, the crop source is a file in FileUtils.getImagesPath() whose name depends on
     * isChangLogo, not on the returned intent.
     */
    private final static int REQUEST_CODE_TAKEPHOTO = 2;// 拍照
    /**
     * startPhotoZoom starts the crop screen with this code, and the result reads the bitmap back
     * from logoImageCropUri.
     */
    private final static int REQUEST_CODE_PHOTORESOULT = 3;// 结果
    /**
     * Passed to OpenIntentUtilty.selectPictureNew. onActivityResult checks this code first and
     * returns early, so these results never reach the switch or the Tencent forwarding.
     */
    private final static int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 1001;
    /**
     * 刷新个人信息
     */
    public static final int GET_PERSONAL_INFO_REFRESH = 2;
    // UI
    private FrescoView mCircularImageView_UserPhoto;// 头像

    private TextView mTextView_UserName;// 用户名称

    private TextView mTextView_Position;// 用户职位

    private RelativeLayout rl_user;// 点击vcard
    private RelativeLayout rl_watch;// 关注
    private RelativeLayout rl_unread;// 未读
    private RelativeLayout rl_invitation;// 邀请同事同行
    private RelativeLayout rl_teamManagement;// 行业定制
    private RelativeLayout rl_onlineservice;// 在线服务
    private RelativeLayout rl_community;// 社区
    private RelativeLayout rl_set;// 个人中心设置
    private RelativeLayout rl_multi;// 多组织
    private RelativeLayout rl_drafts;// 草稿
    /**
     * Container of the draft badge. refreshDraftPoint makes it visible when the draft count is
     * nonzero; with a zero count only the badge inside is hidden.
     */
    private RelativeLayout rl_bv;// 草稿
    private RelativeLayout rl_tag;// 标签
    private TextView mTextView_Unread_Count;// 未读

    private TextView mTextView_Watching_Count;// 关注

    /**
     * Last value from onReturnUnFinishWatchCount, passed as the OBJECT extra to
     * CheckUnFinishedThingsActivity. It is null until the first reply arrives.
     */
    private PersonCountVo mUnfinishCountVo;// 未处理事项

    /**
     * Last watch count from onReturnUnFinishWatchCount, passed as the OBJECT extra to
     * FollowActivity. It is null before the first reply.
     */
    private PersonCountVo mWatchCountVo;// 关注

    /**
     * Every one of these icons gets the theme's primary colour as an SRC_IN filter in initialize,
     * so its shape keeps its outline but takes that colour.
     */
    private ImageView iv_watch, iv_unread, iv_invitation, iv_set, iv_multi, iv_onlineservice, iv_commiunity, iv_drafts,
            iv_tag, iv_quickly;

    private TextView tvMyFootprint;

    /**
     * Shows the usage-log row count in parentheses, written by refreshFootprintCount on the main
     * thread.
     */
    private TextView tvMyFootprintCount;

    /**
     * np_newinvitation follows the invitation state, np_newversion follows refreshBadgeView, and
     * tv_drafts_counts shows the number of draft requests.
     */
    private BadgeView np_newinvitation, np_newversion,
            tv_drafts_counts;

    /**
     * Fetched as a singleton in initManager and fetched again in onAccountChanged, after
     * settingManageCallback is unregistered from the old reference.
     */
    private SettingManage settingManage;

    private WatchingManage mWatchingManage;

    /**
     * On a successful login it switches the app language to the returned one, asks EmployeeManage
     * for tenant data and then unregisters itself, so each registration handles at most one
     * success.
     */
    BaseLoginCallback loginCallback = new BaseLoginCallback() {

        @Override
        public void onLoginSuccess(String sessionId, String userId, boolean hasTenantKey, String account, String lang) {
            Language.authSwitchLanguage(mContext, lang);
            EmployeeManage.getInstance(getActivity()).getTenant();
            LoginManage.getInstance(getActivity()).unRegLoginManageListener(loginCallback);
        }
    };

    /**
     * List of activities. initListHeight sets its height to the sum of all rows, so every row
     * shows without the list scrolling on its own.
     */
    private ListView lv_btn;

    /**
     * Wraps the same arr instance that onGetActivitys clears and refills, so notifyDataSetChanged
     * is enough to show new data.
     */
    private EteamsActivityListAdapter adapter;

    /**
     * Hidden in initialize and shown only when onGetActivitys gets a successful, non-empty list.
     */
    private RelativeLayout rl_btnlist;

    /**
     * Written only by onGetNewVersionSuccess and read by refreshBadgeView to decide whether
     * np_newversion shows.
     */
    private boolean hasNewVersion;

    /**
     * Only ever set here to true, so onResume calls setActionbar on every resume.
     */
    private boolean isShowing = true;

    /**
     * Created in initialize and cancelled in onDestroyView, so a recreated view starts a fresh
     * timer instead of stacking a second schedule.
     */
    private Timer mTimer;

    private TimerTask timerTask;

    BitmapFactory.Options mOptions;

    /**
     * The spinner is stopped only by watchingManageCallback.onApiFinished, so it ends when a
     * WatchingManage request finishes, not when the other refresh requests do.
     */
    private CSwipeRefreshLayout pull_refresh_layout;

    /**
     * Handles the photo dialog. Index 0 opens the gallery picker, index 1 asks for the camera
     * permission and then opens the camera picker, and any other index only closes the dialog.
     */
    DialogInterface.OnClickListener onSelect = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    selectPhoto(false);
                    dialog.dismiss();
                    break;
                case 1:
                    // With no permission helper or no attached activity, no picker starts and the
                    // dialog simply closes.
                    if (mRxPermissions != null && getActivity() != null) {
                        // Kept in compositeSubscription with the fragment's other subscriptions. A
                        // denied permission shows a message instead of opening the camera.
                        compositeSubscription.add(mRxPermissions.request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                if (aBoolean) {
                                    selectPhoto(true);
                                } else {
                                    showMessage(R.string.permission_camera);
                                }
                            }
                        }));
                    }
                    dialog.dismiss();
                    break;
                default:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Crop source set by the gallery or camera result and read back when the crop result arrives.
     * It is null until one of those results has run.
     */
    private Uri logoImageCropUri;

    private EmployeeManage mEmployeeManage;

    /**
     * onActivityResult forwards to it every result except the image-picker one, which returns
     * earlier.
     */
    private Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here as well as in initManager so that onResume and onDestroy have a reference
        // even before the view exists; both of them null-check it.
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        // Built with the application context, so the instance does not keep a reference to the
        // hosting activity.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mContext.getApplicationContext());
        // The receivers are registered in onCreate and released in onDestroy, so they stay active
        // across view recreation while the fragment lives.
        register();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_personal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOptions = new BitmapFactory.Options();
        // inSampleSize 2 decodes at half width and half height, so a 1000x800 source would come
        // out as 500x400, a quarter of the pixels.
        mOptions.inSampleSize = 2;
        setCustomTitle(R.string.me);
        // initialize has to run before bindEvents, because bindEvents sets listeners on the views
        // that initialize looks up.
        initialize();
        bindEvents();
        refreshToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            // Shows the support action bar if another screen hid it and clears the subtitle.
            setActionbar();
        }
        if (null != mEmployeeManage) {
            // Both counts come back in onReturnUnFinishWatchCount. The callback's own id is passed
            // so replies to other requesters are ignored there.
            mEmployeeManage.getUnfinishWatchCount(EmployeeManageCallback.getCallbackId());
        }
        // settingManage needs no null check here because initialize, run from onViewCreated,
        // always sets it before the first onResume.
        settingManage.getEteamsActivitys(settingManageCallback.getCallbackId());
        settingManage.getInvitationStates();
        // These two run on every resume, so returning from the usage log or draft screens shows
        // fresh counts.
        refreshFootprintCount();
        refreshDraftPoint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mTimer) {
            // Stops future ticks, so no refresh message is posted for a view that no longer
            // exists.
            mTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the three callbacks and both receivers. They are shared objects, so leaving them
        // registered would keep delivering replies to a destroyed fragment.
        super.onDestroy();
        if (null != settingManage) {
            settingManage.unRegSettingManageListener(settingManageCallback);
        }
        if (null != mWatchingManage) {
            mWatchingManage.unRegWatchingManageListener(watchingManageCallback);
        }
        if (null != mEmployeeManage) {
            mEmployeeManage.unRegEmployeeManageListener(EmployeeManageCallback);
        }
        unRegister();
    }

    public static PersonalFragment newInstance() {
        // The arguments bundle is empty; it is set only so later code can read arguments without
        // meeting null.
        PersonalFragment instance = new PersonalFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    private void selectPhoto(boolean isTakePhoto) {
        // Uses the picker request code and the current isChangLogo value, so onActivityResult can
        // tell whether the chosen picture is an avatar.
        OpenIntentUtilty.selectPictureNew(null, this, REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO, isTakePhoto, isChangLogo, true, false, true, true);
    }

    private void initListHeight() {
        // Measures every row so the list can sit inside a scrolling parent at full height. It is
        // called only after a non-empty list has been loaded.
        ListAdapter adapter = lv_btn.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A null convertView makes the adapter inflate a fresh row each time; these rows are
            // only measured and never shown.
            View listItem = adapter.getView(i, null, lv_btn);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = lv_btn.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 60 px with 1 px
        // dividers give 180 + 1*2 = 182 px.
        params.height = totalHeight + (lv_btn.getDividerHeight() * (adapter.getCount() - 1));
        lv_btn.setLayoutParams(params);
    }

    /**
     * 初始化
     */
    private void initialize() {
        // Must come first, so the callbacks are registered before the version, authority and news
        // requests below can reply.
        initManager();
        iv_multi = (ImageView) contentView.findViewById(R.id.iv_multi);
        iv_watch = (ImageView) contentView.findViewById(R.id.iv_watch);
        iv_unread = (ImageView) contentView.findViewById(R.id.iv_unread);
        iv_drafts = (ImageView) contentView.findViewById(R.id.iv_drafts);
        iv_tag = (ImageView) contentView.findViewById(R.id.iv_tag);
        iv_set = (ImageView) contentView.findViewById(R.id.iv_set);
        iv_invitation = (ImageView) contentView.findViewById(R.id.iv_invitation);
        iv_onlineservice = (ImageView) contentView.findViewById(R.id.iv_onlineservice);
        iv_commiunity = (ImageView) contentView.findViewById(R.id.iv_community);
        iv_quickly = (ImageView) contentView.findViewById(R.id.iv_quickly_view_setting);

        final ImageView iv_team_management = contentView.findViewById(R.id.iv_team_management);
        // Tints this icon and the ones that follow with the theme's primary colour, so they follow
        // the current theme.
        iv_team_management.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        final ImageView iv_my_usage_log = contentView.findViewById(R.id.iv_my_usage_log);
        iv_my_usage_log.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        final ImageView iv_more_view_setting = contentView.findViewById(R.id.iv_more_view_setting);
        iv_more_view_setting.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        iv_multi.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_watch.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_unread.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_drafts.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_tag.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_set.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_invitation.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_onlineservice.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_commiunity.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        iv_quickly.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        pull_refresh_layout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        rl_user = (RelativeLayout) contentView.findViewById(R.id.rl_user);
        mCircularImageView_UserPhoto = contentView.findViewById(R.id.iv_photo);
        mTextView_UserName = (TextView) contentView.findViewById(R.id.tv_username);
        mTextView_Position = (TextView) contentView.findViewById(R.id.tv_userposition);
        tvMyFootprint = contentView.findViewById(R.id.tv_my_footprint);
        tvMyFootprintCount = contentView.findViewById(R.id.tv_my_footprint_count);

        rl_set = (RelativeLayout) contentView.findViewById(R.id.rl_setting);

        final View moreSettingContainer = contentView.findViewById(R.id.rl_more_view_setting);
        moreSettingContainer.setOnClickListener(this);

        final View quickMenuSettingContainer = contentView.findViewById(R.id.rl_quickly_view_setting);
        quickMenuSettingContainer.setOnClickListener(this);
        // The quick-menu row is made visible only on API 25 (N_MR1) or later; on older devices it
        // keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            quickMenuSettingContainer.setVisibility(View.VISIBLE);
        }

        rl_watch = (RelativeLayout) contentView.findViewById(R.id.rl_watch);
        mTextView_Watching_Count = (TextView) contentView.findViewById(R.id.tv_watching_counts);
        rl_unread = (RelativeLayout) contentView.findViewById(R.id.rl_unread);
        rl_invitation = (RelativeLayout) contentView.findViewById(R.id.rl_invitation);
        rl_teamManagement = (RelativeLayout) contentView.findViewById(R.id.rl_team_management);
        rl_onlineservice = (RelativeLayout) contentView.findViewById(R.id.rl_onlineservice);
        rl_community = (RelativeLayout) contentView.findViewById(R.id.rl_community);

        // Hidden until onGetInvitationStateSuccess shows it; onGetInvitationStateFalse hides it
        // again.
        rl_invitation.setVisibility(View.GONE);
        rl_multi = (RelativeLayout) contentView.findViewById(R.id.rl_multi);
        tv_multi_sub = (TextView) contentView.findViewById(R.id.tv_multi_sub);
        mTextView_Unread_Count = (TextView) contentView.findViewById(R.id.tv_unread_counts);
        lv_btn = (ListView) contentView.findViewById(R.id.lv_btn);
        rl_btnlist = (RelativeLayout) contentView.findViewById(R.id.rl_btnlist);
        // Stays hidden until onGetActivitys receives a non-empty list.
        rl_btnlist.setVisibility(View.GONE);
        rl_tag = (RelativeLayout) contentView.findViewById(R.id.rl_tag);
        rl_drafts = (RelativeLayout) contentView.findViewById(R.id.rl_drafts);
        tv_drafts_counts = (BadgeView) contentView.findViewById(R.id.tv_drafts_counts);
        rl_bv = (RelativeLayout) contentView.findViewById(R.id.rl_bv);

        np_newversion = (BadgeView) contentView.findViewById(R.id.np_newversion);
        np_newinvitation = (BadgeView) contentView.findViewById(R.id.np_newinvitation);
        ll_weicard = (LinearLayout) contentView.findViewById(R.id.ll_weicard);
        ll_weicard.setVisibility(View.GONE);
        adapter = new EteamsActivityListAdapter(getActivity(), arr);
        lv_btn.setAdapter(adapter);
        // The reply reaches onGetNewVersionSuccess, which ignores ids other than
        // settingManageCallback's.
        settingManage.checkNewVersion(settingManageCallback.getCallbackId());
        // Stores the loaded user in loadUser and fills the header. An error is only printed, so
        // the header keeps its layout defaults.
        this.compositeSubscription.add(this.mEmployeeManage.rxLoadUser(mLoginUserId)
                .subscribe(new Subscriber<EmployeeInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(EmployeeInfo employeeInfo) {
                        loadUser = employeeInfo;
                        setBaseInfo(loadUser);
                    }
                }));
        mEmployeeManage.QueryAuthoritys(mLoginUserId);
        mWatchingManage.getNewsCount();
        // The task first fires after 600000 ms (1000*60*10, ten minutes) and then every ten
        // minutes.
        mTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts a message and
                // loadData runs where mhandler handles it.
                mhandler.sendEmptyMessage(GET_PERSONAL_INFO_REFRESH);
            }
        };
        // 每隔10分钟更新一次个人中心信息
        mTimer.schedule(timerTask, 1000 * 60 * 10, 1000 * 60 * 10);
        // Shows the stored tenant name at once, before any tenant request replies.
        tv_multi_sub.setText(SharedPreferencesUtil.getTenantName(mContext));
        refreshDisabledModules();
        refreshDraftPoint();
    }

    /**
     * The badge hides only when there is no new version and the theme management page has been
     * viewed. If either condition fails it shows, for example with no new version but an unviewed
     * theme page.
     */
    private void refreshBadgeView() {
        if (!hasNewVersion && SharedPreferencesUtil.isThemeManageHasViewed(mContext)) {
            np_newversion.setVisibility(View.GONE);
        } else {
            np_newversion.setVisibility(View.VISIBLE);
        }
    }

    private void refreshDisabledModules() {
        // The tag row hides when Module.tag is in the disabled module list; it is checked again on
        // account change, since another account may differ.
        if (Utility.getDisabledModuleList().contains(Module.tag)) {
            rl_tag.setVisibility(View.GONE);
        } else {
            rl_tag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three callback objects are fields, so the same instances are registered here and removed
     * later by onDestroy and onAccountChanged.
     */
    private void initManager() {
        settingManage = SettingManage.getInstance(mContext);
        mWatchingManage = WatchingManage.getInstance(mContext);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(EmployeeManageCallback);
        settingManage.regSettingManageListener(settingManageCallback);
        mWatchingManage.regWatchingManageListener(watchingManageCallback);
    }

    /**
     * 注册广播接收
     */
    private void register() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.zalmevel.teams.GET_NEWS_COUNT");
        // Each action has its own receiver, one for the news-count action and one for
        // ACTION_USERINFO_UPDATE. Both are unregistered in unRegister.
        mContext.registerReceiver(mReceiver_Watch_Unread, localIntentFilter);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_USERINFO_UPDATE");
        mContext.registerReceiver(mInfoUpdateReceiver, mFilter);
    }

    @Override
    protected void onAccountChanged(boolean isNewLogin) {
        super.onAccountChanged(isNewLogin);
        refreshDisabledModules();
        mEmployeeManage.unRegEmployeeManageListener(EmployeeManageCallback);
        settingManage.unRegSettingManageListener(settingManageCallback);
        mWatchingManage.unRegWatchingManageListener(watchingManageCallback);
        mEmployeeManage = EmployeeManage.getInstance(getActivity());
        settingManage = SettingManage.getInstance(mContext);
        mWatchingManage = WatchingManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(EmployeeManageCallback);
        settingManage.regSettingManageListener(settingManageCallback);
        mWatchingManage.regWatchingManageListener(watchingManageCallback);
        // Reloads the user record for the new account. refreshData then asks for card info, and
        // the reply reaches the header through onGetCardinfoSuccess.
        loadUser = mEmployeeManage.loadUser(mLoginUserId);
        refreshData();
    }

    /*
     * 销毁广播
     */
    private void unRegister() {
        if (null != mReceiver_Watch_Unread) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so each call is wrapped and the failure only printed.
            try {
                mContext.unregisterReceiver(mReceiver_Watch_Unread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != mInfoUpdateReceiver) {
            try {
                mContext.unregisterReceiver(mInfoUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindEvents() {

        // Every row shares onClick, which switches on the view id.
        rl_user.setOnClickListener(this);

        rl_set.setOnClickListener(this);

        rl_watch.setOnClickListener(this);

        rl_unread.setOnClickListener(this);

        rl_invitation.setOnClickListener(this);

        final View containerMyUsage = contentView.findViewById(R.id.rl_my_usage_log);
        containerMyUsage.setOnClickListener(this);

        rl_teamManagement.setOnClickListener(this);

        rl_onlineservice.setOnClickListener(this);

        rl_community.setOnClickListener(this);

        rl_multi.setOnClickListener(this);

        rl_tag.setOnClickListener(this);

        rl_drafts.setOnClickListener(this);

        ll_weicard.setOnClickListener(this);

        // 下拉刷新
        pull_refresh_layout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mCircularImageView_UserPhoto.setOnClickListener(this);
        // Returning false leaves the long press unconsumed, so releasing the finger can still
        // deliver the click, which opens the photo dialog.
        mCircularImageView_UserPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utility.copyDBToSDcrad(getActivity());
                showMessage(RomUtils.getRomInfo());
                return false;
            }
        });

        lv_btn.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the unread count in memory and redraws, so the row's badge goes away
                // before the server records the visit.
                arr.get(position).setUnreadNum(0);
                adapter.notifyDataSetChanged();
                settingManage.recordActivitys(settingManageCallback.getCallbackId(), arr.get(position).getActivityId());
                // Opens the activity's page with its image as the share picture, a session id and
                // sharing enabled.
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("EXTRA_URL", arr.get(position).getActivityUrl());
                intent.putExtra("EXTRA_SHAREIMGURL", arr.get(position).getImageUrl());
                intent.putExtra("EXTRA_HASSESSIONID", true);
                intent.putExtra("EXTRA_NEEDSHARE", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });

    }

    /**
     * Used by pull-to-refresh and account change. It asks for card info, news count, authorities,
     * activities and invitation state, and reloads the footprint count.
     */
    private void refreshData() {
        mEmployeeManage.getCarInfo(mLoginUserId);
        mWatchingManage.getNewsCount();
        mEmployeeManage.QueryAuthoritys(mLoginUserId);
        settingManage.getEteamsActivitys(settingManageCallback.getCallbackId());
        settingManage.getInvitationStates();
        refreshFootprintCount();
    }

    private void refreshFootprintCount() {
        // Loads the count on the io scheduler and writes it on the main thread. A count of 7, for
        // example, shows as "(7)".
        UsageLogDao.getInstance(mContext).rxLoadUsageLogCount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        tvMyFootprintCount.setText("(" + integer + ")");
                    }
                });
    }

    /**
     * 设置个人信息
     *
     * @param info 设置个人信息
     */
    private void setBaseInfo(EmployeeInfo info) {
        // A null user changes nothing. A null name or department also leaves the previous text in
        // place rather than clearing it.
        if (null == info) {
            return;
        }
        // Guarded because this runs from asynchronous callbacks that can arrive while the fragment
        // has no activity.
        if (null != tv_multi_sub && getActivity() != null) {
            tv_multi_sub.setText(SharedPreferencesUtil.getTenantName(mContext));
        }
        FrescoView.displayUserAvatarP2(mCircularImageView_UserPhoto, info);
        if (info.getUsername() != null) {
            mTextView_UserName.setText(info.getUsername());
        }

        if (info.getDepartment() != null && info.getDepartment().getName() != null) {
            mTextView_Position.setText(info.getDepartment().getName());
        }
    }

    /**
     * Lighter refresh used by the ten-minute timer: only card info and news count.
     */
    public void loadData() {
        mEmployeeManage.getCarInfo(mLoginUserId);
        mWatchingManage.getNewsCount();
    }

    @Override
    public void onClick(View v) {
        // Most cases break and fall through to the slide transition after the switch. rl_user
        // returns early and skips it, and the community and quick-menu cases apply it twice.
        switch (v.getId()) {
            case R.id.rl_multi:
                startActivity(new Intent(getActivity(), TenantListsActivity.class));
                break;
            case R.id.rl_user:
                CardInfoActivity.launch(getActivity(), mLoginUserId);//打开个人名片
                return;
            case R.id.iv_photo:
                showSelectPhoto(true);
                break;
            case R.id.rl_setting:
                Intent set = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(set);
                break;
            case R.id.rl_team_management:
                startActivity(new Intent(getActivity(), TeamManagementActivity.class));
                break;
            case R.id.rl_my_usage_log:
                UsageLogActivity.launch(getActivity());
                break;
            case R.id.rl_watch:
                Intent follow = new Intent(getActivity(), FollowActivity.class);
                follow.putExtra("OBJECT", mWatchCountVo);
                startActivity(follow);
                break;
            case R.id.rl_unread:
                Intent unread = new Intent(getActivity(), CheckUnFinishedThingsActivity.class);
                unread.putExtra("OBJECT", mUnfinishCountVo);
                startActivity(unread);
                break;
            case R.id.rl_invitation:
                // Saves the user id under a key built from it plus KEY_INVITATION, hides the badge
                // and broadcasts EXTRA_HAS_INVITATION false.
                SharedPreferencesUtil.saveData(getActivity(), mLoginUserId + "KEY_INVITATION", mLoginUserId);
                np_newinvitation.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), InvitationActivity.class));
                Intent intent = new Intent("ACTION_UPDATE_PERSONAL_BADGE");
                intent.putExtra("EXTRA_HAS_INVITATION", false);
                mContext.sendBroadcast(intent);
                break;
            case R.id.rl_onlineservice:
                WeaverIM.startConversation(mContext, ChatTarget.getHelperMsgTarget());
                break;
            case R.id.rl_community:
                Intent i = new Intent(mContext, WebViewActivity.class);
                i.putExtra("EXTRA_URL", "https://community.example/community/mobile/index");
                i.putExtra("EXTRA_HASSESSIONID", true);
                i.putExtra("EXTRA_NEEDSHARE", true);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.rl_drafts:
                // Started for a result with DRAFT_COUNT_RESULT; the count itself refreshes in
                // onResume.
                startActivityForResult(new Intent(mContext, DraftActivity.class), DRAFT_COUNT_RESULT);
                break;
            case R.id.rl_tag:
                Intent tagList = new Intent(getActivity(), TagListActivity.class);
                getActivity().startActivity(tagList);
                break;
            case R.id.ll_weicard:
                WeiCardQRCodeActivity.launch(getActivity());
                break;
            case R.id.rl_quickly_view_setting:
                final Intent quickMenuSetting = new Intent(getActivity(), QuickMenuSetActivity.class);
                getActivity().startActivity(quickMenuSetting);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.rl_more_view_setting:
                AppContainerActivity.launch(mContext, CommonModule.setting.fragment);
                break;
        }
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    private void showSelectPhoto(boolean changLogo) {
        // Stored in a field because the picker, crop and upload steps that follow read it. Here it
        // is only ever called with true.
        isChangLogo = changLogo;
        String title;
        CharSequence[] personalInfo;
        if (isChangLogo) {
            title = getString(R.string.change_head_image);
            // The dialog's item order must match onSelect's indexes: 0 is the gallery, 1 is the
            // camera.
            personalInfo = getResources().getStringArray(R.array.card_info_image);
        } else {
            title = getString(R.string.change_background);
            personalInfo = getResources().getStringArray(R.array.personal_header);
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(title).setItems(personalInfo, onSelect).create();
        dialog.show();
        // Tapping outside the dialog cancels it without a choice.
        dialog.setCanceledOnTouchOutside(true);
    }

    private TextView tv_multi_sub;

    /**
     * Boolean extra key read by mInfoUpdateReceiver; a missing extra counts as false.
     */
    private String REFRESH_INFO = "REFRESH_INFO";

    /**
     * 广播：关注和待处理事项
     */
    BroadcastReceiver mReceiver_Watch_Unread = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.zalmevel.teams.GET_NEWS_COUNT")) {
                new MessageCount(mLoginUserId, mContext);
            }
        }
    };

    /**
     * Acts only when REFRESH_INFO is true: it reloads the user through RxAsyncUtil and draws the
     * header in the second callback.
     */
    public BroadcastReceiver mInfoUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isRefreshInfo = intent.getBooleanExtra(REFRESH_INFO, false);
            if (isRefreshInfo) {
                RxAsyncUtil.run(new Func0<Object>() {
                    @Override
                    public Object call() {
                        loadUser = mEmployeeManage.loadUser(mLoginUserId);
                        return null;
                    }
                }, new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setBaseInfo(loadUser);
                    }
                });
            }
        }
    };

    // 刷新数据
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is passed to the base handler and ignored here.
            if (msg.what == GET_PERSONAL_INFO_REFRESH) {// 定时刷新个人中心主页信息
                loadData();
            }
        }
    };

    private void setActionbar() {
        // Shows the bar only if it is hidden, so calling this on every resume is harmless.
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
        setCustomSubTitle("");
    }

    private void refreshDraftPoint() {
        // Always broadcasts the draft count first, so other listeners get it even before this
        // fragment's views exist.
        ApiRequestManage.getInstance(mContext).rxGetDraftApiRequestCount().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                final Intent intent = new Intent("ACTION_UPDATE_PERSONAL_BADGE");
                intent.putExtra("EXTRA_DRAFT_COUNT", integer);
                mContext.sendBroadcast(intent);
                // Without these views, only the broadcast goes out.
                if (null == tv_drafts_counts || rl_bv == null) {
                    return;
                }
                // A nonzero count shows it in a red badge with white 12 sp text; for example 3
                // shows "3". Zero hides the badge.
                if (integer != 0) {
                    rl_bv.setVisibility(View.VISIBLE);
                    tv_drafts_counts.setVisibility(View.VISIBLE);
                    tv_drafts_counts.setBadgePosition(5);
                    tv_drafts_counts.setBadgeBackgroundColor(Color.RED);
                    tv_drafts_counts.setText(String.valueOf(integer));
                    tv_drafts_counts.setTextColor(Color.WHITE);
                    tv_drafts_counts.setTextSize(12);
                    tv_drafts_counts.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    tv_drafts_counts.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置模块回调
     */
    BaseSettingManageCallback settingManageCallback = new BaseSettingManageCallback() {

        // Replies to other request ids are ignored; otherwise the flag is stored and the badge
        // recomputed.
        public void onGetNewVersionSuccess(long rquestId, boolean hasNewVersion, VersionInfo version) {
            if (rquestId != getCallbackId()) {
                return;
            }
            if (hasNewVersion) {
                PersonalFragment.this.hasNewVersion = true;
                refreshBadgeView();
            } else {
                PersonalFragment.this.hasNewVersion = false;
                refreshBadgeView();
            }
        };

        public void onGetNewVersionFailed(long rquestId) {
            if (rquestId != getCallbackId()) {

            }
        };

        public void onApiFinished() {
            super.onApiFinished();
            // Closes the progress dialog that the feedback path opens before sendOpinion.
            showProgressDialog(false);
        };

        @Override
        public void onGetInvitationStateSuccess(boolean state) {
            super.onGetInvitationStateSuccess(state);
            // Success shows the invitation row whether or not there is a new invitation; state
            // only decides the badge and the broadcast value.
            rl_invitation.setVisibility(View.VISIBLE);
            final Intent intent = new Intent("ACTION_UPDATE_PERSONAL_BADGE");
            intent.putExtra("EXTRA_HAS_INVITATION", state);
            mContext.sendBroadcast(intent);
            if (state) {
                np_newinvitation.setVisibility(View.VISIBLE);
            } else {
                np_newinvitation.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGetInvitationStateFalse() {
            super.onGetInvitationStateFalse();
            // Hides the whole invitation row, not just its badge.
            rl_invitation.setVisibility(View.GONE);
        }

        @Override
        public void onSendopinionSuccess() {
            super.onSendopinionSuccess();
            showProgressDialog(false);
            // The dialog cannot be cancelled by back or an outside tap; only OK closes it.
            AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
            builder3.setTitle(getResources().getString(
                    R.string.feedbacktitle));
            builder3.setMessage(getResources().getString(
                    R.string.feedbackmsg));
            builder3.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder3.setCancelable(false);
            builder3.create().show();
        }

        @Override
        public void onGetActivitys(long requestId, boolean flag,
                                   ArrayList<EteamsActivity> activities) {
            super.onGetActivitys(requestId, flag, activities);
            // Every reply to this callback's own request id sends ACTION_UPDATE_PERSONAL_BADGE.
            // EXTRA_HAS_ACTIVITY is true only when at least one activity has an unread count above zero.
            final Intent intent = new Intent("ACTION_UPDATE_PERSONAL_BADGE");
            // A reply to any other request id is ignored: the list and the badge stay as they are.
            if (requestId == settingManageCallback.getCallbackId()) {

                if (flag) {
                    if (activities != null && activities.size() > 0) {
                        rl_btnlist.setVisibility(View.VISIBLE);
                        // Refills the list the adapter holds instead of replacing it, so the
                        // adapter keeps seeing the same instance.
                        arr.clear();
                        arr.addAll(activities);
                        adapter.notifyDataSetChanged();
                        // Measured after notifyDataSetChanged so the row count matches the new
                        // data.
                        initListHeight();
                        boolean hasActivity = false;
                        // Stops at the first unread count above zero. With counts 0, 2, 0 the flag
                        // becomes true at the second item.
                        for (EteamsActivity activity : activities) {
                            if (activity.getUnreadNum() > 0) {
                                hasActivity = true;
                                break;
                            }
                        }
                        intent.putExtra("EXTRA_HAS_ACTIVITY", hasActivity);
                    } else {
                        intent.putExtra("EXTRA_HAS_ACTIVITY", false);
                        rl_btnlist.setVisibility(View.GONE);
                    }
                } else {
                    intent.putExtra("EXTRA_HAS_ACTIVITY", false);
                    rl_btnlist.setVisibility(View.GONE);
                }
            } else {
                return;
            }
            mContext.sendBroadcast(intent);
        }

    };

    private BaseWatchingManageCallback watchingManageCallback = new BaseWatchingManageCallback() {

        @Override
        public void onApiFinished() {
            // Ends the pull-to-refresh spinner whenever a WatchingManage request finishes.
            pull_refresh_layout.setRefreshing(false);
        }

        @Override
        public void onGetUserFollowsSuccess(ArrayList<Watch> watches) {
        }

    };
    /**
     * Shared with the adapter; it is the only list the adapter ever reads.
     */
    private ArrayList<EteamsActivity> arr = new ArrayList<EteamsActivity>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image picker result is handled here and the method
        // returns, so it never reaches the switch below or the Tencent forwarding at the end.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO) {
            // Unchecked cast of the picker's serializable extra; an empty or missing list skips
            // both preview and upload.
            final List<LocalMedia> results = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
            if (results != null && results.size() > 0) {
                if (isChangLogo) {
                    // Previews the first picked file at once, before the upload finishes.
                    Uri imgUri = Uri.fromFile(new File(com.zalmevel.teams.activity.BaseActivity.getFinalPath(results.get(0))));
                    mCircularImageView_UserPhoto.setImageURI(imgUri);
                }
                // The upload runs on a plain background thread off the main thread, and failures
                // are only printed. When isChangLogo is false the thread does nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isChangLogo) {
                                // 设置头像
                                File file = new File(com.zalmevel.teams.activity.BaseActivity.getFinalPath(results.get(0)));
                                mEmployeeManage.changeUserPhoto(mLoginUserId, file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GETPHOTO: {// 本地图片 拿到uri 裁剪
                    logoImageCropUri = data.getData();
                    startPhotoZoom(logoImageCropUri);
                }
                    break;
                case REQUEST_CODE_TAKEPHOTO:
                    // 启动系统裁剪
                    String imgName = null;
                    if (isChangLogo) {
                        // The file name depends on the dialog mode; for user id 42 it is 42.png
                        // for the avatar or 42_me_top_bg.png for the background.
                        imgName = mLoginUserId + ".png";
                    } else {
                        imgName = mLoginUserId + "_me_top_bg.png";
                    }
                    logoImageCropUri = Uri.fromFile(new File(FileUtils.getImagesPath(), imgName));
                    startPhotoZoom(logoImageCropUri);
                    break;
                case REQUEST_CODE_PHOTORESOULT: // 裁剪结果
                    // 设置头像
                    final Uri cropUri = logoImageCropUri;
                    if (cropUri != null) {
                        if (isChangLogo) {
                            mCircularImageView_UserPhoto.setImageURI(cropUri);
                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Reads the bitmap from the crop source URI and re-encodes it
                                    // as PNG. PNG is lossless, so the quality value 100 has no
                                    // effect on the output.
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), cropUri);
                                    if (bitmap == null) {
                                        return;
                                    }
                                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                                    String sdcard = FileUtils.getImagesPath() + File.separator;
                                    if (isChangLogo) {
                                        // 设置头像
                                        sdcard += mLoginUserId + ".png";
                                        // 保存到sdcard上
                                        saveImage(sdcard, os);

                                        File file = new File(sdcard);
                                        // 上传头像到服务器
                                        mEmployeeManage.changeUserPhoto(mLoginUserId, file);
                                    }
                                } catch (IOException localIOException) {
                                    localIOException.printStackTrace();
                                }


                            }
                        }).start();

                    }
                    break;
                case REQUEST_CODE_FILESUMMARY:// 反馈意见
                    // Feedback text comes from the TASK_TITLE extra and is sent with a progress
                    // dialog, which onApiFinished later closes.
                    String feedbackInfo = data.getStringExtra("TASK_TITLE");
                    showProgressDialog(true);
                    settingManage.sendOpinion(mLoginUserId, feedbackInfo);
                    break;
                case DRAFT_COUNT_RESULT:
                    break;
                default:
                    break;
            }
        }

        if (mTencent != null) {
            // Passes the result to the Tencent SDK, which acts only on request codes it issued
            // itself.
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(getActivity(), mContext.getString(R.string.file_provider), new File(uri.getPath())), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // Lets the crop app read the content URI this intent carries.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        Utility.getDisplayInfo(mContext).getWidthPixel();
        if (isChangLogo) {
            // 设置头像
            // 裁剪框宽高
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            // 裁剪框比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            // 设置背景图
            // 裁剪框宽高
            intent.putExtra("outputX", 426);
            intent.putExtra("outputY", 161);
            // 裁剪框比例
            intent.putExtra("aspectX", 2.6);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        intent.putExtra("noFaceDetection", true);
        // Asks the crop app to return the image data; the result handler reads the picture back
        // from logoImageCropUri.
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_PHOTORESOULT);
    }

    /**
     * Adapter for the activity list. It holds the list passed to its constructor, which replaces
     * the empty list in the field initializer, so it reads the fragment's arr directly.
     */
    public class EteamsActivityListAdapter extends BaseAdapter {

        private ArrayList<EteamsActivity> mobjects = new ArrayList<EteamsActivity>();
        private Context mContext;

        public EteamsActivityListAdapter(Context context,
                                         ArrayList<EteamsActivity> objects) {
            this.mobjects = objects;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mobjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mobjects.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * Reuses convertView through a ViewHolder tag so findViewById runs once per inflated row.
         * The unread number and red dot show only when the count is above zero.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            EteamsActivity activity = null;
            activity = mobjects.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_eteamsactivity, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.img_num = (TextView) convertView.findViewById(R.id.img_num);
                viewHolder.bv_red = (BadgeView) convertView.findViewById(R.id.bv_red);
                viewHolder.tv_subname = (TextView) convertView.findViewById(R.id.tv_subname);
                viewHolder.img_icon = (FrescoView) convertView.findViewById(R.id.img_icon);
                viewHolder.item_bottomline = convertView.findViewById(R.id.item_bottomline);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(activity.getTitle());
            viewHolder.tv_subname.setText(activity.getSubTitle());
            // Zero or negative counts show empty text instead of 0.
            viewHolder.img_num.setText(activity.getUnreadNum() > 0 ? (activity.getUnreadNum() + "") : "");
            viewHolder.bv_red.setVisibility(activity.getUnreadNum() > 0 ? View.VISIBLE : View.GONE);
            Uri imgUri = Uri.parse(activity.getImageUrl());
            viewHolder.img_icon.setImageURI(imgUri);
            // The last row's bottom line is INVISIBLE rather than GONE, so every row keeps the
            // same height.
            if (position == mobjects.size() - 1) {
                viewHolder.item_bottomline.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.item_bottomline.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            FrescoView img_icon;
            TextView tv;
            TextView img_num;
            TextView tv_subname;
            View item_bottomline;
            BadgeView bv_red;
        }

    }

    /**
     * Set by showSelectPhoto and read by the picker, the crop settings, the result handler and its
     * background threads to tell an avatar from a background.
     */
    private boolean isChangLogo;

    private boolean isTakePhoto;

    /**
     * Written by rxLoadUser, the info-update receiver and onAccountChanged, and shown through
     * setBaseInfo.
     */
    private EmployeeInfo loadUser;

    private LinearLayout ll_weicard;

    /**
     * Holds the REFRESH_INFO value from the latest info-update broadcast.
     */
    private boolean isRefreshInfo;

    /**
     * Shared employee callback. Card info is shown only for the signed-in user, tenant replies
     * refresh the tenant label, and count replies are filtered by this callback's id.
     */
    private BaseEmployeeManageCallback EmployeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onGetCardinfoSuccess(EmployeeInfo info) {
            if (info != null) {
                // Card info for any other user is ignored, so it never replaces the header.
                if (info.getId().equals(mLoginUserId)) {
                    setBaseInfo(info);
                }
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
        }

        @Override
        public void onGetTenantInfoSuccess(TenantInfo tenantInfo) {
            super.onGetTenantInfoSuccess(tenantInfo);
            if (null != tv_multi_sub && getActivity() != null) {
                tv_multi_sub.setText(SharedPreferencesUtil.getTenantName(mContext));
            }
        }

        @Override
        public void onReturnUnFinishWatchCount(long callbackId, PersonCountVo unfinishCount, PersonCountVo watchCount) {
            super.onReturnUnFinishWatchCount(callbackId, unfinishCount, watchCount);
            // Replies meant for other requesters are dropped before any field changes.
            if (callbackId != this.getCallbackId()) {
                return;
            }
            mUnfinishCountVo = unfinishCount;
            mWatchCountVo = watchCount;
            // A null value or "0" gives empty text; for example an allCount of "5" shows as "(5)".
            if (unfinishCount == null || unfinishCount.getAllCount().equals("0")) {
                mTextView_Unread_Count.setText("");
            } else {
                mTextView_Unread_Count.setText("(" + unfinishCount.getAllCount() + ")");
            }

            if (watchCount == null || watchCount.getAllCount().equals("0")) {
                mTextView_Watching_Count.setText("");
            } else {
                mTextView_Watching_Count.setText("(" + watchCount.getAllCount() + ")");
            }
        }

    };

    /**
     * 保存到SD卡上
     *
     * @param sdcard
     * @param baos---流
     */
    private void saveImage(String sdcard, ByteArrayOutputStream baos) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(sdcard);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
