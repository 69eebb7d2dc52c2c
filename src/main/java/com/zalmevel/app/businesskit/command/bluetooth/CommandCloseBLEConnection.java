/*
 * Handles the closeBLEConnection bridge call. When LocalBluetoothManager reports Bluetooth on, it
 * closes the connection to one device and reports success. When Bluetooth is off, it reports the
 * manager's closed-Bluetooth text as an error.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCloseBLEConnection implements MainProCommand {

    @Override
    public String name() {
        return "closeBLEConnection";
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
            // A stored Constants.mBlueDeviceId replaces any deviceId the page sent, so the
            // remembered device is the one closed whenever it is set.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && param != null) {
                param.put("deviceId",Constants.mBlueDeviceId);
            }
            // A null param falls back to the stored id. If the id ends up empty, the close is
            // skipped but success is still reported.
            String deviceId = param != null ? param.optString("deviceId") : Constants.mBlueDeviceId;
            if (!TextUtils.isEmpty(deviceId)) {
                LocalBluetoothManager.getInstance().closeBLEConnection(deviceId);
            }
            dataCallBack.onCallBack(
                    AppJsonUtils.getSuccessObject().toString()
            );
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
