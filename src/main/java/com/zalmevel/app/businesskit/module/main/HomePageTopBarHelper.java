/*
 * Drives the home page's TopBar for whichever bottom menu item is shown. It sets theme colors and
 * the title, shows a message-center layout with the user's name, the current tenant name and IM
 * connection state, and places up to three right-hand buttons plus an overflow popup. setupTopBar
 * stores the TopBar and the isMessageMenu flag, which tenant loading, connection-status drawing,
 * the online dot and badge updates read later, so those change nothing visible until it has run.
 * The constructor subscribes to EventBus and registers an activity-result launcher, and release()
 * ends the EventBus subscription. Clicks from the bar or the popup end in onMenuItemClick, which
 * dispatches on the item's numeric type.
 */
package com.zalmevel.app.businesskit.module.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.event.TopBadgeCountEvent;
import com.zalmevel.app.businesskit.event.TopConversationSettingEvent;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserContract;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserParam;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.message.model.SiblingTenant;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.view.HomePopupWindow;
import com.zalmevel.app.businesskit.view.adapter.OnItemClick;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactJoinFragment;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.NetworkUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.utils.AppLinkUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageTopBarHelper {
    /**
     * Result handler registered in the constructor: a single picked user opens a one-to-one chat,
     * and any other count goes through createGroup, opening the new group on success.
     */
    private final ActivityResultLauncher<PickUserParam> pickUserLauncher;
    /**
     * Assigned on each setupTopBar call; while it is null, the tenant callback,
     * setCurrentUserDeviceOnlineIcon and setBadgeNumber skip their TopBar updates.
     */
    private TopBar mTopBar;
    /**
     * Filled by the avatar render started in setupTopBar and read whenever the message layout
     * needs the user's display name; empty text is used while it is still null.
     */
    private UserInfo currentUserInfo;
    /**
     * The sibling tenant whose isCurrent() is true, set by the getSiblingsTenant callback; its
     * tenant name is the second line of the message layout.
     */
    private SiblingTenant currentTenant;
    /**
     * Set to "" by setupTopBar for the message menu and copied into messageCenterTitle on
     * CONNECTED, so a connected state clears the status title and getFragmentTitle falls back to
     * the menu text.
     */
    private String defaultMessageCenterTitle = "";//默认状态的内容标题
    /**
     * Status text for the message center, written by onImConnectionStatusChanged; a non-empty
     * value takes priority in getFragmentTitle.
     */
    private String messageCenterTitle = "";//内容标题
    /**
     * True for CONNECTED and RECIVE, false for CONNECTING and the disconnected states;
     * renderMsgCenterTitle picks its branch on it.
     */
    private boolean isMessageConnected = false;//当前是否连接
    /**
     * Handed to every popup built by showPopWindow, so it must be set before the overflow is
     * opened to reach that popup.
     */
    private HomePopupWindow.OnLaterHandleRequestListener mOnLaterHandleRequestListener;
    /**
     * True only while the item most recently passed to setupTopBar is the message menu; the async
     * callbacks read it when they run, so a tab switch before they finish makes them take the
     * non-message path.
     */
    private boolean isMessageMenu = false;
    /**
     * Toggled by the plain left button when the host is not a MainActivity.
     */
    private ActivityFilterHelper activityFilterHelper;
    /**
     * Holds the latest popup built by showPopWindow so hidePopWindow can dismiss it; each overflow
     * click replaces the reference.
     */
    private HomePopupWindow mPopWindow;
    /**
     * Recomputed by NotifyTopSettingView on every TopConversationSettingEvent and pushed to
     * mOnCanOpenListener.
     */
    public boolean isNotOpen = false;//true 不可打开 false 可打开
    /**
     * Resolved once per helper; it can be null, which scanClick reports with a toast instead of
     * launching.
     */
    private IScanService mScanService = EmobileServiceLoader.load(IScanService.class);
    /**
     * Read from the cache in the constructor with true as the default, then passed to the TopBar
     * and used to decide whether the tenant list is fetched.
     */
    private boolean isHideTeamName;
    private OnCanOpenListener mOnCanOpenListener;

    /**
     * The owning activity: used for theme and status-bar updates, launches and lifecycle binding,
     * and cast to MainActivity for left-menu and search actions.
     */
    private final PBaseActivity mActivity;


    public HomePageTopBarHelper(PBaseActivity mActivity, ActivityFilterHelper activityFilterHelper) {
        this.mActivity = mActivity;
        this.activityFilterHelper = activityFilterHelper;

        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated construction path from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        isHideTeamName = AppCacheUtils.get("KEY_HIDDEN_TEAM_NAME", true);//默认团名隐藏

        // The tenant name is only displayed when team names are shown, so the network call is
        // skipped otherwise. setupTopBar writes 2 into this shared theme config, so once any setup
        // has run, the gravity test passes here too.
        if (ThemeManager.getThemeConfigInstance().topBarTextGravity == 2 && !isHideTeamName) {
            getSiblingsTenant(mActivity);
        }

        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why the launcher is created here rather than when a pick is requested.
        this.pickUserLauncher = mActivity.registerForActivityResult(new PickUserContract(), (selectedUsers) -> {
            if (selectedUsers.size() == 1) { //单聊
                UserInfo userInfo = selectedUsers.get(0);
                WeaverIM.startConversation(mActivity, ChatTarget.getSingleMsgTarget(userInfo.getCid(), userInfo.getUid()));
            } else {
                // The group name is the localized group word followed by
                // SystemClock.elapsedRealtime() in milliseconds, for example the word plus
                // 8364521, so groups created moments apart get distinct names.
                WeaverIMClient.getInstance().createGroup(mActivity,
                        LanguageUtil.getTextFromId("207546", "群") + SystemClock.elapsedRealtime(), 0, selectedUsers, new ResultCallback<GroupInfo>() {
                            @Override
                            public void onSuccess(GroupInfo groupInfo) {
                                WeaverIM.startConversation(mActivity, ChatTarget.getGroupMsgTarget(groupInfo.groupId));
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                // The toast text is built by IMUtils.getShowErrorMsgByI18n from
                                // the error, with the localized creation-failed text as its
                                // fallback argument.
                                AppToast.toastShort(IMUtils.getShowErrorMsgByI18n(errorMsg, LanguageUtil.getTextFromId(mActivity, "65518", "群组创建失败")));
                            }
                        });
            }
        });
    }

    /**
     * 获取子租户列表
     */
    private void getSiblingsTenant(PBaseActivity mActivity) {
        // The request is built inside AppRxTask.doWork. observableToMain moves the result to the
        // main thread and autoBindLifecycle ties the subscription to the activity, so the observer
        // below can touch views directly.
        AppRxTask.doWork(new AppCommonCallback<List<SiblingTenant>>() {
                    @Override
                    public List<SiblingTenant> doWork() throws Exception {
                        List<SiblingTenant> list = null;
                        try {
                            // Any exception from the request or the sort is printed and swallowed.
                            // The observer then receives null, which onSuccess ignores, or the
                            // list as it stood before the sort failed.
                            list = EmOkHttp.get().url(NewAPIConst.getSiblingTenantListApi).build().executeReturnBean(new BaseResponse<List<SiblingTenant>>() {
                            });
                            if (list != null && list.size() > 0) {
                                //将当前租户排第一
                                Collections.sort(list, new Comparator<SiblingTenant>() {
                                    @Override
                                    public int compare(SiblingTenant o1, SiblingTenant o2) {
                                        // Returns -1 only when o1 is current and o2 is not, and 1
                                        // in every other case; for [A, B(current), C] the sort
                                        // puts B first.
                                        if (o1.isCurrent() && !o2.isCurrent()) {
                                            return -1;
                                        }
                                        return 1;
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return list;
                    }
                }).compose(RxThreadUtils.observableToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(mActivity))
                .subscribe(new BaseObserver<List<SiblingTenant>>() {
                    @Override
                    public void onSuccess(List<SiblingTenant> siblingTenants) {
                        // Each current tenant found is stored. The message layout is redrawn only
                        // when setupTopBar has supplied a TopBar and the message menu is showing;
                        // otherwise the stored tenant is picked up by the next setupTopBar or
                        // renderMsgCenterTitle.
                        if (siblingTenants != null) {
                            try {
                                for (SiblingTenant tenant : siblingTenants) {
                                    if (tenant.isCurrent()) {
                                        currentTenant = tenant;
                                        if (currentTenant != null && mTopBar != null) {
                                            String currentName = "";
                                            if (currentUserInfo != null){
                                                currentName = currentUserInfo.getName();
                                            }
                                            if (isMessageMenu) {
                                                // Text color 0 is passed here, unlike setupTopBar,
                                                // which passes the theme's text color.
                                                mTopBar.setHomeLayoutMessageViewVis(View.VISIBLE, currentName,
                                                        currentTenant.getTenantName(), 0, ChatInfoUtils.isShowBannerIcon());
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A failure issues the same request again right away; each attempt is bound to
                    // the activity lifecycle like the first.
                    @Override
                    public void onFail(Throwable e) {
                        //如果网络失败在检查一次
                        getSiblingsTenant(mActivity);
                    }
                });
    }

    /**
     * 设置自己的状态是否在线
     */
    public void setCurrentUserDeviceOnlineIcon(boolean isOnline) {
        // Only the message menu shows the user's status dot, so calls made while another tab is
        // set up are dropped.
        if (mTopBar != null && isMessageMenu) {
            mTopBar.setHomeLayoutMessageLeftUserStatusView(isOnline);
        }
    }

    public void dealWithHomePageMenuItem(HomePageMenuItem item) {
        // Without ding permission, every right-hand button of type -5 (the type onMenuItemClick
        // opens the ding list for) is removed through the iterator of the list getRightButtonList
        // returns.
        if (!CommonRequestHelper.getHelper().hasDingPermission() && item != null && item.topBarInfo != null && item.topBarInfo.getRightButtonList() != null && item.topBarInfo.getRightButtonList().size() > 0) {
            Iterator it = item.topBarInfo.getRightButtonList().iterator();
            while (it.hasNext()) {
                TopBarMenuItem menuItem = (TopBarMenuItem) it.next();
                if (menuItem.type == -5) {
                    it.remove();
                }
            }
        }
    }

    public void setupTopBar(final TopBar topBar, final HomePageMenuItem item, final Fragment currentFragment, boolean isOnlineVisivle) {
        // Cleared first so that leaving the message tab turns off every message-only path; it is
        // set back to true further down only for the message menu.
        isMessageMenu = false;
        mTopBar = topBar;
        String title = item.name;
        if (item != null && item.topBarInfo != null && !TextUtils.isEmpty(item.topBarInfo.text)) {
            title = item.topBarInfo.text;
        }
        // For the message menu the default status title is reset; any other menu hides the message
        // layout straight away.
        if (item.homePageMenuAction.menuType == HomePageMenuType.message) {
            defaultMessageCenterTitle = "";
        } else {
            topBar.setHomeLayoutMessageViewVis(View.GONE, "", "", 0, false);
        }
        if (currentFragment instanceof WebViewFragment) {
            // Web tabs backed by an offline app reuse a page title cached under the key built from
            // the app's link URL, replacing the menu text when one exists.
            if (item.offlineApp != null && !TextUtils.isEmpty(item.offlineApp.getLink_url())) {
                String pagetitle = AppCacheUtils.get(NewAPIConst.getCommonPhotoUrl(item.offlineApp.getLink_url(), null), "");
                if (!TextUtils.isEmpty(pagetitle)) {
                    title = pagetitle;
                    topBar.setTitle(pagetitle);
                }
                topBar.setLoadingIm(false, false);
            }
        }

        TopBarInfo topBarInfo = item.topBarInfo;
        PageThemeInfo pageThemeInfo;
        // A backgroundColor of -1 in topBarInfo selects the default theme instead of the item's
        // own colors.
        if (topBarInfo != null && topBarInfo.backgroundColor != -1) {
            pageThemeInfo = new PageThemeInfo(topBarInfo.backgroundColor, topBarInfo.textColor);
        } else {
            pageThemeInfo = PageThemeInfo.getDefaultInstance();
        }
        // The same color goes to the bar, the status bar and the activity's stored theme, so all
        // three match the tab.
        topBar.setBackgroundColor(pageThemeInfo.topBarColor);
        this.mActivity.setStatusBarColorInt(pageThemeInfo.topBarColor);
        topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
        this.mActivity.setPageThemeInfo(pageThemeInfo);
        // Forced to "left" for every item, so the non-empty check below passes and the left title
        // view is the one picked.
        item.titlePosition = "left";//团队名布局靠左
        topBar.setHideTeamName(isHideTeamName);//设置容器内团名显示隐藏
        // Writes to the shared theme config: the constructor's tenant fetch, the left-menu block
        // below and renderMsgCenterTitle all read this value.
        ThemeManager.getThemeConfigInstance().topBarTextGravity = 2;
        if (!TextUtils.isEmpty(item.titlePosition)) {
            // If the device is offline on the message tab, the centered title shows the
            // not-connected text. Otherwise the centered title is hidden and any loading animation
            // stopped. A failure is only logged, so the rest of setup still runs.
            try {
                //检查网络是否断开 断开时切换到消息导航 显示网络情况
                if (!NetworkUtils.isConnected(Utils.getApp()) && item.homePageMenuAction.menuType == HomePageMenuType.message) {
                    topBar.setTitle(LanguageUtil.getTextFromId("65736", "未连接"));
                    if (topBar.getTopBarHelper().getTitleView().getVisibility() != View.VISIBLE) {
                        topBar.getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
                    }
                } else {
                    topBar.getTopBarHelper().getTitleView().setVisibility(View.GONE);
                    topBar.setLoadingIm(false, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView titleView = null;
            if ("left".equals(item.titlePosition)) {
                // These menu types hide the back arrow on the left.
                if (item.homePageMenuAction.menuType == HomePageMenuType.message ||
                        item.homePageMenuAction.menuType == HomePageMenuType.personal_memo ||
                        item.homePageMenuAction.menuType == HomePageMenuType.personal_arrange ||
                        item.homePageMenuAction.menuType == HomePageMenuType.custom_menu ||
                        item.homePageMenuAction.menuType == HomePageMenuType.invoice_assist) {
                    topBar.setLeftBackViewVisible(View.GONE);
                }
                titleView = topBar.getLeftTextTitle();
            } else if ("right".equals(item.titlePosition)) {
                titleView = topBar.findViewById(R.id.right_text_temp);
            }
            // On the message tab the centered title becomes a 16dp status line, black when the
            // banner icon is shown, and the user and tenant layout takes the left title's place.
            if (item.homePageMenuAction.menuType == HomePageMenuType.message) {
                isMessageMenu = true;
                topBar.getTopBarHelper().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                if (ChatInfoUtils.isShowBannerIcon()) {
                    topBar.getTopBarHelper().getTitleView().setTextColor(Color.BLACK);
                }
                titleView.setVisibility(View.GONE);//这里设置隐藏左侧标题 改为了联系人状态
                //消息布局（联系人 团名 连接状态）
                if (currentUserInfo == null) {
                    // Until the avatar render has delivered a user, the layout appears with empty
                    // name and tenant and is filled in by the render callback.
                    topBar.setHomeLayoutMessageViewVis(View.VISIBLE, "", "", pageThemeInfo.topBarTextColor, ChatInfoUtils.isShowBannerIcon());
                } else {
                    String tenantName = null;
                    if (currentTenant != null) {
                        tenantName = currentTenant.getTenantName();
                    }
                    topBar.setHomeLayoutMessageViewVis(View.VISIBLE, currentUserInfo.getName(), tenantName, pageThemeInfo.topBarTextColor, ChatInfoUtils.isShowBannerIcon());
                    // The online dot follows the flag passed in by the caller.
                    topBar.setHomeLayoutMessageLeftUserStatusView(isOnlineVisivle);
                }
                try {
                    //判断状态是否连接中 主要是针对 topbar分离
                    ConnectionStatus connectionStatus = WeaverIMClient.getInstance().getConnectionStatus();
                    // With the split search layout, the connection text replaces the user name in
                    // the message layout and the centered title stays hidden. Without it, the text
                    // goes into the centered title, animated only for CONNECTING and RECIVE; for
                    // example RECIVE shows the receiving text with the animation, and DISCONNECTED
                    // shows the not-connected text without it.
                    if (IMUtils.isShowTopBarSearchView()) {//判断状态是否连接中 切换到分离布局
                        //连接状态断开
                        if (connectionStatus != ConnectionStatus.CONNECTED) {//还没连接
                            topBar.getTopBarHelper().getTitleView().setVisibility(View.GONE);//隐藏标题
                            topBar.setLoadingIm(false, false);//取消所有动画
                            String titleText = "";
                            if (connectionStatus == ConnectionStatus.CONNECTING) {//连接中
                                titleText = LanguageUtil.getTextFromId("65735", "连接中...");
                            } else if (connectionStatus == ConnectionStatus.RECIVE) {//收取中
                                titleText = LanguageUtil.getTextFromId("65734", "收取中...");
                            } else {//未连接
                                titleText = LanguageUtil.getTextFromId("65736", "未连接");
                            }
                            //将name设置为状态状态 团名为空
                            topBar.setHomeLayoutMessageViewVis(View.VISIBLE, titleText, "", pageThemeInfo.topBarTextColor, ChatInfoUtils.isShowBannerIcon());
                            topBar.setLeftUserNameCenterVertical();//用户name布局显示为1行，并垂直居中
                        } else {//连接成功
                            topBar.restoreLeftUserNameLayout();//恢复用户name布局为2行
                            topBar.setLoadingIm(false, false);
                        }
                    } else {
                        if (connectionStatus != ConnectionStatus.CONNECTED) {//还没连接
                            topBar.getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
                            String titleText = "";
                            boolean isAnim = false;
                            if (connectionStatus == ConnectionStatus.CONNECTING) {
                                titleText = LanguageUtil.getTextFromId("65735", "连接中...");
                                isAnim = true;
                            } else if (connectionStatus == ConnectionStatus.RECIVE) {
                                titleText = LanguageUtil.getTextFromId("65734", "收取中...");
                                isAnim = true;
                            } else {
                                titleText = LanguageUtil.getTextFromId("65736", "未连接");
                            }
                            topBar.getTopBarHelper().getTitleView().setText(titleText);
                            topBar.setLoadingIm(isAnim, ChatInfoUtils.isShowBannerIcon());
                        } else {//连接成功
                            topBar.getTopBarHelper().getTitleView().setVisibility(View.GONE);
                            topBar.setLoadingIm(false, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On other tabs the message layout is hidden and the left title shows
                // getFragmentTitle in the theme text color, 20sp and bold.
                topBar.setLoadingIm(false, false);
                topBar.setHomeLayoutMessageViewVis(View.GONE, getFragmentTitle(item), null, pageThemeInfo.topBarTextColor, false);
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setTextColor(pageThemeInfo.topBarTextColor);
                    titleView.setText(getFragmentTitle(item));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            // Loads the logged-in user's info and avatar into the bar icon. The callback caches
            // the user and redraws the message layout, reading isMessageMenu when it runs but
            // using the pageThemeInfo and item captured from this setup call.
            UserInfoRenderTask.with(this.mActivity).renderUserInfo(
                            new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()), topBar.getIvIcon(), true)
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            currentUserInfo = userInfo;
                            // The rendered user is saved through CacheAPI before any layout work,
                            // whichever tab is showing.
                            CacheAPI.save(userInfo);
                            // Re-checked when the render delivers, since another tab may have been
                            // set up while it was pending.
                            if (isMessageMenu) {
                                String tenantName = null;
                                if (currentTenant != null) {
                                    tenantName = currentTenant.getTenantName();
                                }
                                //判断连接状态
                                if (IMUtils.isShowTopBarSearchView()) {
                                    try {
                                        //判断状态是否连接中 主要是针对 topbar分离
                                        ConnectionStatus connectionStatus = WeaverIMClient.getInstance().getConnectionStatus();
                                        //连接状态断开
                                        if (connectionStatus != ConnectionStatus.CONNECTED) {//还没连接
                                            topBar.getTopBarHelper().getTitleView().setVisibility(View.GONE);//隐藏标题
                                            topBar.setLoadingIm(false, false);//取消所有动画
                                            String titleText = "";
                                            if (connectionStatus == ConnectionStatus.CONNECTING) {//连接中
                                                titleText = LanguageUtil.getTextFromId("65735", "连接中...");
                                            } else if (connectionStatus == ConnectionStatus.RECIVE) {//收取中
                                                titleText = LanguageUtil.getTextFromId("65734", "收取中...");
                                            } else {//未连接
                                                titleText = LanguageUtil.getTextFromId("65736", "未连接");
                                            }
                                            //将name设置为状态状态 团名为空
                                            topBar.setHomeLayoutMessageViewVis(View.VISIBLE, titleText, "", pageThemeInfo.topBarTextColor, ChatInfoUtils.isShowBannerIcon());
                                            topBar.setLeftUserNameCenterVertical();//用户name布局显示为1行，并垂直居中
                                            // Returning here leaves the status text in place of
                                            // the user's name until a later status update redraws
                                            // it through renderMsgCenterTitle.
                                            return;
                                        } else {//连接成功
                                            topBar.restoreLeftUserNameLayout();//恢复用户name布局为2行
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //消息布局（联系人 团名 连接状态）
                                if (isMessageMenu) {
                                    topBar.setHomeLayoutMessageViewVis(View.VISIBLE, userInfo.getName(), tenantName, pageThemeInfo.topBarTextColor, ChatInfoUtils.isShowBannerIcon());
                                }

                            } else {
                                topBar.setHomeLayoutMessageViewVis(View.GONE, getFragmentTitle(item), null, pageThemeInfo.topBarTextColor, false);
                            }

                        }
                    });
        } else {
            topBar.setTitle(getFragmentTitle(item));
            topBar.setLoadingIm(false, false);
            topBar.findViewById(R.id.left_text_temp).setVisibility(View.GONE);
            topBar.findViewById(R.id.right_text_temp).setVisibility(View.GONE);
            topBar.getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
        }
        // Without topBarInfo both button areas are hidden and the method returns before the click
        // listener is set.
        if (topBarInfo == null) {
            topBar.setRightViewVisible(View.GONE);
            topBar.setLeftViewVisible(View.GONE);
            return;
        }
        List<TopBarMenuItem> leftButtonList = topBarInfo.leftButtonList;//左侧按钮
        List<TopBarMenuItem> finalRightButtonList = topBarInfo.getRightButtonList();
        // Adds the file-transfer entry to the list getRightButtonList returns when
        // Config.file_transfer is "0" and no type -9 entry is present.
        handleFileTransfer(topBarInfo.getRightButtonList());
        // Unless ChatInfoUtils.isGroupInfoCreate() is true, this pass drops type -1 entries, drops
        // type -8 entries when deal-later is off, and requests a ding count when a type -5 entry
        // is present.
        if (null != finalRightButtonList && finalRightButtonList.size() > 0 && !ChatInfoUtils.isGroupInfoCreate()) {
            Iterator iterator = finalRightButtonList.iterator();
            while (iterator.hasNext()) {
                TopBarMenuItem menuItem = (TopBarMenuItem) iterator.next();
                if (menuItem != null) {
                    if (menuItem.type == -1) {
                        iterator.remove();
                    }
                    if (menuItem.type == -5) {
                        DingManager.getInstance().getDingCount(false);
                    }
                    if (menuItem.type == -8 && !ChatInfoUtils.isDealLaterOpen()) {
                        iterator.remove();
                    }
                }
            }
        }
        if (leftButtonList.isEmpty()) {
            topBar.setLeftViewVisible(View.GONE);
        } else {
            // The first left button's icon is applied only when topBarTextGravity is not 2.
            if (ThemeManager.getThemeConfigInstance().topBarTextGravity != 2) {
                TopBarMenuItem item1 = leftButtonList.get(0);
                LeftMenu leftMenu = new LeftMenu();
                leftMenu.setBackViewVisible(false);
                leftMenu.setLeft1ImageUrl(item1.icon.toString());
                topBar.setLeftMenu(leftMenu);
            }
        }

        // Slot 1 gets the first button. On the message tab, two or more buttons put the more icon
        // in slot 3, whose click opens a popup of every button from index 1. Elsewhere two buttons
        // fill slots 1 and 2, three fill all three, and four or more show the first two plus the
        // more icon, whose popup starts at index 2; for five buttons that popup lists indexes 2, 3
        // and 4.
        if (!finalRightButtonList.isEmpty()) {
            RightMenu rightMenu = new RightMenu();
            rightMenu.setRightViewVisible(true);
            TopBarMenuItem rightMenuItem2 = finalRightButtonList.get(0);
            rightMenu.setRight1ImageUrl(rightMenuItem2.icon.toString());

            if (2 <= finalRightButtonList.size()) {
                if (isMessageMenu) {
                    //消息界面当右侧现实两个时显示更多
                    rightMenu.setRight3ImageUrl(topBarInfo.iconMore.toString());
                } else {
                    TopBarMenuItem rightMenuItem3 = finalRightButtonList.get(1);
                    rightMenu.setRight2ImageUrl(rightMenuItem3.icon.toString());

                    if (3 == finalRightButtonList.size()) {
                        TopBarMenuItem rightMenuItem4 = finalRightButtonList.get(2);
                        rightMenu.setRight3ImageUrl(rightMenuItem4.icon.toString());
                    } else if (3 < finalRightButtonList.size()) {
                        rightMenu.setRight3ImageUrl(topBarInfo.iconMore.toString());
                    }
                }
            }
            topBar.setRightMenu(rightMenu);
        } else {
            topBar.setRightViewVisible(View.GONE);
        }
        // MainActivity builds the search view only on the message tab with the split layout; every
        // other case turns the bar's search off.
        if (isMessageMenu && IMUtils.isShowTopBarSearchView()) {
            try {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).initMessageCenterSearchView();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            topBar.setTopbarSearch(false);
        }

        // Icons are tinted black on the message tab with the banner icon, matching the black title
        // set above; otherwise they follow the theme text color.
        if (isMessageMenu && ChatInfoUtils.isShowBannerIcon()) {
            topBar.setColorFilterInt(Color.BLACK);
        } else {
            topBar.setColorFilterInt(pageThemeInfo.topBarTextColor);
        }
        //不使用默认的返回处理，点击事件由下面的监听处理
        topBar.setDefaultBack(false);
        // The listener captures this call's fragment and button lists, so clicks resolve against
        // the lists as filtered above; each setupTopBar call passes a new listener.
        topBar.setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                TopBarMenuItem topBarMenuItem = null;
                switch (type) {
                    // The plain left button acts only on the conversation list: it refreshes
                    // tenant data, then, once any open swipe item has closed, opens the left menu
                    // on MainActivity or toggles activityFilterHelper on other hosts.
                    case LEFT_TYPE:
                        requestSlidingData();

                        if (currentFragment instanceof ConversationListFragment) {
                            ((ConversationListFragment) currentFragment).doAfterCloseItem(unit -> {
                                if (mActivity != null && mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).switchLeftFragment(1);
                                    ((MainActivity) mActivity).getFilterHelper().toggleMenu();
                                    ((MainActivity) mActivity).closeSwipeItem();
                                } else {
                                    activityFilterHelper.toggleMenu();
                                }
                            });
                        }
                        break;
                    case LEFT_TYPE_1:
                        topBarMenuItem = leftButtonList.get(0);
                        break;
                    case RIGHT_TYPE_1:
                        topBarMenuItem = finalRightButtonList.get(0);
                        break;
                    case RIGHT_TYPE_2:
                        topBarMenuItem = finalRightButtonList.get(1);
                        break;
                    case RIGHT_TYPE_3:
                        // Mirrors the slot layout built above. On the message tab, slot 3 opens
                        // the popup from index 1. Elsewhere it is the third button when there are
                        // exactly three, and the popup from index 2 otherwise.
                        if (isMessageMenu) {
                            showPopWindow(v, finalRightButtonList, 1);
                            return;
                        } else {
                            if (finalRightButtonList.size() == 3) {
                                topBarMenuItem = finalRightButtonList.get(2);
                            } else {
                                showPopWindow(v, finalRightButtonList, 2);
                                return;
                            }
                        }
                        break;
                    // Opens the left menu directly, without waiting for a conversation swipe item
                    // to close.
                    case LEFT_TYPE4:
                        //左侧右箭头
                        requestSlidingData();
                        ((MainActivity) mActivity).switchLeftFragment(1);
                        ((MainActivity) mActivity).getFilterHelper().toggleMenu();
                        ((MainActivity) mActivity).closeSwipeItem();
                        break;
                    case RIGHT_TYPE_SEARCH://搜索
                        if (mActivity instanceof MainActivity) {
                            ((MainActivity) mActivity).startOpenMainSearch();
                        }
                        break;
                }
                // Slots that map to a concrete button end in onMenuItemClick; the popup cases have
                // already returned, and search leaves the item null.
                if (topBarMenuItem != null) {
                    onMenuItemClick(topBarMenuItem);
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NotifyTopSettingView(TopConversationSettingEvent topConversationSettingEvent) {//根据置顶会话设置，通知是否可打开
        // isNotOpen becomes true only when the event's isImTop is true and the cached message info
        // has chat info that is not multi-team. Missing info, a multi-team setup or a false
        // isImTop all give false. The listener is called on every event, even when the value did
        // not change.
        if (!topConversationSettingEvent.isImTop || CommonRequestHelper.getHelper().getMsgInfoData() == null
                || CommonRequestHelper.getHelper().getMsgInfoData().chatInfo == null || CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam() == true) {
            isNotOpen = false;
        } else {
            isNotOpen = true;
        }
        if (mOnCanOpenListener != null){
            mOnCanOpenListener.onChange(isNotOpen);
        }
    }

    public void setOnCanOpenListener(OnCanOpenListener onCanOpenListener) {
        mOnCanOpenListener = onCanOpenListener;
    }

    /**
     * Package-private callback for isNotOpen changes; one listener is kept, set through
     * setOnCanOpenListener.
     */
    interface OnCanOpenListener {
        void onChange(boolean isNotOpen);
    }

    private void createChat() {
        // Reached from buttons of type -1: opens the user picker with mode 1 and hands the checked
        // users to OpenIntentUtility.createGroup.
        SelectUserHelper.selectUser(1, mActivity, new SelectUserHelper.SelectUserCallback() {

            @Override
            public void onSelectCallback(HashSet<User> checkedSet) {
                OpenIntentUtility.createGroup(checkedSet, mActivity, null);
            }
        });
    }

    /**
     * 请求左侧活动的数据
     */
    private void requestSlidingData() {
        // A reload of the switch-team fragment's tenant list happens only for a multi-team account
        // whose combine and switch-team fragments exist. When the host is not a MainActivity, the
        // cast throws and the catch makes the call a no-op.
        try {
            MainActivity mainActivity = (MainActivity) mActivity;
            if (mainActivity != null && mainActivity.getCombineFragment() != null && mainActivity.getCombineFragment().getSwitchTeamFragment() != null
                    && CommonRequestHelper.getHelper() != null) {
                GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
                if (getMsgInfo != null && getMsgInfo.chatInfo != null && getMsgInfo.chatInfo.isMultiTeam()) {
                    //请求左侧活动数据
                    mainActivity.getCombineFragment().getSwitchTeamFragment().getSiblingsTenant();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onMenuItemClick(TopBarMenuItem menuItem) {
        // Dispatches on type: -3 opens the left menu, -1 picks users for a new group, -2 scans, 1
        // and 2 open a link, -4 opens settings, -6 and -7 open the external contact join page with
        // modes 0 and 1, -5 opens the ding list, -8 the deal-later list, -9 file transfer, -11
        // search, and -12 a conversation. Any other type shows the upgrade toast.
        if (menuItem.type == -3) {
            if (mActivity instanceof MainActivity) {
                requestSlidingData();
                ((MainActivity) mActivity).switchLeftFragment(1);
                ((MainActivity) mActivity).getFilterHelper().toggleMenu();
                ((MainActivity) mActivity).closeSwipeItem();
            }
        } else if (menuItem.type == -1) {
            //新建群组
            createChat();
        } else if (menuItem.type == -2) {
            scanClick(mActivity);
        } else if (menuItem.type == 1) {
            try {
                // App-link URLs are routed into the app's module and return; if the check throws,
                // the URL falls through to the in-app web view like an ordinary link.
                if (AppLinkUtils.getDefault().isApplinkScheme(menuItem.url)) {
                    AppLinkUtils.getDefault().gotoModule(menuItem.url, mActivity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebViewActivity.launch(mActivity, menuItem.url);
        } else if (menuItem.type == -4) {
            SettingContainActivity.launch(mActivity, "TYPE_SETTING");
        } else if (menuItem.type == -6) {
            onClickJoinOutPeople(0);
        } else if (menuItem.type == -7) {
            onClickJoinOutPeople(1);
        } else if (menuItem.type == -5) {
            // An empty URL falls back to the default ding list API.
            String dingUrl = menuItem.url;
            if (TextUtils.isEmpty(menuItem.url)) {
                dingUrl = NewAPIConst.getDingListAPI;
            }
            //跳转到ding列表界面时刷新重复提醒
            AppCacheUtils.putInt("DING_DIALOG_REFRESH_TYPE", 2);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, dingUrl, null, false);

        } else if (menuItem.type == -8) {
            String dealLaterUrl = menuItem.url;
            if (TextUtils.isEmpty(menuItem.url)) {
                dealLaterUrl = NewAPIConst.handleLaterListURL;
            }
            // The deal-later page gets its title, URL and the IS_FROM_DEAL_LATER flag through a
            // Bundle.
            Bundle bundle = new Bundle();
            bundle.putString("title", LanguageUtil.getTextFromId("139976", "稍后处理"));
            bundle.putString("url", dealLaterUrl);
            bundle.putBoolean("IS_FROM_DEAL_LATER", true);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, bundle);

        } else if (menuItem.type == 2 && !TextUtils.isEmpty(menuItem.url)) {
            // Same routing as type 1; a type 2 item with an empty URL fails the test above and
            // ends in the upgrade toast.
            try {
                if (AppLinkUtils.getDefault().isApplinkScheme(menuItem.url)) {
                    AppLinkUtils.getDefault().gotoModule(menuItem.url, mActivity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebViewActivity.launch(mActivity, menuItem.url);
        } else if (menuItem.type == -9) {//文件传输
            AppLandModeManager.getInstance().startFileTransfer(mActivity);
        } else if (menuItem.type == -11) {//搜索
            AppLandModeManager.getInstance().startSearchMainFragment(mActivity, true, 0);
        } else if (menuItem.type == -12) {//群
            if (!TextUtils.isEmpty(menuItem.id)) {
                try {
                    // An id with an underscore is split into two parts for a system robot target,
                    // for example "12_34" gives "12" and "34"; any other id is parsed as a group
                    // id. An id such as "12_" splits into one part, so arr[1] throws and the catch
                    // leaves the click doing nothing.
                    if (menuItem.id.contains("_")) {
                        //系统号跳转
                        String[] arr = menuItem.id.split("_");
                        ChatTarget chatTarget = ChatTarget.getSystemRobotTarget(arr[0], arr[1]);
                        AppLandModeManager.getInstance().startConversation(mActivity, chatTarget);
                    } else {
                        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(menuItem.id));
                        AppLandModeManager.getInstance().startConversation(mActivity, chatTarget);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("207547", "暂不支持,请升级app"));
        }
    }

    /**
     * @param mode 加入方式，传给外部联系人加入页面
     */
    private void onClickJoinOutPeople(int mode) {
        // In activity launch mode, ContainerActivity is opened with the join type in its extras;
        // otherwise the join fragment is pushed inside the current container. Hosts that are not a
        // BaseUIActivity do nothing.
        if (mActivity != null && mActivity instanceof BaseUIActivity) {
            BaseUIActivity container = (BaseUIActivity) mActivity;
            if (container.isActivityLaunchMode()) {
                Intent intent;
                intent = new Intent(container, ContainerActivity.class);
                intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_JOIN");
                intent.putExtra("JOIN_TYPE", mode);
                container.startActivity(intent);
                // The slide transition is applied only below API 34, where
                // overridePendingTransition is not yet deprecated.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // call deprecated method
                    container.overridePendingTransition(com.zalmevel.app.businesskit.R.anim.animation_right_in,
                            com.zalmevel.app.businesskit.R.anim.animation_left_out);
                }
            } else {
                AppFragmentInterfaceManager.getInstance().startFragment(container, ExternalContactJoinFragment.newInstance(mode));
            }
        }

    }

    /**
     * @param finalRightButtonList 右侧按钮集合
     * @param position             第几位开始显示 1 显示两个 2 显示一个
     */
    private void showPopWindow(View v, List<TopBarMenuItem> finalRightButtonList, int position) {
        // position is the index of the first button not already on the bar (1 on the message tab,
        // 2 elsewhere), so the popup opens only when a button remains; for five buttons and
        // position 2 it copies indexes 2 to 4. Because newList is a new ArrayList, the removals
        // below leave the bar's list untouched.
        if (finalRightButtonList != null && finalRightButtonList.size() > position) {
            List<TopBarMenuItem> newList = new ArrayList<>();
            newList.addAll(finalRightButtonList.subList(position, finalRightButtonList.size()));
            //非多团队时去掉外部联系人加入
            GetMsgInfo msgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
            // Each filter removes at most the first matching entry and then stops: type -6 without
            // multi-team chat info, -5 without ding permission, type 1 with id btn_8 when video
            // meetings are off, and -8 when deal-later is off.
            if (msgInfo == null || msgInfo.chatInfo == null || !msgInfo.chatInfo.isMultiTeam()) {
                ListIterator<TopBarMenuItem> listIterator = newList.listIterator();
                while (listIterator.hasNext()) {
                    TopBarMenuItem item = listIterator.next();
                    if (item.type == -6) {
                        listIterator.remove();
                        break;
                    }
                }
            }
            if (!CommonRequestHelper.getHelper().hasDingPermission()) {
                ListIterator<TopBarMenuItem> listIterator = newList.listIterator();
                while (listIterator.hasNext()) {
                    TopBarMenuItem item = listIterator.next();
                    if (item.type == -5) {
                        listIterator.remove();
                        break;
                    }
                }
            }

            //视频会议判断 没有开启删除对应按钮
            if (!ChatInfoUtils.isVideoMeetingOpen()) {
                ListIterator<TopBarMenuItem> listIterator = newList.listIterator();
                while (listIterator.hasNext()) {
                    TopBarMenuItem item = listIterator.next();
                    if (item.type == 1 && "btn_8".equals(item.id)) {
                        listIterator.remove();
                        break;
                    }
                }
            }

            //判断稍后处理是否开启 没有开启删除对应按钮
            if (!ChatInfoUtils.isDealLaterOpen()) {
                ListIterator<TopBarMenuItem> listIterator = newList.listIterator();
                while (listIterator.hasNext()) {
                    TopBarMenuItem item = listIterator.next();
                    if (item.type == -8) {
                        listIterator.remove();
                        break;
                    }
                }
            }
            // The popup gets the file-transfer entry too when the config allows it and none is
            // listed.
            handleFileTransfer(newList);
            mPopWindow = new HomePopupWindow(mActivity, newList);
            mPopWindow.setOnLaterHandleRequestListener(mOnLaterHandleRequestListener);
            mPopWindow.setOnItemClick(new OnItemClick() {
                @Override
                public void onClickItem(TopBarMenuItem menuItem) {
                    if (menuItem != null) {
                        onMenuItemClick(menuItem);
                    }
                }
            });
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.setFocusable(true);
            // With and_screenshot set to "1", the popup is passed to
            // PopNoRecordProxy.noScreenRecord before it is shown.
            if ("1".equals(Config.and_screenshot)) {
                PopNoRecordProxy.instance().noScreenRecord(mPopWindow);
            }
            mPopWindow.show(v);
        }
    }


    private void handleFileTransfer(List<TopBarMenuItem> newList) {
        // Returns early on a null or empty list, so an empty bar never gains a file-transfer
        // button. A list that already holds a type -9 entry is left as is, which keeps repeated
        // setupTopBar calls from adding duplicates.
        if (newList == null || newList.isEmpty() || mActivity == null) {
            return;
        }
        for (TopBarMenuItem item : newList) {//控制文件传输显示
            if (item != null && item.type == -9) {//已存在则忽略
                return;
            }
        }
        String fileTransfer = Config.file_transfer;
        // The entry is added only when Config.file_transfer equals "0". Its icon is an
        // android.resource URI built from the drawable's package, type and entry names, so it goes
        // through the same image-URL setters as server-provided icons.
        if (!TextUtils.isEmpty(fileTransfer) && "0".equals(fileTransfer)) {//不忽略
            TopBarMenuItem addItem = new TopBarMenuItem();
            addItem.name = LanguageUtil.getTextFromId("229784", "文件传输");
            Resources resources = mActivity.getResources();
            addItem.icon = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + resources.getResourcePackageName(com.zalmevel.app.businesskit.R.drawable.ic_file_transfer) + "/"
                    + resources.getResourceTypeName(com.zalmevel.app.businesskit.R.drawable.ic_file_transfer) + "/"
                    + resources.getResourceEntryName(com.zalmevel.app.businesskit.R.drawable.ic_file_transfer));
            addItem.type = -9;
            newList.add(addItem);
        }
    }


    public void setOnLaterHandleRequestListener(HomePopupWindow.OnLaterHandleRequestListener onLaterHandleRequestListener) {
        this.mOnLaterHandleRequestListener = onLaterHandleRequestListener;
    }

    public void hidePopWindow() {
        // Does nothing if no popup has been built yet.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    public void release() {
        try {
            // Needed when the owner goes away: EventBus keeps a strong reference to registered
            // subscribers, so skipping it keeps this helper and its activity alive and still
            // receiving badge and setting events.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanClick(FragmentActivity context) {
        // Camera permission is requested with a localized reminder. Once granted, the scanner
        // starts only if the service resolved and the activity is still alive, with scan_type 1
        // when AppApplication.config.img_to_txt is set and 0 otherwise. A denial only shows a
        // toast.
        new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId("140635", Utils.getApp().getString(com.zalmevel.scan.R.string.camera_scan_permission_text))).setContext(context).setPermission(Manifest.permission.CAMERA).setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                if (mScanService == null) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("135579", "扫码错误"));
                    return;
                }
                if (ActivityUtils.isActivityAlive(context) && mScanService != null) {
                    context.startActivity(mScanService.getIntent(context).putExtra("scan_type", AppApplication.config.img_to_txt ? 1 : 0).putExtra("show_more_scan_use_type", true));
                }
            }

            @Override
            public void onAtLeastOneDeny(String... deniedPermissions) {
                AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
            }
        }).request();
    }

    private String getFragmentTitle(HomePageMenuItem item) {
        // Title priority is a non-empty connection status on the message tab, then
        // topBarInfo.text, then the item name. For example, a connecting message tab returns the
        // connecting text, while a connected one, whose status was reset to "", returns the menu
        // text.
        if (item.homePageMenuAction.menuType == HomePageMenuType.message && !TextUtils.isEmpty(messageCenterTitle)) {
            return messageCenterTitle;
        } else {
            if (item.topBarInfo != null
                    && !TextUtils.isEmpty(item.topBarInfo.text)) {
                return item.topBarInfo.text;
            } else {
                return item.name;
            }
        }
    }

    public void onImConnectionStatusChanged(final BaseUIActivity activity, final ConnectionStatus status, final boolean isInShow) {
        // Maps an IM connection status to messageCenterTitle and isMessageConnected, then redraws
        // through renderMsgCenterTitle. A disconnect while the network is usable is confirmed only
        // after a 5 second delay, so short drops do not flash the not-connected text.
        switch (status) {
            //使用当前连接状态
            case CONNECTED:
                messageCenterTitle = defaultMessageCenterTitle;
                isMessageConnected = true;
                // DING_IM_NOT_CONNECT_TIME holds the moment a disconnect was first seen. A
                // non-zero value on reconnect is cleared and the ding count refreshed, so the
                // count is requested once per recorded outage.
                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L) > 0) {
                    AppLog.i("getDingCount", "CONNECTED");
                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", 0L);
                    DingManager.getInstance().getDingCount(false);
                }
                renderMsgCenterTitle(activity, status, isInShow);
                break;
            //连接中
            case CONNECTING:
            case RECIVE:
                // RECIVE counts as connected for drawing; CONNECTING does not.
                if (status == ConnectionStatus.CONNECTING) {
                    messageCenterTitle = LanguageUtil.getTextFromId("65735", "连接中...");
                    isMessageConnected = false;
                } else {
                    messageCenterTitle = LanguageUtil.getTextFromId("65734", "收取中...");
                    isMessageConnected = true;
                }
                renderMsgCenterTitle(activity, status, isInShow);
                break;
            case DISCONNECTED:
            case NETWORK_UNAVAILABLE:
            case SERVER_INVALID:
                //网络不可用 立即更新
                if (status == ConnectionStatus.NETWORK_UNAVAILABLE || NetworkUtils.isNetWorkUnable(activity)) {
                    messageCenterTitle = LanguageUtil.getTextFromId("65736", "未连接");
                    isMessageConnected = false;
                    // Only the first disconnect stamps the time; later ones keep the original
                    // value.
                    if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L) == 0) {
                        AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", System.currentTimeMillis());
                    }
                    renderMsgCenterTitle(activity, status, isInShow);
                } else {//网络可用 5秒后更新
                    // After 5000 ms the live status is read again, and only DISCONNECTED or
                    // SERVER_INVALID still update the title. The redraw passes the original status
                    // but MainActivity's current isMsgCenterInShow; on other hosts the fields
                    // change without a redraw.
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionStatus connectionStatus = WeaverIMClient.getInstance().getConnectionStatus();
                            if (connectionStatus == ConnectionStatus.DISCONNECTED
                                    || connectionStatus == ConnectionStatus.SERVER_INVALID) {
                                messageCenterTitle = LanguageUtil.getTextFromId("65736", "未连接");
                                isMessageConnected = false;
                                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", 0L) == 0) {
                                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", System.currentTimeMillis());
                                }
                                if (activity instanceof MainActivity) {
                                    renderMsgCenterTitle(activity, status, ((MainActivity) activity).isMsgCenterInShow());
                                }
                            }
                        }
                    }, 5000);
                }
                break;
            default:
                renderMsgCenterTitle(activity, status, isInShow);
                break;
        }
    }

    private void renderMsgCenterTitle(BaseUIActivity activity, ConnectionStatus status, boolean isInShow) {
        // The subtitle area is hidden on every call, before the conversation-list check can
        // return.
        if (activity != null && activity.getTopBar() != null && activity.getTopBar().getTopBarHelper() != null) {
            activity.getTopBar().getTopBarHelper().setSubTitleLayoutVisible(View.GONE);
        }
        try {
            //当前主界面不是会话列表时不处理
            if (activity != null && activity instanceof MainActivity) {
                // Drawing stops when MainActivity's current fragment is something other than the
                // conversation list. A null current fragment, or a host that is not a
                // MainActivity, still goes on to the drawing below.
                MainActivity mainActivity = (MainActivity) activity;
                if (mainActivity != null && mainActivity.getMainCurrentFragment() != null) {
                    if (!(mainActivity.getMainCurrentFragment() instanceof ConversationListFragment)) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //更新标题
        if (isMessageConnected && ThemeManager.getThemeConfigInstance().topBarTextGravity != 1) {
            if (status == ConnectionStatus.RECIVE && isInShow) {
                //如果分离的话 就单独处理数据
                if (isMessageMenu && IMUtils.isShowTopBarSearchView()) {
                    activity.getTopBar().setHomeLayoutMessageViewVis(View.VISIBLE, messageCenterTitle, "", 0, false);
                    activity.getTopBar().setLeftUserNameCenterVertical();//用户name布局显示为1行，并垂直居中
                    activity.getTopBar().getTopBarHelper().getTitleView().setVisibility(View.GONE);
                    activity.getTopBar().setLoadingIm(false, false);
                    return;
                }
                // The name is limited to 3 ems while the status title is shown.
                if (ThemeManager.getThemeConfigInstance().topBarTextGravity != 1) {
                    activity.getTopBar().setNameMaxEms(3);
                }
                // The centered receiving title is skipped while isInvokeConversationList returns
                // true.
                if (!isInvokeConversationList(activity)) {
                    activity.getTopBar().getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
                    activity.getTopBar().setTitle(messageCenterTitle);
                    activity.getTopBar().setLoadingIm(true, ChatInfoUtils.isShowBannerIcon());
                }
            } else {
                activity.getTopBar().getTopBarHelper().getTitleView().setVisibility(View.GONE);
                activity.getTopBar().setLoadingIm(false, false);
                //判断是否设置分离，分离下处理个人name的数据
                activity.getTopBar().setNameMaxEms(15);
                if (isMessageMenu && IMUtils.isShowTopBarSearchView()) {
                    String currentName = "";
                    if (currentUserInfo != null){
                        currentName = currentUserInfo.getName();
                    }
                    String tenantName = null;
                    if (currentTenant != null) {
                        tenantName = currentTenant.getTenantName();
                    }
                    activity.getTopBar().restoreLeftUserNameLayout();
                    activity.getTopBar().setHomeLayoutMessageViewVis(View.VISIBLE, currentName, tenantName,
                            0, ChatInfoUtils.isShowBannerIcon());
                }

            }
        } else {
            // Not-connected states are drawn only while the message center is shown. The split
            // layout puts the status text in place of the user name; otherwise the centered title
            // shows it, animated only for CONNECTING.
            if (isInShow) {
                //如果分离的话 就单独处理数据
                if (isMessageMenu && IMUtils.isShowTopBarSearchView()) {
                    activity.getTopBar().setHomeLayoutMessageViewVis(View.VISIBLE, messageCenterTitle, "", 0, false);
                    activity.getTopBar().setLeftUserNameCenterVertical();//用户name布局显示为1行，并垂直居中
                    activity.getTopBar().getTopBarHelper().getTitleView().setVisibility(View.GONE);
                    activity.getTopBar().setLoadingIm(false, false);
                    return;
                }
                if (ThemeManager.getThemeConfigInstance().topBarTextGravity != 1) {
                    activity.getTopBar().setNameMaxEms(3);
                }
                boolean isMsgCenter = isInvokeConversationList(activity);
                if (!isMsgCenter) {
                    activity.getTopBar().getTopBarHelper().getTitleView().setVisibility(View.VISIBLE);
                    activity.getTopBar().setTitle(messageCenterTitle);
                    if (status == ConnectionStatus.CONNECTING) {
                        activity.getTopBar().setLoadingIm(true, ChatInfoUtils.isShowBannerIcon());
                    } else {
                        activity.getTopBar().setLoadingIm(false, false);
                    }
                }
            }
        }
    }


    public boolean isInvokeConversationList(BaseUIActivity activity) {
        // True only for a MainActivity whose isInvokeList() returns true; any other host gives
        // false.
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            return mainActivity.isInvokeList();
        }
        return false;
    }

    /**
     * 组合会话未读提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTopBarBadgeNumber(TopBadgeCountEvent event) {
        // The event's otherAllUnreadCount becomes the bar's badge; a null event is ignored.
        if (event != null) {
            setBadgeNumber(event.otherAllUnreadCount);
        }
    }

    /**
     * 设置角标数目
     */
    public void setBadgeNumber(int number) {
        // Skips the update until setupTopBar has supplied a TopBar, and also while the activity is
        // not alive; the badge is switched to round mode before the number is set.
        if (mTopBar != null && ActivityUtils.isActivityAlive(mActivity)) {
            mTopBar.getRoundNumber().setRoundMode(true);
            mTopBar.setRoundNumber(number);
        }
    }


}
