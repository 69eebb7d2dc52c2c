/*
 * Stops the BLE scan through LocalBluetoothManager and replies success, or replies with the close
 * text when Bluetooth is not marked open.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandStopBluetoothDevicesDiscovery implements MainProCommand {
    @Override
    public String name() {
        return "stopBluetoothDevicesDiscovery";
    }

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            LocalBluetoothManager.getInstance().stopBluetoothDevicesDiscovery();

            dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            // An exception here is only logged, and the page gets no reply.
            e.printStackTrace();
        }

    }
}
