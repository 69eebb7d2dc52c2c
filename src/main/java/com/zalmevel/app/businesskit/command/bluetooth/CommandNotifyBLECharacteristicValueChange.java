/*
 * Handles the notifyBLECharacteristicValueChange bridge call. It asks LocalBluetoothManager to
 * enable notifications on one characteristic of a device. The manager's onSuccess or onFail is
 * passed back to the page as a success or generic error result. Missing ids, a false state, or
 * Bluetooth being off each produce an error result instead of a call to the manager.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandNotifyBLECharacteristicValueChange implements MainProCommand {

    @Override
    public String name() {
        return "notifyBLECharacteristicValueChange";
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
            // param is not null-checked here. A null param throws at this point, and the catch
            // sends the generic error.
            String deviceId = param.optString("deviceId");
            String serviceId = param.optString("serviceId");
            String characteristicId = param.optString("characteristicId");
            // getBoolean throws when "state" is missing or not a boolean. The catch then sends an
            // error callback.
            boolean state = param.getBoolean("state");
            // All three ids must be non-empty and state must be true. Otherwise nothing is called
            // and an error callback is sent; state=false does not turn notification off.
            if (!TextUtils.isEmpty(deviceId)
                    && !TextUtils.isEmpty(serviceId)
                    && !TextUtils.isEmpty(characteristicId)
                    && state) {
                // The result reaches the page later, through BLECommonCallBack, rather than before
                // execute returns.
                LocalBluetoothManager.getInstance().notify(
                        deviceId,
                        serviceId,
                        characteristicId,
                        new LocalBluetoothManager.BLECommonCallBack() {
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
            // Because this catch also answers the page, every failure path before notify is called
            // still sends a result.
            e.printStackTrace();
            dataCallBack.onCallBack(
                    AppJsonUtils.getErrorObject().toString()
            );
        }
    }
}
