/*
 * Starts a BLE scan for the page when Bluetooth is marked open. It passes an optional service
 * filter, an interval and the duplicates flag to
 * LocalBluetoothManager.startBluetoothDevicesDiscovery, then replies success as soon as that call
 * returns, without waiting for any device.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandStartBluetoothDevicesDiscovery implements MainProCommand {
    @Override
    public String name() {
        return "startBluetoothDevicesDiscovery";
    }

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // The key read here is "allowDuplicatesKey". When keys are absent, this gives false
            // and interval 0.
            boolean allowDuplicatesKey = data.optBoolean("allowDuplicatesKey");
            int interval = data.optInt("interval");
            // Stays null when the services array is absent or empty, so both cases reach the
            // manager the same way. For example, [] gives null, while ["a","b"] gives a
            // two-element array.
            String[] services = null;
            JSONArray array = data.optJSONArray("services");
            if (array != null && array.length() > 0) {
                services = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // Entries that are not strings are converted to their text form. Missing
                    // entries become the empty string.
                    services[i] = array.optString(i);
                }
            }
            LocalBluetoothManager.getInstance().startBluetoothDevicesDiscovery(services, interval, allowDuplicatesKey);
            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A null request or any failure in the manager call ends in the generic error object.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }

    }
}
