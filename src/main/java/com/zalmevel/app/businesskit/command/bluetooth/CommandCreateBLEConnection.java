/*
 * Handles the createBLEConnection bridge call. After confirming that LocalBluetoothManager reports
 * Bluetooth on, it picks a device id and asks the manager to connect. The manager's onSuccess or
 * onFail is passed to the page as a success or a generic error result. For a non-empty id, the
 * result is asynchronous: dataCallBack runs from the manager's callback rather than before execute
 * returns.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCreateBLEConnection implements MainProCommand {

    @Override
    public String name() {
        return "createBLEConnection";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(
                        AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString()
                );
                return;
            }
            // A stored Constants.mBlueDeviceId overrides the page's deviceId whenever both exist.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && param != null) {
                param.put("deviceId",Constants.mBlueDeviceId);
            }
            // With a null param, the stored id is used directly.
            String deviceId = param != null ? param.optString("deviceId") : Constants.mBlueDeviceId;
            // An empty deviceId returns the generic error object.
            if (!TextUtils.isEmpty(deviceId)) {
                LocalBluetoothManager.getInstance().createConnection(deviceId, new LocalBluetoothManager.BLECommonCallBack() {
                    @Override
                    public void onSuccess() {
                        dataCallBack.onCallBack(
                                AppJsonUtils.getSuccessObject().toString()
                        );
                    }

                    @Override
                    public void onFail() {
                        dataCallBack.onCallBack(
                                AppJsonUtils.getErrorObject().toString()
                        );
                    }
                });
            } else {
                dataCallBack.onCallBack(
                        AppJsonUtils.getErrorObject().toString()
                );
            }
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
