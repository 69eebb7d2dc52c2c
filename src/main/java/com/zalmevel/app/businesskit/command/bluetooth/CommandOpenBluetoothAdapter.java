/*
 * Opens Bluetooth for the page in three steps. It checks that the current activity's device
 * supports BLE and has an adapter, then requests the runtime permissions suited to the OS level,
 * then enables the adapter if needed and sets LocalBluetoothManager's open flag. The other
 * Bluetooth commands check that flag first and reply with the close text while it is unset, so
 * this command has to succeed before them. Each failing step answers dataCallBack with an error
 * object whose message names that step. When there is no current activity, nothing is sent at all.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandOpenBluetoothAdapter implements MainProCommand {
    @Override
    public String name() {
        return "openBluetoothAdapter";
    }

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            // MainProCommand receives no context, so the activity comes from AppActivityManager.
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            if (activity != null) {
                if (
                        !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject("not support bluetooth").toString());
                    return;
                }
                // This same adapter instance is used later inside the permission callback.
                BluetoothAdapter bluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
                if (bluetoothAdapter==null){
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject("device has no bluetooth").toString());
                    return;
                }

                // The reminder text is looked up by id, with the given string as fallback.
                EMobilePermission ePermissions = new EMobilePermission();
                // The cast requires the current activity to be a FragmentActivity. Otherwise the
                // exception is caught below and an error is sent.
                ePermissions.setRemindMsg(LanguageUtil.getTextFromId("254155", "需要您授权蓝牙和定位相关权限"))
                        .setContext((FragmentActivity) activity)
                        .setPermission(obtainPermission())
                        //设置请求结果回调
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                // enable() is called only when the adapter is off. If the adapter
                                // is already on, the code goes straight to setting the flag. If it
                                // is off and enable() returns false, the page gets "open bluetooth
                                // fail". A true result from enable() means turning on has started,
                                // not that the adapter is already on.
                                if (!bluetoothAdapter.isEnabled() && !bluetoothAdapter.enable()) {
                                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject("open bluetooth fail").toString());
                                    return;
                                }
                                // This flag is what the read, write, discovery and listener
                                // commands check. Without it they answer with the close text.
                                LocalBluetoothManager.getInstance().setOpenBlueTooth(true);
                                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
                            }

                            @Override
                            public void onAtLeastOneDeny(String... strings) {
                                // One denied permission fails the whole request, and the denied
                                // names are not passed on to the page.
                                dataCallBack.onCallBack(AppJsonUtils.getErrorObject("permission deny").toString());
                            }
                        })
                        //请求
                        .request();
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Covers the cast and any setup failure with a single error reply.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject("open bluetooth adapter fail").toString());
        }

    }

    /**
     * From Android S (API 31) on, returns the three runtime Bluetooth permissions plus both
     * location permissions. Below S, only the two location permissions are requested.
     */
    private String[] obtainPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { // 12
            return new String[]{
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }
}
