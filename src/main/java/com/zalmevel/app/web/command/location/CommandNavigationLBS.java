/*
 * Handles the navigationLBS bridge call by gathering a start and end point, picking an installed
 * map app and handing the route to it through AmapUtil. execute reads the end point (and
 * optionally the start point) from the JSON parameters into instance fields. If no start point was
 * given, it asks for location permission and takes the device's current position. navigationLBS
 * then lists the installed map apps: none gives a toast, one is opened directly, and several are
 * offered in a list dialog. The chosen label is matched back to one of the goto methods, which
 * read the shared coordinate fields.
 */
package com.zalmevel.app.web.command.location;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AmapUtil;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * LBS路径规划
 */
public class CommandNavigationLBS implements WebProCommand {

    /**
     * Kept so navigationLBS and the goto methods, which may run later from the location or dialog
     * callbacks, can still reach the activity.
     */
    private FragmentActivity mActivity;
    private double mStartLatitude; //起点纬度
    private double mStartLongitude; //起点经度
    private double mEndLatitude; //终点纬度
    private double mEndLongitude; //终点经度
    private String mStartAddress; //起点名称
    private String mEndAddress; //终点名称
    /**
     * Localized map-app labels that serve both as dialog entries and as the keys navigation()
     * compares against, so they are set at the start of execute, before any route is chosen.
     */
    private String mGaoDeStr, mTencentStr, mBaiDuStr, mGoogleStr;
    /**
     * Held in a field so the item-click listener can dismiss the same dialog it belongs to.
     */
    private AppDialogFragment mDialogFragment;

    @Override
    public String name() {
        return "navigationLBS";
    }

    @Override
    public void execute(final FragmentActivity activity, View nowView, JSONObject param, final CallBackFunction callBack) {
        try {
            mActivity = activity;
            // Each label comes from a language text id, with the Chinese text as fallback.
            mGaoDeStr = LanguageUtil.getTextFromId(activity, "40056", "高德地图");
            mTencentStr = LanguageUtil.getTextFromId(activity, "40058", "腾讯地图");
            mBaiDuStr = LanguageUtil.getTextFromId(activity, "40057", "百度地图");
            mGoogleStr = LanguageUtil.getTextFromId(activity, "100079", "谷歌地图");

            // With a null param nothing further happens and the callback is never invoked.
            if (param != null) {
                if (param.has("startLatitude")) {
                    mStartLatitude = param.optDouble("startLatitude"); //纬度
                }
                if (param.has("startLongitude")) {
                    mStartLongitude = param.optDouble("startLongitude"); //经度
                }
                if (param.has("endLatitude")) {
                    mEndLatitude = param.optDouble("endLatitude"); //纬度
                }
                if (param.has("endLongitude")) {
                    mEndLongitude = param.optDouble("endLongitude"); //经度
                }
                // Only the destination name comes from the page; the start name is always the
                // localized "my location" text set just below.
                if (param.has("address")) {
                    mEndAddress = param.optString("address"); //终点名称
                }
                mStartAddress = LanguageUtil.getTextFromId(activity, "71430", "我的位置");
                // A start of exactly 0,0 counts as "not supplied": a param with only endLatitude
                // 31.2 and endLongitude 121.5 leaves both start fields at 0, so the current
                // position is fetched first.
                if (mStartLatitude == 0 && mStartLongitude == 0) { //未传当前经纬度
                    // 检查权限
                    new EMobilePermission()
                            .setContext(activity)
                            .setPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .setCallBack(new PermissionCallBack() {
                                @Override
                                public void onAllGrant() {
                                    try {
                                        // The location service is loaded through
                                        // EmobileServiceLoader and must be initialised with the
                                        // activity before startLocation is called.
                                        EmLocationApi api = EmobileServiceLoader.load(EmLocationApi.class);
                                        api.init(activity).startLocation(new LocationResultListener() {
                                            @Override
                                            public void success(JSONObject json) {
                                                // A null result ends the flow without a reply; a
                                                // result missing either key leaves that start field
                                                // at 0 but still goes on to navigation.
                                                if (json != null) {
                                                    if (json.has("latitude")) {
                                                        mStartLatitude = json.optDouble("latitude"); //纬度
                                                    }
                                                    if (json.has("longitude")) {
                                                        mStartLongitude = json.optDouble("longitude"); //经度
                                                    }
                                                    navigationLBS();
                                                }
                                            }

                                            @Override
                                            public void faile(JSONObject json) {
                                                try {
                                                    // Location failure is reported to the page as error
                                                    // code 10000 with a localized message.
                                                    JSONObject view = AppJsonUtils.getErrorObject(10000);
                                                    view.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                                                    callBack.onCallBack(view.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        // Errors while loading or starting the location service
                                        // are only printed, so the page gets no reply.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAtLeastOneDeny(String... deniedPermissions) {
                                    try {
                                        JSONObject view = AppJsonUtils.getErrorObject(10000);
                                        view.put("errMsg", activity.getString(R.string.gps_check_start));
                                        callBack.onCallBack(view.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).request();

                } else {
                    // Start coordinates were supplied, so no permission or location fix is needed.
                    navigationLBS();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigationLBS() {
        // Labels are added in a fixed order, one per installed map package, so list positions
        // match the order shown in the dialog.
        List<String> list = new ArrayList<>();
        String title = LanguageUtil.getTextFromId(mActivity, "71450", "请选择导航地图");
        if (AmapUtil.isInstallByRead("com.autonavi.minimap")) { //高德地图
            list.add(mGaoDeStr);
        }
        if (AmapUtil.isInstallByRead("com.tencent.map")) { //腾讯地图
            list.add(mTencentStr);
        }
        if (AmapUtil.isInstallByRead("com.baidu.BaiduMap")) { //百度地图
            list.add(mBaiDuStr);
        }

        if (AmapUtil.isInstallByRead("com.google.android.apps.maps")) { //谷歌地图
            list.add(mGoogleStr);
        }

        // With no map app installed, a toast is shown; with exactly one, it opens at once; with
        // two or more, for example two installed apps, a two-row dialog lets the user choose.
        if (list.size() == 0) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mActivity, "71450", "请安装地图软件"));
        } else if (list.size() == 1) {
            navigation(list.get(0));
        } else {
            // Dialog type 6 with list data and no confirm button, so a tap on a row is the only
            // way to choose.
            mDialogFragment = AppDialogFragment
                    .init()
                    .setDialogParam(new DialogParam()
                            .setDialogType(6)
                            .setTitleText(title)
                            .setListData(list)
                            .showConfirmButton(false)
                            .getBundle())
                    .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                        @Override
                        public void onClick(int postion, String title) {
                            // The tapped position indexes the same list that built the dialog, so
                            // position 1 picks the second installed app's label.
                            mDialogFragment.dismissDialog();
                            navigation(list.get(postion));
                        }
                    });

            mDialogFragment.showDialog(mActivity);
        }

    }

    /**
     * Matches by label text. A string equal to no label does nothing, and if two labels resolve to
     * the same text, the earlier branch wins.
     */
    private void navigation(String str) {
        if (str.equals(mGaoDeStr)) {
            gotoGaode();
        } else if (str.equals(mTencentStr)) {
            gotoTencent();
        } else if (str.equals(mBaiDuStr)) {
            gotoBaiDu();
        } else if (str.equals(mGoogleStr)) {
            gotoGoogle();
        }
    }


    /**
     * 跳转高德地图
     */
    private void gotoGaode() {
        // Coordinates go to this helper as strings; the start name and destination name sit right
        // after their own coordinates.
        AmapUtil.goToGaodeNaviActivity(mActivity, "E10", String.valueOf(mStartLatitude), String.valueOf(mStartLongitude), mStartAddress, String.valueOf(mEndLatitude), String.valueOf(mEndLongitude), mEndAddress, "0", "0", "2", "1");
    }

    /**
     * 跳转百度地图
     */
    private void gotoBaiDu() {
        // Passes raw doubles for both ends, with "driving" as the travel mode.
        AmapUtil.goToBaiduNaviActivity(mActivity, mStartLatitude, mStartLongitude, mStartAddress, mEndLatitude, mEndLongitude, mEndAddress, "driving");
    }

    /**
     * 跳转谷歌地图
     */
    private void gotoGoogle() {
        // Only the destination is passed; the start point and both names are not used for this
        // app.
        AmapUtil.goToGoogleNaviActivity(mActivity, mEndLatitude, mEndLongitude);
    }

    /**
     * 腾讯地图
     */
    private void gotoTencent() {
        // "drive" is the travel mode; here each name comes before its coordinates, unlike the
        // other helpers.
        AmapUtil.goToTenCentNaviActivity(mActivity, "drive", mStartAddress, mStartLatitude, mStartLongitude, mEndAddress, mEndLatitude, mEndLongitude);
    }
}
