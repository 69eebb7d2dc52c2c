/*
 * Handles the getBluetoothAdapterState bridge call. It reports whether the adapter is discovering
 * and whether it is enabled, as "discovering" and "available" on a success object.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetBluetoothAdapterState implements MainProCommand {

    @Override
    public String name() {
        return "getBluetoothAdapterState";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            BluetoothAdapter mBluetoothAdapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
            boolean discovering = false;
            boolean available = false;
            // Both values stay false unless an adapter exists and LocalBluetoothManager's open
            // flag is set. Once closeBluetoothAdapter has cleared that flag, both read false.
            // Bluetooth being off gives a success result here, not an error.
            if (mBluetoothAdapter != null && LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                discovering = mBluetoothAdapter.isDiscovering();
                available = mBluetoothAdapter.isEnabled();
            }
            JSONObject success = AppJsonUtils.getSuccessObject();
            success.put("discovering", discovering);
            success.put("available",available);
            dataCallBack.onCallBack(success.toString());
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
