/*
 * Handles the closeBluetoothAdapter bridge call. It disables the device's Bluetooth adapter when
 * one exists, marks Bluetooth as closed in LocalBluetoothManager and reports success.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandCloseBluetoothAdapter implements MainProCommand {

    @Override
    public String name() {
        return "closeBluetoothAdapter";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            BluetoothAdapter mBluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.disable();
            }
            // The open flag is cleared even when there is no adapter. After this, the commands
            // that check isOpenBlueTooth first answer with the closed-Bluetooth error.
            LocalBluetoothManager.getInstance().setOpenBlueTooth(false);
            dataCallBack.onCallBack(
                    AppJsonUtils.getSuccessObject().toString()
            );
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
