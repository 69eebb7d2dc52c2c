/*
 * Handles the getConnectedBluetoothDevices bridge call. When LocalBluetoothManager reports
 * Bluetooth off, it sends the manager's closed-Bluetooth text as an error result. When Bluetooth
 * is on, the method returns without calling dataCallBack.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetConnectedBluetoothDevices implements MainProCommand {

    @Override
    public String name() {
        return "getConnectedBluetoothDevices";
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
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
