/*
 * Drives the user's own attendance screen. It gets a location fix, checks the fix, Wi-Fi and IP
 * against the attendance rule, submits check-in or check-out, and shows monthly counts of late,
 * early-leave, absence, missing sign-out and outside attendance. The first onCreateView runs
 * initView, which registers with AttendanceManage and EmployeeManage and asks for the rule;
 * onViewCreated then starts location, the check-status request and the statistics request. Replies
 * come back through the two callback objects, and each one ignores replies tagged with another
 * callback id. A fix flows through onLocationChanged into mAttendance, and checkSign submits it.
 * The flags isCheckIn, isFirst, needRestartLoc and isShowLocToast, plus a ten-minute timer, decide
 * the button label and when to relocate.
 */
package com.zalmevel.teams.attendance;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.AttendRuleActivity;
import com.zalmevel.teams.activity.AttendStatisticsActivity;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CommonDobuleSlidingActivity;
import com.zalmevel.teams.activity.HandlerAbnormalAttendanceActivity;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.activity.TodayAttendanceDetailActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.attendance.module.AttendStatisticVo;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ShakeListener;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.listener.LocServiceConfirmImp;
import com.zalmevel.teams.location.LocateHandler;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AttendConfigItemVo;
import com.zalmevel.teams.model.AttendConfigVo;
import com.zalmevel.teams.model.AttendRuleVo;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Nearby;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.CheckUtils;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Acts as the click listener for every tappable row and button, routed by view id in onClick. It
 * also receives reverse-geocode results from the map library's GeocodeSearch.
 */
public class MyAttendanceFragment extends BaseFragment implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Used as the page tag when onLocationChanged logs a fix through AttendanceLogger.
     */
    public static final String PAGE_NAME = MyAttendanceFragment.class.getSimpleName();

    /**
     * Starts true, so the first onResume does not relocate; initData has already started a
     * location request by then.
     */
    private boolean isFirst = true;
    /**
     * True while mAttendance holds no fix, or one older than the timer period. onLocationChanged
     * clears it; the timer task and the location-service confirmation set it again. While true,
     * checkSign and onResume discard the fix and relocate.
     */
    private boolean needRestartLoc = true;
    /**
     * False only between confirming the location-service dialog and the next onResume. That
     * onResume relocates without the retry toast and sets this back to true.
     */
    private boolean isShowLocToast = true;

    /**
     * Built on the first mock-location fix and only shown again on later ones, so at most one
     * instance exists.
     */
    private AlertDialog mockAlertDialog;

    private static long lastClickTime;

    /**
     * Request code for AttendanceLocationActivity; its RESULT_OK carries a Nearby place that
     * replaces the current fix in onActivityResult.
     */
    private static final int REQUEST_CODE_NERYBY = 2;

    /**
     * Kept so onClick and the shake listener can see whether the confirmation is already on screen
     * and skip opening or acting on a second one.
     */
    AlertDialog attendanceDialog;

    private TextView mTextView_Late;
    private TextView mTextView_Leave_Early;
    private TextView mTextView_No_Sign_In;
    private TextView mTextView_No_Sign_Out;
    private TextView mTextView_Out_Attendance;
    private TextView mTextView_Label_Header;
    private TextView mTextView_Today_Detail;
    private TextView mTextView_Work_Count;
    private TextView mTextView_Sign_Count;
    private TextView mTextView_Out_Sign_Count;
    private TextView mTextView_Address;
    private TextView mButton_Out_Sign;
    private TextView mButton_Sign_In;
    private RelativeLayout ll_notification_tip;
    private ImageView mIvCloseNotificationTip;
    private LinearLayout ll_todaydetail;
    private LinearLayout mLayout_Late;
    private LinearLayout mLayout_Leave_Early;
    private LinearLayout mLayout_No_Sign_In;
    private LinearLayout mLayout_No_Sign_Out;
    private LinearLayout mLayout_Out_Attendance;
    private LinearLayout mLayout_Address;
    /**
     * Any moment inside the month whose statistics are shown, in milliseconds. It is set to now in
     * initView and after a successful sign, and to the picked month in onActivityResult.
     */
    private long mDate;
    /**
     * The record that will be submitted. Null means no fix yet; it is nulled before every forced
     * relocation and filled by onLocationChanged or the place picker.
     */
    private Attendance mAttendance;
    /**
     * Its spinner is stopped by the onApiFinished of either callback object, not by the code that
     * starts a refresh.
     */
    private CSwipeRefreshLayout mSwipeRefreshLayout;
    private AttendanceManage mAttendanceManage;
    private EmployeeManage mEmployeeManage;

    private LinearLayout mAttendRuleLayout;

    private TextView mAttendRuleTv;
    
    private TextView mAttendRleTitle;

    /**
     * Null until onReturnAttendRule arrives. Until then checkAppAttend allows signing and the
     * address-check decision in onClick keeps its default.
     */
    private AttendRuleVo mAttenRuleVo;

    /**
     * Argument key; when true, onViewCreated builds the title dropdown and queries whether the
     * user has subordinates.
     */
    private static final String EXTRA_FROM_MAIN = "EXTRA_FROM_MAIN";
    private static final int REQUESTCODE_SELECTMONTH = 1;

    /**
     * Cached so that recreating the view reuses the same hierarchy and its already-registered
     * listeners instead of inflating again.
     */
    private View rootView;
    private LocateHandler mLocateHandler;

    /**
     * Set from onIsExistSubOrdinate. Together with module authority it decides whether the
     * abnormal-attendance handler item appears in the dropdown.
     */
    private boolean hasOrdinate;

    /**
     * The flag is read in onViewCreated. Passing true adds the title dropdown menu; passing false
     * leaves the plain title.
     */
    public static MyAttendanceFragment newInstance(boolean showLeft) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROM_MAIN, showLeft);
        MyAttendanceFragment fragment = new MyAttendanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the receiver for the refresh action here, once per fragment instance.
        // onDestroy unregisters it, and both calls swallow exceptions so a failed registration
        // cannot break the lifecycle.
        super.onCreate(savedInstanceState);
        this.attendanceLogger = AttendanceLogger.getInstance();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zalmevel.teams.refresh.attendance");
            mContext.registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 设置ruleVo成功，显示考勤范围是否在规则内 */
    public void setAttendRuleShow() {
        // A null rule hides the scope row (else branch). With a config, each "empty" flag below is
        // true when that restriction is off or has nothing to compare against.
        if (mAttenRuleVo != null) {
            // IP counts as configured only when IP attendance is on and the list is non-empty.
            // Wi-Fi counts when Wi-Fi attendance is on and either the SSID list or the MAC list is
            // non-empty. Addresses count when the address list is non-empty. Example: Wi-Fi on,
            // empty SSID list, two MACs gives isWifiEmpty false, so the row stays eligible.
            if (mAttenRuleVo.getConfig() != null) {
                // check app 是否支持 APP 考勤
                boolean appAttend = mAttenRuleVo.getConfig().isAppAttend();

                // check ip
                boolean isIpEmpty = mAttenRuleVo.getConfig().isIpAttend()
                        && mAttenRuleVo.getConfig().getIpList() != null
                        && mAttenRuleVo.getConfig().getIpList().size() != 0 ? false : true;

                // check wifi
                boolean isWifiEmpty = mAttenRuleVo.getConfig().isWifiAttend()
                        && (mAttenRuleVo.getConfig().getWifiList() != null
                                && mAttenRuleVo.getConfig().getWifiList().size() != 0 || mAttenRuleVo.getConfig().getWifiMacs() != null
                                && mAttenRuleVo.getConfig().getWifiMacs().size() != 0) ? false : true;

                // check address
                boolean isAddrEmpty = mAttenRuleVo.getAddrs() == null || mAttenRuleVo.getAddrs().size() == 0 ? true : false;

                // 未配置任何考勤限制时不显示考勤范围
                if (isWifiEmpty && isIpEmpty && isAddrEmpty) {
                    // With no IP, Wi-Fi or address restriction at all there is nothing to be
                    // inside or outside of, so the row is hidden even when app attendance is
                    // allowed.
                    appAttend = false;
                }
                if (!appAttend) {
                    mAttendRuleLayout.setVisibility(View.GONE);
                } else {
                    // 1、check ip
                    // 2、ip不拦截，如果有wifi ，是否在wifi范围之内
                    // 3、ip不拦截，wifi未设置，check 地址范围
                    initAttendRuleLayout();
                }
                
                // For the "scheduling" institution the row is forced visible with the in-scope
                // title. This overrides both the hide above and the title chosen by
                // initAttendRuleLayout.
                if (!TextUtils.isEmpty(mAttenRuleVo.getConfig().getInstitution()) && mAttenRuleVo.getConfig().getInstitution().equals("scheduling")) {
                	mAttendRuleLayout.setVisibility(View.VISIBLE);
                	mAttendRleTitle.setText(getResources().getString(R.string.attend_app_rule_scope_title_in));
                }
            }
        } else {
            mAttendRuleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached root must be detached from its old
        // container before the framework attaches it again. Otherwise adding it throws
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            // initView runs only on this first inflate, so the manager callbacks are registered
            // once and the rule is queried once per fragment instance.
            rootView = inflater.inflate(R.layout.fragment_attendance_home, container, false);
            initView(rootView);
        }

        // Checked on every onCreateView; the dialog appears whenever Utility returns one for the
        // attend module.
        AlertDialog outUserTipDialog = Utility.showOutUserTipDialog(mContext, Module.attend);
        if (outUserTipDialog != null) {
            outUserTipDialog.show();
        }
        return rootView;
    }

    /**
     * Null and size zero are treated alike, so an absent list and an empty list from the rule mean
     * the same thing.
     */
    private boolean isListEmpty(ArrayList<AttendConfigItemVo> list) {
        boolean isEmpty = (list == null || list.size() == 0) ? true : false;
        return isEmpty;
    }

    /**
     * 根据当前地址、wifi、ip 检查是否在考勤规则范围内
     */
    private void initAttendRuleLayout() {
        // Runs three checks, and a check that is switched off passes. The title says in scope only
        // when Wi-Fi, IP and address all pass. Any exception, such as a deviation range that is
        // not a number, is caught and leaves the title as it was.
        try {
            if (mAttenRuleVo != null && mAttenRuleVo.getConfig() != null) {
                // 获取地址
                String macAddr = CheckUtils.getMacAddress(getActivity());
                // The IP reported by the server in the rule takes priority; the device's own
                // address is used only when that is empty.
                String ipAddr = "";
                if (!TextUtils.isEmpty(mAttenRuleVo.getIpAddress())) {
                    ipAddr = mAttenRuleVo.getIpAddress();
                } else {
                    ipAddr = CheckUtils.getIPAddress(mContext);
                }
                // 规则配置相关
                AttendConfigVo mAttenConfigVo = mAttenRuleVo.getConfig();
                // 1、check wifi
                boolean wifiEnabled = mAttenConfigVo.isWifiAttend();
                // 默认true
                boolean wifiResult = true;
                // With only MACs configured, the connected access point's MAC must match. With
                // only SSIDs, the SSID must match. With both, either match passes. With both
                // empty, the variable keeps true and the check passes. Example: SSID list empty,
                // MAC list non-empty, device MAC not listed gives false, so the title reads out of
                // scope.
                if (wifiEnabled) {
                    boolean wifiEmpty = false;
                    wifiEmpty = isListEmpty(mAttenConfigVo.getWifiList()) && isListEmpty(mAttenConfigVo.getWifiMacs());
                    if (isListEmpty(mAttenConfigVo.getWifiList()) && !isListEmpty(mAttenConfigVo.getWifiMacs())) {
                        wifiEmpty = CheckUtils.checkIsMacLike(macAddr, mAttenConfigVo.getWifiMacs());
                    }

                    if (!isListEmpty(mAttenConfigVo.getWifiList()) && isListEmpty(mAttenConfigVo.getWifiMacs())) {
                        wifiEmpty = CheckUtils.checkIsWifiLike(getActivity(), mAttenConfigVo.getWifiList());
                    }

                    if (!isListEmpty(mAttenConfigVo.getWifiList()) && !isListEmpty(mAttenConfigVo.getWifiMacs())) {
                        wifiEmpty = CheckUtils.checkIsWifiLike(getActivity(), mAttenConfigVo.getWifiList());
                        wifiEmpty |= CheckUtils.checkIsMacLike(macAddr, mAttenConfigVo.getWifiMacs());
                    }
                    wifiResult = wifiEmpty;
                }
                // 2、check ip
                boolean ipEnabled = mAttenConfigVo.isIpAttend();
                // 默认true
                boolean ipResult = true;
                // When IP attendance is off, ipResult stays true and does not affect the outcome.
                if (ipEnabled) {
                    // check 是否符合限制IP或者IP段
                    ipResult = CheckUtils.checkIsIpLike(getActivity(), ipAddr, mAttenConfigVo.getIpList());
                }

                // 3、check geocode
                double range = TextUtils.isEmpty(mAttenRuleVo.getConfig().getDeviationRange()) ? 0
                        : Double.valueOf(Double.parseDouble(mAttenRuleVo.getConfig().getDeviationRange()));
                // An empty or non-positive deviation range means no address limit, so the check
                // passes. With a positive range the check needs a fix, and a null mAttendance
                // leaves it false. The stored coordinates are the bd_encrypt-converted ones from
                // onLocationChanged or the place picker. The parsed range is passed to
                // checkIsAddressLike as the allowed deviation.
                boolean geocodeResult = false;
                if (range > 0) {
                    // 地址偏差范围
                    // 考勤范围不大于0则表明考勤地址范围无配置
                    if (mAttendance != null) {
                        geocodeResult = CheckUtils.checkIsAddressLike(mAttendance.getLatitude(), mAttendance.getLongitude(),
                                mAttenRuleVo.getAddrs(), Double.parseDouble(mAttenRuleVo.getConfig().getDeviationRange()));
                    }
                } else {
                    geocodeResult = true;
                }

                if (wifiResult && ipResult && geocodeResult) {
                	mAttendRleTitle.setText(getResources().getString(R.string.attend_app_rule_scope_title_in));
                } else {
                	mAttendRleTitle.setText(getResources().getString(R.string.attend_app_rule_scope_title_out));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the shake listener can fire, because it creates mainHandler,
        // which the shake and timer callbacks post to. bindEvents follows once the views have
        // their initial values.
        initData();
        bindEvents();
        // 获取系统震动服务
        vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);

        // 重力感应器
        mShakeListener = new ShakeListener(mContext);
        // The listener is only created here. onResume starts it when shake check-in is enabled,
        // and onPause stops it; both run after this point in the lifecycle.
        mShakeListener.setOnShakeListener(listener);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean(EXTRA_FROM_MAIN)) {
            // The reply arrives in onIsExistSubOrdinate, which rebuilds the menu. The build just
            // below runs first with showAttendanceHandler still false, so the handler item is
            // missing until that reply comes.
            mEmployeeManage.getIsExistSubOrdinate(mBaseEmployeeManageCallback.getCallbackId(),
                    SharedPreferencesUtil.getLoginUserId(mContext), null);
            initTitleDropdownMenu();
            setDropDownTitleTypeView(true);
        }
        refreshToolbar();
    }

    private void initTitleDropdownMenu() {
        // Inflates the menu resource into an ActionMenu and walks it from last to first, so the
        // dropdown lists items in reverse of the resource order. The handler item is kept only
        // when showAttendanceHandler is true. The track and others items are kept only when
        // checkPayInfo passes. The "my" item has the me string formatted into its title. The item
        // id, turned into a string, becomes the dropdown key.
        Menu menu = new ActionMenu(mContext);
        getActivity().getMenuInflater().inflate(R.menu.attendance_title_dropdown, menu);
        List<DropDownMenu.ActionMenuItem> menuItems = new ArrayList<>();
        for (int i = menu.size() - 1; i >= 0; i--) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.menu_attendance_handler:
                    if (!showAttendanceHandler) {
                        continue;
                    }
                    break;
                case R.id.menu_get_my:
                    item.setTitle(String.format(item.getTitle().toString(), getResourcesString(R.string.dropmenu_str_me)));
                    break;
                case R.id.menu_attend_track:
                case R.id.menu_get_other:
                    if (!ETeamsApplication.getInstance().checkPayInfo()) {
                        continue;
                    }
                    break;
            }
            DropDownMenu.ActionMenuItem actionMenuItem = new DropDownMenu.ActionMenuItem(item.getItemId(), item.getTitle().toString());
            menuItems.add(actionMenuItem);
        }
        setDropDownMenu(menuItems);
    }

    @Override
    public void onDropDownMenuItemClick(String key, String value) {
        // The key is the menu item id stringified by initTitleDropdownMenu, so Integer.valueOf
        // restores it. Each case opens another screen and then selection returns to index 0. The
        // "my" item has no case and only resets the selection.
        int itemId = Integer.valueOf(key);
        switch (itemId) {
        case R.id.menu_attend_track:
            OpenIntentUtilty.openAttendanceTrack(mContext);
            break;
        case R.id.menu_attendance_handler:
            HandlerAbnormalAttendanceActivity.launch(mContext);
            break;
        case R.id.menu_get_other:
            AppContainerActivity.launch(mContext, OthersAttendanceFragment.sFragmentProvider,
                    mContext.getString(R.string.attendance_others));
            break;
        case R.id.menu_attendance_h5:
        	if (mDropDownMenu != null) {
        		mDropDownMenu.clearSelected();
        	}
        	OpenIntentUtilty.openAttendanceH5(mContext);
        	break;
        case R.id.menu_attend_statistics:
            AttendStatisticsActivity.launch(mContext);
            break;
            
        case R.id.menu_holiday_statistics:
        	CommonDobuleSlidingActivity.launch(mContext);
        	break;
        }
        mDropDownMenu.setSelected(0);
    }

    // 重力感应器
    private ShakeListener mShakeListener = null;

    /**
     * Starts true. A sign-in tap clears it when the rule's deviation range is exactly "0" or the
     * rule has no addresses, and once false it stays false for this fragment instance.
     */
    private boolean isNeedCheckAddress = true;

    // 监听到晃动
    private ShakeListener.OnShakeListener listener = new ShakeListener.OnShakeListener() {

        // Does nothing while the confirmation dialog is showing. Otherwise it stops listening so
        // one shake yields one attempt, vibrates, and after 200 ms simulates a sign-in tap. It
        // resumes listening only after that tap has run.
        public void onShake() {
            if (isDialogShow()) {
                return;
            }
            mShakeListener.stop();
            startVibrato(); // 开始 震动
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {

                    public void run() {
                        // Goes through the same onClick path as a finger tap, so every check,
                        // toast and the confirmation dialog still apply.
                        doAttend();
                        mShakeListener.start();
                    }
                }, 200);
            }
        };
    };

    /**
     * Starts false and is set only by onIsExistSubOrdinate, so the dropdown omits the handler item
     * until that reply arrives.
     */
    private boolean showAttendanceHandler = false;

    private void startVibrato() {
        // Android's pattern form takes the first value as a delay and the second as an on-time:
        // 500 ms of silence, then 200 ms of vibration, played once.
        vibrator.vibrate(new long[] { 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
        // 第二个参数是重复次数，-1为不重复，0为一直震动
    }

    // 震动
    private Vibrator vibrator;

    @Override
    public void onPause() {
        super.onPause();
        // Stops shake detection while the screen is not in front, so shakes cannot trigger a
        // sign-in in the background.
        mShakeListener.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SharedPreferencesUtil.isShakeCheckInEnable()) {
            mShakeListener.start();
        }
        if (getActivity() != null) {
            // Invalidating the menu makes onPrepareOptionsMenu run again and refresh the
            // month-filter icon from the current theme.
            getActivity().invalidateOptionsMenu();
            // The Wi-Fi banner is evaluated on every resume. Closing it only hides it until the
            // next resume, and tapping it opens the system Wi-Fi settings, bound in bindEvents.
            boolean wifiopened = Utility.isWifiOpened(getActivity());
            if (wifiopened) {
                ll_notification_tip.setVisibility(View.GONE);
            } else {
                ll_notification_tip.setVisibility(View.VISIBLE);
            }
        }
        // Relocation on resume happens after a first real fix, or after the location-service
        // dialog was confirmed, and only when the stored fix is missing or stale.
        if ((!isFirst || !isShowLocToast) && needRestartLoc) {
            // Dropping the old fix makes the sign-in button refuse with the unknown-location
            // message until the new fix arrives, whenever an address check is required.
            mAttendance = null;
            if (isShowLocToast) {
                showMessage(R.string.attendance_location_retry_tip);
            } else {
                isShowLocToast = true;// 主要针对，点击位置服务“确定”事件
            }
            startLocation();
        }
    }

    BaseAttendaceManageCallback mBaseAttendaceManageCallback = new BaseAttendaceManageCallback() {

        @Override
        public void onReturnAttendRule(long callbackId, AttendRuleVo ruleVo) {
            super.onReturnAttendRule(callbackId, ruleVo);

            // The manager delivers to every registered callback, so replies carrying another
            // caller's id are ignored here.
            if (callbackId != getCallbackId()) {
                return;
            }
            // Stored even when null; setAttendRuleShow then hides the scope row.
            mAttenRuleVo = ruleVo;
            // 初始化
            if (mAttenRuleVo != null && mAttenRuleVo.getConfig() != null && !TextUtils.isEmpty(mAttenRuleVo.getConfig().getName())) {
                mAttendRuleTv.setText(mAttenRuleVo.getConfig().getName());
            }
            // 设置考勤范围布局1、是否在 app限制考勤范围, 2、根据不同情况显示不同效果
            setAttendRuleShow();
        }

        public void onGetAttendStatisticVoSuccess(long callbackId, AttendStatisticVo attendStatisticVos) {
            super.onGetAttendStatisticVoSuccess(callbackId, attendStatisticVos);
            // A null statistic leaves the previous counts on screen; only a non-null result
            // replaces them through initBtnCount.
            if (callbackId == getCallbackId() && attendStatisticVos != null) {
                showProgressDialog(false);
                initBtnCount(attendStatisticVos);
            }
        };

        // Has no id check, so any finished attendance call hides the progress dialog and ends a
        // pull-to-refresh.
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mSwipeRefreshLayout.setRefreshing(false);
        };

    };

    @Override
    public void onDestroy() {
        // Undoes what initView and onCreate set up. It unregisters both manager callbacks, stops
        // locating, and cancels the timer and its task so the ten-minute flag reset no longer
        // posts. Unregistering the receiver is wrapped because Android throws
        // IllegalArgumentException for a receiver that is not registered.
        super.onDestroy();
        if (mAttendanceManage != null) {
            mAttendanceManage.unRegAttendanceManageCallback(mBaseAttendaceManageCallback);
        }
        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
        }

        destoryLocation();

        if (needLocTimer != null) {
            needLocTimer.cancel();
            needLocTimer = null;
        }
        if (needLocTask != null) {
            needLocTask.cancel();
            needLocTask = null;
        }

        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        // Starts the summary on the current month. Both callbacks are registered before the rule
        // query at the end of this method so its reply reaches onReturnAttendRule.
        mDate = System.currentTimeMillis();
        mAttendanceManage = AttendanceManage.getInstance(getActivity());
        mAttendanceManage.regAttendanceManageCallback(mBaseAttendaceManageCallback);
        mEmployeeManage = EmployeeManage.getInstance(getActivity());
        mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);

        mAttendRuleLayout = (LinearLayout) view.findViewById(R.id.attend_rule_linearlayout);
        mAttendRleTitle = (TextView) view.findViewById(R.id.attend_scope_title);
        mAttendRuleLayout.setOnClickListener(this);
        mAttendRuleTv = (TextView) view.findViewById(R.id.attend_rule_tv);
        // Setup layout
        mSwipeRefreshLayout = (CSwipeRefreshLayout) view.findViewById(R.id.pull_refresh_layout);

        // When needReplaceKaoqin is true, this label and the sign button in initCheckBtnStatus use
        // fixed alternative wording instead of string resources.
        if (Utility.needReplaceKaoqin()) {
            TextView tvAttendanceCount = (TextView) view.findViewById(R.id.tv_attendance_count);
            tvAttendanceCount.setText("次: 报到");
        }

        // 统计数字
        mTextView_Label_Header = (TextView) view.findViewById(R.id.tv_label_btn_header);
        mTextView_Late = (TextView) view.findViewById(R.id.tv_late);
        mTextView_Leave_Early = (TextView) view.findViewById(R.id.tv_leave_early);
        mTextView_No_Sign_In = (TextView) view.findViewById(R.id.tv_no_sign_in);
        mTextView_No_Sign_Out = (TextView) view.findViewById(R.id.tv_no_sign_out);
        mTextView_Out_Attendance = (TextView) view.findViewById(R.id.tv_out_attendance);

        mLayout_Late = (LinearLayout) view.findViewById(R.id.ll_late);
        mLayout_Leave_Early = (LinearLayout) view.findViewById(R.id.ll_leave_early);
        mLayout_No_Sign_In = (LinearLayout) view.findViewById(R.id.ll_no_sign_in);
        mLayout_No_Sign_Out = (LinearLayout) view.findViewById(R.id.ll_no_sign_out);
        mLayout_Out_Attendance = (LinearLayout) view.findViewById(R.id.ll_out_attendance);

        ll_todaydetail = (LinearLayout) view.findViewById(R.id.ll_todaydetail);

        mTextView_Today_Detail = (TextView) view.findViewById(R.id.tv_today_detail);
        mTextView_Work_Count = (TextView) view.findViewById(R.id.tv_work_count);
        mTextView_Sign_Count = (TextView) view.findViewById(R.id.tv_sign_count);
        mTextView_Out_Sign_Count = (TextView) view.findViewById(R.id.tv_out_sign_count);
        mTextView_Address = (TextView) view.findViewById(R.id.tv_sign_address);
        mLayout_Address = (LinearLayout) view.findViewById(R.id.ll_address_area);
        mButton_Sign_In = (TextView) view.findViewById(R.id.btn_sign_in);
        mButton_Out_Sign = (TextView) view.findViewById(R.id.btn_out_sign);

        ll_notification_tip = (RelativeLayout) view.findViewById(R.id.ll_notification_tip);
        mIvCloseNotificationTip = (ImageView) view.findViewById(R.id.iv_close_tip);
        mAttendanceManage.queryAttendRuleSettingDetail(mBaseAttendaceManageCallback.getCallbackId());
    }

    private boolean checkAppAttend() {
        // With no rule or config yet, signing is allowed. A rule that disables app attendance
        // shows a toast and returns false, which stops the outside-sign, sign-in and address-row
        // clicks.
        boolean appAttend = true;
        if (mAttenRuleVo != null && mAttenRuleVo.getConfig() != null) {
            appAttend = mAttenRuleVo.getConfig().isAppAttend();
        }
        if (!appAttend) {
            Toast.makeText(mContext, getResources().getString(R.string.attend_app_remind), Toast.LENGTH_SHORT).show();
        }
        return appAttend;
    }

    private void initData() {
        // Shows zero counts, the header for mDate and the check-in label before any server data
        // arrives, so the screen is never blank while the requests below are pending.
        initBtnLayoutWidth();
        initBtnCount(null);
        initCheckBtnStatus();

        // Posts to the main looper, so the shake delay and the timer's flag reset run on the UI
        // thread, not on the Timer thread.
        mainHandler = new Handler(Looper.getMainLooper());

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        // Each successful fix is handed to onLocationChanged, and a progress indicator shows while
        // locating.
        mLocateHandler = new LocateHandler.Builder((AppCompatActivity) getActivity())
                .locateBuilder(LocationClient.newBuilder(mContext).purpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)).showProgress(true)
                .onSuccess(new rx.functions.Action1<AMapLocation>() {
                    @Override
                    public void call(AMapLocation aMapLocation) {
                        onLocationChanged(aMapLocation);
                    }
                }).build();

        // The three requests run independently; their replies can arrive in any order, since each
        // updates its own part of the screen.
        startLocation();
        getCheckStatus();
        getAttendStatisticServer();
    }

    private void bindEvents() {
        mLayout_Out_Attendance.setOnClickListener(this);
        mLayout_No_Sign_Out.setOnClickListener(this);
        mLayout_No_Sign_In.setOnClickListener(this);
        mLayout_Leave_Early.setOnClickListener(this);
        mLayout_Late.setOnClickListener(this);
        mLayout_Address.setOnClickListener(this);
        mButton_Out_Sign.setOnClickListener(this);
        mButton_Sign_In.setOnClickListener(this);
        ll_todaydetail.setOnClickListener(this);
        // Pull-to-refresh discards the current fix and relocates, then reloads the check status
        // and the statistics. The spinner stops in the onApiFinished of either callback.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            public void onRefresh() {
                mAttendance = null;
                startLocation();
                getCheckStatus();
                getAttendStatisticServer();

            }
        });
        mIvCloseNotificationTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_notification_tip.setVisibility(View.GONE);
            }
        });

        ll_notification_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
    }

    private void getAttendStatisticServer() {
        // Does nothing once the fragment is detached. The manager is re-created and registered
        // lazily in case it is missing. The reply goes to onGetAttendStatisticVoSuccess for the
        // month containing mDate.
        if (getActivity() == null) {
            return;
        }
        showProgressDialog(true);
        if (mAttendanceManage == null) {
            mAttendanceManage = AttendanceManage.getInstance(getActivity());
            mAttendanceManage.regAttendanceManageCallback(mBaseAttendaceManageCallback);
        }

        mAttendanceManage.queryAttendStatistic(mBaseAttendaceManageCallback.getCallbackId(), mDate, true,
                SharedPreferencesUtil.getLoginUserId(getActivity()), -1L, -1L);
    }

    BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onAddcheckSuccess(boolean success, String newAttendId, String type, long callbackId) {
            super.onAddcheckSuccess(success, newAttendId, type, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            showProgressDialog(false);
            int resId = -1;
            if ("CHECKIN".equals(type) || "CHECKOUT".equals(type)) {
                if (success) {
                    resId = isCheckIn ? R.string.attendance_checkout_success : R.string.attendance_checkin_success;
                    SharedPreferencesUtil.saveData(mContext, "KEY_IS_ATTENDANCE", !isCheckIn);
                    if (!isCheckIn) {
                        isCheckIn = true;
                    }
                    initCheckBtnStatus();
                    // 显示当前月份记录
                    mDate = System.currentTimeMillis();
                    getCheckStatus();
                    getAttendStatisticServer();
                } else {
                    resId = isCheckIn ? R.string.attendance_checkout_fail : R.string.attendance_checkin_fail;
                }
            } else if ("OCHECKOUT".equals(type) || "OCHECKIN".equals(type)) {
                if (success) {
                    resId = "OCHECKOUT".equals(type) ? R.string.attendance_checkout_success : R.string.attendance_checkin_success;
                    initCheckBtnStatus();
                    // 显示当前月份记录
                    mDate = System.currentTimeMillis();
                    getCheckStatus();
                    getAttendStatisticServer();
                } else {
                    resId = "OCHECKOUT".equals(type) ? R.string.attendance_checkout_fail : R.string.attendance_checkin_fail;
                }
            }
            if (resId != -1) {
                showMessage(resId);
            }
        };

        @Override
        public void onAddCheckFailed(ActionMessage message, long callbackId) {
            super.onAddCheckFailed(message, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Only failure code 100 raises a dialog with the server's message; other codes produce
            // no feedback here.
            if (message.getCode() == 100) {
                Utility.showResultDialog(mContext, message.getMessage(), mContext.getResources().getString(R.string.alertTitle));
            }
        }

        @Override
        public void regGeoCodeSuccess(String address, long callbackId) {
            super.regGeoCodeSuccess(address, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(address)) {
                mAttendance.setCheckAddress(address);
                mTextView_Address.setText(address);
            }
        };

        @Override
        public void onIsExistSubOrdinate(long callbackId, boolean hasSubOrdinate) {
            super.onIsExistSubOrdinate(callbackId, hasSubOrdinate);
            if (callbackId != getCallbackId()) {
                return;
            }
            hasOrdinate = hasSubOrdinate;
            // The handler item is shown to users who have subordinates or who hold authority over
            // the attend module, and the menu is rebuilt to add or drop it.
            showAttendanceHandler = hasOrdinate || Utility.hasModuleAuthority(mContext, Module.attend);
            initTitleDropdownMenu();
        }
    };

    /**
     * True when the server reports status "CHECKOUT". The button then shows the sign-out label,
     * and checkSign submits type CHECKOUT.
     */
    private boolean isCheckIn = false;
    /**
     * Set when the status request fails. The button then shows the failure text and a sign-in tap
     * asks for a refresh instead of opening the dialog. The next successful status clears it.
     */
    private boolean isCheckedTimeFaied = false;

    private void getCheckStatus() {
        if (getActivity() == null) {
            return;
        }
        if (mEmployeeManage == null) {
            mEmployeeManage = EmployeeManage.getInstance(getActivity());
            mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
        }
        showProgressDialog(true);
        // The status arrives as a single string. onNext updates the flag and the button, and the
        // progress dialog is hidden on completion or error. The subscription is added to the
        // fragment's compositeSubscription.
        compositeSubscription.add(mEmployeeManage.rxGetAttendStatus().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                showProgressDialog(false);
            }

            @Override
            public void onError(Throwable throwable) {
                isCheckedTimeFaied = true;
                showProgressDialog(false);
                AttendanceLogger.getInstance().logString("BaseFragment", ("rxGetAttendStatus error: " + Utility.convertException(throwable)));
            }

            @Override
            public void onNext(String status) {
                isCheckedTimeFaied = false;
                isCheckIn = "CHECKOUT".equals(status);
                initCheckBtnStatus();
            }
        }));
    }

    private void checkSign() {
        // A stale or missing fix is discarded and a new one requested; the user has to confirm
        // again once it arrives. Without the address requirement, this branch and the position
        // test below are both skipped.
        if (isNeedCheckAddress && needRestartLoc) {
            mAttendance = null;
            showMessage(R.string.attendance_location_retry_tip);
            startLocation();
            return;
        }

        if (isNeedCheckAddress) {
            // Non-positive latitude or longitude, or an empty address, counts as no fix, and the
            // method returns silently.
            if ((mAttendance == null) || (mAttendance.getLatitude() <= 0.00d) || (mAttendance.getLongitude() <= 0.00d)
                    || TextUtils.isEmpty(mAttendance.getCheckAddress())) {
                return;
            }
        }

        // When no address check is required, whatever position mAttendance holds is submitted,
        // possibly none. onClick has already created mAttendance before the dialog opened. The
        // result comes back in onAddcheckSuccess or onAddCheckFailed.
        EmployeeInfo employeeInfo = new EmployeeInfo();
        if (getActivity() != null) {
            employeeInfo.setId(SharedPreferencesUtil.getLoginUserId(getActivity()));
        }
        mAttendance.setUser(employeeInfo);
        if (isCheckIn) {
            mAttendance.setType("CHECKOUT");
        } else {
            mAttendance.setType("CHECKIN");
        }
        showProgressDialog(true);
        mEmployeeManage.Addcheck(mAttendance, mBaseEmployeeManageCallback.getCallbackId());
    }

    private void initBtnCount(AttendStatisticVo attendStatisticVo) {

        // For the current month the header uses the "this month" text. For another month of this
        // year it uses the month display plus the month suffix; for another year, the year-month
        // display. The summary suffix is appended in each case. A non-positive mDate uses a fixed
        // this-month summary string.
        StringBuffer timeDisplayBuffer = new StringBuffer("");
        if (mDate > 0) {

            boolean isNowyear = Utility.isNowYear(mDate);

            if (isNowyear) {
                String dateStr = Utility.getMonthDaispaly(mDate);
                String nowDate = Utility.getMonthDaispaly(System.currentTimeMillis());
                if (nowDate.equals(dateStr)) {
                    timeDisplayBuffer.append(getString(R.string.report_this_month));
                } else {
                    timeDisplayBuffer.append(dateStr);
                    timeDisplayBuffer.append(getString(R.string.report_statistics_detail_month));
                }
            } else {
                String dateStr = Utility.getYearMonthDaispaly(mContext, mDate);
                timeDisplayBuffer.append(dateStr);
            }
            timeDisplayBuffer.append(getString(R.string.attendance_summary));
        } else {
            timeDisplayBuffer.append(getString(R.string.attendance_summary_this_month));
        }

        mTextView_Label_Header.setText(timeDisplayBuffer.toString());

        // With no statistic, every counter reads 0. The five monthly fields fill the rows, and the
        // three per-day fields fill the work, sign and outside-sign counts.
        if (attendStatisticVo == null) {
            mTextView_Late.setText("0");
            mTextView_Leave_Early.setText("0");
            mTextView_No_Sign_In.setText("0");
            mTextView_No_Sign_Out.setText("0");
            mTextView_Out_Attendance.setText("0");
            mTextView_Sign_Count.setText("0");
            mTextView_Work_Count.setText("0");
            mTextView_Out_Sign_Count.setText("0");
        } else {
            mTextView_Late.setText(String.valueOf(attendStatisticVo.getLateNumOfMonth()));
            mTextView_Leave_Early.setText(String.valueOf(attendStatisticVo.getLeaveEarlyNumOfMonth()));
            mTextView_No_Sign_In.setText(String.valueOf(attendStatisticVo.getAbsenseNumOfMonth()));
            mTextView_No_Sign_Out.setText(String.valueOf(attendStatisticVo.getUnSignOutNumOfMonth()));
            mTextView_Out_Attendance.setText(String.valueOf(attendStatisticVo.getOattendNumOfMonth()));
            mTextView_Sign_Count.setText(String.valueOf(attendStatisticVo.getUnOattendNumOfDay()));
            mTextView_Work_Count.setText(String.valueOf(attendStatisticVo.getTotalNumOfDay()));
            mTextView_Out_Sign_Count.setText(String.valueOf(attendStatisticVo.getOattendNumOfDay()));
        }

        // The today line always shows the current date and time, whatever month mDate points to.
        long time = System.currentTimeMillis();
        StringBuffer strB = new StringBuffer(getString(R.string.str_record_today) + ": ");
        strB.append(Utility.getYearMonthDayDaispaly(mContext, time)).append(" ").append(Utility.getTimeDisplay(time));
        mTextView_Today_Detail.setText(strB.toString());
    }

    private void initCheckBtnStatus() {
        // Priority is failure text first, then the sign-out label, then the sign-in label.
        if (isCheckedTimeFaied) {
            mButton_Sign_In.setText(R.string.get_attedance_status_faild);
        } else if (isCheckIn) {
            if (Utility.needReplaceKaoqin()) {
                mButton_Sign_In.setText("签退");
            } else {
                mButton_Sign_In.setText(R.string.attendant_out);
            }
        } else {
            if (Utility.needReplaceKaoqin()) {
                mButton_Sign_In.setText("报到");
            } else {
                mButton_Sign_In.setText(R.string.check_attendance);
            }
        }
    }

    private void initBtnLayoutWidth() {
        int screenW = Utility.getDisplayInfo(getActivity()).getWidthPixel();
        // Fits five 60 dp items between 10 dp edges and splits the leftover width into four equal
        // gaps, used as left margins on items two to five. Example: a 1080 px screen where dip2px
        // gives 30 px and 180 px: (1080 − 60 − 900) / 4 = 30 px per gap.
        int margin = (screenW - Utility.dip2px(getActivity(), 10.0F) * 2 - Utility.dip2px(getActivity(), 60.0F) * 5) / 4;

        LinearLayout.LayoutParams late_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams leave_early_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams no_sign_in_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams no_sign_out_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams out_attendance_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        leave_early_params.setMargins(margin, 0, 0, 0);
        no_sign_in_params.setMargins(margin, 0, 0, 0);
        no_sign_out_params.setMargins(margin, 0, 0, 0);
        out_attendance_params.setMargins(margin, 0, 0, 0);

        mLayout_Late.setLayoutParams(late_Params);
        mLayout_Leave_Early.setLayoutParams(leave_early_params);
        mLayout_No_Sign_In.setLayoutParams(no_sign_in_params);
        mLayout_No_Sign_Out.setLayoutParams(no_sign_out_params);
        mLayout_Out_Attendance.setLayoutParams(out_attendance_params);
    }

    private void goToTimeCardsActivity(String category) {
        if (getActivity() == null) {
            return;
        }
        // Passes the summary month and the category code chosen in onClick. Either extra is
        // omitted when it has no value.
        Intent intent = new Intent(getActivity(), AttendanceTypeOfMonthDetailActivity.class);
        if (mDate > 0) {
            intent.putExtra("EXTRA_DATE", mDate);
        }
        if (!TextUtils.isEmpty(category)) {
            intent.putExtra("EXTRA_TIMECARTSTATUS", category);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    private void stopLocation() {
        if (mLocateHandler != null) {
            mLocateHandler.stopLocate();
        }
    }

    private void destoryLocation() {
        stopLocation();
    }

    /**
     * Does nothing when the permission helper from BaseFragment is missing or the fragment is
     * detached. Both coarse and fine location are requested; a denial only shows a toast.
     */
    private void startLocation() {
        if (mRxPermissions == null || getActivity() == null) {
            return;
        }
        compositeSubscription.add(mRxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            realStartLocation();
                            if (isFirst) {
                                // Confirming the location-service prompt arms a silent relocation
                                // for the next onResume, the usual return from the settings
                                // screen.
                                Utility.showLocServiceConfirmDialog(getActivity(), new LocServiceConfirmImp() {

                                    @Override
                                    public void onClickConfirm() {
                                        isShowLocToast = false;
                                        needRestartLoc = true;
                                    }
                                });
                            }

                        } else {
                            showMessage(R.string.permission_location);
                        }
                    }
                }));
    }

    private void realStartLocation() {
        if (mLocateHandler != null) {
            mLocateHandler.locate();
        }
    }

    public void onLocationChanged(AMapLocation aMapLocation) {
        // A mock fix is rejected before any state changes. mAttendance, isFirst and the flags stay
        // as they were, and the dialog offers a jump to developer settings.
        if (Utility.isMockLocation(mContext, aMapLocation)) {
            if (mockAlertDialog == null) {
                mockAlertDialog = new AlertDialog.Builder(mContext).setTitle(R.string.alertTitle).setCancelable(true)
                        .setMessage(R.string.location_failed_need_close_mock)
                        .setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utility.gotoApplicationDevelopmentSetting(mContext);
                            }
                        }).show();
            } else {
                mockAlertDialog.show();
            }
            return;
        }
        // isFirst turns false only after a real fix. Until then onResume relocates only after the
        // location-service dialog is confirmed, and every granted startLocation shows that dialog again.
        isFirst = false;
        // The preference keeps the raw coordinates as "lat,lng", for example "30.5,114.3".
        // mAttendance instead gets the bd_encrypt-converted pair below.
        final LatLng myLocation = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        if (getActivity() != null) {
            SharedPreferencesUtil.saveData(getActivity(), "KEY_MYLOCATION",
                    myLocation.latitude + "," + myLocation.longitude);
        }

        double latitude = myLocation.latitude;
        double longitude = myLocation.longitude;
        String address = aMapLocation.getAddress();

        if (mAttendance == null) {
            mAttendance = new Attendance();
        }
        // Locating stops after the first accepted fix; the next fix comes only from an explicit
        // startLocation.
        stopLocation();

        // 加密
        LatLng encrypt = Utility.bd_encrypt(aMapLocation.getLatitude(), aMapLocation.getLongitude());

        mAttendance.setLatitude(encrypt.latitude);
        mAttendance.setLongitude(encrypt.longitude);
        mTextView_Address.setText(address);
        mAttendance.setCheckAddress(address);

        // The address part of the scope check depends on the fix, so the scope title is recomputed
        // with the new position.
        if (mAttenRuleVo != null) {
            // 设置考勤显示地址与规则匹配
            setAttendRuleShow();
        }

        attendanceLogger.logLatLng(PAGE_NAME, aMapLocation);

        // Any earlier timer is cancelled first, so only one reset is ever pending. The task flips
        // the flag on the main thread.
        needRestartLoc = false;
        if (needLocTimer != null) {
            needLocTimer.cancel();
        }
        if (needLocTask != null) {
            needLocTask.cancel();
        }
        needLocTimer = new Timer();
        needLocTask = new TimerTask() {

            @Override
            public void run() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            needRestartLoc = true;
                        }
                    });
                }
            }
        };
        // 10 * 60 * 1000 is 600000 ms: the fix is marked stale ten minutes after it arrives and
        // again every ten minutes until the next fix replaces the timer.
        needLocTimer.schedule(needLocTask, 10 * 60 * 1000, 10 * 60 * 1000);
    }

    /**
     * Falls back to the server for an address. The reply arrives in regGeoCodeSuccess of the
     * employee callback.
     */
    private void regeocodeLocation(double latitude, double longitude) {
        LatLng newLatLng = new LatLng(latitude, longitude);
        mEmployeeManage.getAddressBylocation(mBaseEmployeeManageCallback.getCallbackId(), newLatLng.latitude, newLatLng.longitude);

    }

    private Handler mainHandler = null;

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any other result code, or a null result, falls back to the server lookup using the
        // stored coordinates. A successful reply with an empty formatted address changes nothing.
        if (rCode == 1000 && result != null) {
            RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
            if (regeocodeAddress != null) {
                String address = regeocodeAddress.getFormatAddress();
                if (!TextUtils.isEmpty(address)) {
                    mAttendance.setCheckAddress(address);
                    mTextView_Address.setText(address);
                }
            }
        } else {
            regeocodeLocation(mAttendance.getLatitude(), mAttendance.getLongitude());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    private void showAttendanceDialog() {
        // Title and message follow isCheckIn, so the dialog asks to confirm either check-out or
        // check-in. Back and outside taps cannot close it, because setCancelable(false) is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(isCheckIn ? R.string.confirm_unregister : R.string.confirm_register);
        builder.setMessage(isCheckIn ? R.string.confirm_unregister_include_location : R.string.confirm_register_include_location);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A rapid second tap on OK neither dismisses the dialog nor submits again; only a
                // tap accepted by NoDoubleClickUtils runs checkSign.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    dialog.dismiss();
                    checkSign();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        attendanceDialog = builder.create();
        attendanceDialog.show();
    }

    private void gotoAttendRule() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), AttendRuleActivity.class);
            // The rule is passed as is and may still be null if onReturnAttendRule has not
            // arrived.
            intent.putExtra("EXTRA_ATTEND_RULE_VO", mAttenRuleVo);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attend_rule_linearlayout:
                gotoAttendRule();
                break;
            case R.id.ll_late:
                // Each summary row opens the month detail filtered by its category code: LATE,
                // LEAVEEARLY, ABSENCE, OATTEND or MISS.
                goToTimeCardsActivity("LATE");
                break;
            case R.id.ll_leave_early:
                goToTimeCardsActivity("LEAVEEARLY");
                break;
            case R.id.ll_no_sign_in:
                goToTimeCardsActivity("ABSENCE");
                break;
            case R.id.ll_out_attendance:
                goToTimeCardsActivity("OATTEND");
                break;
            case R.id.ll_no_sign_out:
                goToTimeCardsActivity("MISS");
                break;
            case R.id.btn_out_sign:
                // Outside signing needs only app attendance to be allowed; the result returns
                // under REQUEST_CODE_OUT_SIGN.
                if (!checkAppAttend()) {
                    return;
                }
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LegworkDetailActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_OUT_SIGN);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
            case R.id.btn_sign_in:
                if (!checkAppAttend()) {
                    return;
                }

                // 1、是否需要检查范围
                if (mAttenRuleVo != null && mAttenRuleVo.getConfig() != null) {
                    AttendConfigVo config = mAttenRuleVo.getConfig();
                    if (config != null) {
                        // 范围是 0 的时候，或没有范围时不用检查地址（即没配置地址时，不检查地址）
                        if (!TextUtils.isEmpty(config.getDeviationRange()) && config.getDeviationRange().equals("0")) {
                            isNeedCheckAddress = false;
                        }
                        // 没有地址列表时，直接设置为 false
                        if (mAttenRuleVo.getAddrs() == null || mAttenRuleVo.getAddrs().size() == 0) {
                            isNeedCheckAddress = false;
                        }

                    }
                }
                // Created here so checkSign always has a record, even when no fix has arrived and
                // no address check is required.
                if (mAttendance == null) {
                    mAttendance = new Attendance();
                }
                // Gates run in order: a failed status fetch, then a missing fix when the address
                // is required, then an already-open dialog. Example: range "0" with no fix skips
                // the second gate and opens the dialog at once.
                if (isCheckedTimeFaied) {
                    showMessage(R.string.drop_refresh_or_enter_attendance_status_again);
                } else if (isNeedCheckAddress && ((mAttendance == null) || (mAttendance.getLatitude() <= 0.00d) || (mAttendance.getLongitude() <= 0.00d)
                        || TextUtils.isEmpty(mAttendance.getCheckAddress()))) {
                    showMessage(R.string.unknow_location);
                } else {
                    if (attendanceDialog != null && attendanceDialog.isShowing()) {
                        return;
                    }
                    showAttendanceDialog();
                }
                break;
            case R.id.ll_todaydetail:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), TodayAttendanceDetailActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
            case R.id.ll_address_area:
                if (!checkAppAttend()) {
                    return;
                }
                if (getActivity() != null) {
                    // Opens the place picker with the rule and the current check direction; the
                    // chosen place comes back under REQUEST_CODE_NERYBY.
                    Intent intent = new Intent(getActivity(), AttendanceLocationActivity.class);
                    intent.putExtra("EXTRA_ATTEND_RULE_VO", mAttenRuleVo);
                    intent.putExtra("EXTRA_IS_LOCATION_SELECTED", true);
                    intent.putExtra("ISATTENDANCE", isCheckIn);
                    startActivityForResult(intent, REQUEST_CODE_NERYBY);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
        }
    }

    private static final int REQUEST_CODE_OUT_SIGN = 3;

    @Override
    public void onActivityResult(int requestcode, int resultCode, Intent data) {
        super.onActivityResult(requestcode, resultCode, data);
        // Results other than RESULT_OK are ignored, so backing out of any launched screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestcode) {
                case REQUESTCODE_SELECTMONTH:
                    String year = data.getStringExtra("YEAR");
                    if (!TextUtils.isEmpty(year)) {
                        // The header label changes only when the statistics reply reaches
                        // initBtnCount, not at this point.
                        mDate = Utility.getTimeFromString(year);
                        getAttendStatisticServer();
                    }
                    break;
                case REQUEST_CODE_NERYBY:

                    Serializable obj = data.getSerializableExtra("OBJECT");

                    if (obj != null && obj instanceof Nearby) {
                        Nearby nearby = (Nearby) obj;
                        if (nearby.getLocation() != null) {
                            // The picked place is converted with bd_encrypt, like a live fix. Its
                            // own-location entry keeps the address, and any other entry uses the
                            // place name. needRestartLoc is not reset here, so a stale flag still
                            // makes checkSign discard this place and relocate.
                            LatLng latLng = Utility.bd_encrypt(nearby.getLocation().lat, nearby.getLocation().lng);
                            double latitude = latLng.latitude;
                            double longitude = latLng.longitude;
                            String address = nearby.address;
                            if (!nearby.ismylocation) {
                                address = nearby.getName();
                            }

                            if (mAttendance == null) {
                                mAttendance = new Attendance();
                            }
                            if (TextUtils.isEmpty(address)) {
                                // Without any address the coordinates become the label, for
                                // example "lat/lng:(30.1,114.2)", so the empty-address gate in
                                // onClick and checkSign still passes.
                                address = "lat/lng:(" + latitude + "," + longitude + ")";
                            }

                            mAttendance.setCheckAddress(address);
                            mAttendance.setLatitude(latitude);
                            mAttendance.setLongitude(longitude);

                            mTextView_Address.setText(address);
                        }
                    }

                    break;
                case REQUEST_CODE_OUT_SIGN:
                    // Returning from an outside sign refreshes the counts so it shows up in the
                    // summary, and hands the sign-in back for its comment on the customer.
                    getAttendStatisticServer();
                    mAttendanceManage.outSignComment((Attendance) data.getSerializableExtra("OBJECT"));
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds one right-hand action; its icon is set from the theme in onPrepareOptionsMenu.
        super.onCreateOptionsMenu(menu, inflater);
        if (null != getActivity())
            getActivity().getMenuInflater().inflate(com.zalmevel.teams.R.menu.common_actionbar_single, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterDateIcon());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.menu_right:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), SelectMonthActivity.class);
                    // The month picker is preselected with the shown month, or with today when
                    // mDate is not positive; its choice returns under REQUESTCODE_SELECTMONTH.
                    if (mDate <= 0) {
                        intent.putExtra("EXTRA_SELECTIME", Utility.getDateDisplay(System.currentTimeMillis()));
                    } else {
                        intent.putExtra("EXTRA_SELECTIME", Utility.getDateDisplay(mDate));
                    }
                    startActivityForResult(intent, REQUESTCODE_SELECTMONTH);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }

    private AttendanceLogger attendanceLogger;

    /**
     * Lets the shake listener avoid stacking a sign attempt on an open confirmation dialog.
     */
    public boolean isDialogShow() {
        if (attendanceDialog == null) {
            return false;
        }
        return attendanceDialog.isShowing();
    }

    public void doAttend() {
        // Simulates a tap so shake-triggered signing follows exactly the same checks as a manual
        // tap.
        if (mButton_Sign_In != null) {
            mButton_Sign_In.performClick();
        }
    }
    
    /**
     * Created by each accepted fix and cancelled by the next one or by onDestroy.
     */
    private Timer needLocTimer = null;
    private TimerTask needLocTask = null;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // The intent's contents are ignored; any broadcast of the registered action reloads the
        // check status and the monthly statistics.
        public void onReceive(Context context, Intent intent) {
            getCheckStatus();
            getAttendStatisticServer();
        }
    };
}
